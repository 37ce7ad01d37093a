/*
 * Shows user photos with a selection mark, red for selected photos and white otherwise, read from
 * each bean's isSelected flag. Images load through a BitmapUtils instance that shows the user-icon
 * placeholder on failure, and loading is skipped entirely while the global AppState.isUploading
 * flag is set.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.ArrayList;

/**
 * 个人中心选择图片适配器
 * 
 */
public class UserPhotoAdapter3 extends BaseAdapter{

	private Activity activity;
	private BitmapUtils imageLoader;
	/**
	 * The caller's list, held by reference; selection lives in each bean, so a change to
	 * isSelected shows on the next getView for that position.
	 */
	private ArrayList<UserPhotoBean> photos;
	private int mode;
	
	public UserPhotoAdapter3(Activity activity, ArrayList<UserPhotoBean> photos, int mode) {
		this.activity = activity;
		this.photos = photos;
		this.mode = mode;
		this.imageLoader = new BitmapUtils(activity);
		this.imageLoader.configDefaultLoadFailedImage(R.drawable.placeholder_usericonchat);
		
	}
	
	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoViewHolder viewHolder;
		if(convertView == null) {
			viewHolder = new PhotoViewHolder();
			convertView = View.inflate(activity, R.layout.item_image_view, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_imageView);
			viewHolder.redMark = (TextView) convertView.findViewById(R.id.tv_red);
			viewHolder.whiteMark = (TextView) convertView.findViewById(R.id.tv_white);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (PhotoViewHolder) convertView.getTag();
		}
		
		// Both branches set both marks, so exactly one is visible and a recycled row never keeps a
		// stale mark.
		if(photos.get(position).isSelected()){
			viewHolder.redMark.setVisibility( View.VISIBLE);
			viewHolder.whiteMark.setVisibility(View.GONE);
		}
		else{
			viewHolder.redMark.setVisibility( View.GONE);
			viewHolder.whiteMark.setVisibility(View.VISIBLE);
		}
		// While uploading, the image view keeps what it showed before, including a recycled row's
		// earlier photo.
		if (AppState.isUploading) {
			
		}else{
			// Loads asynchronously, showing the placeholder from the constructor if the load
			// fails, and logs the URL.
			this.imageLoader.display(viewHolder.imageView, photos.get(position).getUrl());
			
			LogUtils2.print( "图片url=="+"url=="+photos.get(position).getUrl());
		}
		return convertView;
	}
	
	
	class PhotoViewHolder{
		ImageView imageView;
		TextView redMark;
		TextView whiteMark;
	}


}
