package com.pritalio.weizi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ImageSelectAdapter;
import com.pritalio.weizi.utils.ActivityStack;
import com.pritalio.weizi.utils.AlbumHelper;
import com.pritalio.weizi.utils.BitmapFileSaver;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.ImageItem;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ResourceUtils;
import com.pritalio.weizi.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 
 * 类描述：图片选择相册页面（QChannelListAlbumActivity、QSBannerAlbumActivity 是它给频道、专题的副本）。
 * extra：type 来源页面，photoNumber 最多选几张（默认 9），taggg 为 true 时选中的一张图按来源页面的方式交回
 * （偏好 path，频道创建为 channelpath），flg 为 1 时完成后回到打开它的页面，为 -1 时（现场发帖）完成后打开发帖页。
 * 多张图放在 ImageCompressor.queue 里。
 * 
 */
public class QAlbumActivity extends MyAutoLayoutActivity {
	/** 打开相册的页面，文件夹页面据此返回 */
	public static String sourceType;
	private ArrayList<ImageItem> imageItems;
	private GridView gridView;
	private TextView okButton;
	private TextView checkedNumText;
	private ImageSelectAdapter photoAdapter;
	private Intent sourceIntent;
	private int launchFlag;
	private boolean singlePick;
	/** 拍摄图片 */
	private static final int REQUEST_IMAGE_CAPTURE = 1;
	private String imagePath;
	/** 专门用于notifyDataSetChanged的广播 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			photoAdapter.notifyDataSetChanged();
			refreshConfirmButton();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtils.initialize(this);
		setContentView(ResourceUtils.getLayoutId("plugin_camera_album"));
		ActivityStack.activities.add(this);
		sourceIntent = getIntent();
		sourceType = sourceIntent.getStringExtra("type");
		launchFlag = sourceIntent.getIntExtra("flg", 0);
		singlePick = sourceIntent.getBooleanExtra("taggg", false);
		// maxSize is static and shared with toggleImage and ShowAllPhotoActivity; onDestroy puts
		// it back to 9.
		ActivityStack.maxSize = sourceIntent.getIntExtra("photoNumber", 9);
		// Registered here and unregistered in onDestroy, so each instance receives refreshes only
		// while it exists.
		registerReceiver(refreshReceiver, new IntentFilter("data.broadcast.action"));
		initViews();
		refreshConfirmButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
		// 其它相册页面仍按 9 张
		ActivityStack.maxSize = 9;
	}

	private void initViews() {
		AlbumHelper albumHelper = AlbumHelper.getInstance();
		albumHelper.init(getApplicationContext());
		// 文件夹页面（QChannelListImageFile）按这个列表显示文件夹
		QChannelListAlbumActivity.albumFolders = albumHelper.getImageFolders(false);
		imageItems = new ArrayList<ImageItem>();
		for (int i = 0; i < QChannelListAlbumActivity.albumFolders.size(); i++) {
			imageItems.addAll(QChannelListAlbumActivity.albumFolders.get(i).images);
		}
		// 根据时间进行排序，新的在前
		Collections.sort(imageItems, new QChannelListAlbumActivity.TimeComparator());

		findViewById(ResourceUtils.getIdId("back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sourceIntent.setClass(QAlbumActivity.this, QChannelListImageFile.class);
				startActivity(sourceIntent);
			}
		});
		findViewById(ResourceUtils.getIdId("tv_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		gridView = (GridView) findViewById(ResourceUtils.getIdId("myGrid"));
		photoAdapter = new ImageSelectAdapter(this, imageItems, ImageCompressor.queue, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taking a photo adds to the queue, so it uses the same limit as picking.
				if (ImageCompressor.queue.size() >= ActivityStack.maxSize) {
					ToastUtil.showShortToast(QAlbumActivity.this, "您已经选择了" + ActivityStack.maxSize + "张图片，不能再进行选择了");
				} else {
					launchCamera();
				}
			}
		});
		gridView.setAdapter(photoAdapter);
		gridView.setEmptyView(findViewById(ResourceUtils.getIdId("myText")));
		okButton = (TextView) findViewById(ResourceUtils.getIdId("ok_button"));
		checkedNumText = (TextView) findViewById(ResourceUtils.getIdId("tv_checkednum"));

		photoAdapter.setOnItemClickListener(new ImageSelectAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBtn) {
				// 格子 0 是拍摄按钮，图片 n 在格子 n + 1
				if (toggleImage(QAlbumActivity.this, imageItems.get(position - 1), toggleButton, isChecked, chooseBtn)) {
					refreshConfirmButton();
				}
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	/**
	 * 选中或取消一张图片：选中的放进 ImageCompressor.queue，最多 ActivityStack.maxSize 张；
	 * 已满时不再选中，提示后返回 false（ShowAllPhotoActivity 也用它）
	 */
	static boolean toggleImage(Context context, ImageItem item, ToggleButton toggleButton, boolean isChecked, Button chooseBtn) {
		// When the queue is full a new check is undone and nothing is added; unchecking always
		// goes through.
		if (isChecked && ImageCompressor.queue.size() >= ActivityStack.maxSize) {
			toggleButton.setChecked(false);
			ToastUtil.showShortToast(context, "最多只能选择" + ActivityStack.maxSize + "张图片");
			return false;
		}
		if (isChecked) {
			chooseBtn.setVisibility(View.VISIBLE);
			ImageCompressor.queue.add(item);
		} else {
			chooseBtn.setVisibility(View.GONE);
			ImageCompressor.queue.remove(item);
		}
		return true;
	}

