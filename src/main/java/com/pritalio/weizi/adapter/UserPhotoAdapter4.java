/*
 * Adapter for the album-edit grid that inserts an empty UserPhotoBean at index 0 of the caller's
 * list to serve as the add-photo cell. It also stores that same list in AppState.userPhotos.
 * getView checks AppState.isMessageRead to decide whether position 0 shows the add icon or is
 * loaded like a photo. Images load through xUtils BitmapUtils, and any failed load shows the
 * placeholder drawable.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.ArrayList;

/**
 * 设置 -> 个人资料 -> 编辑相册 适配器
 *
 */
public class UserPhotoAdapter4 extends BaseAdapter {
	private Activity activity;
	/**
	 * This is the caller's list object, and the constructor changes it in place.
	 */
	private ArrayList<UserPhotoBean> photos;
	
	private BitmapUtils bitmapUtils;//加载图片三级缓存
	
	public UserPhotoAdapter4(Activity activity, ArrayList<UserPhotoBean> photos) {
		this.activity = activity;
		this.photos = photos;
		//创建加载图片类
		bitmapUtils = new BitmapUtils(activity);
		// A failed download shows the placeholder drawable instead of an empty cell.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.placeholder);
		// Runs on every construction, so each new adapter built on the same list inserts another
		// empty entry at index 0.
		addAddButton();
	}
	
	/**
	 * 0: 增加按钮
	 */
	private void addAddButton(){
		UserPhotoBean bean = new UserPhotoBean();
		// Inserting at index 0 moves the real photos up by one, e.g. three photos become indices 1
		// to 3 with size 4.
		photos.add(0, bean);
		// AppState.userPhotos now refers to this same list, including the inserted entry.
		AppState.userPhotos = photos;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new PhotoViewHolder();
			convertView = View.inflate(activity, R.layout.item_image_view_normal, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_imageView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PhotoViewHolder) convertView.getTag();
		}
		
		//显示图片
		LogUtils2.log("list.size ===" + this.photos.size());
		// With the flag false, position 0 shows the add icon and positions 1 and up load their
		// URLs; with it true, every position, including 0, goes through the URL path.
		if(AppState.isMessageRead == false){//标志为false时，才有相册编辑按钮
			if(position == 0) {//第一个按钮设置添加图标
				viewHolder.imageView.setImageResource(R.drawable.add);
			} else {
				LogUtils2.log("url==" + photos.get(position).getUrl());
				bitmapUtils.display(viewHolder.imageView, photos.get(position).getUrl());
			}
		} else {
			// In this branch position 0 is displayed using the URL of the entry inserted by
			// addAddButton.
			bitmapUtils.display(viewHolder.imageView, photos.get(position).getUrl());
		}
		
		
		return convertView;
	}
	
	/**
	 * 定义一个内部类ViewHolder，用来优化Listview
	 */
	class PhotoViewHolder{
		ImageView imageView;
	}

}
