package com.kevin.loopview.internal;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 代替 LoopView 库的 BaseLoopAdapter（无仓库提供）：每页一张图（Universal Image Loader 加载），
 * 点击回调 OnItemClickListener（position 为第几张图，oriPosition 为 ViewPager 的页码）。
 */
public class BaseLoopAdapter extends PagerAdapter {

	public interface OnItemClickListener {
		void onItemClick(PagerAdapter adapter, View view, int position, int oriPosition);
	}

	private final LoopData data;
	private OnItemClickListener onItemClickListener;

	public BaseLoopAdapter(LoopData data) {
		this.data = data;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return data == null || data.items == null ? 0 : data.items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView image = new ImageView(container.getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(container.getContext().getApplicationContext()));
		}
		loader.displayImage(data.items.get(position).imgUrl, image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(BaseLoopAdapter.this, v, position, position);
				}
			}
		});
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
