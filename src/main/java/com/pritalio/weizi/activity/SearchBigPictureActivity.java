/*
 * Shows photos full screen in a ViewPager and lets one be deleted when deletion is allowed. The
 * intent picks the source: a "photoUrl" gives a single photo, flag 0 shows
 * UserPhotoFragment.allPhotos from "position" without deleting, and any other flag shows
 * AppState.userPhotoBeans starting at "photoId". Delete opens a confirm bar, and confirming sends
 * the current photo id to WeiziApi. BigPictureHandler then drops that photo from photoList and
 * photoViews and rebuilds the pager. Each exit writes photoList back to AppState.userPhotoBeans
 * and returns result code 1, with "isDelete" set to "1" once anything was deleted.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ShowBigImageViewAdapter;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.usermessage.UserPhotoFragment;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.PhotoView;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.WeiziApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 图片大图显示，可删除图片
 */
public class SearchBigPictureActivity extends BaseActivity {

	/**
	 * Message code for the delete reply; the handler acts only on this code.
	 */
	private static final int MSG_DELETE_PHOTO = 0;

	private FrameLayout backLayout;// 返回按钮
	private FrameLayout deleteLayout;// 删除按钮
	private ViewPager viewPager;

	/**
	 * Static, so the list and position outlive this instance; initViews reassigns both on each
	 * start.
	 */
	public static ArrayList<UserPhotoBean> photoList;
	public static int selectedPosition = -1;

	/**
	 * 当前图片id
	 */
	private String currentPhotoId;

	/**
	 * 正在删除的图片id
	 */
	private String deletingPhotoId;

	private ArrayList<PhotoView> photoViews;
	private LinearLayout bottomLayout;
	private TextView confirmText;
	private TextView cancelText;
	/**
	 * Sent back as "isDelete": "0" until a delete reply arrives, then "1".
	 */
	private String deleteFlag = "0";

	private BigPictureHandler handler;
	private ShowBigImageViewAdapter pagerAdapter;
	/** 0 不可删除，其他可删除 **/
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The requestWindowFeature call above must come before this call, because Android rejects
		// window features once content has been set.
		setContentView(R.layout.activity_search_big_picture);
		handler = new BigPictureHandler(this);

