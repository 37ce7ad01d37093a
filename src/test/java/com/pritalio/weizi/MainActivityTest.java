package com.pritalio.weizi;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.pritalio.weizi.fragment.ExploreFragment;
import com.pritalio.weizi.fragment.MessageFragment;
import com.pritalio.weizi.fragment.MineFragment;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.service.ScanBeaconService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 程序的启动：MyApplication 和 MainActivity 的四个tab
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
	}

	@Test
	public void startShowsTheSceneTabAndEachTabShowsItsFragment() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.getApplication() instanceof MyApplication);
		// getNextStartedService takes the first queued start, so ScanBeaconService must be the
		// first service started during setup.
		assertEquals(ScanBeaconService.class.getName(),
				shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
		assertShown(main, SceneFragment.class, R.id.tv_tab1);

		main.findViewById(R.id.ll_tab2).performClick();
		assertShown(main, ExploreFragment.class, R.id.tv_tab2);
		main.findViewById(R.id.ll_tab3).performClick();
		assertShown(main, MessageFragment.class, R.id.tv_tab3);
		main.findViewById(R.id.ll_tab4).performClick();
		assertShown(main, MineFragment.class, R.id.tv_tab4);
		// Going back to the first tab checks that Mine is hidden again.
		main.findViewById(R.id.ll_tab1).performClick();
		assertShown(main, SceneFragment.class, R.id.tv_tab1);
	}

	@Test
	public void registerExtraOpensTheMineTab() throws Exception {
		Intent intent = new Intent().putExtra("register", "register");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertShown(main, MineFragment.class, R.id.tv_tab4);
	}

	@Test
	public void aRecreatedMainShowsOneSceneTab() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.ll_tab4).performClick();
		// Settle before recreating, so the Mine tab's fragment is part of the saved state being
		// restored.
		TestSupport.settle();
		MainActivity main = controller.recreate().get();
		// Even though Mine was selected before recreation, the Scene tab is expected afterwards.
		assertShown(main, SceneFragment.class, R.id.tv_tab1);
		// Recreation must not add a new fragment next to the restored one, so exactly one fragment
		// may remain.
		assertEquals(1, main.getSupportFragmentManager().getFragments().size());
	}

	/** 只有这个tab的Fragment显示，且它的文字是选中色 */
	private static void assertShown(MainActivity main, Class<?> type, int labelId) throws Exception {
		// Settle first, so the fragment list reflects the preceding click.
		TestSupport.settle();
		int shown = 0;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				shown++;
				assertEquals(type, fragment.getClass());
			}
		}
		// Zero means nothing is shown; two means tabs overlap.
		assertEquals(1, shown);
		assertEquals(Color.parseColor("#5CE7CA"), ((TextView) main.findViewById(labelId)).getCurrentTextColor());
	}
}
