package com.pritalio.weizi;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pritalio.weizi.activity.BBB;
import com.pritalio.weizi.activity.MySpinnerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * 没有页面打开的两个页面：BBB（带加载更多的测试列表）和 MySpinnerActivity（下拉选择）
 */
@RunWith(RobolectricTestRunner.class)
public class SpareScreensTest {

	@Test
	public void theTestListShowsItsRowsAndHasNoMore() throws Exception {
		// Built with setup(), so the rows are laid out and findViewByPosition(0) returns a view
		// rather than null.
		BBB bbb = Robolectric.buildActivity(BBB.class).setup().get();
		XRecyclerView list = bbb.recyclerView;
		assertEquals(8, list.getAdapter().getItemCount());
		assertEquals("1111", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_username)).getText().toString());

		list.scrollToPosition(7);
		TestSupport.settle();
		// Load-more is checked when scrolling goes idle, so that state is sent by hand once the
		// last of the 8 rows is shown; the count staying at 8 shows nothing was appended.
		list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(8, list.getAdapter().getItemCount());
	}

	@Test
	public void theSpinnerShowsWhereYouComeFrom() throws Exception {
		MySpinnerActivity activity = Robolectric.buildActivity(MySpinnerActivity.class).setup().get();
		Spinner spinner = (Spinner) activity.findViewById(R.id.Spinner01);
		assertEquals(5, spinner.getAdapter().getCount());
		// The selection listener fires after layout, so the label is read only after settling;
		// position 0 is the default.
		TestSupport.settle();
		assertEquals("你来自：北京", ((TextView) activity.findViewById(R.id.spinnerText)).getText().toString());
		spinner.setSelection(2);
		TestSupport.settle();
		assertEquals("你来自：杭州", ((TextView) activity.findViewById(R.id.spinnerText)).getText().toString());
	}
}