		initViews();
	}

	private void initViews() {
		backLayout = (FrameLayout) findViewById(R.id.fl_back);
		backLayout.setOnClickListener(this);
		deleteLayout = (FrameLayout) findViewById(R.id.fl_delete);
		deleteLayout.setOnClickListener(this);
		LogUtils2.log("select postion==" + selectedPosition);

		String photoUrl = getIntent().getStringExtra("photoUrl");
		// A missing "flag" extra gives -1, which takes the deletable branch below.
		flag = getIntent().getIntExtra("flag", -1);
		LogUtils2.log("flag===" + flag);
		LogUtils2.log("ConstantsUtils.listPhoto==");
		if (TextUtils.isEmpty(photoUrl)) {
			// flag 为0则不可删除,否则可删除
			if (flag == 0) {
				// With no "position" extra this is -1, so callers must pass a valid index for the
				// lookup further down.
				selectedPosition = getIntent().getIntExtra("position", -1);
				photoList = UserPhotoFragment.allPhotos;
				deleteLayout.setVisibility(View.INVISIBLE);
			} else {
				String photoId = getIntent().getStringExtra("photoId");
				photoList = AppState.userPhotoBeans;
				// findPhotoPosition falls back to 0, the first photo, when the id is not in the
				// list.
				selectedPosition = findPhotoPosition(photoId, photoList);
				LogUtils2.log("===selectPosition==" + selectedPosition);
				deleteLayout.setVisibility(View.VISIBLE);
			}

		} else {// 显示单张图片
			// A single photo built from the URL is shown alone and cannot be deleted.
			selectedPosition = 0;
			deleteLayout.setVisibility(View.INVISIBLE);
			UserPhotoBean photo = new UserPhotoBean();
			photo.setUrl(photoUrl);
			photoList = new ArrayList<UserPhotoBean>();
			photoList.add(photo);
		}

		viewPager = (ViewPager) findViewById(R.id.vp_viewPager);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		confirmText = (TextView) findViewById(R.id.tv_delete_confirm);
		confirmText.setOnClickListener(this);
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		cancelText.setOnClickListener(this);

		// selectedPosition must be a valid index into photoList at this point.
		currentPhotoId = photoList.get(selectedPosition).getId();

		photoViews = new ArrayList<PhotoView>();
		// One PhotoView is made per photo, so photoViews and photoList share indices; the delete
		// handler relies on this.
		for (int j = 0; j < photoList.size(); j++) {
			PhotoView photoView = (PhotoView) LayoutInflater.from(this).inflate(R.layout.activity_img_detail, null);
			photoViews.add(photoView);
		}
		pagerAdapter = new ShowBigImageViewAdapter(this, photoViews, photoList);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(selectedPosition);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the position and id in step with the visible page, so delete targets the
				// photo on screen.
				selectedPosition = position;
				currentPhotoId = photoList.get(position).getId();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	// 根据图片id获取position
	private int findPhotoPosition(String photoId, ArrayList<UserPhotoBean> photoBeans) {
		// Returns the first index whose id equals photoId, or 0 when none does; an empty list also
		// gives 0.
		int arrPosition = 0;
		for (int i = 0; i < photoBeans.size(); i++) {
			String photoKey = photoBeans.get(i).getId();
			if (photoKey.equals(photoId)) {
				arrPosition = i;
				break;
			}
		}
		return arrPosition;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fl_back:
			// 返回
			AppState.userPhotoBeans = photoList;
			// Result code 1 with "isDelete" tells the caller whether photos changed. The same
			// steps run for the back key and when the last photo is deleted.
			getIntent().putExtra("isDelete", deleteFlag);
			setResult(1, getIntent());
			finish();
			break;
		case R.id.tv_cancel:
			bottomLayout.setVisibility(View.GONE);
			break;
		case R.id.fl_delete:
			bottomLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_delete_confirm:
			bottomLayout.setVisibility(View.GONE);
			if (photoList.size() > 0) {
				// The id is copied so that a page swipe before the reply cannot change which photo
				// the handler removes.
				deletingPhotoId = currentPhotoId;
				WeiziApi.deleteUserImage(this, deletingPhotoId, handler, MSG_DELETE_PHOTO);
			} else {
				ToastUtil.showShortToast(this, "没有照片可以删除");
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same exit path as the back button.
		if (keyCode == event.KEYCODE_BACK) {
			AppState.userPhotoBeans = photoList;
			Intent intent = getIntent();
			intent.putExtra("isDelete", deleteFlag);
			setResult(1, intent);
			finish();
		}
		return true;
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending replies so none is handled after the activity is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

	private class BigPictureHandler extends Handler {

		/**
		 * Checked before each message, so replies are ignored once the activity has been
		 * collected.
		 */
		private WeakReference<SearchBigPictureActivity> bigPictureWeak;

		private BigPictureHandler(SearchBigPictureActivity bigPictureReference) {
			this.bigPictureWeak = new WeakReference<SearchBigPictureActivity>(bigPictureReference);
		}

		@Override
		public void handleMessage(Message msg) {
			if (bigPictureWeak.get() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_DELETE_PHOTO:
				deleteFlag = "1";
				// Removes the photo sent for deletion and its view together so both lists stay the same
				// length; removing the last one moves the selection back to the first photo.
				selectedPosition = findPhotoPosition(deletingPhotoId, photoList);
				// Example: with photos A, B, C, deleting B leaves the selection at 1, now showing
				// C, while deleting C resets it to 0, showing A.
				if (selectedPosition != photoList.size() - 1) {
					photoViews.remove(selectedPosition);
					photoList.remove(selectedPosition);
				} else {
					photoViews.remove(selectedPosition);
					photoList.remove(selectedPosition);
					selectedPosition = 0;
				}
				// Skipped when nothing is left, since there is no id to read.
				if (photoViews.size() > 0) {
					currentPhotoId = photoList.get(selectedPosition).getId();
					LogUtils2.log("picture id:" + currentPhotoId);
				}
				// With no photos left, the activity exits through the same result path as the back
				// button.
				if (photoList.size() == 0) {
					pagerAdapter.notifyDataSetChanged();
					ToastUtil.showShortToast(SearchBigPictureActivity.this, "删除完了");
					AppState.userPhotoBeans = photoList;
					Intent intent = getIntent();
					intent.putExtra("isDelete", deleteFlag);
					setResult(1, intent);
					finish();
				} else {
					// A new adapter over the shortened lists replaces the old one, and the pager
					// moves to the adjusted position.
					pagerAdapter = new ShowBigImageViewAdapter(SearchBigPictureActivity.this, photoViews, photoList);
					viewPager.setAdapter(pagerAdapter);
					viewPager.setCurrentItem(selectedPosition);
				}
				break;
			}
		}
	}
}
