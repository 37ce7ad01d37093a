/*
 * Displays a swipeable gallery of the image URLs passed in the intent's "list" extra, opening at
 * "selectPosition". ImagePagerAdapter inflates one page per URL, loads it into a PhotoView with
 * Glide, and removes pages the pager no longer needs. Tapping an image or the back button closes
 * the activity.
 */
package com.pritalio.weizi.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bumptech.glide.Glide;
import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.PhotoView;
import com.pritalio.weizi.zoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class PostBigPictureActivity extends BaseActivity {

	private ViewPagerFixed pager;
	private FrameLayout backLayout;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_image_pager);

		imageLoader = ImageLoader.getInstance();
		
		initViews();
	}

	private void initViews() {
		backLayout = (FrameLayout) findViewById(R.id.fl_back);
		backLayout.setOnClickListener(this);
		
		pager = (ViewPagerFixed) findViewById(R.id.pager);
		// Defaults to 0 when the extra is missing.
		int selectPosition = getIntent().getIntExtra("selectPosition", 0);

		ArrayList<String> pictures = getIntent().getStringArrayListExtra("list");

		ImagePagerAdapter adapter = new ImagePagerAdapter(this);
		adapter.setImageUrls(pictures);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Set after the adapter so the position refers to the pages it now provides; ViewPager
		// clamps a value beyond the last page.
		pager.setCurrentItem(selectPosition);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fl_back:
			finish();
			break;
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private List<String> imageUrls = new ArrayList<>();
		private LayoutInflater inflater;
		private Context context;

		public ImagePagerAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * A null list is ignored, which leaves the empty list in place so getCount returns 0.
		 */
		public void setImageUrls(List<String> imageUrls) {
			if (imageUrls != null)
				this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			return imageUrls == null ? 0 : imageUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching, then added to the container by hand. The same view is
			// returned as the page key that isViewFromObject compares against.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			if (imageLayout != null) {
				PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
				String url = imageUrls.get(position);

				// Any tap on the image closes the gallery.
				imageView.setClick(new PhotoView.OnTapListener() {
					@Override
					public void onTap() {
						finish();
					}
				});
				
				imageView.enable();

				// Glide shows the placeholder until the image loads, then center-crops it to fill
				// the view.
				Glide.with(PostBigPictureActivity.this)
				.load(url)
				.placeholder(R.drawable.placeholder)
				.centerCrop()
				.into(imageView);
				
				view.addView(imageLayout);
			}

			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned once the pager drops that page.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state.
			return null;
		}
	}
}
