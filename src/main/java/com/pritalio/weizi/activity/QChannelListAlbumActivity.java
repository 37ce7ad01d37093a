/*
 * Lets the user pick photos from every device image folder, merged into one newest-first grid, or
 * take a new photo with the camera. Picks are collected in the shared static
 * ImageCompressor.queue, up to ActivityStack.maxSize. onCreate loads the folders through
 * AlbumHelper, builds the adapter and listeners, then syncs the finish counter. onResume reads the
 * "flg" extra into launchFlag, which then decides whether confirm, cancel, back and a camera
 * result go on to ChannelListActivity or only finish. While the activity exists, a
 * "data.broadcast.action" broadcast redraws the grid.
 */
package com.pritalio.weizi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ImageSelectAdapter;
import com.pritalio.weizi.utils.ActivityStack;
import com.pritalio.weizi.utils.AlbumHelper;
import com.pritalio.weizi.utils.BitmapFileSaver;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.ImageFolder;
import com.pritalio.weizi.utils.ImageItem;
import com.pritalio.weizi.utils.ImageSaver;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ResourceUtils;
import com.pritalio.weizi.utils.ScreenUtils;
import com.pritalio.weizi.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * 类描述：图片选择相册页面，适配器中包含拍摄按钮，已选满9张时不能再拍摄
 * 
 */
