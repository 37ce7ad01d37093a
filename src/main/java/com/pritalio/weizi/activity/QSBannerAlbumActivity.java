/*
 * Lists every image from the folders AlbumHelper returns, newest first, and lets the user toggle
 * images into the shared static ImageCompressor.queue, which holds at most ActivityStack.maxSize
 * items. A camera tile writes a new photo to a file under BitmapFileSaver.folderPath; the result
 * is decoded, rotated from EXIF, copied to external storage, added to the queue and handed on to
 * SpecialBannerActivity. The "flg" extra read in onResume, together with two preference values,
 * decides whether cancel, back and confirm clear the queue, finish, forward or show a toast. The
 * grid adapter reads the same queue, so every change to it must be followed by a counter refresh.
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

public class QSBannerAlbumActivity extends MyAutoLayoutActivity {
	// 完成按钮
	private TextView okButton;
	private GridView gridView;
	private TextView emptyView;
	// 返回按钮
	private TextView backText;
	private Button selectButton;
	// 取消按钮
	private TextView cancelText;
	//已选择多少张照片
	private TextView checkedNumText;
	
	private ImageSelectAdapter adapter;
	/**
	 * Static, so the folder list loaded in initViews stays reachable from other classes after this
	 * activity is gone.
	 */
	public static List<ImageFolder> albums;
	private Intent launchIntent;
	private Context appContext;
	/**
	 * Static placeholder decoded once in onCreate; onCreate runs again on each launch and replaces
	 * it.
	 */
	public static Bitmap placeholderBitmap;
	private ArrayList<ImageItem> imageItems;
	private AlbumHelper albumManager;

	/**
	 * 拍照
	 */
	protected File photoFile;
	private Button actionButton;
	private String photoPath;// 照片路径
	/**
	 * Used both as the request code in launchCamera and as the case matched in onActivityResult,
	 * so the two must stay equal.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;// 相机请求码
	/**
	 * 刷新相册列表的广播接收器
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新相册列表
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtils.initialize(this);
		setContentView(ResourceUtils.getLayoutId("plugin_camera_album"));
		ActivityStack.activities.add(this);
		appContext = this;
		//注册刷新广播
		IntentFilter refreshfilter = new IntentFilter("data.broadcast.action");
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregistering throws.
		registerReceiver(refreshReceiver, refreshfilter);
		placeholderBitmap = BitmapFactory.decodeResource(getResources(), ResourceUtils.getDrawableId("plugin_camera_no_pictures"));
		
		initViews();
		initListeners();
		// Runs after initViews and initListeners because it writes to checkedNumText and okButton,
		// which initViews looks up.
		updateCheckedState();
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}
	
	private void initViews() {
		albumManager = AlbumHelper.getInstance();
		albumManager.init(getApplicationContext());
		albums = albumManager.getImageFolders(false);
		imageItems = new ArrayList<ImageItem>();
		// Flattens all folders into one list; an image listed in two folders appears twice.
		for (int i = 0; i < albums.size(); i++) {
			imageItems.addAll(albums.get(i).images);
		}
		//对获取到的照片imageItems进行从大到小的时间排序
		Collections.sort(imageItems, new TimeComparator());

		backText = (TextView) findViewById(ResourceUtils.getIdId("back"));
		cancelText = (TextView) findViewById(ResourceUtils.getIdId("tv_cancel"));
		
		backText.setOnClickListener(new BackClickListener());
		cancelText.setOnClickListener(new CancelClickListener());
		
		launchIntent = getIntent();
		launchIntent.getExtras();
		
		gridView = (GridView) findViewById(ResourceUtils.getIdId("myGrid"));
		// Blocks the camera at a fixed nine selections; item toggles check against
		// ActivityStack.maxSize instead.
		photoClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//如果进入专辑 相机时  先判断ImageCompressor.queue.size是否达到九张
				if(ImageCompressor.queue.size()>=9){
					ToastUtil.showShortToast(QSBannerAlbumActivity.this,"您已经选择了九张图片，不能再进行选择了");
				}else{
					launchCamera();
				}
			}
		};
		
		// The adapter gets the shared queue itself, so it can show checked state without a copy.
		adapter = new ImageSelectAdapter(this, imageItems,ImageCompressor.queue,photoClickListener);
		gridView.setAdapter(adapter);
		emptyView = (TextView) findViewById(ResourceUtils.getIdId("myText"));
		gridView.setEmptyView(emptyView);
		
		okButton = (TextView) findViewById(ResourceUtils.getIdId("ok_button"));
		checkedNumText= (TextView) findViewById(ResourceUtils.getIdId("tv_checkednum"));
		checkedNumText.setText(ResourceUtils.getString("finish")+"("+ImageCompressor.queue.size()+"/"+ActivityStack.maxSize+")");
	}
	
	private void initListeners() {
		adapter.setOnItemClickListener(new ImageSelectAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(final ToggleButton toggleButton, int position,boolean isChecked, Button chooseBtn) {
				// At the cap a tap can only remove: an already selected image is dropped through
				// deselectImage, and an unselected one is left unchecked. Grid positions are one
				// ahead of imageItems, so position 1 maps to index 0.
				if (ImageCompressor.queue.size() >= ActivityStack.maxSize) {
					toggleButton.setChecked(false);
					chooseBtn.setVisibility(View.GONE);
					if (!deselectImage(imageItems.get(position - 1))) {
					}
					return;
				}
				if (isChecked) {
					chooseBtn.setVisibility(View.VISIBLE);
					ImageCompressor.queue.add(imageItems.get(position - 1));
					checkedNumText.setText(ResourceUtils.getString("finish")+"("+ImageCompressor.queue.size()+"/"+ActivityStack.maxSize+")");
				} else {
					ImageCompressor.queue.remove(imageItems.get(position - 1));
					chooseBtn.setVisibility(View.GONE);
					checkedNumText.setText(ResourceUtils.getString("finish")+"("+ImageCompressor.queue.size()+"/"+ActivityStack.maxSize+")");
				}
				updateCheckedState();
			}
		});
		okButton.setOnClickListener(new ConfirmClickListener());
	}
	
	/**
	 * Returns true and refreshes the counter only if the item was in the queue; otherwise the
	 * queue is left untouched.
	 */
	private boolean deselectImage(ImageItem localItem) {
		if (ImageCompressor.queue.contains(localItem)) {
			ImageCompressor.queue.remove(localItem);
			checkedNumText.setText(ResourceUtils.getString("finish")+"("+ImageCompressor.queue.size()+"/"+ActivityStack.maxSize+")");
			return true;
		}
		return false;
	}
	
	/**
	 * Both branches set the same "finish(n/max)" text; only the colour and whether okButton is
	 * pressed and clickable depend on the queue being non-empty.
	 */
	public void updateCheckedState() {
		if (ImageCompressor.queue.size() > 0) {
			checkedNumText.setText(ResourceUtils.getString("finish")+"("+ImageCompressor.queue.size()+"/"+ActivityStack.maxSize+")");
			okButton.setPressed(true);
			okButton.setClickable(true);
			checkedNumText.setTextColor(Color.parseColor("#DD4A40"));
		} else {
			checkedNumText.setText(ResourceUtils.getString("finish")+"("+ImageCompressor.queue.size()+"/"+ActivityStack.maxSize+")");
			okButton.setPressed(false);
			okButton.setClickable(false);
			checkedNumText.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	private class CancelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LogUtils2.debug("qqb","点击取消执行什么-1");
			// A flag of -1 drops every selection before leaving; any other value goes through the
			// preference checks in handleCancel.
			if(sourceFlag==-1){
				LogUtils2.debug("qqb","点击取消执行什么-2");
				ImageCompressor.queue.clear();
				finish();
			}else{
				LogUtils2.debug("qqb","点击取消执行什么-3");
				handleCancel();
			}
		}
	}
	
	private class GalleryClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (ImageCompressor.queue.size() > 0) {
				launchIntent.putExtra("position", "1");
				launchIntent.setClass(QSBannerAlbumActivity.this,QGalleryActivity.class);
				startActivity(launchIntent);
			}
		}
	}
	
	private class BackClickListener implements View.OnClickListener {
		 @Override
		 public void onClick(View v) {
			 // Reuses the launch intent, so its extras pass on to QBannerImageFile.
			 launchIntent.setClass(QSBannerAlbumActivity.this,QBannerImageFile.class);
			 startActivity( launchIntent);
		 }
	 }
	
	private class ConfirmClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 做弹出页的进入后退出动画
			QSBannerAlbumActivity.this.overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
			// With a selection, flag 1 only finishes and returns to the caller; any other flag
			// first opens SpecialBannerActivity with the launch intent.
			if (ImageCompressor.queue.size() > 0) {
				if(!(sourceFlag==1)){
					launchIntent.setClass(appContext, SpecialBannerActivity.class);
					startActivity(launchIntent);	
				}
				finish();
			}else {
				// The default "3" matches neither branch, so with an empty queue and no stored
				// value the tap does nothing.
				String kstatus=(String) PreferencesUtils.getValue(QSBannerAlbumActivity.this, "declarationpop", "3");
				if(kstatus.equals("1")){
					LogUtils2.debug("qqb","点击取消执行什么1");
					finish();
				}else if(kstatus.equals("0")){
					ToastUtil.showShortToast(QSBannerAlbumActivity.this,"请至少选择一张图片发表");
				}
			}
		}
	}
	
	private void handleCancel() {
		LogUtils2.debug("qqb","点击取消执行什么0");
		// "1" always finishes; "0" finishes only with at least one image selected and otherwise
		// shows a toast; any other value, including the default "3", does nothing.
		String textandphoto=(String) PreferencesUtils.getValue(QSBannerAlbumActivity.this, "textorphoto", "3");
		if(textandphoto.equals("1")){
			LogUtils2.debug("qqb","点击取消执行什么1");
			finish();
		}else if(textandphoto.equals("0")){
			LogUtils2.debug("qqb","点击取消执行什么2");
			if(ImageCompressor.queue.size()>0){
				LogUtils2.debug("qqb","点击取消执行什么3");
				finish();
			}else{
				LogUtils2.debug("qqb","点击取消执行什么4");
				ToastUtil.showShortToast(QSBannerAlbumActivity.this,"请至少选择一张图片发表");
			}
		}
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors CancelClickListener; the method returns false whether or not the key is back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtils2.debug("Alb", "Alb_Albs" + sourceFlag);
			if(sourceFlag==-1){
				ImageCompressor.queue.clear();
				finish();
			}else{
				handleCancel();
			}
		}
		return false;
	}
	
	//再次进入显示选择了几张图片
	@Override
	protected void onRestart() {
		// Refreshes the counter and okButton state from the shared queue each time the activity
		// comes back into view.
		updateCheckedState();
		super.onRestart();
	}

	private int sourceFlag;
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (intent != null) {
			// Read on every resume rather than once in onCreate; a missing extra gives 0, which
			// takes the handleCancel path on cancel and the forward path on confirm.
			sourceFlag = intent.getIntExtra("flg", 0);
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = null;
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
			// 拍个照片选择一张跳会，选择九张不能跳会
			if (ImageCompressor.queue.size()<9) {
				if (resultCode == RESULT_OK) {
					String.valueOf(System.currentTimeMillis());
					// Decodes at roughly screen size to keep memory down before any rotation.
					bitmap = ImageSaver.decodeBitmapSized(photoPath,ScreenUtils.getScreenWidth(this),ScreenUtils.getScreenHeight(this));	
					//旋转方向，图片的时间大小拍照完各不相同直接对bitmap进行翻转
					int degree = ImageCompressor.readExifRotation(photoPath);
					LogUtils2.debug("qqb","打印是否要旋转图片1---"+degree);
					if(degree!=0){
						LogUtils2.debug("qqb","打印是否要旋转图片2---"+degree);
						bitmap=ImageCompressor.rotateBitmap(bitmap, degree);
					}
					// The return value is not kept; the queued item below points at the camera's
					// file in photoPath, not at this copy.
					saveBitmapToAlbum(bitmap);
					LogUtils2.debug("qqb","把图片写入到相册中success");
					//把拍摄的照片加入已选列表
					ImageItem item = new ImageItem();
					item.setImagePath(photoPath);
					ImageCompressor.queue.add(item);
					// Appended at the end of imageItems, so it is not placed in the newest-first
					// order the sort set up.
					imageItems.add(item);
					startActivity(new Intent(QSBannerAlbumActivity.this,SpecialBannerActivity.class));
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns "" when external storage is not mounted, null if writing fails, else the absolute
	 * path of the new JPEG.
	 */
	public String saveBitmapToAlbum(Bitmap bitmap) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			 Toast.makeText(this, "内存卡异常，请检查内存卡插入是否正确", Toast.LENGTH_SHORT).show();
		    return "";
		}
		// Names the file by the current time in milliseconds, such as 1700000000000.jpg, in the
		// root of external storage.
		String picName = System.currentTimeMillis() + ".jpg";
		File albumStorageDir = new File(Environment.getExternalStorageDirectory(), picName);
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(albumStorageDir);
		mediaScanIntent.setData(contentUri);
		// Asks the media scanner to index the file's URI so gallery apps can see the image.
		sendBroadcast(mediaScanIntent);
		adapter.notifyDataSetChanged();
		LogUtils2.debug("qqb","把图片写入到相册中5"+picName);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(albumStorageDir);
			// Quality 100 keeps the highest JPEG quality the encoder allows.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			LogUtils2.debug("qqb","把图片写入到相册中6");
			fileOutputStream.flush();
			fileOutputStream.close();
			return albumStorageDir.getAbsolutePath();
		} catch (Exception e) {
			LogUtils2.debug("qqb","把图片写入到相册中7"+e.toString());
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Sorts descending by getTime: for items with times 5 and 3, compare(item5, item3) is
	 * Double(3).compareTo(Double(5)) = -1, so item5 comes first.
	 */
	static class TimeComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			ImageItem file1 = (ImageItem) lhs;
			ImageItem file2 = (ImageItem) rhs;
			LogUtils2.debug("qqb","打印图片时间比较"+file1.getTime()+"///"+file2.getTime());
			return new Double(file2.getTime()).compareTo(new Double(file1.getTime()));
		}
	}
	private View.OnClickListener photoClickListener;

	public void launchCamera() {
		String fileName = String.valueOf(System.currentTimeMillis());
		// photoPath and photoFile name the same file; photoPath is kept in a field because
		// onActivityResult needs it after the camera returns.
		photoPath = BitmapFileSaver.folderPath + fileName + ".JPEG";
		photoFile = new File(BitmapFileSaver.folderPath + fileName + ".JPEG");
		
		// Creates the target folder so the camera app has somewhere to write the file given in
		// EXTRA_OUTPUT.
		photoFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)),
				REQUEST_CODE_CAMERA);
	}
}
