package com.pritalio.weizi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 启动示例（不是测试）：启动后台替身，把设备定位放在种子场景附近，从 MyApplication 启动 MainActivity，
 * 依次打开四个tab，打印每个tab显示的文字，并把每个tab存成 target/screens/<tab>.png。
 * 运行：mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	/**
	 * Parallel to TAB_IDS: the same index pairs a file name with its tab, and the lengths must
	 * match.
	 */
	private static final String[] TABS = { "scene", "explore", "message", "mine" };
	private static final int[] TAB_IDS = { R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab4 };

	@Test
	public void run() throws Exception {
		int port = TestSupport.startBackend();
		System.out.println("后台替身: 127.0.0.1:" + port);
		// Set before MainActivity is built so the first location it reads is near the seeded
		// scene.
		TestSupport.setLocation(TestSupport.LATITUDE, TestSupport.LONGITUDE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int i = 0; i < TABS.length; i++) {
			main.findViewById(TAB_IDS[i]).performClick();
			TestSupport.settle();
			View content = main.findViewById(R.id.fl_main_content);
			StringBuilder texts = new StringBuilder();
			collectTexts(content, texts);
			System.out.println("[" + TABS[i] + "] " + texts);
			View decor = main.getWindow().getDecorView();
			// Sizes come from the fixed qualifier config; createBitmap rejects a zero width or
			// height.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(new File(dir, TABS[i] + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}

	/**
	 * Walks depth-first, skipping empty texts and any view that is not VISIBLE together with all
	 * its children.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
