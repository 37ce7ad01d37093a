package com.pritalio.weizi;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritalio.weizi.activity.CouponDetailActivity;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.activity.SearchActivity;
import com.pritalio.weizi.activity.SearchUserActivity;
import com.pritalio.weizi.fragment.ExploreFragment;
import com.pritalio.weizi.pager.ExploreCommmunityPager;
import com.pritalio.weizi.pager.ExploreFavourablePager;
import com.pritalio.weizi.pager.ExploreFriendPager;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.FragmentFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发现页：附近的人、场景、优惠券，搜索，场景页，店铺与优惠券
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

	@Before
	public void setUp() throws Exception {
		// 每个测试是一次新的启动：FragmentFactory 按进程缓存的页面清掉
		Field pages = FragmentFactory.class.getDeclaredField("map");
		pages.setAccessible(true);
		((SparseArray<?>) pages.get(null)).clear();
		TestSupport.startBackend();
		TestSupport.setLocation(TestSupport.LATITUDE, TestSupport.LONGITUDE);
	}

	// ---------------- 帮手 ----------------

	/** 从程序的开始打开发现页 */
	private static ExploreFragment openExplore(MainActivity main) throws Exception {
		main.findViewById(R.id.ll_tab2).performClick();
		TestSupport.settle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ExploreFragment) {
				return (ExploreFragment) f;
			}
		}
		throw new AssertionError("没有发现页");
	}

	private static <T> T page(ExploreFragment explore, Class<T> type) {
		for (Fragment f : explore.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("没有 " + type.getSimpleName());
	}

	/** 点一下（SafeClickListener 忽略 500 毫秒内的重复点击） */
	private static void tap(View view) throws Exception {
		Thread.sleep(600);
		view.performClick();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		TestSupport.waitFor(condition);
	}

	/** 列表里的行（不含头尾），逐行由适配器做出 */
	private static List<View> rows(ListView list) {
		Adapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<View>();
		int headers = list.getHeaderViewsCount();
		int count = adapter == null ? 0 : adapter.getCount() - headers - list.getFooterViewsCount();
		for (int i = 0; i < count; i++) {
			rows.add(adapter.getView(i + headers, null, list));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static float km(String text) {
		return Float.parseFloat(text.replace("公里", "").trim());
	}

	// ---------------- 附近的人、场景、优惠券 ----------------

	@Test
	public void peopleTabListsNearbyUsersNearestFirstAndOpensAProfile() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExploreFriendPager people = page(openExplore(main), ExploreFriendPager.class);
		final RecyclerView list = (RecyclerView) people.getView().findViewById(R.id.explore_people_recycleView);
		waitFor(() -> people.adapter.getItemCount() >= 3);
		List<String> names = new ArrayList<String>();
		float last = -1;
		for (int i = 0; i < people.adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = people.adapter.onCreateViewHolder(list, 0);
			people.adapter.onBindViewHolder(holder, i);
			names.add(text(holder.itemView, R.id.explore_people_item_name));
			float d = km(text(holder.itemView, R.id.explore_people_item_distance));
			assertTrue(d >= last);
			last = d;
			if (i == 0) {
				tap(holder.itemView.findViewById(R.id.explore_people_item));
			}
		}
		assertTrue(names.indexOf("小红") < names.indexOf("小明"));
		assertTrue(names.indexOf("小明") < names.indexOf("阿强"));
		Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserMessageActivityInfo.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("userId"));
	}

	@Test
	public void placesTabListsNearbyScenesNearestFirstAndOpensThePlacePage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExploreFragment explore = openExplore(main);
		((ViewPager) explore.getView().findViewById(R.id.explore_vp)).setCurrentItem(1);
		ExploreCommmunityPager places = page(explore, ExploreCommmunityPager.class);
		final ListView list = (ListView) places.getView().findViewById(R.id.lv_community);
		waitFor(() -> rows(list).size() >= 4);
		List<View> rows = rows(list);
		assertEquals("西湖大学", text(rows.get(0), R.id.zhuobiao_school_name));
		assertEquals("浙江工商大学", text(rows.get(1), R.id.zhuobiao_school_name));
		assertEquals("武林广场", text(rows.get(2), R.id.zhuobiao_school_name));
		assertEquals("湖滨银泰", text(rows.get(3), R.id.zhuobiao_school_name));
		assertTrue(km(text(rows.get(1), R.id.zhuobiao_distance)) < km(text(rows.get(2), R.id.zhuobiao_distance)));
		tap(rows.get(0).findViewById(R.id.zhuobiao_item));
		Intent placePage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ExploreLocationInfoActivity.class.getName(), placePage.getComponent().getClassName());
		assertEquals("1", placePage.getStringExtra("id"));
		assertEquals("西湖大学", placePage.getStringExtra("place"));
		assertEquals("1", placePage.getStringExtra("type"));
	}

	@Test
	public void couponsTabListsNearbyCouponsWhenSignedInAndOpensOne() throws Exception {
		TestSupport.signIn("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExploreFavourablePager coupons = page(openExplore(main), ExploreFavourablePager.class);
		final ListView list = (ListView) coupons.getView().findViewById(R.id.lv_explore_favourable);
		waitFor(() -> rows(list).size() >= 2);
		List<View> rows = rows(list);
		assertEquals("满20减5", text(rows.get(0), R.id.tv_title));
		assertEquals("第二杯半价", text(rows.get(1), R.id.tv_title));
		list.performItemClick(rows.get(1), 1 + list.getHeaderViewsCount(), 1);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals("receive", detail.getStringExtra("mode"));
	}

	// ---------------- 搜索 ----------------

	private static SearchActivity openSearch() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		openExplore(main).getView().findViewById(R.id.explore_search).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static void search(SearchActivity activity, String key) throws Exception {
		((SearchView) activity.findViewById(R.id.search_bar)).setQuery(key, true);
	}

	@Test
	public void searchShowsUsersAndPlacesAndOpensThem() throws Exception {
		final SearchActivity activity = openSearch();
		final ListView list = (ListView) activity.findViewById(R.id.search_xlistView);
		search(activity, "大学");
		waitFor(() -> rows(list).size() >= 3);
		List<View> rows = rows(list);
		assertEquals("西湖大学", text(rows.get(0), R.id.zhuobiao_school_name));
		assertEquals("浙江工商大学", text(rows.get(1), R.id.zhuobiao_school_name));
		assertEquals("复旦大学", text(rows.get(2), R.id.zhuobiao_school_name));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_zhuobbar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.search_Fribar).getVisibility());
		tap(rows.get(1).findViewById(R.id.zhuobiao_item));
		Intent place = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ExploreLocationInfoActivity.class.getName(), place.getComponent().getClassName());
		assertEquals("4", place.getStringExtra("id"));

		search(activity, "小");
		final View first = activity.findViewById(R.id.search_header_I);
		waitFor(() -> first.getVisibility() == View.VISIBLE);
		assertEquals("小明", text(first, R.id.tv_userName));
		assertEquals("西湖大学", text(first, R.id.tv_scene_name));
		assertEquals("小红", text(activity.findViewById(R.id.search_header_II), R.id.tv_userName));
		assertEquals(View.GONE, activity.findViewById(R.id.search_header_III).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.search_more_fri).getVisibility());
		assertEquals(0, rows(list).size());
		tap(first);
		Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserMessageActivityInfo.class.getName(), profile.getComponent().getClassName());
		assertEquals("1", profile.getStringExtra("userId"));
		tap(first.findViewById(R.id.tv_scene_name));
		place = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ExploreLocationInfoActivity.class.getName(), place.getComponent().getClassName());
		assertEquals("1", place.getStringExtra("id"));
		assertEquals("1", place.getStringExtra("type"));
	}

	@Test
	public void searchWithNoMatchSaysNothingWasFound() throws Exception {
		final SearchActivity activity = openSearch();
		search(activity, "没有这个地方");
		final View nothing = activity.findViewById(R.id.search_place);
		waitFor(() -> nothing.getVisibility() == View.VISIBLE);
		assertEquals(0, rows((ListView) activity.findViewById(R.id.search_xlistView)).size());
		assertEquals(View.GONE, activity.findViewById(R.id.search_Fribar).getVisibility());
	}

	@Test
	public void moreUsersListsEveryMatchAndOpensAProfile() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchUserActivity.class).putExtra("content", "小");
		SearchUserActivity activity = Robolectric.buildActivity(SearchUserActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.search_user_listview);
		waitFor(() -> list.getAdapter().getCount() >= 2);
		List<View> rows = rows(list);
		assertEquals("小明", text(rows.get(0), R.id.tv_userName));
		assertEquals("小红", text(rows.get(1), R.id.tv_userName));
		list.performItemClick(rows.get(1), 1, 1);
		Intent profile = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserMessageActivityInfo.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("userId"));
	}
}
