package com.pritalio.weizi.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.BitmapFileSaver;
import com.pritalio.weizi.utils.CropHelper;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.view.CropImageView;

/**
 * 
 * 类描述：裁剪头像。extra data 为要裁的图（Bitmap），可旋转、拖动裁剪框；
 * 确定后裁好的图存成文件，从「我」页面来的（偏好 tag 为 MineFragment_Camera）按偏好 path 交回，
 * MineFragment 在 onResume 里读到后上传。
 * 
 */
public class ImageFilterCropActivity extends MyAutoLayoutActivity implements View.OnClickListener {
	private CropHelper cropHelper;
	private ProgressDialog progressDialog;

	/** CropHelper 的消息：0 开始处理，1 处理完 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.show();
				break;
			case 1:
				progressDialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_filter_crop);
		// The dialog must exist before CropHelper is created, because the handler shows it on
		// message 0.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍等...");
		CropImageView cropView = (CropImageView) findViewById(R.id.crop_image);
		findViewById(R.id.crop_rotate).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
		findViewById(R.id.crop_confirm).setOnClickListener(this);

		Bitmap bitmap = getIntent().getParcelableExtra("data");
		// Without a bitmap the page closes and cropHelper is never set.
		if (bitmap == null) {
			finish();
			return;
		}
		cropView.setBitmap(bitmap, true);
		cropHelper = new CropHelper(this, cropView, handler);
		cropHelper.setSourceBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_rotate:
			cropHelper.rotateImage(90);
			break;
		case R.id.crop_cancel:
			finish();
			break;
		case R.id.crop_confirm:
			Bitmap cropped = cropHelper.getCroppedResult();
			// A millisecond timestamp gives each crop its own file, e.g. crop<millis>.JPEG.
			String name = "crop" + System.currentTimeMillis();
			BitmapFileSaver.saveBitmap(cropped, name);
			// This must match the name saveBitmap writes: dirPath + name + ".JPEG".
			String path = BitmapFileSaver.dirPath + name + ".JPEG";
			LogUtils2.log("qqb", "裁剪后的头像" + path);
			// The path preference is written only for the Mine page; other callers get the path
			// from the result Intent.
			if ("MineFragment_Camera".equals(PreferencesUtils.getValue(this, "tag", ""))) {
				PreferencesUtils.putValue(this, "path", path);
			}
			setResult(RESULT_OK, new Intent().putExtra("path", path));
			finish();
			break;
		}
	}
}
