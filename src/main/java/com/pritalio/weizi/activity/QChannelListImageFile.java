/*
 * Lists the album folders held in QChannelListAlbumActivity.albumFolders and lets the user open
 * one or leave the picker. Tapping a row copies that folder's images into the static
 * ShowAllPhotoActivity.photoList and starts ShowAllPhotoActivity with the folder name, so the two
 * screens share data through static fields rather than through the intent. The back key and the
 * cancel button run nearly the same exit logic. The static QAlbumActivity.sourceType picks a
 * return screen, and then the stored "topub" and "norstopub" preferences may start one more screen
 * with FLAG_ACTIVITY_CLEAR_TOP. Both exits clear ImageCompressor.queue when a source type is set,
 * or when topub is "1" under norstopub "0" or "1".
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
import com.pritalio.weizi.adapter.ImageFileAdapter2;
import com.pritalio.weizi.utils.ActivityStack;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ResourceUtils;

import java.util.ArrayList;

public class QChannelListImageFile extends MyAutoLayoutActivity {
	private TextView cancelButton;
	private ImageFileAdapter2 adapter;
	/**
	 * Kept so the anonymous item-click listener can start activities from this activity.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getLayoutId("plugin_camera_image_file"));
		// Registers this activity in the shared static ActivityStack.activities list before any
		// views are looked up.
		ActivityStack.activities.add(this);
		context = this;
		cancelButton = (TextView) findViewById(ResourceUtils.getIdId("cancel"));
		cancelButton.setOnClickListener(new CancelClickListener());

		ListView fileListView = (ListView) findViewById(ResourceUtils
				.getIdId("fileGridView"));
		adapter = new ImageFileAdapter2(this);
		fileListView.setAdapter(adapter);

		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The row position is used directly as an index into
				// QChannelListAlbumActivity.albumFolders, so this relies on the adapter listing
				// folders in that same order. The raw ArrayList cast throws ClassCastException if
				// images holds some other List implementation.
				ShowAllPhotoActivity.photoList = (ArrayList) QChannelListAlbumActivity.albumFolders
						.get(position).images;
				// The folder name travels as the "folderName" extra, while the image list goes
				// through the static field set above, which is assigned before startActivity runs.
				Intent intent = new Intent();
				intent.putExtra("folderName",
						QChannelListAlbumActivity.albumFolders.get(position).folderName);
				intent.setClass(context, ShowAllPhotoActivity.class);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Starts true so that any matched source-type case counts as navigation. Only the default
		// case resets it, and the preference check below can set it back to true.
		boolean navigated = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		      String stringExtra = QAlbumActivity.sourceType;
		      // An empty or null source type becomes "type", which matches no case below, so the
		      // switch does nothing and the compression queue is kept.
		      if(TextUtils.isEmpty(stringExtra)){
		          stringExtra = "type";
		      }else{
		          ImageCompressor.queue.clear();
		      }
		    
		      // Return to the screen that opened the album picker
		      switch (stringExtra) {
		          case "MyPhotoActivity":
		              startActivity(new Intent(this,MyPhotoActivity.class));
				    	finish();
		              break;
		          case "EditMessageActivity":
		        	  startActivity(new Intent(this,EditMessageActivity.class));
				    	finish();
		              break;
		          case "AuthenticationActivity":
		        	  startActivity(new Intent(this,AuthenticationActivity.class));
				    	finish();
		              break;
		          case "MineFragment":
		        	  startActivity(new Intent(this,MainActivity.class));
				    	finish();
		              break;
		            default:
		              navigated = false;

		              break;
		      }
		      // The defaults "0" and "2" match none of the branches below, so with no stored
		      // values no extra screen is started.
		      String topub = (String) PreferencesUtils.getValue(QChannelListImageFile.this, "topub", "0");
		      String norstopub = (String) PreferencesUtils.getValue(QChannelListImageFile.this, "norstopub", "2");
		      // These starts do not finish this activity. They can run after a source-type case
		      // has already started a screen and called finish(), so one back press may launch two
		      // activities.
		      if (norstopub.equals("0")) {
		          if (topub.equals("1")) {
		              Intent intent = new Intent(QChannelListImageFile.this,MainActivity.class);
		              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		              startActivity(intent);
		              ImageCompressor.queue.clear();
		          }else if (topub.equals("2")) {
		              Intent intent = new Intent(QChannelListImageFile.this,PublicationDeclarationActivity.class);
		              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		              startActivity(intent);
		          }
		      }else if(norstopub.equals("1")){
		          if (topub.equals("1")) {
		              Intent intent = new Intent(QChannelListImageFile.this,SpecialTopicDetailActivity.class);
		              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		              startActivity(intent);
		              ImageCompressor.queue.clear();
		          }else if (topub.equals("2")) {
		              Intent intent = new Intent(QChannelListImageFile.this,SpecialBannerActivity.class);
		              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		              startActivity(intent);
		          }
		      }
		      // Mirrors the branches above. For example, with an empty sourceType, norstopub "1"
		      // and topub "2", navigated is false after the switch and is then set true, so the
		      // key is consumed. norstopub "3" or "4" is not handled on this path.
		      navigated |= (norstopub.equals("0") || norstopub.equals("1")) && (topub.equals("1") || topub.equals("2"));
		}
		// Back is consumed only when it navigated; other keys and an unhandled back reach the
		// default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK || !navigated) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Runs the same exit logic as the back key but has no navigated flag, and it also handles
	 * norstopub "3" and "4".
	 */
	private class CancelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			 String stringExtra = QAlbumActivity.sourceType;
		      if(TextUtils.isEmpty(stringExtra)){
		          stringExtra = "type";
		      }else{
		          ImageCompressor.queue.clear();
		      }
		    
		      // An empty source type arrives here as "type" and falls to the default, so only the
		      // preference branches below can navigate.
		      switch (stringExtra) {
		          case "MyPhotoActivity":
		              Intent intent = new Intent(QChannelListImageFile.this,MyPhotoActivity.class);
		              startActivity(intent);
		              QChannelListImageFile.this.finish();
		              break;
		          case "EditMessageActivity":
		              Intent intent1 = new Intent(QChannelListImageFile.this,EditMessageActivity.class);
		              startActivity(intent1);
		              QChannelListImageFile.this.finish();
		              break;
		          case "AuthenticationActivity":
		              Intent intent2 = new Intent(QChannelListImageFile.this,AuthenticationActivity.class);
		              startActivity(intent2);
		              QChannelListImageFile.this.finish();
		              break;
		          case "MineFragment":
		              Intent intent3 = new Intent(QChannelListImageFile.this,MainActivity.class);
		              startActivity(intent3);
		              QChannelListImageFile.this.finish();
		              break;
		            default:

		              break;
		      }
		      // finish() above does not stop execution, so these lookups and the starts they
		      // trigger still run after a source-type case.
		      String topub = (String) PreferencesUtils.getValue(QChannelListImageFile.this, "topub", "0");
		      String norstopub = (String) PreferencesUtils.getValue(QChannelListImageFile.this, "norstopub", "2");
		      if (norstopub.equals("0")) {
		          if (topub.equals("1")) {
		              Intent intent5 = new Intent(QChannelListImageFile.this,MainActivity.class);
		              intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		              startActivity(intent5);
		              ImageCompressor.queue.clear();
		          }else if (topub.equals("2")) {
		              Intent intent5 = new Intent(QChannelListImageFile.this,PublicationDeclarationActivity.class);
		              intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		              startActivity(intent5);
		          }
		      }else if(norstopub.equals("1")){
		          if (topub.equals("1")) {
		              Intent intent5 = new Intent(QChannelListImageFile.this,SpecialTopicDetailActivity.class);
		              intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		              startActivity(intent5);
		              ImageCompressor.queue.clear();
		          }else if (topub.equals("2")) {
		              Intent intent5 = new Intent(QChannelListImageFile.this,SpecialBannerActivity.class);
		              intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		              startActivity(intent5);
		          }
		      }else if (norstopub.equals("3")) {
		    	  Intent intent5 = new Intent(QChannelListImageFile.this,SpecialBannerActivity.class);
	              intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	              startActivity(intent5);
			}  else if (norstopub.equals("4")) {
				 Intent intent5 = new Intent(QChannelListImageFile.this,ChannelListActivity.class);
		              intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		              startActivity(intent5);
			}
		}
	}
}
