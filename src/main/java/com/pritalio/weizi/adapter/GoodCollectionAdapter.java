/*
 * Binds collected goods to list rows. Each MineCollectionGoodBean wraps a CollectionGoodBean, and
 * its image and name fill the avatar and store-name views of a recycled row. Rows are inflated
 * against the parent without being attached, and their views are cached in a holder kept as the
 * row tag. Images load through a BitmapUtils instance that is set up with a placeholder for failed
 * loads.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.CollectionGoodBean;
import com.pritalio.weizi.bean.MineCollectionGoodBean;

import java.util.ArrayList;

public class GoodCollectionAdapter extends BaseAdapter {

	private BitmapUtils	bitmapUtils;
	private Activity				activity;
	private ArrayList<MineCollectionGoodBean> goodsList;
	public GoodCollectionAdapter(Activity activity,
								   ArrayList<MineCollectionGoodBean> goodsList) {
		super();
		this.activity = activity;
		this.goodsList = goodsList;
		this.bitmapUtils = new BitmapUtils(activity);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.placeholder);
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodCollectionViewHolder holder;
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the row layout params from the list
			// while leaving attachment to the ListView itself.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.mine_fragment_collection_good_item, parent, false);
			holder = new GoodCollectionViewHolder();
			holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_acatar);
			holder.storeNameText = (TextView) convertView.findViewById(R.id.tv_storeName);
			convertView.setTag(holder);
		} else {
			holder = (GoodCollectionViewHolder) convertView.getTag();
		}
		// The bound data is the nested CollectionGoodBean, not the list element itself. Only its
		// image and name are written; the address view is looked up but is not written here.
		CollectionGoodBean good = goodsList.get(position).getCollectionGoodBean();
		this.bitmapUtils.display(holder.avatar, good.getImage());
		holder.storeNameText.setText(good.getName());
		return convertView;
	}

	/**
	 * Caches the three child views of a row so that rebinding a recycled row needs no lookups.
	 */
	class GoodCollectionViewHolder {
		TextView addressText;
		ImageView avatar;
		TextView storeNameText;
	}
}
