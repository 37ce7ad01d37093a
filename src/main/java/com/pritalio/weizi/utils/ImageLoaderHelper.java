package com.pritalio.weizi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.pritalio.weizi.R;

import java.io.File;

public class ImageLoaderHelper {

	/**
	 * Builds and installs the global loader configuration with a 2 MB memory cache, a 50 MB disk
	 * cache under external storage, and 5 s / 30 s network timeouts; the return value is always
	 * null, so callers must use d_2.a().
	 */
	public d_2 initImageLoader(
			Context context) {
		e_2 config =
				new e_2.a_2(context)
						.a(480, 800)
						.a(480, 800, null)
						.a(3)
						.b(3)
						.a().a(new com.b.a.a.b.a.g(2 * 1024 * 1024))
						// 2*1024*1024（2M）
						.c(2 * 1024 * 1024)
						.e(50 * 1024 * 1024)
						.a(new com.b.a.a.a.b.c_2())
						.a(com.b.a.b.a.g.LIFO)
						.g(100)
						.a(
								new com.b.a.a.a.a.c_2(new File(Environment.getExternalStorageDirectory()
										+ "/myApp/imgCache")))
						.a(createDisplayOptions()).a(
								new com.b.a.b.d.a_2(context, 5 * 1000, 30 * 1000))
						.b().c();
		// Initialize ImageLoader with configuration.
		d_2.a().a(config);
		return null;
	}

	/**
	 * 设置显示图片属性型
	 */
	private com.b.a.b.c_2 createDisplayOptions() {
		return new com.b.a.b.c_2.a_2().b(R.drawable.placeholder_square). // default picture
				c(R.drawable.placeholder_square).d(
						R.drawable.placeholder_square)
				.b(true).
				c(true).
				e(true).a(
						com.b.a.b.a.d.EXACTLY_STRETCHED).a(Bitmap.Config.RGB_565).
				a(true).a(new com.b.a.b.c.c_2(90)).a(new com.b.a.b.c.b_2(100)).d();
	}

}