	/**
	 * 当前图片选中后，刷新完成按钮，显示选中个数
	 */
	public void refreshConfirmButton() {
		// e.g. 3 picked with a limit of 9 shows finish(3/9).
		checkedNumText.setText(ResourceUtils.getString("finish") + "(" + ImageCompressor.queue.size() + "/" + ActivityStack.maxSize + ")");
		// With nothing picked the button shows as not pressed and ignores clicks.
		boolean any = ImageCompressor.queue.size() > 0;
		okButton.setPressed(any);
		okButton.setClickable(any);
		checkedNumText.setTextColor(Color.parseColor(any ? "#DD4A40" : "#E1E0DE"));
	}

	/**
	 * 完成：单选时把图片路径按来源页面的方式交回；多选时图片留在 ImageCompressor.queue 里
	 */
	private void confirm() {
		overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
		// With an empty queue the page stays open.
		if (ImageCompressor.queue.size() == 0) {
			ToastUtil.showShortToast(this, "请至少选择一张图片");
			return;
		}
		if (singlePick) {
			// Single pick uses only the first queued image, and clears the queue so the next album
			// starts empty.
			String path = ImageCompressor.queue.get(0).getImagePath();
			// ChannelCreate writes channelpath; every other source writes path.
			PreferencesUtils.putValue(this, "ChannelCreate".equals(sourceType) ? "channelpath" : "path", path);
			LogUtils2.log("qqb", "相册选中的图片" + path);
			ImageCompressor.queue.clear();
			// RESULT_OK carries no data; the caller reads the path from preferences.
			setResult(RESULT_OK);
		} else if (launchFlag == -1) {
			// 现场的发帖弹窗打开的相册：选好后去发帖页
			sourceIntent.setClass(this, PublicationDeclarationActivity.class);
			startActivity(sourceIntent);
		}
		// A multi-pick with a flg other than -1 just closes, leaving the images in the queue for
		// the caller.
		finish();
	}

	/**
	 * 取消：现场发帖（flg -1）或有来源页面时丢掉所选图片直接返回；其余按偏好 textorphoto
	 */
	private void cancel() {
		if (launchFlag == -1 || !TextUtils.isEmpty(sourceType)) {
			ImageCompressor.queue.clear();
			finish();
			return;
		}
		// textorphoto defaults to "3"; only "0" with nothing picked keeps the page open.
		String textorphoto = (String) PreferencesUtils.getValue(this, "textorphoto", "3");
		if (textorphoto.equals("0") && ImageCompressor.queue.size() == 0) {
			ToastUtil.showShortToast(this, "请至少选择一张图片发表");
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through cancel, so it follows the same rules as the cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Picks made on folder pages show up when returning here.
		photoAdapter.notifyDataSetChanged();
		refreshConfirmButton();
	}

	/**
	 * 启动相机，拍好的照片写到 BitmapFileSaver.dirPath 下
	 */
	public void launchCamera() {
		// Kept in a field so onActivityResult knows which file the camera wrote.
		imagePath = BitmapFileSaver.dirPath + System.currentTimeMillis() + ".JPEG";
		File cameraFile = new File(imagePath);
		// The folder is created first so the camera app can write the file.
		cameraFile.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A photo that arrives when the queue is already full is dropped.
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK
				&& ImageCompressor.queue.size() < ActivityStack.maxSize) {
			// 拍好的照片算作选中的一张，直接完成
			ImageItem item = new ImageItem();
			item.setImagePath(imagePath);
			ImageCompressor.queue.add(item);
			// confirm() closes the album once the photo has been added.
			confirm();
		}
	}
}
