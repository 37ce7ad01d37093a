package com.pritalio.weizi;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.pritalio.weizi.activity.ChatActivity;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.MoodRecordActivity;
import com.pritalio.weizi.activity.ReportActivity;
import com.pritalio.weizi.activity.SearchBigPictureActivity;
import com.pritalio.weizi.activity.UserMessageActivity;
import com.pritalio.weizi.activity.UserPlaceActivity;
import com.pritalio.weizi.fragment.MineFragment;
import com.pritalio.weizi.usermessage.ExploreJumpToExploreActivity;
import com.pritalio.weizi.usermessage.HxJumpToUserMessageActivity;
import com.pritalio.weizi.usermessage.UserAwayGoFragment;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.usermessage.UserPhotoFragment;
import com.pritalio.weizi.usermessage.UserTieZiFragment;
import com.pritalio.weizi.view.UserMessageHeaderView;
import com.pritalio.weizi.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.pritalio.weizi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 别人的个人主页（UserMessageActivityInfo）：资料、标签、关注、拉黑、举报、私信、心情和三个tab
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Tracks only profiles opened through openProfile. Activities built directly in a test
	 * (MainActivity, UserMessageActivity, relays) are never added here and stay alive.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
	}

	/** 主页的三个 tab 是进程里共用的 Fragment（FragmentFactory）：再打开一个主页前关掉先前打开的 */
	private void closeOpened() {
		for (ActivityController<?> controller : opened) {
			// Walks the lifecycle in order (pause, stop, destroy) so the shared tab fragments are
			// torn down before the next profile attaches them.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void profileShowsTheUserTagsChannelsAndPosts() throws Exception {
		TestSupport.signIn("13800000002", "123456");
		// The viewer (…0002) and the profile owner (id 1) are different users, so the follow state
		// shows "已关注" and the private-message and report controls apply.
		final UserMessageActivityInfo info = openProfile("1");
		assertEquals("西湖大学", text(info, R.id.user_message_info_schoolName));
		assertEquals("1", text(info, R.id.usermessage_fansNum));
		assertEquals("1", text(info, R.id.usermessage_followNum));
		assertEquals("心情日记：今天天气不错", text(info, R.id.user_message_info_mood));
		assertEquals(View.VISIBLE, info.findViewById(R.id.user_message_info_rg).getVisibility());
		assertEquals("已关注", text(info, R.id.user_message_info_gzhu));
		// Tags arrive after the nickname that openProfile waits on, so this waits instead of
		// asserting. The spaces around each tag name are part of the displayed text and must match
		// exactly.
		TestSupport.waitFor(() -> texts(info.findViewById(R.id.user_message_info_tips)).contains(" 吃货 "));
		assertTrue(texts(info.findViewById(R.id.user_message_info_tips)).contains(" 篮球 "));

		final UserTieZiFragment home = fragment(info, UserTieZiFragment.class);
		// The post list loads separately from the profile header. Wait for all three rows before
		// reading any text.
		TestSupport.waitFor(() -> home.recyclerView.getAdapter().getItemCount() == 3);
		TestSupport.waitFor(() -> texts(home.recyclerView).contains("西湖大学美食"));
		// Joined into one string so a phrase inside a longer post body still matches. contains()
		// on the list needs a whole TextView's text.
		assertTrue(texts(home.recyclerView).toString().contains("推荐后街的煎饼"));
	}

	@Test
	public void followThenUnfollow() throws Exception {
		TestSupport.signIn("13800000003", "abcdef");
		final UserMessageActivityInfo info = openProfile("1");
		final View follow = info.findViewById(R.id.user_message_info_gzhu);
		assertEquals("关注", text(info, R.id.user_message_info_gzhu));

		follow.performClick();
		TestSupport.waitFor(() -> "已关注".equals(text(info, R.id.user_message_info_gzhu)));
		// Checks the backend row (user 3 follows user 1), not just the button label.
		assertTrue(following(3, 1));

		// Keeps the two clicks at least 1.6 s apart in real time before unfollowing.
		Thread.sleep(1600);
		follow.performClick();
		TestSupport.waitFor(() -> "关注".equals(text(info, R.id.user_message_info_gzhu)));
		assertTrue(!following(3, 1));
	}

	@Test
	public void blacklistAndUnblacklistFromTheMenuAndReport() throws Exception {
		TestSupport.signIn("13800000002", "123456");
		// The signed-in user is 2 and the profile is 3, so blacked(2, 3) is the row this menu item
		// writes and removes.
		final UserMessageActivityInfo info = openProfile("3");
		final Toolbar toolbar = (Toolbar) info.findViewById(R.id.user_message_info_toobar);
		assertEquals("拉黑", toolbar.getMenu().findItem(R.id.user_message_info_lahei).getTitle().toString());

		// Fires the menu item as a tap would; flags 0 means no special performance flags.
		toolbar.getMenu().performIdentifierAction(R.id.user_message_info_lahei, 0);
		TestSupport.waitFor(() -> "已拉黑".equals(toolbar.getMenu().findItem(R.id.user_message_info_lahei).getTitle().toString()));
		assertTrue(blacked(2, 3));
		toolbar.getMenu().performIdentifierAction(R.id.user_message_info_lahei, 0);
		TestSupport.waitFor(() -> "拉黑".equals(toolbar.getMenu().findItem(R.id.user_message_info_lahei).getTitle().toString()));
		assertTrue(!blacked(2, 3));

		toolbar.getMenu().performIdentifierAction(R.id.user_message_info_jubao, 0);
		// getNextStartedActivity consumes the queued intent, so each call returns the next start
		// after the previous one.
		Intent report = shadowOf(info).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("3", report.getStringExtra("userId"));
	}

	@Test
	public void chatAndMoodsOpenTheirScreensAndSignedOutOpensLogin() throws Exception {
		// Opened before any signIn, so the follow button starts LoginActivity instead of changing
		// a relation.
		UserMessageActivityInfo info = openProfile("1");
		info.findViewById(R.id.user_message_info_gzhu).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// The mood list still opens while signed out, and it gets the profile's own id as "id".
		info.findViewById(R.id.user_message_info_moodMore).performClick();
		Intent moods = shadowOf(info).getNextStartedActivity();
		assertEquals(MoodRecordActivity.class.getName(), moods.getComponent().getClassName());
		assertEquals("1", moods.getStringExtra("id"));

		TestSupport.signIn("13800000002", "123456");
		// openProfile destroys the signed-out profile first, so only this one holds the shared
		// tabs.
		info = openProfile("1");
		info.findViewById(R.id.user_message_info_sendhx).performClick();
		Intent chat = shadowOf(info).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// Chat is keyed by the account's phone-number string, while the profile itself was opened
		// by numeric id "1".
		assertEquals("13800000001", chat.getStringExtra("userId"));
		assertEquals("小明", chat.getStringExtra("nickName"));
	}

	@Test
	public void thePhotoAndPlaceTabsOpenThePictureAndThePlace() throws Exception {
		TestSupport.signIn("13800000002", "123456");
		Robolectric.buildActivity(MainActivity.class).setup();
		final UserMessageActivityInfo info = openProfile("1");
		final UserPhotoFragment photos = fragment(info, UserPhotoFragment.class);
		TestSupport.waitFor(() -> photos.recyclerView.getAdapter().getItemCount() == 2);
		// The grid shows 2 items while the static allPhotos list holds 3, so grid rows and photo
		// positions are not one-to-one.
		assertEquals(3, UserPhotoFragment.allPhotos.size());
		assertTrue(texts(photos.recyclerView).contains("武林广场"));
		photos.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_imageViewTwo).performClick();
		Intent picture = shadowOf(info).getNextStartedActivity();
		assertEquals(SearchBigPictureActivity.class.getName(), picture.getComponent().getClassName());
		// Tapping the second image of the first row yields index 1 into allPhotos.
		assertEquals(1, picture.getIntExtra("position", -1));
		assertEquals(0, picture.getIntExtra("flag", -1));
		assertEquals("http://cdn.media-host.example/seed/banner.png", UserPhotoFragment.allPhotos.get(1).getUrl());

		final UserAwayGoFragment places = fragment(info, UserAwayGoFragment.class);
		TestSupport.waitFor(() -> places.recyclerView.getAdapter().getItemCount() == 2);
		assertTrue(texts(places.recyclerView).contains("去过12次"));
		places.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.user_message_awaygo_item).performClick();
		// The place screen is started through the application context rather than the activity, so
		// it is read from the application's shadow.
		Intent place = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ExploreLocationInfoActivity.class.getName(), place.getComponent().getClassName());
		assertEquals("1", place.getStringExtra("id"));
		assertEquals("西湖大学", place.getStringExtra("place"));
		assertEquals("1", place.getStringExtra("type"));
	}

	@Test
	public void theOlderProfileShowsTheSameUserAndHandsTheRelationBack() throws Exception {
		TestSupport.signIn("13800000003", "abcdef");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMessageActivity.class)
				.putExtra("userId", "1").putExtra("relation", "0").putExtra("flag", 1);
		final UserMessageActivity older = Robolectric.buildActivity(UserMessageActivity.class, intent).setup().get();
		final XListView posts = (XListView) older.findViewById(R.id.lv_list_one);
		// The adapter and the header view are set at different times; both are needed before
		// counting or reading the header.
		TestSupport.waitFor(() -> posts.getAdapter() != null && header(posts) != null);
		TestSupport.settle();
		// The wrapped adapter counts posts only; the XListView's header and footer views are
		// excluded.
		assertEquals(3, ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter().getCount());
		assertTrue(texts(header(posts)).contains("小明"));
		assertTrue(texts(posts).toString().contains("推荐后街的煎饼"));

		// Each tab switch shows a different list (lv_list_one/two/three), each with its own
		// profile header to tap.
		header(posts).findViewById(R.id.tv_photo).performClick();
		final XListView photos = (XListView) older.findViewById(R.id.lv_list_two);
		TestSupport.waitFor(() -> photos.getAdapter() != null && header(photos) != null);
		assertEquals(3, ((HeaderViewListAdapter) photos.getAdapter()).getWrappedAdapter().getCount());
		header(photos).findViewById(R.id.tv_always_go).performClick();
		final XListView places = (XListView) older.findViewById(R.id.lv_list_three);
		TestSupport.waitFor(() -> places.getAdapter() != null && header(places) != null);
		assertEquals(3, ((HeaderViewListAdapter) places.getAdapter()).getWrappedAdapter().getCount());
		assertTrue(texts(places).toString().contains("人来过..."));

		final TextView attention = (TextView) older.findViewById(R.id.tv_attention);
		assertEquals("关注", attention.getText().toString());
		attention.performClick();
		TestSupport.waitFor(() -> "取消关注".equals(attention.getText().toString()));
		// 标题栏的返回（列表的行里也有 iv_back）
		((ViewGroup) older.findViewById(R.id.iv_more).getParent()).findViewById(R.id.iv_back).performClick();
		// Result code 1 carries the changed relation back to whoever opened this screen.
		assertEquals(1, shadowOf(older).getResultCode());
		// 小明关注着阿强（2），阿强再关注他就是互相关注（3）
		assertEquals("3", shadowOf(older).getResultIntent().getStringExtra("relation"));
		// Tapping again restores the store so that user 3 no longer follows user 1.
		attention.performClick();
		TestSupport.waitFor(() -> "关注".equals(attention.getText().toString()));
		assertTrue(!following(3, 1));
	}

	@Test
	public void userPlacesListTheSignedInUsersPlaces() throws Exception {
		TestSupport.signIn("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_tab4).performClick();
		// UserPlaceActivity reads the static MineFragment.alwaysGoList. It must be filled by the
		// "我" tab before that activity is built, or the list count below is wrong.
		TestSupport.waitFor(() -> MineFragment.alwaysGoList != null);
		UserPlaceActivity places = Robolectric.buildActivity(UserPlaceActivity.class).setup().get();
		XListView list = (XListView) places.findViewById(R.id.lv_listview);
		// The count is available as soon as setup returns; the row text needs settle() before it
		// can be read.
		assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		TestSupport.settle();
		assertTrue(texts(list).contains("西湖大学"));
	}

	@Test
	public void theRelaysOpenTheirTargets() throws Exception {
		Intent hx = new Intent(RuntimeEnvironment.getApplication(), HxJumpToUserMessageActivity.class).putExtra("userId", "2");
		HxJumpToUserMessageActivity relay = Robolectric.buildActivity(HxJumpToUserMessageActivity.class, hx).setup().get();
		Intent profile = shadowOf(relay).getNextStartedActivity();
		assertEquals(UserMessageActivityInfo.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("userId"));
		// The relay only forwards: it starts the profile and finishes itself in the same pass.
		assertTrue(relay.isFinishing());

		Intent explore = new Intent(RuntimeEnvironment.getApplication(), ExploreJumpToExploreActivity.class)
				.putExtra("type", "3").putExtra("place", "武林广场").putExtra("longitude", "120.165").putExtra("latitude", "30.277");
		ExploreJumpToExploreActivity jump = Robolectric.buildActivity(ExploreJumpToExploreActivity.class, explore).setup().get();
		Intent place = shadowOf(jump).getNextStartedActivity();
		assertEquals(ExploreLocationInfoActivity.class.getName(), place.getComponent().getClassName());
		assertEquals("3", place.getStringExtra("type"));
		assertEquals("武林广场", place.getStringExtra("place"));
		assertEquals("120.165", place.getStringExtra("longitude"));
		assertEquals("30.277", place.getStringExtra("latitude"));
		// isself is added by the relay; it is not in the incoming intent.
		assertEquals(1, place.getIntExtra("isself", 0));
		assertTrue(jump.isFinishing());
	}

	/** 列表里的个人资料头（UserMessageHeaderView） */
	private static UserMessageHeaderView header(ViewGroup list) {
		// Scans only the children currently attached. The result is null until the header has been
		// laid out, which is why callers wait for it.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof UserMessageHeaderView) {
				return (UserMessageHeaderView) list.getChildAt(i);
			}
		}
		return null;
	}

	/** 别的页面打开主页的方式：带 userId；等资料到达 */
	private UserMessageActivityInfo openProfile(String userId) throws Exception {
		// Close and then clear, so `opened` holds exactly the controller created below.
		closeOpened();
		opened.clear();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMessageActivityInfo.class).putExtra("userId", userId);
		ActivityController<UserMessageActivityInfo> controller = Robolectric.buildActivity(UserMessageActivityInfo.class, intent).setup();
		opened.add(controller);
		final UserMessageActivityInfo info = controller.get();
		// A non-empty nickname is the signal that the profile response has been applied.
		TestSupport.waitFor(() -> !text(info, R.id.user_message_info_nickName).isEmpty());
		TestSupport.settle();
		return info;
	}

	private static <T extends Fragment> T fragment(UserMessageActivityInfo info, Class<T> type) {
		// Returns the first attached fragment of the requested type.
		for (Fragment f : info.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		// A missing tab fails the test right here instead of with a later NullPointerException.
		throw new AssertionError("没有 " + type.getSimpleName());
	}

	/** view 下面所有 TextView 的文字 */
	private static List<String> texts(View view) {
		// Depth-first, in layout order. TextView subclasses such as Button and EditText count too.
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}

	private static boolean following(long user, long other) {
		return row("followings", "followid", user, other);
	}

	private static boolean blacked(long user, long other) {
		return row("blackers", "blackerid", user, other);
	}

	private static boolean row(String table, String key, long user, long other) {
		// A row matches when userid equals `user` and `key` equals `other`. Both fields are read
		// as longs, so a row lacking either field throws instead of being skipped.
		return !TestSupport.rows(table, o -> o.get("userid").getAsLong() == user && o.get(key).getAsLong() == other).isEmpty();
	}
}
