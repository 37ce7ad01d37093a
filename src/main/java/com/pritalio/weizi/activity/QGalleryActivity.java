package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.PhotoView;
import com.pritalio.weizi.zoom.ViewPagerFixed;

/**
 * 
 * 类描述：已选图片的大图预览（ImageCompressor.queue），extra ID 为先显示的第几张。
 * 可以左右翻看、删除当前这张；删光后返回。
 * 
 */
public class QGalleryActivity extends MyAutoLayoutActivity {
	private ViewPagerFixed pager;
	private TextView titleText;
	private GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		titleText = (TextView) findViewById(R.id.gallery_title);
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		adapter = new GalleryAdapter();
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		// showTitle is called directly because selecting the page that is already current, page 0
		// included, does not fire onPageSelected.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		showTitle();

		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 删除当前这张
		findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty queue just closes the page.
				if (ImageCompressor.queue.size() == 0) {
					finish();
					return;
				}
				// Removes by index, the page being shown.
				ImageCompressor.queue.remove(pager.getCurrentItem());
				// 与发帖页的图片格子一样，计数跟着队列减一
				ImageCompressor.sampleCount--;
				// Lets album pages refresh their grid and count.
				sendBroadcast(new Intent("data.broadcast.action"));
				if (ImageCompressor.queue.size() == 0) {
					finish();
				} else {
					// Needed because getCount reads the queue directly; together with
					// POSITION_NONE it rebuilds the pages.
					adapter.notifyDataSetChanged();
					showTitle();
				}
			}
		});
	}

	private void showTitle() {
		// e.g. the second of five images shows 2/5.
		titleText.setText((pager.getCurrentItem() + 1) + "/" + ImageCompressor.queue.size());
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ImageCompressor.queue.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView imageView = new PhotoView(QGalleryActivity.this);
			imageView.setImageBitmap(ImageCompressor.queue.get(position).getBitmap2());
			imageView.enable();
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/** 删除后让所有页重新生成 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
