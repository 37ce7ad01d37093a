/*
 * Lists the image folders held in QSBannerAlbumActivity.albums, and a tapped row opens
 * ShowAllPhotoActivity with that folder's images. The images are handed over through the static
 * ShowAllPhotoActivity.photoList field, and the folder name goes as an extra. The cancel button
 * and the back key run the same two-stage navigation. First a switch on QAlbumActivity.sourceType
 * starts the matching page and finishes this one. Then the saved "norstopub" and "topub"
 * preferences may start a further page with FLAG_ACTIVITY_CLEAR_TOP. ImageCompressor.queue is
 * selection state shared with other screens, and several of these paths clear it.
 */
package com.pritalio.weizi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.adapter.ImageFileAdapter;
import com.pritalio.weizi.utils.ActivityStack;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.ImageItem;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * 
 * 类描述：这是横幅更换时候的相册文件夹页面，数据来源于QSBannerAlbumActivity
 * 
 */
public class QBannerImageFile extends MyAutoLayoutActivity {
	/**
	 * Holds this activity so the anonymous item listener can start activities; it is set in
	 * onCreate before any click can arrive.
	 */
	private Context context;
	/** 取消按钮 */
	private TextView cancelButton;
	/** 图片文件夹适配器 */
	private ImageFileAdapter imageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getLayoutId("plugin_camera_image_file"));
		// Adds this activity to the static ActivityStack.activities list shared across screens.
		ActivityStack.activities.add(this);
		context = this;
		cancelButton = (TextView) findViewById(ResourceUtils.getIdId("cancel"));
		cancelButton.setOnClickListener(new BannerCancelClickListener());
		ListView listView = (ListView) findViewById(ResourceUtils.getIdId("fileGridView"));
		imageAdapter = new ImageFileAdapter(this);
		listView.setAdapter(imageAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The clicked row position is used directly as an index into
				// QSBannerAlbumActivity.albums, so the adapter's rows must follow that list's
				// order. photoList has to be set before startActivity because ShowAllPhotoActivity
				// reads it from the static field. The cast assumes the folder's images list is an
				// ArrayList.
				ShowAllPhotoActivity.photoList = (ArrayList<ImageItem>) QSBannerAlbumActivity.albums.get(arg2).images;
				Intent intent = new Intent();
				intent.putExtra("folderName", QSBannerAlbumActivity.albums.get(arg2).folderName);
				intent.setClass(context, ShowAllPhotoActivity.class);
				context.startActivity(intent);

			}
		});
	}

	/**
	 * 
	 * 类描述：取消点击事件
	 * 
	 */
	private class BannerCancelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A switch on a null String throws NullPointerException, so a null or empty sourceType
			// becomes "type", which matches no case. The queue is cleared only when a source type
			// is present.
			String type = QAlbumActivity.sourceType;
			if (TextUtils.isEmpty(type)) {
				type = "type";
			} else {
				ImageCompressor.queue.clear();
			}
			// Each known source restarts its page and finishes this one. An unknown value skips
			// the switch and leaves this activity open unless the preference branch below starts
			// something.
			switch (type) {
			case "MyPhotoActivity":
				Intent i = new Intent(QBannerImageFile.this, MyPhotoActivity.class);
				QBannerImageFile.this.startActivity(i);
				QBannerImageFile.this.finish();
				break;
			case "EditMessageActivity":
				Intent editMessageActivity = new Intent(QBannerImageFile.this, EditMessageActivity.class);
				QBannerImageFile.this.startActivity(editMessageActivity);
				QBannerImageFile.this.finish();
				break;
			case "AuthenticationActivity":
				Intent authenticationActivity = new Intent(QBannerImageFile.this, AuthenticationActivity.class);
				QBannerImageFile.this.startActivity(authenticationActivity);
				QBannerImageFile.this.finish();
				break;
			case "MineFragment":
				Intent mineFragment = new Intent(QBannerImageFile.this, MainActivity.class);
				QBannerImageFile.this.startActivity(mineFragment);
				QBannerImageFile.this.finish();
				break;
			}
			// 根据保存的发表来源返回对应页面
			String topub = (String) PreferencesUtils.getValue(QBannerImageFile.this, "topub", "0");
			// Both branches can run on one click: a page started by the switch may be followed by
			// a second one here. With nothing saved, the defaults "2" and "0" match no branch, so
			// no extra page is started. For example, norstopub "1" with topub "2" opens
			// SpecialBannerActivity.
			String norstpub = (String) PreferencesUtils.getValue(QBannerImageFile.this, "norstopub", "2");
			if (norstpub.equals("0")) {
				if (topub.equals("1")) {
					Intent intent = new Intent(QBannerImageFile.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					QBannerImageFile.this.startActivity(intent);
					// Only the topub "1" paths clear the shared queue; the topub "2" paths keep
					// the selection.
					ImageCompressor.queue.clear();
				} else if (topub.equals("2")) {
					Intent intent = new Intent(QBannerImageFile.this, PublicationDeclarationActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					QBannerImageFile.this.startActivity(intent);
				}
			} else if (norstpub.equals("1")) {
				if (topub.equals("1")) {
					Intent intent = new Intent(QBannerImageFile.this, SpecialTopicDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					QBannerImageFile.this.startActivity(intent);
					ImageCompressor.queue.clear();
				} else if (topub.equals("2")) {
					Intent intent = new Intent(QBannerImageFile.this, SpecialBannerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					QBannerImageFile.this.startActivity(intent);
				}
			} else if (norstpub.equals("3")) {
				// For norstopub "3" the saved topub value is ignored.
				Intent intent = new Intent(QBannerImageFile.this, SpecialBannerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				QBannerImageFile.this.startActivity(intent);
			}
		}

	}

	/**
	 * The back key repeats the cancel listener's navigation step for step, so a change to one
	 * should be made to the other.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String type = QAlbumActivity.sourceType;
			if (TextUtils.isEmpty(type)) {
				type = "type";
			} else {
				ImageCompressor.queue.clear();
			}
			switch (type) {
			case "MyPhotoActivity":
				Intent i = new Intent(this, MyPhotoActivity.class);
				this.startActivity(i);
				this.finish();
				break;
			case "EditMessageActivity":
				Intent editMessageActivity = new Intent(this, EditMessageActivity.class);
				this.startActivity(editMessageActivity);
				this.finish();
				break;
			case "AuthenticationActivity":
				Intent authenticationActivity = new Intent(this, AuthenticationActivity.class);
				this.startActivity(authenticationActivity);
				this.finish();
				break;
			case "MineFragment":
				Intent mineFragment = new Intent(this, MainActivity.class);
				this.startActivity(mineFragment);
				this.finish();
				break;
			}
			String topub = (String) PreferencesUtils.getValue((Context) this, "topub", "0");
			String norstpub = (String) PreferencesUtils.getValue((Context) this, "norstopub", "2");
			if (norstpub.equals("0")) {
				if (topub.equals("1")) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					ImageCompressor.queue.clear();
				} else if (topub.equals("2")) {
					Intent intent = new Intent(this, PublicationDeclarationActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else if (norstpub.equals("1")) {
				if (topub.equals("1")) {
					Intent intent = new Intent(this, SpecialTopicDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					ImageCompressor.queue.clear();
				} else if (topub.equals("2")) {
					Intent intent = new Intent(this, SpecialBannerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else if (norstpub.equals("3")) {
				Intent intent = new Intent(this, SpecialBannerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
		// Returns true for every key, so no key event falls through to the default handling.
		return true;
	}
}