public class QChannelListAlbumActivity extends MyAutoLayoutActivity {
	/**
	 * This activity, used as the Context when the confirm listener and the camera result retarget
	 * sourceIntent.
	 */
	private Context appContext;
	/** 显示图片集合 */
	public static List<ImageFolder> albumFolders;
	/**
	 * All images from every folder in one flat list, sorted newest first. Item clicks subtract one
	 * from the adapter position to index into it.
	 */
	private ArrayList<ImageItem> imageItems;
	private GridView gridView;
	private TextView emptyView;
	/** 返回按钮 */
	private TextView backButton;
	/** 取消按钮 */
	private TextView cancelText;
	private Button bottomButton;
	/** 完成按钮 */
	private TextView okButton;
	/** 选中图片数量 */
	private TextView checkedNumText;
	private Button spareButton;
	/** 图片适配器 */
	private ImageSelectAdapter photoAdapter;
	private AlbumHelper albumHelper;
	/**
	 * Read from the "flg" extra in onResume, with 0 as the default. A value of -1 makes cancel and
	 * back clear the queue and finish. A value of 1 makes confirm and a camera result finish
	 * without opening ChannelListActivity.
	 */
	private int launchFlag;
	/** intent来源包 */
	private Intent sourceIntent;
	/** 拍摄图片 */
	private static final int REQUEST_IMAGE_CAPTURE = 1;
	/**
	 * The file the camera app is told to write into; it is set in launchCamera.
	 */
	protected File cameraFile;
	/** 相机图片路径 */
	private String imagePath;
	/**
	 * Decoded in onCreate and kept in a public static field, so it stays readable from outside
	 * this instance.
	 */
	public static Bitmap noPicturesBitmap;
	/** 专门用于notifyDataSetChanged的广播 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// photoAdapter is created in initViews during onCreate, right after the receiver is
			// registered.
			photoAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Handler for the adapter's camera cell.
	 */
	private View.OnClickListener photoClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtils.initialize(this);
		setContentView(ResourceUtils.getLayoutId("plugin_camera_album"));
		ActivityStack.activities.add(this);
		appContext = this;
		IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(refreshReceiver, intentFilter);
		noPicturesBitmap = BitmapFactory.decodeResource(getResources(), ResourceUtils.getDrawableId("plugin_camera_no_pictures"));
		initViews();
		initListeners();
		// Must follow initViews, because it uses okButton and checkedNumText.
		refreshConfirmButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	private void initViews() {
		albumHelper = AlbumHelper.getInstance();
		albumHelper.init(getApplicationContext());
		albumFolders = albumHelper.getImageFolders(false);
		imageItems = new ArrayList<>();
		// Merges the images of every folder before sorting; an empty folder list leaves the grid
		// empty, and the grid then shows emptyView.
		for (int i = 0; i < albumFolders.size(); i++) {
			imageItems.addAll(albumFolders.get(i).images);
		}
		// 根据时间进行排序
		Collections.sort(imageItems, new TimeComparator());
		// 返回按钮
		backButton = (TextView) this.findViewById(ResourceUtils.getIdId("back"));
		// 取消按钮
		cancelText = (TextView) this.findViewById(ResourceUtils.getIdId("tv_cancel"));
		backButton.setOnClickListener(new ChannelBackClickListener());
		cancelText.setOnClickListener(new ChannelCancelClickListener());
		sourceIntent = getIntent();
		sourceIntent.getExtras();
		gridView = ((GridView) findViewById(ResourceUtils.getIdId("myGrid")));
		photoClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// The camera path uses a fixed limit of 9, while grid taps are capped by
				// ActivityStack.maxSize.
				if (ImageCompressor.queue.size() >= 9) {
					ToastUtil.showShortToast(QChannelListAlbumActivity.this, "您已经选择了九张图片，不能再进行选择了");
				} else {
					launchCamera();
				}
			}
		};
		photoAdapter = new ImageSelectAdapter(this, imageItems, ImageCompressor.queue, photoClickListener);
		gridView.setAdapter(photoAdapter);
		emptyView = (TextView) findViewById(ResourceUtils.getIdId("myText"));
		gridView.setEmptyView(emptyView);
		okButton = (TextView) findViewById(ResourceUtils.getIdId("ok_button"));
		checkedNumText = (TextView) findViewById(ResourceUtils.getIdId("tv_checkednum"));
		// The counter reads as the "finish" string plus the selected and maximum counts, for
		// example "(3/9)" after the label.
		checkedNumText.setText(ResourceUtils.getString("finish") + "(" + ImageCompressor.queue.size() + "/" + ActivityStack.maxSize + ")");
	}

	private void initListeners() {
		photoAdapter.setOnItemClickListener(new ImageSelectAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBtn) {
				// When the queue is already full, the tap is reverted: the toggle is unchecked,
				// the marker is hidden, and the item is removed if it was selected. For example,
				// with maxSize 9 and 9 picked, tapping a picked image drops the count to 8, while
				// tapping an unpicked one changes nothing.
				if (ImageCompressor.queue.size() >= ActivityStack.maxSize) {
					toggleButton.setChecked(false);
					chooseBtn.setVisibility(View.GONE);
					if (!removeSelectedItem(imageItems.get(position - 1))) {
					}
				} else {
					if (isChecked) {
						chooseBtn.setVisibility(View.VISIBLE);
						ImageCompressor.queue.add(imageItems.get(position - 1));
						checkedNumText.setText(ResourceUtils.getString("finish") + "(" + ImageCompressor.queue.size() + "/" + ActivityStack.maxSize + ")");
					} else {
						ImageCompressor.queue.remove(imageItems.get(position - 1));
						chooseBtn.setVisibility(View.GONE);
						checkedNumText.setText(ResourceUtils.getString("finish") + "(" + ImageCompressor.queue.size() + "/" + ActivityStack.maxSize + ")");
					}
					refreshConfirmButton();
				}
			}
		});
		okButton.setOnClickListener(new ChannelOkClickListener());
	}

	/**
	 * 从已选队列中删除图片
	 * 
	 * @param item 要删除的图片
	 * @return 是否删除
	 */
	private boolean removeSelectedItem(ImageItem item) {
		// Changes the queue and the counter only when the item is present, and reports whether a
		// removal happened.
		boolean ret = false;
		if (ImageCompressor.queue.contains(item)) {
			ImageCompressor.queue.remove(item);
			checkedNumText.setText(ResourceUtils.getString("finish") + "(" + ImageCompressor.queue.size() + "/" + ActivityStack.maxSize + ")");
			ret = true;
		}
		return ret;
	}

	/**
	 * 当前图片选中后，刷新确定按钮，显示选中个数
	 */
	public void refreshConfirmButton() {
		// Both branches write the same counter text; only the confirm button's pressed and
		// clickable state and the text colour differ. An empty queue leaves confirm not clickable.
		if (ImageCompressor.queue.size() > 0) {
			checkedNumText.setText(ResourceUtils.getString("finish") + "(" + ImageCompressor.queue.size() + "/" + ActivityStack.maxSize + ")");
			// 激活确定按钮
			okButton.setPressed(true);
			okButton.setClickable(true);
			checkedNumText.setTextColor(Color.parseColor("#DD4A40"));
		} else {
			checkedNumText.setText(ResourceUtils.getString("finish") + "(" + ImageCompressor.queue.size() + "/" + ActivityStack.maxSize + ")");
			// 不可以点击
			okButton.setPressed(false);
			okButton.setClickable(false);
			checkedNumText.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With launchFlag -1, back drops the whole selection and closes the screen; any other flag
		// defers to handleCancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtils2.log("Alb", "Alb_Albs" + launchFlag);
			if (launchFlag == -1) {
				ImageCompressor.queue.clear();
				finish();
				return false;
			} else {
				handleCancel();
			}
		}
		return false;
	}

	private void handleCancel() {
		LogUtils2.log("qqb", "点击取消执行什么0");
		// With nothing saved, the default "3" matches neither branch, so nothing happens. A value
		// of "1" always finishes. A value of "0" finishes only when at least one image is
		// selected, and otherwise shows a toast.
		String textorphoto = (String) PreferencesUtils.getValue(this, "textorphoto", "3");
		if (textorphoto.equals("1")) {
			LogUtils2.log("qqb", "点击取消执行什么1");
			finish();
		} else if (textorphoto.equals("0")) {
			LogUtils2.log("qqb", "点击取消执行什么2");
			if (ImageCompressor.queue.size() > 0) {
				LogUtils2.log("qqb", "点击取消执行什么3");
				finish();
			} else {
				LogUtils2.log("qqb", "点击取消执行什么4");
				ToastUtil.showShortToast(this, "请至少选择一张图片发表");
			}
		}
	}

	@Override
	protected void onRestart() {
		// Re-syncs the counter and button when the user returns, because other screens can change
		// the shared queue while this one is stopped.
		refreshConfirmButton();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 取出字段，来判断是跳转到哪个页面
		Intent intent = getIntent();
		if (intent != null) {
			// launchFlag is read here rather than in onCreate; a missing extra gives 0.
			launchFlag = intent.getIntExtra("flg", 0);
		}
	}

	private class ChannelBackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reuses the launching intent, with its extras, and retargets it to
			// QChannelListImageFile. This activity is not finished.
			sourceIntent.setClass(QChannelListAlbumActivity.this, QChannelListImageFile.class);
			startActivity(sourceIntent);
		}
	}

	/**
	 * Sorts newest first by comparing the second item's time with the first's. For example, items
	 * with times 100 and 200 come out as 200, then 100.
	 */
	static class TimeComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			ImageItem image1 = (ImageItem) lhs;
			ImageItem image2 = (ImageItem) rhs;
			LogUtils2.log("qqb", "打印图片时间比较" + image1.getTime() + "///" + image2.getTime());
			return new Double(image2.getTime()).compareTo(new Double(image1.getTime()));
		}
	}

	private class ChannelOkClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			QChannelListAlbumActivity.this.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			if (ImageCompressor.queue.size() > 0) {
				// With a selection and any flag other than 1, the launching intent is forwarded to
				// ChannelListActivity before finishing; with flag 1 the screen only finishes. With
				// an empty queue, the "declarationpop" preference decides: "1" finishes, "0" shows
				// a toast, and the default "3" does nothing.
				if (launchFlag != 1) {
					sourceIntent.setClass(appContext, ChannelListActivity.class);
					startActivity(sourceIntent);
					QChannelListAlbumActivity.this.finish();
				} else {
					QChannelListAlbumActivity.this.finish();
				}
			} else {
				String typeString = (String) PreferencesUtils.getValue(QChannelListAlbumActivity.this, "declarationpop", "3");
				if (typeString.equals("1")) {
					LogUtils2.log("qqb", "点击取消执行什么1");
					QChannelListAlbumActivity.this.finish();
				} else if (typeString.equals("0")) {
					ToastUtil.showShortToast(QChannelListAlbumActivity.this, "请至少选择一张图片发表");
				}
			}
		}
	}

	private class ChannelCancelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LogUtils2.log("qqb", "点击取消执行什么-1");
			if (launchFlag == -1) {
				LogUtils2.log("qqb", "点击取消执行什么-2");
				ImageCompressor.queue.clear();
				finish();
			} else {
				LogUtils2.log("qqb", "点击取消执行什么-3");
				handleCancel();
			}
		}
	}
	/**
	 * Opens QGalleryActivity with the launching intent and a "position" extra of "1", but only
	 * when something is selected.
	 */
	private class ChannelGalleryClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (ImageCompressor.queue.size() > 0) {
				sourceIntent.putExtra("position", "1");
				sourceIntent.setClass(QChannelListAlbumActivity.this, QGalleryActivity.class);
				startActivity(sourceIntent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_IMAGE_CAPTURE:
			// The capture is accepted only when fewer than 9 images are queued and the camera
			// returned RESULT_OK. In any other case the result is ignored and the screen stays
			// open.
			if (ImageCompressor.queue.size() < 9 && resultCode == RESULT_OK) {
				String systemTimeString=String.valueOf(System.currentTimeMillis());
				// The capture is decoded at the screen's size, then turned by the EXIF rotation
				// angle so the saved copy is upright.
				Bitmap bitmap = ImageSaver.decodeBitmapSized(imagePath, ScreenUtils.getScreenWidth((Context) this), ScreenUtils.getScreenHeight((Context) this));
				int degree = ImageCompressor.readExifRotation(imagePath);
				LogUtils2.log("qqb", "打印是否要旋转图片1---" + degree);
				if (degree != 0) {
					LogUtils2.log("qqb", "打印是否要旋转图片2---" + degree);
					bitmap = ImageCompressor.rotateBitmap(bitmap, degree);
				}
				String dataAddressString = saveBitmapToAlbum(bitmap);
				LogUtils2.log("qqb", "把图片写入到相册中success");

				// The queued item points at the camera file imagePath, not at the copy written by
				// saveBitmapToAlbum.
				ImageItem addItem = new ImageItem();
				addItem.setImagePath(imagePath);
				ImageCompressor.queue.add(addItem);
				imageItems.add(addItem);
				if (launchFlag != 1) {
					sourceIntent.setClass(appContext, ChannelListActivity.class);
					startActivity(sourceIntent);
				}
				finish();
			}
			break;
		}
	}

	// 向SD卡写入一个jpg照片
	public String saveBitmapToAlbum(Bitmap bitmap) {
		// Returns the copy's absolute path when the write succeeds and null when it throws. When
		// external storage is not mounted, it shows a toast and returns "". The file name is the
		// current time in milliseconds plus ".jpg", placed at the storage root.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String fileName = System.currentTimeMillis() + ".jpg";
			File file = new File(Environment.getExternalStorageDirectory(), fileName);
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(file));
			sendBroadcast(intent);
			photoAdapter.notifyDataSetChanged();
			LogUtils2.log("qqb", "把图片写入到相册中5" + fileName);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				LogUtils2.log("qqb", "把图片写入到相册中6");
				fos.flush();
				fos.close();
				return file.getAbsolutePath();
			} catch (Exception e) {
				LogUtils2.log("qqb", "把图片写入到相册中7" + e.toString());
				e.printStackTrace();
				return null;
			}
		} else {
			Toast.makeText(this, "内存卡异常，请检查内存卡插入是否正确", Toast.LENGTH_SHORT).show();
		}
		return "";
	}

	/**
	 * 启动相机
	 */
	public void launchCamera() {
		// Builds a timestamped path under BitmapFileSaver.dirPath and creates its folders, then
		// passes it as EXTRA_OUTPUT so the camera app writes the full image there. imagePath keeps
		// the same path for onActivityResult.
		String systemTimeString=String.valueOf(System.currentTimeMillis())+".JPEG";
		imagePath = BitmapFileSaver.dirPath + systemTimeString;
		cameraFile = new File(BitmapFileSaver.dirPath + systemTimeString);
		cameraFile.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
	}
}
