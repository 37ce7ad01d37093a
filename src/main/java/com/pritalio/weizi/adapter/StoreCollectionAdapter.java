/*
 * Shows collected stores as list rows. Each MineCollectionStoreBean yields a Collection, whose
 * logo, name and scene name fill a cached row holder. The logo and name are bound only while the
 * shared AppState.isNotified flag is false, whereas the address from the collection's scene is
 * bound whatever the flag's value. Logos load through a BitmapUtils instance configured with a
 * placeholder for failed loads.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.Collection;
import com.pritalio.weizi.bean.MineCollectionStoreBean;
import com.pritalio.weizi.utils.AppState;

import java.util.ArrayList;

public class StoreCollectionAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<MineCollectionStoreBean> storeList;
	private BitmapUtils bitmapUtils;
	public StoreCollectionAdapter(Activity activity,
			ArrayList<MineCollectionStoreBean> storeList) {
		super();
		this.activity = activity;
		this.storeList = storeList;
		bitmapUtils = new BitmapUtils(activity);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.placeholder);
	}

	@Override
	public int getCount() {
		return storeList.size();
	}

	@Override
	public Object getItem(int position) {
		return storeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreCollectionViewHolder viewHolder;
		if(convertView == null){
		    // Inflating with parent and attachToRoot false keeps the list's layout params without
		    // attaching the row here.
		    convertView =  LayoutInflater.from(activity).inflate(
					R.layout.mine_fragment_collection_store_item, parent,false);
		     viewHolder = new StoreCollectionViewHolder();
		     viewHolder.logoView = (ImageView) convertView.findViewById(R.id.iv_icon);
		     viewHolder.storeNameText = (TextView) convertView.findViewById(R.id.tv_storeName);
		     viewHolder.addressText = (TextView) convertView.findViewById(R.id.tv_storeAddress);

			viewHolder.topText = (TextView) convertView.findViewById(R.id.tv_top);
		     convertView.setTag(viewHolder);
		}else{
			  viewHolder = (StoreCollectionViewHolder) convertView.getTag();
		}
		 Collection collection = storeList.get(position).getCollection();
		// While AppState.isNotified is true, the logo and name views are not touched during the
		// bind.
		if(!AppState.isNotified){
		    if(collection !=null){
		    	// An empty logo URL skips the load completely, leaving the logo view as it was.
		    	if(!TextUtils.isEmpty(collection.getLogo())){
		    		bitmapUtils.display(viewHolder.logoView, collection.getLogo());
		    	}
		    	viewHolder.storeNameText.setText(collection.getName());
		    }
		}
		 // The address is set only when the collection exists and has a scene, and it shows that
		 // scene's name.
		 if(collection!= null && collection.getScene() != null)
			 viewHolder.addressText.setText(collection.getScene().getName());
		return convertView;
	}

	/**
	 * Caches the looked-up child views of a store row and is stored as the row's tag.
	 */
	class StoreCollectionViewHolder {
		ImageView logoView;
		TextView unusedText;
		TextView storeNameText;
		TextView addressText;
		TextView topText;
	}

}
