/*
 * Lists stores two per row: each element wraps a list of one or two store beans shown as left and
 * right cells. Names, locations and logos come from the beans, with a scene name replacing the
 * location when present, and tapping a logo opens ShopDetailActivity for that store's id. Logos
 * load through an xUtils BitmapUtils instance created for this adapter, and a header label appears
 * only in the first row.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ShopDetailActivity;
import com.pritalio.weizi.bean.ExploreFragmentStoreBean;
import com.pritalio.weizi.bean.ExploreFragmentStoreBeanTwo;

import java.util.ArrayList;

public class StoreAdapter extends BaseAdapter{

	private Activity activity;
	private BitmapUtils imageLoader;
	/**
	 * Each element's inner list must hold at least one bean, since getView always reads index 0.
	 */
	private ArrayList<ExploreFragmentStoreBeanTwo> stores;
	
	public StoreAdapter(Activity activity, ArrayList<ExploreFragmentStoreBeanTwo> stores) {
		this.activity = activity;
		this.stores = stores;
		this.imageLoader = new BitmapUtils(activity);
	}
	
	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreViewHolder viewHolder;
		if(convertView == null) {
			viewHolder = new StoreViewHolder();
			convertView = View.inflate(activity, R.layout.explore_fragment_store_item2, null);
			viewHolder.leftLogo = (ImageView) convertView.findViewById(R.id.iv_store_left);//左边
			viewHolder.leftHot = (ImageView) convertView.findViewById(R.id.iv_isHot_left);
			viewHolder.leftName = (TextView) convertView.findViewById(R.id.tv_goodName_left);
			viewHolder.leftLocation = (TextView) convertView.findViewById(R.id.tv_location_left);
			viewHolder.rightLogo = (ImageView) convertView.findViewById(R.id.iv_store_right);//右边
			viewHolder.rightHot = (ImageView) convertView.findViewById(R.id.iv_isHot_right);
			viewHolder.rightName = (TextView) convertView.findViewById(R.id.tv_goodName_right);
			viewHolder.rightLocation = (TextView) convertView.findViewById(R.id.tv_location_right);
			viewHolder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_right);
			viewHolder.placeView=(TextView) convertView.findViewById(R.id.tv_place);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (StoreViewHolder) convertView.getTag();
		}
		
		ArrayList<ExploreFragmentStoreBean> storesBean = stores.get(position).getList();
		final ExploreFragmentStoreBean leftStore = storesBean.get(0);
		// The header label shows only in the first row; other rows hide it with GONE so it takes
		// no space.
		if(position==0){
			viewHolder.placeView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.placeView.setVisibility(View.GONE);
		}
		// An empty name or location is skipped, so the view keeps whatever text a recycled row
		// already shows.
		if(!TextUtils.isEmpty(leftStore.getName())) {
			viewHolder.leftName.setText(leftStore.getName());
		}
		if (!TextUtils.isEmpty(leftStore.getLocation())) {
			viewHolder.leftLocation.setText(leftStore.getLocation());
		}
		// A present, non-empty scene name overwrites the location just set, so the scene wins over
		// the store's own location.
		ExploreFragmentStoreBean.Scene scene=leftStore.getScene();
		if(scene!=null){
			if(!TextUtils.isEmpty(scene.getName())){
				viewHolder.leftLocation.setText(scene.getName());
			}
		}
		
		this.imageLoader.display(viewHolder.leftLogo, leftStore.getLogo());
		// A fresh listener on each bind captures this row's leftStore, so a recycled view opens
		// the store it now shows, passing its id as the "id" extra.
		viewHolder.leftLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShopDetailActivity.class);
				intent.putExtra("id", leftStore.getId());
				activity.startActivity(intent);
			}
		});
		
		//如果两张就进行两张的数据展示
		if(storesBean.size() == 2) {
			viewHolder.rightLayout.setVisibility(View.VISIBLE);
			final ExploreFragmentStoreBean rightStore = storesBean.get(1);
			viewHolder.rightName.setText(rightStore.getName());
			viewHolder.rightLocation.setText(rightStore.getLocation());
			this.imageLoader.display(viewHolder.rightLogo, rightStore.getLogo());
			ExploreFragmentStoreBean.Scene scene2=rightStore.getScene();
			if(scene2!=null){
				if(!TextUtils.isEmpty(scene2.getName())){
					viewHolder.rightLocation.setText(scene2.getName());
				}
			}
			viewHolder.rightLogo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ShopDetailActivity.class);
					intent.putExtra("id", rightStore.getId());
					activity.startActivity(intent);
				}
			});
		}else {
			// INVISIBLE hides the right cell but, unlike GONE, keeps its space in the layout.
			viewHolder.rightLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Child views looked up once at inflation and kept as the row's tag.
	 */
	class StoreViewHolder{
		private  ImageView leftLogo,leftHot,rightLogo,rightHot;
		private TextView leftName, leftLocation, rightName, rightLocation,extraView,placeView;
		private RelativeLayout rightLayout;
	}

}
