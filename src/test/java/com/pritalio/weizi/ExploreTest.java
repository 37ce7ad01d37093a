/*
 * Robolectric tests that drive the app's discovery screens end to end: the nearby people, places
 * and coupons tabs, search, a place's page, shops, coupons, the school info screen and the place
 * picker. Each test builds real activities or fragments and waits on the test backend through
 * TestSupport. It then reads rows by asking adapters to build views, and checks the intents the
 * screens start. Backend data is seeded or read through TestSupport and the backend Store, and the
 * network is cut by repointing the http.proxyPort system property, which each such test restores
 * in a finally block.
 */
package com.pritalio.weizi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritalio.weizi.activity.CouponDetailActivity;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.activity.MineCouponActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.activity.SchoolInfoActivity;
import com.pritalio.weizi.activity.SearchActivity;
import com.pritalio.weizi.activity.SearchUserActivity;
import com.pritalio.weizi.activity.SelectPlaceActivity;
import com.pritalio.weizi.activity.ShopDetailActivity;
import com.pritalio.weizi.activity.ShopDetailPopularActivity;
import com.pritalio.weizi.activity.SpecialBannerActivity;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.bean.PostsDetailCommentBean;
import com.pritalio.weizi.fragment.ExploreFragment;
import com.pritalio.weizi.fragment.SchoolChannelFragment;
import com.pritalio.weizi.fragment.SchoolChannelSpecialFragment;
import com.pritalio.weizi.fragment.SchoolTalkFragment;
import com.pritalio.weizi.pager.ExploreCommmunityPager;
import com.pritalio.weizi.pager.ExploreFavourablePager;
import com.pritalio.weizi.pager.ExploreFriendPager;
import com.pritalio.weizi.pager.ExploreStorePager;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		// Runs before every test, so each test starts from whatever state TestSupport.start sets
		// up rather than from what an earlier test left behind.
		TestSupport.start();
	}

	// ---------------- 帮手 ----------------

	/** 从程序的开始打开发现页 */
	private static ExploreFragment openExplore(MainActivity main) throws Exception {
		// Opening the tab is a click on the bottom-bar view, and settle lets the fragment
		// transaction it triggers run before the fragment manager is searched.
		main.findViewById(R.id.ll_tab2).performClick();
		TestSupport.settle();
		// The first ExploreFragment found wins; if the click added none, the AssertionError below
		// fails the test with a clear message instead of a later NullPointerException.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ExploreFragment) {
				return (ExploreFragment) f;
			}
		}
		throw new AssertionError("没有发现页");
	}

	/**
	 * Finds a tab page by type among the explore fragment's child fragments, so a page only shows
	 * up once the explore fragment's pager has created it.
	 */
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
		// Waiting 600 ms puts each tap past the 500 ms window, so two taps in a row inside one
		// test both count as clicks.
		Thread.sleep(600);
		view.performClick();
	}

	/**
	 * Thin wrapper so the tests can write waitFor(...) directly; polling and timeout behaviour are
	 * whatever TestSupport.waitFor does.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		TestSupport.waitFor(condition);
	}

	/** 列表里的行（不含头尾），逐行由适配器做出 */
	private static List<View> rows(ListView list) {
		// For a ListView with headers or footers, getAdapter returns the wrapping adapter, whose
		// count and positions include those extra views.
		Adapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<View>();
		int headers = list.getHeaderViewsCount();
		// Example: 1 header, 1 footer and 5 data items give getCount 7, so count is 7 - 1 - 1 = 5
		// and positions 1 to 5 are built. A null adapter yields an empty list.
		int count = adapter == null ? 0 : adapter.getCount() - headers - list.getFooterViewsCount();
		for (int i = 0; i < count; i++) {
			// Each row is a fresh view built by the adapter with no recycled view, so the result
			// does not depend on which rows the ListView has laid out. Calling rows again gives
			// new view objects, which is why tests call it again after data changes.
			rows.add(adapter.getView(i + headers, null, list));
		}
		return rows;
	}

	private static String text(View row, int id) {
		// Fails with a ClassCastException if the id is not a TextView, and with a
		// NullPointerException if the row has no such id.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static float km(String text) {
		// Turns a distance label such as "1.5公里" into 1.5f; any other text left in the label makes
		// parseFloat throw NumberFormatException.
		return Float.parseFloat(text.replace("公里", "").trim());
	}

	// ---------------- 附近的人、场景、优惠券 ----------------

	@Test
	public void peopleTabListsNearbyUsersNearestFirstAndOpensAProfile() throws Exception {
		// setup() runs the activity through create, start and resume, so its views exist before
		// the tab is opened.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExploreFriendPager people = page(openExplore(main), ExploreFriendPager.class);
		final RecyclerView list = (RecyclerView) people.getView().findViewById(R.id.explore_people_recycleView);
		// The list is filled asynchronously, so the test waits for at least the three seeded users
		// before reading anything.
		waitFor(() -> people.adapter.getItemCount() >= 3);
		List<String> names = new ArrayList<String>();
		// Starting at -1 lets the first distance pass; each later distance must be at least the
		// one before, so the list is in ascending order with ties allowed.
		float last = -1;
		for (int i = 0; i < people.adapter.getItemCount(); i++) {
			// A holder is created and bound by hand for each position because a RecyclerView under
			// Robolectric may not lay out its children.
			RecyclerView.ViewHolder holder = people.adapter.onCreateViewHolder(list, 0);
			people.adapter.onBindViewHolder(holder, i);
			names.add(text(holder.itemView, R.id.explore_people_item_name));
			float d = km(text(holder.itemView, R.id.explore_people_item_distance));
			assertTrue(d >= last);
			last = d;
			if (i == 0) {
				// Only the first row is tapped; the started intent is read after the loop, once
				// every row has been checked.
				tap(holder.itemView.findViewById(R.id.explore_people_item));
			}
		}
		// The relative order of the three seeded names must match their distance order; indexOf
		// gives -1 for a missing name, which can let a check pass by accident.
		assertTrue(names.indexOf("小红") < names.indexOf("小明"));
		assertTrue(names.indexOf("小明") < names.indexOf("阿强"));
		// Activities started from the fragment's context are recorded on the application shadow,
		// so the next started intent is taken from there.
		Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserMessageActivityInfo.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("userId"));
	}

	@Test
	public void placesTabListsNearbyScenesNearestFirstAndOpensThePlacePage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The pager is moved to its second page before the places page is looked up among the
		// explore fragment's child fragments.
		ExploreFragment explore = openExplore(main);
		((ViewPager) explore.getView().findViewById(R.id.explore_vp)).setCurrentItem(1);
		ExploreCommmunityPager places = page(explore, ExploreCommmunityPager.class);
		final ListView list = (ListView) places.getView().findViewById(R.id.lv_community);
		// Four seeded places are expected; the first two are checked as the schools and the last
		// two as the landmarks, in that exact order.
		waitFor(() -> rows(list).size() >= 4);
		List<View> rows = rows(list);
		assertEquals("西湖大学", text(rows.get(0), R.id.zhuobiao_school_name));
		assertEquals("浙江工商大学", text(rows.get(1), R.id.zhuobiao_school_name));
		assertEquals("武林广场", text(rows.get(2), R.id.zhuobiao_school_name));
		assertEquals("湖滨银泰", text(rows.get(3), R.id.zhuobiao_school_name));
		// Only rows 1 and 2 are compared by distance, so the check covers the step from the last
		// school to the first landmark.
		assertTrue(km(text(rows.get(1), R.id.zhuobiao_distance)) < km(text(rows.get(2), R.id.zhuobiao_distance)));
		tap(rows.get(0).findViewById(R.id.zhuobiao_item));
		Intent placePage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ExploreLocationInfoActivity.class.getName(), placePage.getComponent().getClassName());
		// The place page is opened with the scene's id, name and type as string extras; type "1"
		// here is the same value the place-page tests use for schools.
		assertEquals("1", placePage.getStringExtra("id"));
		assertEquals("西湖大学", placePage.getStringExtra("place"));
		assertEquals("1", placePage.getStringExtra("type"));
	}

	@Test
	public void couponsTabListsNearbyCouponsWhenSignedInAndOpensOne() throws Exception {
		// Signing in first, because the test expects the coupon tab to list coupons for a
		// signed-in user.
		TestSupport.signIn("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExploreFavourablePager coupons = page(openExplore(main), ExploreFavourablePager.class);
		final ListView list = (ListView) coupons.getView().findViewById(R.id.lv_explore_favourable);
		waitFor(() -> rows(list).size() >= 2);
		List<View> rows = rows(list);
		assertEquals("满20减5", text(rows.get(0), R.id.tv_title));
		assertEquals("第二杯半价", text(rows.get(1), R.id.tv_title));
		// performItemClick takes a position that counts header views, so the second data row is at
		// 1 plus the header count.
		list.performItemClick(rows.get(1), 1 + list.getHeaderViewsCount(), 1);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
		// Coupons opened from this list carry mode "receive", the same mode the claim test later
		// uses to open the detail screen.
		assertEquals("receive", detail.getStringExtra("mode"));
	}

	// ---------------- 搜索 ----------------

	private static SearchActivity openSearch() throws Exception {
		// Search is reached the way a user reaches it, through the explore tab's search view, and
		// the started intent is then used to build the activity so its extras are kept.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		openExplore(main).getView().findViewById(R.id.explore_search).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/**
	 * setQuery with submit set to true fires the submit listener, so one call types the text and
	 * starts the search.
	 */
	private static void search(SearchActivity activity, String key) throws Exception {
		((SearchView) activity.findViewById(R.id.search_bar)).setQuery(key, true);
	}

	@Test
	public void searchShowsUsersAndPlacesAndOpensThem() throws Exception {
		final SearchActivity activity = openSearch();
		final ListView list = (ListView) activity.findViewById(R.id.search_xlistView);
		search(activity, "大学");
		// A keyword matching only places fills the list with at least three place rows; the checks
		// then show the place bar and hide the people bar.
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
		// The tapped row is the second result, so the place page opens with that row's id, "4",
		// not the first row's.
		assertEquals("4", place.getStringExtra("id"));

		// A keyword matching users fills the header rows instead; after this search the place list
		// is expected to be empty.
		search(activity, "小");
		final View first = activity.findViewById(R.id.search_header_I);
		// The first user header only becomes visible once results arrive, so its visibility is
		// what the test waits on.
		waitFor(() -> first.getVisibility() == View.VISIBLE);
		assertEquals("小明", text(first, R.id.tv_userName));
		assertEquals("西湖大学", text(first, R.id.tv_scene_name));
		assertEquals("小红", text(activity.findViewById(R.id.search_header_II), R.id.tv_userName));
		// With two matches only two header slots are shown, and the third header and the
		// more-users link stay hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.search_header_III).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.search_more_fri).getVisibility());
		assertEquals(0, rows(list).size());
		tap(first);
		Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserMessageActivityInfo.class.getName(), profile.getComponent().getClassName());
		assertEquals("1", profile.getStringExtra("userId"));
		// Tapping the scene name inside a user header opens that user's place rather than the
		// profile, with the place's id and type.
		tap(first.findViewById(R.id.tv_scene_name));
		place = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ExploreLocationInfoActivity.class.getName(), place.getComponent().getClassName());
		assertEquals("1", place.getStringExtra("id"));
		assertEquals("1", place.getStringExtra("type"));
	}

	@Test
	public void searchWithNoMatchSaysNothingWasFound() throws Exception {
		final SearchActivity activity = openSearch();
		// A keyword that matches nothing must make the empty-result view visible, leave the list
		// empty and keep the people bar hidden.
		search(activity, "没有这个地方");
		final View nothing = activity.findViewById(R.id.search_place);
		waitFor(() -> nothing.getVisibility() == View.VISIBLE);
		assertEquals(0, rows((ListView) activity.findViewById(R.id.search_xlistView)).size());
		assertEquals(View.GONE, activity.findViewById(R.id.search_Fribar).getVisibility());
	}

	@Test
	public void moreUsersListsEveryMatchAndOpensAProfile() throws Exception {
		// The more-users screen takes the keyword from the "content" extra, so it can be built
		// directly without going through search.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchUserActivity.class).putExtra("content", "小");
		SearchUserActivity activity = Robolectric.buildActivity(SearchUserActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.search_user_listview);
		// Counting the raw adapter works because this list is read with no header offset; the
		// click below uses position 1 for the second row for the same reason.
		waitFor(() -> list.getAdapter().getCount() >= 2);
		List<View> rows = rows(list);
		assertEquals("小明", text(rows.get(0), R.id.tv_userName));
		assertEquals("小红", text(rows.get(1), R.id.tv_userName));
		list.performItemClick(rows.get(1), 1, 1);
		// This screen starts the profile from the activity itself, so the intent is read from the
		// activity's shadow, not the application's.
		Intent profile = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserMessageActivityInfo.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("userId"));
	}

	// ---------------- 场景页 ----------------

	private static <T> T tab(ExploreLocationInfoActivity activity, Class<T> type) {
		// Same search as page, but over the place activity's own fragment manager, where its tab
		// fragments live.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("没有 " + type.getSimpleName());
	}

	/**
	 * Builds the place page intent with every extra as a string, coordinates included, because the
	 * tests pass them that way.
	 */
	private static Intent placeIntent(String id, String place, String type, String latitude, String longitude) {
		return new Intent(RuntimeEnvironment.getApplication(), ExploreLocationInfoActivity.class).putExtra("id", id)
				.putExtra("place", place).putExtra("type", type).putExtra("latitude", latitude)
				.putExtra("longitude", longitude);
	}

	@Test
	public void placePageShowsTheScenePostsChannelsAndSubjects() throws Exception {
		// A type "1" place (a school in the seed data) gets three tabs, which the asserts below
		// check by count and label.
		ExploreLocationInfoActivity activity = Robolectric.buildActivity(ExploreLocationInfoActivity.class,
				placeIntent("1", "西湖大学", "1", "30.2741", "120.1551")).setup().get();
		assertEquals("西湖大学", text(activity.getWindow().getDecorView(), R.id.explore_location_title));
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.explore_location_tablayout);
		assertEquals(3, tabs.getTabCount());
		assertEquals("帖子", tabs.getTabAt(0).getText().toString());
		assertEquals("频道", tabs.getTabAt(1).getText().toString());
		assertEquals("专题", tabs.getTabAt(2).getText().toString());
		// The place page must register itself in the application's activity slot 2, which the
		// reopening test also relies on.
		assertEquals(activity, MyApplication.getActivity(2));

		// 帖子：这个场景的帖子，新的在前；点一行打开它
		final ListView posts = (ListView) tab(activity, SchoolTalkFragment.class).getView().findViewById(R.id.school_talk);
		// Every post row's item must belong to scene "1"; items are fetched with the header offset
		// added because the adapter is the wrapping one.
		waitFor(() -> rows(posts).size() > 0);
		for (int i = 0; i < rows(posts).size(); i++) {
			MinePublicCollectionItem item = (MinePublicCollectionItem) posts.getAdapter().getItem(i + posts.getHeaderViewsCount());
			assertEquals("1", item.getMinePublisCollectionBean().getSceneid());
		}
		String firstId = ((MinePublicCollectionItem) posts.getAdapter().getItem(posts.getHeaderViewsCount()))
				.getMinePublisCollectionBean().getId();
		// The first data row sits at position headers + 0, and the started detail must carry that
		// row's post id.
		posts.performItemClick(rows(posts).get(0), posts.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(firstId, detail.getStringExtra("id"));

		final RecyclerView channels = (RecyclerView) tab(activity, SchoolChannelFragment.class).getView()
				.findViewById(R.id.school_channel_rv);
		// More than one item is awaited because the channel adapter may hold a non-channel entry
		// as well.
		waitFor(() -> channels.getAdapter().getItemCount() > 1);
		RecyclerView.Adapter adapter = channels.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// Holders are made for each position's own view type, so rows of other types are built
			// too; a null title lookup marks a row without a channel title, and it is skipped.
			RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(channels, adapter.getItemViewType(i));
			adapter.onBindViewHolder(holder, i);
			View title = holder.itemView.findViewById(R.id.tv_channel_title);
			if (title != null) {
				names.add(((TextView) title).getText().toString());
			}
		}
		// Only presence of the seeded channel is checked, not its position or the total count.
		assertTrue(names.contains("西湖大学美食"));

		final ListView subjects = (ListView) tab(activity, SchoolChannelSpecialFragment.class).getView()
				.findViewById(R.id.school_channel_special);
		// Clicking the first subject opens the banner screen with that subject's post id, "5" in
		// the seed data.
		waitFor(() -> rows(subjects).size() > 0);
		subjects.performItemClick(rows(subjects).get(0), subjects.getHeaderViewsCount(), 0);
		Intent subject = shadowOf(activity).getNextStartedActivity();
		assertEquals(SpecialBannerActivity.class.getName(), subject.getComponent().getClassName());
		assertEquals("5", subject.getStringExtra("postid"));
	}

	@Test
	public void landmarkPageListsPostsNearItsCoordinatesToOpenLikeAndComment() throws Exception {
		// Signed in as the seed user whose backend id is expected to be 1, which the like check
		// below looks for.
		TestSupport.signIn("13800000001", "123456");
		ExploreLocationInfoActivity activity = Robolectric.buildActivity(ExploreLocationInfoActivity.class,
				placeIntent("3", "武林广场", "3", "30.277", "120.165")).setup().get();
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.explore_location_tablayout);
		// A landmark (type "3") gets two tabs instead of three, and its posts are found by its
		// coordinates.
		assertEquals(2, tabs.getTabCount());
		final ListView posts = (ListView) tab(activity, SchoolTalkFragment.class).getView().findViewById(R.id.school_talk);
		waitFor(() -> rows(posts).size() > 0);
		// 点第一行，打开的是这一行的帖子
		final MinePublisCollectionBean shown = ((MinePublicCollectionItem) posts.getAdapter()
				.getItem(posts.getHeaderViewsCount())).getMinePublisCollectionBean();
		// The bean is captured before the click so the test can compare the opened id with the row
		// that was shown.
		posts.performItemClick(rows(posts).get(0), posts.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(shown.getId(), detail.getStringExtra("id"));

		// 点赞：赞数加一，后台记下
		int likes = Integer.parseInt(text(rows(posts).get(0), R.id.tv_likeNumber));
		// The like count shown in the row is updated at once in the UI, which a freshly built row
		// then reflects before the backend has answered.
		rows(posts).get(0).findViewById(R.id.iv_islike).performClick();
		assertEquals(String.valueOf(likes + 1), text(rows(posts).get(0), R.id.tv_likeNumber));
		final Store store = BackendServer.get().store;
		// The like is saved on the backend's own thread, so the store is read under its lock and
		// polled until a row matching this post and user 1 appears.
		waitFor(() -> {
			synchronized (store) {
				return store.first("likes", o -> String.valueOf(Store.lng(o, "postid")).equals(shown.getId())
						&& Store.lng(o, "userid") == 1) != null;
			}
		});

		// 帖子详情里评论后发回的 locationtalk 广播：这一行显示新评论
		ArrayList<PostsDetailCommentBean> comments = new ArrayList<PostsDetailCommentBean>();
		// The comment bean's id, user name and time are built as strings; the row is expected to
		// show "name:content".
		comments.add(new PostsDetailCommentBean("灯真好看", "", "99", "小明", "2017-04-01 10:00:00"));
		// Imitates the broadcast the post detail screen sends after commenting; "index" picks the
		// row to update and "listcomment" carries its new comments.
		activity.sendBroadcast(new Intent("locationtalk").putExtra("index", 0).putExtra("listcomment", comments));
		// settle lets the receiver run and the adapter refresh before the row is rebuilt.
		TestSupport.settle();
		assertEquals("小明:灯真好看", text(rows(posts).get(0), R.id.tv_coment_one));
	}

	@Test
	public void reopeningFromAPostListReplacesThePlacePage() throws Exception {
		ExploreLocationInfoActivity first = Robolectric.buildActivity(ExploreLocationInfoActivity.class,
				placeIntent("1", "西湖大学", "1", "30.2741", "120.1551")).setup().get();
		// The isself flag set to 1 marks the second launch as coming from a post list, so the
		// first place page must finish.
		Intent again = placeIntent("4", "浙江工商大学", "1", "30.28", "120.16").putExtra("isself", 1);
		ExploreLocationInfoActivity second = Robolectric.buildActivity(ExploreLocationInfoActivity.class, again).setup().get();
		assertTrue(first.isFinishing());
		// After the replacement the application's slot 2 holds the new page, not the finished one.
		assertEquals(second, MyApplication.getActivity(2));
	}

	// ---------------- 店铺 ----------------

	private static <T extends Fragment> T host(T fragment) {
		// A bare FragmentActivity is enough to host a single tab page without the rest of the
		// explore screen.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its view exists when host returns.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	@Test
	public void storePagerListsNearbyStoresInPairsAndOpensAShop() throws Exception {
		ExploreStorePager stores = host(new ExploreStorePager());
		final ListView list = (ListView) stores.getView().findViewById(R.id.lv_store);
		waitFor(() -> rows(list).size() > 0);
		// Each list row shows two stores side by side, so the first row holds the two nearest
		// stores as left and right.
		View row = rows(list).get(0);
		assertEquals("后街面馆", text(row, R.id.tv_goodName_left));
		assertEquals("湖滨咖啡", text(row, R.id.tv_goodName_right));
		assertEquals("西湖大学", text(row, R.id.tv_location_left));
		// Tapping the left image opens that store, so the shop intent carries the left store's id.
		row.findViewById(R.id.iv_store_left).performClick();
		Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("id"));
	}

	private static ShopDetailActivity openShop(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("id", id);
		final ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		// The shop name is filled when the detail response arrives, so a non-empty name marks the
		// page as loaded.
		waitFor(() -> text(shop.getWindow().getDecorView(), R.id.tv_shopname).length() > 0);
		return shop;
	}

	@Test
	public void shopShowsTheStoreAndIsCollectedAndUncollected() throws Exception {
		TestSupport.signIn("13800000002", "123456");
		ShopDetailActivity shop = openShop("1");
		View page = shop.getWindow().getDecorView();
		assertEquals("后街面馆", text(page, R.id.tv_shopname));
		// Coupon and goods counts, phone, address and campaign all come from the seeded store 1
		// detail.
		assertEquals("1", text(page, R.id.shop_detail_couponnum));
		assertEquals("2", text(page, R.id.shop_detail_commoditynum));
		assertEquals("0571-88880001", text(page, R.id.tv_telephone));
		assertEquals("学院路后街3号", text(page, R.id.tv_address));
		assertEquals("开学季", text(page, R.id.tv_campaign));
		CheckBox collected = (CheckBox) page.findViewById(R.id.ck_iscollect_shop);
		// The user signed in here has not collected the store yet, so the box starts unchecked.
		assertFalse(collected.isChecked());

		page.findViewById(R.id.ll_shop_detail_iscollect).performClick();
		// The label changes right after the click; the backend write is left to settle before the
		// cache is expired and the shop reopened.
		assertEquals("已收藏", text(page, R.id.tv_shop_detail_iscollect));
		TestSupport.settle();
		TestSupport.expireGetCache(); // 店铺详情的 GET 缓存 5 秒：过了这段时间再打开
		// Reopening is what proves the collect state was saved, because the checkbox is set from
		// the fresh detail response.
		shop = openShop("1");
		page = shop.getWindow().getDecorView();
		assertTrue(((CheckBox) page.findViewById(R.id.ck_iscollect_shop)).isChecked());

		page.findViewById(R.id.ll_shop_detail_iscollect).performClick();
		assertEquals("收藏", text(page, R.id.tv_shop_detail_iscollect));
		TestSupport.settle();
		TestSupport.expireGetCache();
		shop = openShop("1");
		// A third open after uncollecting shows the box unchecked again, so both directions are
		// saved.
		assertFalse(((CheckBox) shop.findViewById(R.id.ck_iscollect_shop)).isChecked());
	}

	private static View popup() {
		// Finds the popup opened most recently; it must exist and be showing, and its content view
		// is returned for lookups.
		PopupWindow window = TestSupport.latestPopup();
		assertNotNull(window);
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	@Test
	public void shopPopupsShowItsCouponsAndGoodsAndACommentThenShowsIt() throws Exception {
		// 已有 25 条评论：第一页 20 条
		for (int i = 0; i < 25; i++) {
			// The old comments get days 01 to 25 in their create time, so each has its own time
			// and the order is fixed.
			JsonObject old = new JsonObject();
			old.addProperty("storeid", 1);
			old.addProperty("userid", 2);
			old.addProperty("content", "以前的评论" + i);
			old.addProperty("grade", 4);
			old.addProperty("createtime", String.format("2017-01-%02d 12:00:00", i + 1));
			// 25 rows are one full page of 20 plus 5, so loading one more page must add exactly 5.
			TestSupport.insert("storecomments", old);
		}
		TestSupport.signIn("13800000003", "abcdef");
		final ShopDetailActivity shop = openShop("1");
		final PullToRefreshListView commentPull = (PullToRefreshListView) shop.findViewById(R.id.shop_detail_listview);
		final ListView comments = commentPull.getRefreshableView();
		waitFor(() -> rows(comments).size() == 20);
		// A pull on the comment list loads the next page here, which appends the last 5 rows.
		TestSupport.pullRefresh(commentPull);
		waitFor(() -> rows(comments).size() == 25);

		shop.findViewById(R.id.ll_coupon).performClick();
		// The coupon popup's list is a pull-to-refresh list too, so the inner ListView is taken
		// before rows are read.
		final ListView coupons = ((PullToRefreshListView) popup().findViewById(R.id.shop_coupon_listview)).getRefreshableView();
		waitFor(() -> rows(coupons).size() > 0);
		assertEquals("满20减5", text(rows(coupons).get(0), R.id.tv_title));

		shop.findViewById(R.id.ll_popular).performClick();
		final ListView goods = ((PullToRefreshListView) popup().findViewById(R.id.shop_popular_products)).getRefreshableView();
		// Store 1 has two goods, the same count the shop page shows; the first shows the old price
		// with a currency sign and the new price without one.
		waitFor(() -> rows(goods).size() == 2);
		assertEquals("牛肉拉面", text(rows(goods).get(0), R.id.tv_goodsname));
		assertEquals("￥22", text(rows(goods).get(0), R.id.tv_old_price));
		assertEquals("18", text(rows(goods).get(0), R.id.tv_new_price));
		assertEquals("凉拌黄瓜", text(rows(goods).get(1), R.id.tv_goodsname));

		shop.findViewById(R.id.shop_detail_comment_shop).performClick();
		View comment = popup();
		((EditText) comment.findViewById(R.id.et_comment_content)).setText("面很筋道");
		((RatingBar) comment.findViewById(R.id.rb)).setRating(4);
		// The cache is expired before sending, so the refreshed list comes from the backend and
		// not from the cached first page.
		TestSupport.expireGetCache(); // 评论列表的 GET 缓存 5 秒：写评论的工夫
		comment.findViewById(R.id.btn_send).performClick();
		// After sending, the list is loaded again from the first page: 20 rows with the new
		// comment on top.
		waitFor(() -> rows(comments).size() == 20 && "面很筋道".equals(text(rows(comments).get(0), R.id.tv_content)));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		View first = rows(comments).get(0);
		assertEquals("面很筋道", text(first, R.id.tv_content));
		assertEquals("阿强", text(first, R.id.tv_username));
		// The new row shows the signed-in user's name and the 4-star rating that was entered,
		// compared within 0.01.
		assertEquals(4f, ((RatingBar) first.findViewById(R.id.rb_grade)).getRating(), 0.01f);
		// 重新从第一页列出后，再拉一次是第二页
		TestSupport.expireGetCache();
		// Once reloaded from the first page, the next pull loads page two, giving 20 + 6 = 26 rows
		// (25 old comments plus the new one).
		TestSupport.pullRefresh(commentPull);
		waitFor(() -> rows(comments).size() == 26);
	}

	@Test
	public void shopListsItsCommentsWhenTheDetailRequestFails() throws Exception {
		JsonObject old = new JsonObject();
		old.addProperty("storeid", 1);
		old.addProperty("userid", 2);
		old.addProperty("content", "味道不错");
		old.addProperty("grade", 4);
		old.addProperty("createtime", "2017-01-01 12:00:00");
		// A single comment is seeded, so the comment list should settle at exactly one row.
		TestSupport.insert("storecomments", old);
		final ShopDetailActivity online = openShop("1");
		waitFor(() -> rows(((PullToRefreshListView) online.findViewById(R.id.shop_detail_listview)).getRefreshableView()).size() == 1);
		// 评论第一页还在 GET 缓存里，店铺详情不在；后台连不上，详情请求失败
		Map<String, ?> cache = ReflectionHelpers.getStaticField(HttpUtils.class, "cache");
		// The client's static GET cache is reached by reflection and locked while edited; all
		// entries except the comment list's are dropped, so only the detail request has to go to
		// the network.
		synchronized (cache) {
			cache.keySet().removeIf(url -> !url.contains("/comments"));
		}
		String port = System.getProperty("http.proxyPort");
		// Pointing the proxy port at 1 makes requests fail, so the detail request errors while the
		// comment page is still served from the cache.
		System.setProperty("http.proxyPort", "1");
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("id", "1");
			ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
			final ListView comments = ((PullToRefreshListView) shop.findViewById(R.id.shop_detail_listview)).getRefreshableView();
			waitFor(() -> rows(comments).size() == 1);
			assertEquals("味道不错", text(rows(comments).get(0), R.id.tv_content));
			// Even with the detail failing, the cached comment row is shown and the failure toast
			// appears.
			assertEquals("当前网络不好", ShadowToast.getTextOfLatestToast());
		} finally {
			// The old port is put back even if an assertion fails, so later tests can reach the
			// backend again.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void shopPopularScreenOpensByItsIntent() throws Exception {
		// Built with no extras at all, so the test only checks that the screen starts and has its
		// list view.
		Activity popular = Robolectric.buildActivity(ShopDetailPopularActivity.class).setup().get();
		assertNotNull(popular.findViewById(R.id.shop_detail_listview));
	}

	// ---------------- 优惠券 ----------------

	private static CouponDetailActivity openCoupon(String id, String mode) throws Exception {
		// The coupon screen takes the coupon id and a mode; every call here uses mode "receive".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class)
				.putExtra("id", id).putExtra("mode", mode);
		final CouponDetailActivity coupon = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
		// The use button's label is set once the coupon detail loads, so a non-empty label marks
		// the page as ready.
		waitFor(() -> text(coupon.getWindow().getDecorView(), R.id.tv_use).length() > 0);
		return coupon;
	}

	@Test
	public void claimingACouponShowsItUnderMineAndASecondClaimIsRefused() throws Exception {
		TestSupport.signIn("13800000003", "abcdef");
		final CouponDetailActivity coupon = openCoupon("2", "receive");
		assertEquals("第二杯半价", text(coupon.getWindow().getDecorView(), R.id.tv_storeName));
		assertEquals("立即领取", text(coupon.getWindow().getDecorView(), R.id.tv_use));
		coupon.findViewById(R.id.tv_use).performClick();
		// A successful claim finishes the screen with result code 1 and a success toast.
		waitFor(() -> coupon.isFinishing());
		assertEquals(1, shadowOf(coupon).getResultCode());
		assertEquals("领取优惠券成功", ShadowToast.getTextOfLatestToast());

		MineCouponActivity mine = Robolectric.buildActivity(MineCouponActivity.class).setup().get();
		final ListView usable = (ListView) mine.findViewById(R.id.lv_listview);
		// The claimed coupon must then appear in the signed-in user's coupon list.
		waitFor(() -> rows(usable).size() > 0);
		assertEquals("第二杯半价", text(rows(usable).get(0), R.id.tv_title));

		CouponDetailActivity again = openCoupon("2", "receive");
		// Reopening the same coupon shows it as already claimed; clicking again must show the
		// limit toast and keep the screen open.
		assertEquals("已领取", text(again.getWindow().getDecorView(), R.id.tv_use));
		again.findViewById(R.id.tv_use).performClick();
		assertEquals("超出限额不能继续领取", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	// ---------------- 学校信息、选地点 ----------------

	@Test
	public void schoolInfoShowsThePlaceAndItsDistanceInKilometres() throws Exception {
		// The distance extra is in metres as a string: 1500 becomes "1.5公里" because 1500 / 1000 =
		// 1.5.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolInfoActivity.class)
				.putExtra("place", "西湖大学").putExtra("distance", "1500");
		SchoolInfoActivity info = Robolectric.buildActivity(SchoolInfoActivity.class, intent).setup().get();
		assertEquals("西湖大学", text(info.getWindow().getDecorView(), R.id.tv_scene).trim());
		assertEquals("1.5公里", text(info.getWindow().getDecorView(), R.id.tv_distance).trim());
		// The back view finishes the screen.
		info.findViewById(R.id.fl_back).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void selectPlaceSearchesByKeywordAndReturnsTheChosenPlace() throws Exception {
		final SelectPlaceActivity select = Robolectric.buildActivity(SelectPlaceActivity.class).setup().get();
		((EditText) select.findViewById(R.id.et_search)).setText("西湖");
		final ListView list = (ListView) select.findViewById(R.id.lv_listView);
		// Typing into the search field starts the search, so the test waits until an adapter with
		// at least one row exists.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		// This list has no header, so position 0 is the first place.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(select.isFinishing());
		assertEquals(2, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		// The chosen place comes back with result code 2, the "back" extra set to "no", and the
		// place's name and id.
		assertEquals("no", result.getStringExtra("back"));
		assertEquals("西湖大学", result.getStringExtra("schoolName"));
		assertEquals("1", result.getStringExtra("id"));
	}

	// ---------------- 规则：没有场景、最后一页、断网时的缓存 ----------------

	/** 远处（北纬 40 东经 116 一带，离种子数据很远）的 21 个场景，第一个有 21 个专题；返回第一个场景的 id */
	private static final double FAR_LAT = 40.0, FAR_LNG = 116.0;

	/**
	 * Each of the 21 scenes sits 0.001 degrees further north than the last, so their distance
	 * order follows the loop and the nearest is the first one inserted.
	 */
	private static String farPlaces() {
		JsonObject first = null;
		for (int i = 1; i <= 21; i++) {
			JsonObject scene = new JsonObject();
			scene.addProperty("name", "北郊站点" + i);
			scene.addProperty("type", 1);
			scene.addProperty("latitude", FAR_LAT + i * 0.001);
			scene.addProperty("longitude", FAR_LNG);
			TestSupport.insert("scenes", scene);
			// Keeps the first inserted scene so its id can be read after insertion and used for
			// the subjects and the return value.
			first = first == null ? scene : first;
		}
		// 21 subjects on the first scene fill one page of 20 with one left over; each has its own
		// day in its create time.
		for (int i = 1; i <= 21; i++) {
			JsonObject subject = new JsonObject();
			subject.addProperty("type", "2");
			subject.add("sceneid", first.get("id"));
			subject.addProperty("title", "北郊专题" + i);
			subject.addProperty("content", "第" + i + "期");
			subject.addProperty("latitude", FAR_LAT);
			subject.addProperty("longitude", FAR_LNG);
			subject.addProperty("createtime", String.format("2017-04-%02d 10:00:00", i));
			TestSupport.insert("posts", subject);
		}
		// The id is returned as a string because place intents carry all extras as strings.
		return String.valueOf(Store.lng(first, "id"));
	}

	private static void loadMore(ListView list) {
		// Clicks the list footer's content view, which is how these lists load their next page.
		list.findViewById(R.id.xlistview_footer_content).performClick();
	}

	@Test
	public void placesTabSaysThereIsNoSceneWhereNothingIsNearby() throws Exception {
		// A location far from all seeded places, so the places tab finds nothing nearby.
		TestSupport.setLocation(0.5, 0.5);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExploreCommmunityPager places = page(openExplore(main), ExploreCommmunityPager.class);
		final View placeholder = places.getView().findViewById(R.id.explore_zhuobiao_loaction);
		waitFor(() -> placeholder.getVisibility() == View.VISIBLE);
		assertEquals("当前位置没有场景", ShadowToast.getTextOfLatestToast());
		// With nothing nearby, the placeholder shows, the toast names the case and the list stays
		// empty.
		assertEquals(0, rows((ListView) places.getView().findViewById(R.id.lv_community)).size());
	}

	@Test
	public void placesLoadMoreUntilTheLastPage() throws Exception {
		farPlaces();
		TestSupport.setLocation(FAR_LAT, FAR_LNG);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExploreCommmunityPager places = page(openExplore(main), ExploreCommmunityPager.class);
		final ListView list = (ListView) places.getView().findViewById(R.id.lv_community);
		// The first page is 20 of the 21 far scenes, with the nearest first.
		waitFor(() -> rows(list).size() == 20);
		assertEquals("北郊站点1", text(rows(list).get(0), R.id.zhuobiao_school_name));
		loadMore(list);
		waitFor(() -> rows(list).size() == 21);
		assertEquals("北郊站点21", text(rows(list).get(20), R.id.zhuobiao_school_name));
		// 最后一页：不再请求
		places.onLoadMore();
		TestSupport.settle();
		assertEquals(21, rows(list).size());
	}

	@Test
	public void placeSubjectsLoadMoreAddsOnlyTheNextPage() throws Exception {
		String id = farPlaces();
		ExploreLocationInfoActivity activity = Robolectric.buildActivity(ExploreLocationInfoActivity.class,
				placeIntent(id, "北郊站点1", "1", String.valueOf(FAR_LAT), String.valueOf(FAR_LNG))).setup().get();
		final ListView subjects = (ListView) tab(activity, SchoolChannelSpecialFragment.class).getView()
				.findViewById(R.id.school_channel_special);
		waitFor(() -> rows(subjects).size() == 20);
		loadMore(subjects);
		// Waiting only for more than 20, then settling, catches a duplicate page added late: the
		// count must end at exactly 21.
		TestSupport.waitFor(() -> rows(subjects).size() > 20);
		TestSupport.settle();
		assertEquals(21, rows(subjects).size());
	}

	@Test
	public void peopleTabShowsTheSavedPageWhenTheNetworkIsDown() throws Exception {
		MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ExploreFriendPager first = page(openExplore(online), ExploreFriendPager.class);
		waitFor(() -> first.adapter.getItemCount() >= 3);
		final int shown = first.adapter.getItemCount();
		// The cache file is written on a worker thread, so the pause gives it time before the
		// process is replaced.
		Thread.sleep(300); // 缓存文件在工作线程里写

		// 再次启动：断网，也连不上后台
		TestSupport.freshProcess();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to code that checks connectivity.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 gets a free port from the system; closing it right away leaves a port
		// nothing listens on, so the proxy cannot be reached.
		ServerSocket unused = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(unused.getLocalPort()));
		unused.close();
		try {
			MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
			final ExploreFriendPager again = page(openExplore(offline), ExploreFriendPager.class);
			// The restarted tab must show as many people as the online run did, which can only
			// come from the saved page.
			waitFor(() -> again.adapter.getItemCount() == shown);
		} finally {
			// The proxy port is restored even if the wait fails, so later tests reach the backend.
			System.setProperty("http.proxyPort", port);
		}
	}
}
