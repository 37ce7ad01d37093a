/*
 * Shows a list of photo URLs as grid cells sized from the screen width and the photo count,
 * loading each through the shared Universal Image Loader with a size query appended. Tapping a
 * cell builds a popup over the whole photo list, opened at the tapped position and anchored to the
 * activity's main view, and the shared dismiss listener closes the most recent popup. The context
 * must be an Activity because the click handler casts it.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.List;

public class SceneGridAdapter extends BaseAdapter {

	private List<String> photos;
	private ImageLoader imageLoader;
	private Context context;
	private LayoutInflater inflater;
	WindowManager windowManager;
	/**
	 * The popup from the latest tap, replaced on each tap; dismissListener closes whichever one
	 * this holds.
	 */
	public ShopDetailPopup popup;
	/**
	 * Cell edge in pixels, recomputed on every getView call and shared by all cells.
	 */
	int columnWidth=0;
	public SceneGridAdapter(Context context, List<String> photos) {
		this.context = context;
		this.photos = photos;
		
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public int getCount() {

		return photos == null ? 0 : photos.size();

	}

	@Override
	public Object getItem(int position) {
		return photos == null ? null : photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SceneViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new SceneViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_scene_gridview_item, null);
			viewHolder.photoView = (ImageView) convertView
					.findViewById(R.id.iv_gridview_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SceneViewHolder) convertView.getTag();
		}
		

		if (photos != null) {
			// Width depends on the count: 1 uses the full width less 16, 2 and 4 use half, and 3
			// or 5 and more use a third. On a 1080-pixel screen, 2 photos give 540 - 16 = 524 and
			// 6 photos give 360 - 16 = 344.
			if (photos.size() == 1) {// 图片个数等售单个
				columnWidth = windowManager.getDefaultDisplay()
						.getWidth() - 16;

			} else if (photos.size() == 2) {// 图片个数为2个
				columnWidth = (windowManager.getDefaultDisplay()
						.getWidth() / 2) - 16;
			} else if (photos.size() == 3) {
				columnWidth = (windowManager.getDefaultDisplay()
						.getWidth() / 3) - 16;
			} else if (photos.size() == 4){// 图片个数为4个
				columnWidth = (windowManager.getDefaultDisplay()
						.getWidth() / 2) - 16;
			}else{
				columnWidth = (windowManager.getDefaultDisplay()
						.getWidth() / 3) - 16;
			}
		}
		// Every count but one gets square cells with 2-pixel margins and center cropping; a single
		// photo keeps the layout's own size.
		if (photos != null && photos.size() != 1) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					columnWidth,
					columnWidth);
			viewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			param.setMargins(2, 2, 2, 2);
			viewHolder.photoView.setLayoutParams(param);
		}
		//assigin value
		if(photos.size()>1){
			// Loading happens only for counts above one; the query passes columnWidth as both
			// width and height so the requested image matches the cell.
			imageLoader.displayImage(photos.get(position) + "?imageView2/1/w/"+columnWidth+"/h/"+columnWidth,
					viewHolder.photoView, ImageConfigs.createDisplayOptions(1));
		}
		
		// A new listener on each bind, so the captured position matches the row a recycled view
		// now shows.
		viewHolder.photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup receives the whole list and the tapped URL; setPagerPosition and
				// applyPagerPosition run before showing so it opens on the tapped photo.
				popup = new ShopDetailPopup((Activity) context,
						dismissListener, "detail_big", photos,photos.get(position));
				popup.setPagerPosition(position);
				popup.applyPagerPosition();
				popup.showAtLocation(
						(View) ((Activity) context).findViewById(R.id.main),
						Gravity.NO_GRAVITY, 0, 0);
			}
		});

		return convertView;
	}

	/**
	 * Closes the popup on any click; the switch on the view id has only a default branch.
	 */
	private View.OnClickListener dismissListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtils2.debug("qqb", "点击图片进行关闭");
			popup.dismiss();
			switch (v.getId()) {
			default:
				break;
			}

		}
	};
	class SceneViewHolder {
		ImageView photoView;// 图片
		
	}

}
