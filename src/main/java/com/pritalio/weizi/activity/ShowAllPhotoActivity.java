package com.pritalio.weizi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ImageSelectAdapter;
import com.pritalio.weizi.utils.ActivityStack;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.ImageItem;
import com.pritalio.weizi.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * 
 * 类描述：相册里一个文件夹的全部图片（文件夹页面 QChannelListImageFile、QBannerImageFile 打开，
 * 图片放在 photoList，extra folderName 为文件夹名）。选中的图片放进 ImageCompressor.queue，
 * 完成时关掉文件夹页面回到相册页面，并发广播让相册刷新。
 * 
 */
public class ShowAllPhotoActivity extends MyAutoLayoutActivity {
	/** 当前文件夹的图片 */
	public static ArrayList<ImageItem> photoList = new ArrayList<ImageItem>();
	private ImageSelectAdapter adapter;
	private TextView okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtils.initialize(this);
		setContentView(R.layout.plugin_camera_show_all_photo);
		((TextView) findViewById(R.id.showallphoto_headtitle)).setText(getIntent().getStringExtra("folderName"));
		okButton = (TextView) findViewById(R.id.showallphoto_ok_button);
		GridView gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
		// Shares ImageCompressor.queue with the album page, so picks made here show up there.
		adapter = new ImageSelectAdapter(this, photoList, ImageCompressor.queue);
		gridView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ImageSelectAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBtn) {
				// 格子 0 是拍摄按钮，图片 n 在格子 n + 1
				if (QAlbumActivity.toggleImage(ShowAllPhotoActivity.this, photoList.get(position - 1), toggleButton, isChecked, chooseBtn)) {
					refreshOkButton();
				}
			}
		});
		// 返回文件夹列表
		findViewById(R.id.showallphoto_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back keeps any picks in the queue.
				finish();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToAlbum();
			}
		});
		refreshOkButton();
	}

	private void refreshOkButton() {
		okButton.setText(ResourceUtils.getString("finish") + "(" + ImageCompressor.queue.size() + "/" + ActivityStack.maxSize + ")");
		okButton.setTextColor(Color.parseColor(ImageCompressor.queue.size() > 0 ? "#DD4A40" : "#E1E0DE"));
	}

	/**
	 * 关掉文件夹页面，回到打开它的相册页面
	 */
	private void backToAlbum() {
		// Finishes folder pages of both kinds so that finish() below lands on the album page.
		for (Activity activity : ActivityStack.activities) {
			if (activity instanceof QChannelListImageFile || activity instanceof QBannerImageFile) {
				activity.finish();
			}
		}
		// Sent so album pages update their grid and count.
		sendBroadcast(new Intent("data.broadcast.action"));
		finish();
	}
}
