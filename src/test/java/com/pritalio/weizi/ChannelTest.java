/*
 * Robolectric tests for the channel screens, run against the in-process BackendServer fake.
 * Helpers write channels, members, posts and users straight into the fake's shared Store. Each
 * test then signs in, builds an activity, waits through TestSupport.waitFor or settle for the
 * async responses, and checks both the views and the rows left in the store. Sign-in comes before
 * an activity is opened in most tests, so the requests it sends carry a token. Some tests set
 * static fields on the activities (refreshFlag, joinState, channelNumber) to drive or observe
 * state that lives outside any single activity instance.
 */
package com.pritalio.weizi;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritalio.weizi.activity.ApplyForJoinChannelActivity;
import com.pritalio.weizi.activity.ChannelActivity;
import com.pritalio.weizi.activity.ChannelCreateActivity;
import com.pritalio.weizi.activity.ChannelMemberListActivity;
import com.pritalio.weizi.activity.ChannelMineActivity;
import com.pritalio.weizi.activity.ChannelNoticeActvity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.activity.QAlbumActivity;
import com.pritalio.weizi.activity.QChannelListAlbumActivity;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.adapter.ChannelMemberAdapter;
import com.pritalio.weizi.bean.ChannelBean;
import com.pritalio.weizi.fragment.MessageFragment;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.view.swipepulltorefresh.PullToRefreshSwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritalio.weizi.activity.ChangeChannelInforActivity;
import com.pritalio.weizi.activity.ChannelListActivity;
import com.pritalio.weizi.activity.ChannelMessageActivity;
import com.pritalio.weizi.activity.ReportActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.Store;

import static com.pritalio.weizi.TestSupport.follow;
import static com.pritalio.weizi.TestSupport.lastBroadcast;
import static com.pritalio.weizi.TestSupport.latestPopup;
import static com.pritalio.weizi.TestSupport.rows;
import static com.pritalio.weizi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 频道：频道主页、频道信息、创建、成员、申请加入、我的频道、入频道通知
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	/**
	 * Application context from TestSupport.start. It is used to build every Intent in the tests
	 * and to read the stored access token.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Runs before each test. The context it returns is the one the tests pass to Intents and
		// to PreferencesUtils.
		context = TestSupport.start();
	}

	/** 在替身里直接建一个频道（创建人已是成员），返回它的 id */
	private static String newChannel(long founderId, boolean open, String name) {
		// Takes the same store the fake backend answers from, so rows inserted here are visible to
		// the requests the activities send.
		Store store = BackendServer.get().store;
		// Holds the store's monitor across both inserts, so any other code that locks the store
		// sees the channel and its founder membership together rather than one without the other.
		synchronized (store) {
			JsonObject ch = new JsonObject();
			ch.addProperty("name", name);
			ch.addProperty("content", name + "的说明");
			ch.addProperty("logo", "http://cdn.media-host.example/seed/scene.png");
			ch.addProperty("sceneid", 1);
			ch.addProperty("founderid", founderId);
			ch.addProperty("isopen", open ? "1" : "0");
			ch.addProperty("createtime", Store.now());
			// The channel's id is read back from ch right after this insert, so insert must assign
			// it before number can be derived.
			store.insert("channels", ch);
			// The display number is 100000 plus the generated id. For example, id 7 gives
			// "100007".
			ch.addProperty("number", String.valueOf(100000 + Store.lng(ch, "id")));
			JsonObject m = new JsonObject();
			m.addProperty("channelid", Store.lng(ch, "id"));
			m.addProperty("userid", founderId);
			// State "1" marks a full member; isMember counts only this state. A pending
			// application is stored with state "2", as the application test asserts.
			m.addProperty("state", "1");
			store.insert("channelusers", m);
			// Returned as a String because every activity here takes "channelid" as a string
			// extra. Helpers parse it back with Long.parseLong where a numeric column is needed.
			return String.valueOf(Store.lng(ch, "id"));
		}
	}

	/** 种子用户：小明 1（已认证）、小红 2、阿强 3 */
	private static final long XIAOMING = 1, XIAOHONG = 2, AQIANG = 3;

	/**
	 * Seeded users log in with the fixed prefix followed by their id digit, so id 3 gives the
	 * login ending in 3. AQIANG alone has a different password. The return value is the access
	 * token, which the expiry tests keep for comparison.
	 */
	private static String signIn(long user) throws Exception {
		return TestSupport.signIn("1380000000" + user, user == AQIANG ? "abcdef" : "123456");
	}

	/** 在替身里直接加一行，返回它的 id */
	private static long insert(String table, JsonObject row) {
		// TestSupport.insert returns the stored row, and the generated "id" is pulled out of it.
		return Store.lng(TestSupport.insert(table, row), "id");
	}

	/** 让用户成为频道成员 */
	private static void addMember(String channelId, long userId) {
		JsonObject m = new JsonObject();
		// Stores channelid as a number, like newChannel does, so string comparisons through
		// Store.str match in both cases.
		m.addProperty("channelid", Long.parseLong(channelId));
		m.addProperty("userid", userId);
		m.addProperty("state", "1");
		insert("channelusers", m);
	}

	/** 频道里的一条帖子，返回帖子 id */
	private static String addPost(String channelId, long userId, String content) {
		JsonObject p = new JsonObject();
		p.addProperty("userid", userId);
		p.addProperty("sceneid", 1);
		p.addProperty("channelid", Long.parseLong(channelId));
		p.addProperty("content", content);
		// An empty images array keeps the row in the same shape as posts published through the
		// app, which carry an images array.
		p.add("images", new com.google.gson.JsonArray());
		p.addProperty("latitude", TestSupport.LATITUDE);
		p.addProperty("longitude", TestSupport.LONGITUDE);
		// Each call inserts a throwaway "counter" row only to get a rising id, and uses id mod 60
		// as the seconds. Counter id 61 therefore gives second "01". Times stay distinct for up to
		// 60 consecutive posts, which covers the 21 posts the paging test adds.
		p.addProperty("createtime", "2017-04-01 10:00:" + String.format("%02d", (int) (insert("counter", new JsonObject()) % 60)));
		return String.valueOf(insert("posts", p));
	}

	/**
	 * Matches on channel, user and state "1". A pending application (state "2") or a removed row
	 * counts as not a member.
	 */
	private static boolean isMember(String channelId, long userId) {
		return !rows("channelusers", m -> Store.str(m, "channelid").equals(channelId) && Store.lng(m, "userid") == userId
				&& "1".equals(Store.str(m, "state"))).isEmpty();
	}

	private ChannelListActivity openChannel(String id) {
		// setup() runs create, start and resume, so the activity has already sent its first
		// requests when this returns.
		return Robolectric.buildActivity(ChannelListActivity.class,
				new Intent(context, ChannelListActivity.class).putExtra("channelid", id)).setup().get();
	}

	/** 加入/退出按钮显示着 label：它在频道信息到达后才显示（布局里没显示时就写着“加入”） */
	private static boolean shows(Activity activity, int button, String label) {
		// The visibility check is required: the button already reads "加入" in the layout while
		// hidden, so checking the text alone would pass before any channel info arrived.
		return activity.findViewById(button).getVisibility() == View.VISIBLE && label.equals(text(activity, button));
	}

	private static int postCount(ChannelListActivity home) {
		// The adapter is only set once the first page of posts arrives.
		RecyclerView.Adapter adapter = ((XRecyclerView) home.findViewById(R.id.recycle)).getAdapter();
		// Treats a missing adapter as zero posts, so waitFor can poll this before the first
		// response.
		return adapter == null ? 0 : adapter.getItemCount();
	}

	/** 量好并摆好整个窗口，返回列表第 position 行 */
	private static View row(ChannelListActivity home, int position) {
		// Without a measure and layout pass, the RecyclerView attaches no children and
		// findViewByPosition returns null.
		View decor = home.getWindow().getDecorView();
		// Measures the whole window at a fixed 720x1280 with EXACTLY, so the layout does not
		// depend on the emulated device size.
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);
		XRecyclerView list = (XRecyclerView) home.findViewById(R.id.recycle);
		// Scrolling only records the target position. The measure and layout that follow are what
		// actually bind and attach that row.
		list.scrollToPosition(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		// May return null if position is not attached after layout. Callers pass positions the
		// list has already been shown to hold.
		return list.getLayoutManager().findViewByPosition(position);
	}

	/** 滚到最后一行并停下：XRecyclerView 的加载更多 */
	private static void loadMore(ChannelListActivity home) {
		XRecyclerView list = (XRecyclerView) home.findViewById(R.id.recycle);
		// The last adapter position is used because the load-more check runs when the list rests
		// at its end.
		row(home, list.getAdapter().getItemCount() - 1);
		// Calls the scroll-state callback directly with IDLE, standing in for a finished fling,
		// which is when XRecyclerView decides whether to load the next page.
		list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
	}

	/** 新建一个用户，返回 id */
	private static long newUser(String nickname) {
		JsonObject u = new JsonObject();
		u.addProperty("nickname", nickname);
		u.addProperty("headimg", "http://cdn.media-host.example/seed/avatar.png");
		u.addProperty("sex", 1);
		u.addProperty("brief", "");
		// Returns the generated id, which the member and notice tests add to channels or use as
		// the caller of backend calls.
		return insert("users", u);
	}

	private static void layout(Activity a) {
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);
	}

	/** 在相册页选中第一张图（格子 0 是拍摄按钮）并点完成 */
	private static void pickFirstPhoto(Activity album) {
		// Cell 0 of this grid is the camera button, so the first real photo sits at adapter
		// position 1.
		GridView grid = (GridView) album.findViewById(R.id.myGrid);
		// The cell is built fresh from the adapter rather than taken from a laid-out grid, so no
		// measure pass is needed before clicking inside it.
		View cell = grid.getAdapter().getView(1, null, grid);
		// Toggling the cell's checkbox selects the photo. The OK button then returns the selection
		// to the screen that opened the album.
		cell.findViewById(R.id.toggle_button).performClick();
		album.findViewById(R.id.ok_button).performClick();
	}

	private static JsonObject channelRow(String id) {
		Store store = BackendServer.get().store;
		synchronized (store) {
			// Looks the channel up by its numeric id under the store's lock and returns the row,
			// or whatever find yields when no row has that id.
			return store.find("channels", Long.parseLong(id));
		}
	}

	@Test
	public void tapsOnAChannelWhoseInfoDidNotLoadDoNothing() throws Exception {
		// Signs in as XIAOMING before the info screen is built, so the screen's requests carry a
		// token.
		TestSupport.signIn("13800000001", "123456");
		// Channel "999" is never seeded, so the info request finds no channel and the screen keeps
		// no channel data.
		ChannelMessageActivity info = Robolectric.buildActivity(ChannelMessageActivity.class,
				new Intent(context, ChannelMessageActivity.class).putExtra("channelid", "999")).setup().get();
		// Lets the failed response arrive before clicking, so the test checks the state after
		// loading has ended rather than before it began.
		TestSupport.settle();
		info.findViewById(R.id.rl_member_into).performClick();
		info.findViewById(R.id.iv_update).performClick();
		// Neither the member-list row nor the edit icon may start an activity when no channel data
		// exists.
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void channelInfoShowsMembersAndTheFounderEditsTheDescription() throws Exception {
		TestSupport.signIn("13800000001", "123456");
		// The founder is user 1, the same user who signed in, so the edit icon must appear.
		final String id = newChannel(1, true, "信息频道");
		final ChannelMessageActivity info = Robolectric.buildActivity(ChannelMessageActivity.class,
				new Intent(context, ChannelMessageActivity.class).putExtra("channelid", id)).setup().get();
		// One child in the member strip means only the founder, who is added by newChannel.
		// Waiting on it ensures both the info and member responses have arrived.
		TestSupport.waitFor(() -> ((LinearLayout) info.findViewById(R.id.ll_mumbercontainer)).getChildCount() == 1);
		assertEquals("信息频道", ((TextView) info.findViewById(R.id.tv_channel_title)).getText().toString());
		// The edit icon is shown only to the founder. The test where a non-founder opens the info
		// screen expects GONE.
		assertEquals(View.VISIBLE, info.findViewById(R.id.iv_update).getVisibility());

		info.findViewById(R.id.iv_update).performClick();
		Intent edit = shadowOf(info).getNextStartedActivity();
		assertEquals(ChangeChannelInforActivity.class.getName(), edit.getComponent().getClassName());
		// Builds the edit screen from the exact Intent the info screen started, so any extras it
		// passes reach the edit screen as they would on a device.
		ChangeChannelInforActivity change = Robolectric.buildActivity(ChangeChannelInforActivity.class, edit).setup().get();
		((EditText) change.findViewById(R.id.channel_change_content)).setText("新的说明");
		change.findViewById(R.id.channel_change_button).performClick();
		TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the stored row rather than the screen, proving the PUT reached the backend and was
		// accepted for the founder.
		assertEquals("新的说明", Store.str(channelRow(id), "content"));
	}

	// ---------------- 频道主页 ----------------

	@Test
	public void channelHomeShowsItsPostsPageByPageToTheLastPage() throws Exception {
		// AQIANG is signed in but not a member of XIAOMING's open channel, so the join button
		// should read "加入".
		signIn(AQIANG);
		String id = newChannel(XIAOMING, true, "翻页频道");
		// 21 posts are one more than the first page of 20, so exactly one further page with a
		// single post exists.
		for (int i = 0; i < 21; i++) {
			addPost(id, XIAOMING, "第" + i + "条");
		}
		ActivityController<ChannelListActivity> controller = Robolectric.buildActivity(ChannelListActivity.class,
				new Intent(context, ChannelListActivity.class).putExtra("channelid", id)).setup();
		final ChannelListActivity home = controller.get();
		// The first page holds 20 of the 21 posts.
		TestSupport.waitFor(() -> postCount(home) == 20);
		assertEquals("翻页频道", text(home, R.id.tv_channel_list_title));
		assertEquals("加入", text(home, R.id.btn_applyfor_channel));

		loadMore(home);
		// The second page adds the one remaining post.
		TestSupport.waitFor(() -> postCount(home) == 21);
		// A third load-more finds nothing new. After settle, the count must still be 21, so an
		// empty page must not duplicate or drop rows.
		loadMore(home);
		TestSupport.settle();
		assertEquals(21, postCount(home));

		// 登录后回到频道：重新取频道信息，帖子从第一页重新加载
		ChannelListActivity.refreshFlag = 1;
		// The finally block resets the static flag even if resume throws, so a later test does not
		// start with a forced refresh.
		try {
			// pause then resume runs onResume again, which, with refreshFlag set to 1, fetches the
			// channel again and reloads posts from page one.
			controller.pause().resume();
			TestSupport.settle();
		} finally {
			ChannelListActivity.refreshFlag = 0;
		}
		// After the reload only the first page of 20 is shown, proving the list was replaced
		// rather than appended to.
		assertEquals(20, postCount(home));
	}

	@Test
	public void aPrivateChannelThatIsNotJoinedOpensTheChannelInfoInstead() throws Exception {
		signIn(AQIANG);
		// XIAOHONG founds a private channel that the signed-in AQIANG has not joined.
		String id = newChannel(XIAOHONG, false, "私密频道");
		ChannelListActivity home = openChannel(id);
		// The home screen finishes itself once it learns the channel is private and the viewer is
		// not a member.
		TestSupport.waitFor(home::isFinishing);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ChannelMessageActivity.class.getName(), next.getComponent().getClassName());
		// The channel id is passed on, so the info screen opens the same channel.
		assertEquals(id, next.getStringExtra("channelid"));
	}

	@Test
	public void joinThenQuitAPublicChannel() throws Exception {
		signIn(AQIANG);
		final String id = newChannel(XIAOMING, true, "公开频道");
		final ChannelListActivity home = openChannel(id);
		// Waiting for the visible "加入" means the channel info has arrived and the join state is
		// known before the click.
		TestSupport.waitFor(() -> shows(home, R.id.btn_applyfor_channel, "加入"));

		home.findViewById(R.id.btn_applyfor_channel).performClick();
		TestSupport.waitFor(() -> "退出".equals(text(home, R.id.btn_applyfor_channel)));
		// This toast text is expected for joining an open channel, which joins at once without an
		// application.
		assertEquals("加入公开频道成功", ShadowToast.getTextOfLatestToast());
		assertTrue(isMember(id, AQIANG));

		home.findViewById(R.id.btn_applyfor_channel).performClick();
		// Quitting is not immediate: a confirmation dialog opens first, and only its confirm
		// button sends the request.
		Dialog quit = ShadowDialog.getLatestDialog();
		assertEquals("退出频道后就不能及时看到频道里的内容了，还要退出吗？", ((TextView) quit.findViewById(R.id.tv_notice)).getText().toString());
		quit.findViewById(R.id.tv_confirm).performClick();
		// The label returns to "加入" once the quit response arrives, and the store must no longer
		// hold an active membership.
		TestSupport.waitFor(() -> shows(home, R.id.btn_applyfor_channel, "加入"));
		assertTrue(!isMember(id, AQIANG));
	}

	@Test
	public void aMemberPublishesATextPostIntoTheChannel() throws Exception {
		signIn(AQIANG);
		final String id = newChannel(XIAOMING, true, "发帖频道");
		// Adding the membership before opening means the screen loads as a member and shows "退出".
		addMember(id, AQIANG);
		final ChannelListActivity home = openChannel(id);
		TestSupport.waitFor(() -> "退出".equals(text(home, R.id.btn_applyfor_channel)));

		((EditText) home.findViewById(R.id.et_channel_list_content)).setText("频道里的第一条");
		home.findViewById(R.id.btn_channel_list_send).performClick();
		TestSupport.waitFor(() -> "发表帖子成功".equals(ShadowToast.getTextOfLatestToast()));
		// Selects only this channel's posts, so posts seeded by other tests or helpers in the same
		// store cannot affect the count.
		List<JsonObject> posts = rows("posts", p -> Store.str(p, "channelid").equals(id));
		assertEquals(1, posts.size());
		assertEquals("频道里的第一条", Store.str(posts.get(0), "content"));
		assertEquals(AQIANG, Store.lng(posts.get(0), "userid"));
		// The new post also appears in the home list without a manual refresh.
		assertEquals(1, postCount(home));
	}

	@Test
	public void onlyAMemberWhoIsNotBlacklistedMayPost() throws Exception {
		signIn(AQIANG);
		// AQIANG has not joined this open channel.
		String open = newChannel(XIAOMING, true, "没加入");
		final ChannelListActivity outside = openChannel(open);
		TestSupport.waitFor(() -> shows(outside, R.id.btn_applyfor_channel, "加入"));
		((EditText) outside.findViewById(R.id.et_channel_list_content)).setText("不该发出去");
		outside.findViewById(R.id.btn_channel_list_send).performClick();
		// Asserted right after the click with no wait, so this refusal is expected to happen on
		// the device without a network round trip.
		assertEquals("加入频道后才能发帖", ShadowToast.getTextOfLatestToast());

		final String blocked = newChannel(XIAOMING, true, "被拉黑");
		addMember(blocked, AQIANG);
		JsonObject black = new JsonObject();
		black.addProperty("channelid", Long.parseLong(blocked));
		black.addProperty("userid", AQIANG);
		// A channelblackers row for the member is what must block posting even though the
		// membership stays active.
		insert("channelblackers", black);
		final ChannelListActivity home = openChannel(blocked);
		TestSupport.waitFor(() -> "退出".equals(text(home, R.id.btn_applyfor_channel)));
		((EditText) home.findViewById(R.id.et_channel_list_content)).setText("不该发出去");
		home.findViewById(R.id.btn_channel_list_send).performClick();
		assertEquals("你已经被拉黑，不能发帖", ShadowToast.getTextOfLatestToast());
		// The photo picker is blocked too, with the same message as the send button.
		home.findViewById(R.id.iv_select_photo).performClick();
		assertEquals("你已经被拉黑，不能发帖", ShadowToast.getTextOfLatestToast());
		// settle lets any request the clicks might have sent finish, so the empty result below is
		// not just a race.
		TestSupport.settle();
		assertTrue(rows("posts", p -> "不该发出去".equals(Store.str(p, "content"))).isEmpty());
	}

	@Test
	public void commentOnAChannelPostAndReplyToAComment() throws Exception {
		// The channel, post and XIAOHONG's comment are all seeded before AQIANG signs in, so the
		// first page already includes them.
		final String id = newChannel(XIAOMING, true, "评论频道");
		final String postId = addPost(id, XIAOMING, "求推荐面馆");
		JsonObject hong = new JsonObject();
		hong.addProperty("postid", Long.parseLong(postId));
		hong.addProperty("userid", XIAOHONG);
		hong.addProperty("content", "后街那家");
		hong.addProperty("createtime", "2017-04-01 11:00:00");
		// Kept to compare with the reply's replycommentid below.
		final long hongComment = insert("comments", hong);
		signIn(AQIANG);
		final ChannelListActivity home = openChannel(id);
		TestSupport.waitFor(() -> postCount(home) == 1);

		// This icon on the post row targets the post itself, so the next send creates a top-level
		// comment rather than a post.
		row(home, 0).findViewById(R.id.imageView4).performClick();
		((EditText) home.findViewById(R.id.et_channel_list_content)).setText("我也想知道");
		home.findViewById(R.id.btn_channel_list_send).performClick();
		TestSupport.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		List<JsonObject> mine = rows("comments", c -> Store.str(c, "postid").equals(postId) && Store.lng(c, "userid") == AQIANG);
		assertEquals(1, mine.size());
		assertEquals("我也想知道", Store.str(mine.get(0), "content"));
		// A comment on the post, not on another comment, carries no replycommentid.
		assertTrue(!Store.has(mine.get(0), "replycommentid"));

		// 新评论排在最前，小红的评论是第二条
		row(home, 0).findViewById(R.id.rl_content2).performClick();
		((EditText) home.findViewById(R.id.et_channel_list_content)).setText("谢谢");
		// Clears the earlier "评论成功" toast, so the wait below matches only the response to the
		// reply.
		ShadowToast.reset();
		home.findViewById(R.id.btn_channel_list_send).performClick();
		TestSupport.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		List<JsonObject> reply = rows("comments", c -> "谢谢".equals(Store.str(c, "content")));
		// The reply must point at XIAOHONG's comment.
		assertEquals(hongComment, Store.lng(reply.get(0), "replycommentid"));
	}

	@Test
	public void likeThenUnlikeAChannelPost() throws Exception {
		final String id = newChannel(XIAOMING, true, "点赞频道");
		final String postId = addPost(id, XIAOMING, "给我点个赞");
		signIn(AQIANG);
		final ChannelListActivity home = openChannel(id);
		TestSupport.waitFor(() -> postCount(home) == 1);
		// The row view is captured once and reused, so both the like and the unlike are checked on
		// the same bound view.
		final View row = row(home, 0);
		row.findViewById(R.id.iv_thumbsup).performClick();
		// The count on the row updates in place once the like response arrives.
		TestSupport.waitFor(() -> "1".equals(((TextView) row.findViewById(R.id.tv_posts_thumbsupnunm)).getText().toString()));
		assertEquals(1, rows("likes", l -> Store.str(l, "postid").equals(postId) && Store.lng(l, "userid") == AQIANG).size());

		row.findViewById(R.id.iv_thumbsup).performClick();
		TestSupport.waitFor(() -> "0".equals(((TextView) row.findViewById(R.id.tv_posts_thumbsupnunm)).getText().toString()));
		// Unliking deletes the likes row instead of flagging it, so no row for the post remains.
		assertTrue(rows("likes", l -> Store.str(l, "postid").equals(postId)).isEmpty());
	}

	@Test
	public void theMoreMenuOpensTheInfoTheReportAndTheShare() throws Exception {
		signIn(AQIANG);
		final String id = newChannel(XIAOMING, true, "菜单频道");
		final ChannelListActivity home = openChannel(id);
		// Waiting for the title means the channel info has arrived, which the menu items need for
		// the channel id they pass on.
		TestSupport.waitFor(() -> "菜单频道".equals(text(home, R.id.tv_channel_list_title)));

		// Each menu item closes the popup, so the menu is reopened before every choice and
		// latestPopup() returns the current one.
		home.findViewById(R.id.rl_add).performClick();
		latestPopup().getContentView().findViewById(R.id.ll_popup).performClick();
		Intent info = shadowOf(home).getNextStartedActivity();
		assertEquals(ChannelMessageActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(id, info.getStringExtra("channelid"));
		// The info screen is told with "1" that it was opened from the channel home.
		assertEquals("1", info.getStringExtra("ischannellist"));

		home.findViewById(R.id.rl_add).performClick();
		latestPopup().getContentView().findViewById(R.id.ll_complain).performClick();
		Intent report = shadowOf(home).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(id, report.getStringExtra("channelid"));

		home.findViewById(R.id.rl_add).performClick();
		latestPopup().getContentView().findViewById(R.id.ll_share).performClick();
		// The share item opens a dialog. Choosing its first target is expected to finish with a
		// success toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_wei_chat).performClick();
		TestSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anEmptyLastPageDoesNotPublishTheDraft() throws Exception {
		signIn(AQIANG);
		final String id = newChannel(XIAOMING, true, "草稿频道");
		// AQIANG is a member, so the first send below succeeds.
		addMember(id, AQIANG);
		final ChannelListActivity home = openChannel(id);
		TestSupport.waitFor(() -> "退出".equals(text(home, R.id.btn_applyfor_channel)));
		((EditText) home.findViewById(R.id.et_channel_list_content)).setText("发出去的");
		home.findViewById(R.id.btn_channel_list_send).performClick();
		TestSupport.waitFor(() -> "发表帖子成功".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) home.findViewById(R.id.et_channel_list_content)).setText("还没写完");
		// Loading more on a list with only one post must not trigger the send path or take the
		// draft text with it.
		loadMore(home);
		TestSupport.settle();
		assertTrue(rows("posts", p -> "还没写完".equals(Store.str(p, "content"))).isEmpty());
		// Exactly one post remains in this channel, the one sent deliberately.
		assertEquals(1, rows("posts", p -> Store.str(p, "channelid").equals(id)).size());
	}

	@Test
	public void aCommentWithAnExpiredTokenLogsInAgainAndSendsTheComment() throws Exception {
		final String id = newChannel(XIAOMING, true, "过期频道");
		final String postId = addPost(id, XIAOMING, "令牌过期了");
		// The token is kept to tell when the app has replaced it with a fresh one.
		String token = signIn(AQIANG);
		final ChannelListActivity home = openChannel(id);
		TestSupport.waitFor(() -> postCount(home) == 1);
		// Expiring the token after the list has loaded means only the comment request meets the
		// expired token.
		BackendServer.get().expireToken(token);

		row(home, 0).findViewById(R.id.imageView4).performClick();
		((EditText) home.findViewById(R.id.et_channel_list_content)).setText("过期后的评论");
		home.findViewById(R.id.btn_channel_list_send).performClick();
		// The stored token changing shows the app signed in again on its own after the refusal.
		TestSupport.waitFor(() -> !token.equals(PreferencesUtils.getValue(context, "accessToken", "")));
		TestSupport.waitFor(() -> !rows("comments", c -> "过期后的评论".equals(Store.str(c, "content"))).isEmpty());
		TestSupport.settle();
		// The retried request keeps its target: the comment lands on the seeded post.
		assertEquals(postId, Store.str(rows("comments", c -> "过期后的评论".equals(Store.str(c, "content"))).get(0), "postid"));
		// The retry must not turn the comment into a post.
		assertTrue(rows("posts", p -> "过期后的评论".equals(Store.str(p, "content"))).isEmpty());
	}

	// ---------------- 频道信息：加入、退出、申请 ----------------


	@Test
	public void joinAndQuitFromTheChannelInfo() throws Exception {
		signIn(AQIANG);
		final String id = newChannel(XIAOMING, true, "信息页加入");
		final ChannelMessageActivity info = Robolectric.buildActivity(ChannelMessageActivity.class,
				new Intent(context, ChannelMessageActivity.class).putExtra("channelid", id)).setup().get();
		// Visible "加入" means the channel info has arrived for a non-member of an open channel.
		TestSupport.waitFor(() -> shows(info, R.id.tv_join_channel, "加入"));
		// 登录过的 onResume 再取一次频道信息：两次应答都到了再点
		TestSupport.settle();
		// The signed-in AQIANG is not the founder, so no edit icon is shown.
		assertEquals(View.GONE, info.findViewById(R.id.iv_update).getVisibility());

		info.findViewById(R.id.tv_join_channel).performClick();
		// On the info screen, joining an open channel needs no dialog and no application.
		TestSupport.waitFor(() -> "退出".equals(text(info, R.id.tv_join_channel)));
		assertTrue(isMember(id, AQIANG));
		// Unlike the home screen, quitting here is asserted with no confirmation dialog.
		info.findViewById(R.id.tv_join_channel).performClick();
		TestSupport.waitFor(() -> shows(info, R.id.tv_join_channel, "加入"));
		assertTrue(!isMember(id, AQIANG));

		info.findViewById(R.id.rl_member_into).performClick();
		Intent members = shadowOf(info).getNextStartedActivity();
		assertEquals(ChannelMemberListActivity.class.getName(), members.getComponent().getClassName());
		assertEquals(id, members.getStringExtra("channelid"));
		// The founder id comes from the loaded channel, XIAOMING being 1, so the member list knows
		// who may block.
		assertEquals("1", members.getStringExtra("founderid"));
	}

	@Test
	public void applyToJoinAPrivateChannelShowsApplied() throws Exception {
		signIn(AQIANG);
		// A private channel, so the join button leads to an application form instead of joining.
		final String id = newChannel(XIAOMING, false, "申请频道");
		ActivityController<ChannelMessageActivity> controller = Robolectric.buildActivity(ChannelMessageActivity.class,
				new Intent(context, ChannelMessageActivity.class).putExtra("channelid", id)).setup();
		final ChannelMessageActivity info = controller.get();
		TestSupport.waitFor(() -> shows(info, R.id.tv_join_channel, "加入"));
		// 登录过的 onResume 再取一次频道信息：两次应答都到了再点
		TestSupport.settle();

		info.findViewById(R.id.tv_join_channel).performClick();
		// follow builds the activity from the Intent the info screen started.
		final ApplyForJoinChannelActivity apply = follow(info, ApplyForJoinChannelActivity.class).get();
		assertEquals("申请频道", text(apply, R.id.tv_applyfor_joinchannel_title));
		((EditText) apply.findViewById(R.id.et_applyfor_channel_content)).setText("我是阿强，想一起学习");
		// The counter shows 200 minus the text length: the typed text is 10 characters, so 190
		// remain.
		assertEquals("还能输入190个字", text(apply, R.id.tv_write));
		apply.findViewById(R.id.btn_applyfor_channel).performClick();
		// joinState is a static field on the info screen class. Value 2 is waited on as the sign
		// that the application was accepted.
		TestSupport.waitFor(() -> ChannelMessageActivity.joinState == 2);
		List<JsonObject> request = rows("channelusers", m -> Store.str(m, "channelid").equals(id) && Store.lng(m, "userid") == AQIANG);
		// An application is stored as a channelusers row with state "2" and the message in
		// content, which isMember does not count.
		assertEquals("2", Store.str(request.get(0), "state"));
		assertEquals("我是阿强，想一起学习", Store.str(request.get(0), "content"));
		assertTrue(!isMember(id, AQIANG));

		// A fresh onResume on the same instance must show the applied state.
		controller.pause().resume();
		assertEquals("已申请", text(info, R.id.tv_join_channel));
		info.findViewById(R.id.tv_join_channel).performClick();
		// Tapping again must only warn and send nothing, since the application is already pending.
		assertEquals("你已经申请过了，请等待频道创建人审核", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theApplicationIsResentAfterAnExpiredTokenIsRenewed() throws Exception {
		String token = signIn(AQIANG);
		final String id = newChannel(XIAOHONG, false, "过期申请");
		// The token expires before the application screen exists, so the very first request is
		// refused.
		BackendServer.get().expireToken(token);
		// The screen is opened directly with the extras the info screen would pass, leaving no
		// info screen to fetch the channel.
		final ApplyForJoinChannelActivity apply = Robolectric.buildActivity(ApplyForJoinChannelActivity.class,
				new Intent(context, ApplyForJoinChannelActivity.class).putExtra("channelid", id).putExtra("userid", "2")
						.putExtra("logo", "").putExtra("name", "过期申请")).setup().get();
		((EditText) apply.findViewById(R.id.et_applyfor_channel_content)).setText("再来一次");
		apply.findViewById(R.id.btn_applyfor_channel).performClick();
		// Any channelusers row for AQIANG in this channel shows the application was resent after
		// the new sign-in.
		TestSupport.waitFor(() -> !rows("channelusers", m -> Store.str(m, "channelid").equals(id) && Store.lng(m, "userid") == AQIANG).isEmpty());
		assertTrue(!token.equals(PreferencesUtils.getValue(context, "accessToken", "")));
	}

	@Test
	public void onlyTheFounderMayChangeTheChannel() throws Exception {
		String id = newChannel(XIAOMING, true, "不许改");
		// TestSupport.call returns the response with the status code first. XIAOHONG is not the
		// founder, so editing is refused with 403.
		assertEquals("403", TestSupport.call("PUT", "channels/" + id, XIAOHONG, "{\"content\":\"改了\"}")[0]);
		// Blacklisting member 3 is refused with 403 for a non-founder too.
		assertEquals("403", TestSupport.call("POST", "channels/" + id + "/users/3/blackers", XIAOHONG, "{}")[0]);
		// Content still holds the default description newChannel writes, the name followed by
		// "的说明".
		assertEquals("不许改的说明", Store.str(channelRow(id), "content"));
	}

	// ---------------- 创建频道 ----------------

	/** 在创建页点头像，用相机拍一张交回，等它传到七牛 */
	private void pickLogo(ActivityController<ChannelCreateActivity> controller) throws Exception {
		final ChannelCreateActivity create = controller.get();
		// Seeds one image in the Camera album, so the album grid has a photo at position 1.
		TestSupport.addPhoto("Camera", "logo.jpg", 0xff00c9c3, 1000);
		create.findViewById(R.id.channel_create_logo).performClick();
		ActivityController<QAlbumActivity> album = follow(create, QAlbumActivity.class);
		// The album is told with "ChannelCreate" which screen to hand the chosen photo back to.
		assertEquals("ChannelCreate", album.getIntent().getStringExtra("type"));
		pickFirstPhoto(album.get());
		// The album finishes after OK, handing the photo back.
		assertTrue(album.get().isFinishing());
		// A non-empty upload token in AppState means the logo upload has started.
		TestSupport.waitFor(() -> !com.pritalio.weizi.utils.AppState.uploadToken.isEmpty());
		// pause then resume is when the creation screen shows the returned photo.
		controller.pause().resume();
		// The loading indicator hides when the upload has finished, and only then can submit pass
		// its logo check.
		TestSupport.waitFor(() -> create.findViewById(R.id.channel_create_imgload).getVisibility() == View.GONE);
	}

	private ActivityController<ChannelCreateActivity> openCreate() {
		// Scene 2 and the coordinates are carried into the new channel; the creation test checks
		// sceneid 2.
		return Robolectric.buildActivity(ChannelCreateActivity.class, new Intent(context, ChannelCreateActivity.class)
				.putExtra("sceneid", "2").putExtra("latitude", "30.259").putExtra("longitude", "120.1612")).setup();
	}

	private static void submit(ChannelCreateActivity create, String name, int typeButton) {
		((EditText) create.findViewById(R.id.channel_create_channelname)).setText(name);
		((EditText) create.findViewById(R.id.channel_create_content)).setText(name + "，欢迎加入");
		// typeButton chooses open or private before submitting.
		create.findViewById(typeButton).performClick();
		((Toolbar) create.findViewById(R.id.channel_create_toobar)).getMenu().performIdentifierAction(R.id.channel_create_submit, 0);
	}

	@Test
	public void aVerifiedUserCreatesAChannelAndThePlaceListsIt() throws Exception {
		signIn(XIAOMING);
		ActivityController<ChannelCreateActivity> controller = openCreate();
		final ChannelCreateActivity create = controller.get();
		((Toolbar) create.findViewById(R.id.channel_create_toobar)).getMenu().performIdentifierAction(R.id.channel_create_submit, 0);
		assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
		pickLogo(controller);

		submit(create, "湖滨摄影", R.id.channel_create_button_open);
		TestSupport.waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful create closes the screen.
		assertTrue(create.isFinishing());
		// The static needRefresh flag tells the channel list screen to reload after a create.
		assertTrue(ChannelActivity.needRefresh);
		List<JsonObject> made = rows("channels", c -> "湖滨摄影".equals(Store.str(c, "name")));
		assertEquals(1, made.size());
		assertEquals(XIAOMING, Store.lng(made.get(0), "founderid"));
		assertEquals("1", Store.str(made.get(0), "isopen"));
		assertEquals(2, Store.lng(made.get(0), "sceneid"));
		// The logo stored is the uploaded file's address on the fake media host, not a local path.
		assertTrue(Store.str(made.get(0), "logo").startsWith("http://cdn.media-host.example/"));

		// Opens the place's channel list with the same scene and coordinates as the creation.
		final ChannelActivity place = Robolectric.buildActivity(ChannelActivity.class, new Intent(context, ChannelActivity.class)
				.putExtra("sceneid", "2").putExtra("latitude", "30.259").putExtra("longitude", "120.1612")).setup().get();
		final ListView list = ((PullToRefreshListView) place.findViewById(R.id.channel_listview)).getRefreshableView();
		// The list counts headers and footers too, so it must have more items than those to hold a
		// real channel.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The first real item follows the header views, and the new channel is expected to be
		// listed first.
		ChannelBean first = (ChannelBean) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("湖滨摄影", first.getName());
	}

	@Test
	public void anUnverifiedUserIsRefusedWhenCreating() throws Exception {
		// XIAOHONG is not a verified user, unlike XIAOMING.
		signIn(XIAOHONG);
		ActivityController<ChannelCreateActivity> controller = openCreate();
		pickLogo(controller);
		// R.id.channel_create_button_scr picks the other channel type; the refusal comes from
		// verification.
		submit(controller.get(), "不让建", R.id.channel_create_button_scr);
		TestSupport.waitFor(() -> "认证用户才可以创建频道".equals(ShadowToast.getTextOfLatestToast()));
		// The backend refuses the create, so no channel with this name is stored.
		assertTrue(rows("channels", c -> "不让建".equals(Store.str(c, "name"))).isEmpty());
	}

	// ---------------- 成员 ----------------

	private static ListAdapter members(ChannelMemberListActivity list) {
		// Returns the list's adapter, whose count includes header and footer views.
		return ((PullToRefreshSwipeMenuListView) list.findViewById(R.id.channel_memberlist_menyListView)).getAdapter();
	}

	private static int memberCount(ChannelMemberListActivity list) {
		PullToRefreshSwipeMenuListView view = (PullToRefreshSwipeMenuListView) list.findViewById(R.id.channel_memberlist_menyListView);
		// Subtracting headers and footers leaves only member rows; no adapter yet counts as zero.
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

	/** 第 index 个成员那一行的侧滑菜单里的第一项 */
	private static TextView menuItem(ChannelMemberListActivity list, int index) {
		// Lays out the window so the list has attached rows to read.
		layout(list);
		PullToRefreshSwipeMenuListView view = (PullToRefreshSwipeMenuListView) list.findViewById(R.id.channel_memberlist_menyListView);
		// Child indexes count only attached rows, so the header offset is added and the first
		// visible position subtracted to reach member index.
		ViewGroup row = (ViewGroup) view.getChildAt(index + view.getHeaderViewsCount() - view.getFirstVisiblePosition());
		// Child 1 of each swipe row is its menu container.
		ViewGroup menu = (ViewGroup) row.getChildAt(1);
		// Returns null when the menu has no items, as for rows that cannot be blocked.
		return menu.getChildCount() == 0 ? null : (TextView) menu.getChildAt(0);
	}

	@Test
	public void theFounderPagesThroughMembersBlocksAndUnblocksAndOpensAProfile() throws Exception {
		signIn(XIAOMING);
		final String id = newChannel(XIAOMING, true, "成员频道");
		// AQIANG joins second, so he is member index 1 after the founder.
		addMember(id, AQIANG);
		// The founder, AQIANG and 22 new users make 24 members: one full page of 20 and a second
		// page of 4.
		for (int i = 0; i < 22; i++) {
			addMember(id, newUser("成员" + i));
		}
		final ChannelMemberListActivity list = Robolectric.buildActivity(ChannelMemberListActivity.class,
				new Intent(context, ChannelMemberListActivity.class).putExtra("channelid", id).putExtra("founderid", "1")).setup().get();
		TestSupport.waitFor(() -> memberCount(list) == 20);
		// Member index 1 has a block menu, while the founder at index 0 has none.
		assertNotNull(menuItem(list, 1));
		assertEquals(null, menuItem(list, 0));

		// Tapping the footer loads the next page of members.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Waits for at least 24, then settles and checks for exactly 24, so an extra page or
		// duplicate rows would be caught.
		TestSupport.waitFor(() -> memberCount(list) >= 24);
		TestSupport.settle();
		assertEquals(24, memberCount(list));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// With all members loaded, another footer tap only shows a toast.
		assertEquals("没有更多成员", ShadowToast.getTextOfLatestToast());

		TextView block = menuItem(list, 1);
		// Index 1 is AQIANG, who is not yet blacklisted.
		assertEquals("拉黑", block.getText().toString());
		block.performClick();
		TestSupport.waitFor(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
		// Blocking adds a channelblackers row for AQIANG in this channel.
		assertEquals(1, rows("channelblackers", b -> Store.str(b, "channelid").equals(id) && Store.lng(b, "userid") == AQIANG).size());
		TextView unblock = menuItem(list, 1);
		// The same row's menu now offers unblocking.
		assertEquals("取消拉黑", unblock.getText().toString());
		unblock.performClick();
		TestSupport.waitFor(() -> "取消拉黑".equals(ShadowToast.getTextOfLatestToast()));
		// Unblocking deletes the row rather than flagging it.
		assertTrue(rows("channelblackers", b -> Store.str(b, "channelid").equals(id)).isEmpty());

		PullToRefreshSwipeMenuListView view = (PullToRefreshSwipeMenuListView) list.findViewById(R.id.channel_memberlist_menyListView);
		// List position 2 is asserted to open user 3, AQIANG, the member at index 1.
		shadowOf(view).performItemClick(2);
		Intent profile = shadowOf(list).getNextStartedActivity();
		assertEquals(UserMessageActivityInfo.class.getName(), profile.getComponent().getClassName());
		// The profile screen receives the user id as the string "3".
		assertEquals("3", profile.getStringExtra("userId"));
	}

	@Test
	public void aMemberWhoIsNotTheFounderGetsNoBlockMenu() throws Exception {
		// XIAOHONG is a member but not the founder, the founder being 1.
		signIn(XIAOHONG);
		final String id = newChannel(XIAOMING, true, "看成员");
		addMember(id, XIAOHONG);
		addMember(id, AQIANG);
		final ChannelMemberListActivity list = Robolectric.buildActivity(ChannelMemberListActivity.class,
				new Intent(context, ChannelMemberListActivity.class).putExtra("channelid", id).putExtra("founderid", "1")).setup().get();
		// The founder plus two added members make 3.
		TestSupport.waitFor(() -> memberCount(list) == 3);
		// A non-founder sees no block menu, even on another member's row.
		assertEquals(null, menuItem(list, 2));
	}

	@Test
	public void aMemberPublishesAPostWithAPickedImage() throws Exception {
		// Seeds the photo before any screen opens, so the album grid shows it at position 1.
		TestSupport.addPhoto("Camera", "channel.jpg", 0xff00c9c3, 1000);
		signIn(AQIANG);
		final String id = newChannel(XIAOMING, true, "图片频道");
		addMember(id, AQIANG);
		ActivityController<ChannelListActivity> controller = Robolectric.buildActivity(ChannelListActivity.class,
				new Intent(context, ChannelListActivity.class).putExtra("channelid", id)).setup();
		final ChannelListActivity home = controller.get();
		TestSupport.waitFor(() -> "退出".equals(text(home, R.id.btn_applyfor_channel)));

		home.findViewById(R.id.iv_select_photo).performClick();
		ActivityController<QChannelListAlbumActivity> album = follow(home, QChannelListAlbumActivity.class);
		pickFirstPhoto(album.get());
		assertTrue(album.get().isFinishing());
		// The picked image waits in the compressor's static queue until a send uploads it.
		assertEquals(1, ImageCompressor.queue.size());
		// pause then resume is when the home screen shows the photo preview.
		controller.pause().resume();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_photo).getVisibility());

		((EditText) home.findViewById(R.id.et_channel_list_content)).setText("配一张图");
		// 七牛凭证一拿到就过期：上传失败，这次发送结束，没有帖子
		Store settings = BackendServer.get().store;
		// A negative lifetime makes the upload token expired as soon as it is issued, so the
		// upload fails.
		settings.settings.addProperty("uploadTokenSeconds", -100);
		home.findViewById(R.id.btn_channel_list_send).performClick();
		TestSupport.waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog must be dismissed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A failed upload creates no post.
		assertTrue(rows("posts", p -> Store.str(p, "channelid").equals(id)).isEmpty());
		// Restores a normal lifetime before the retry.
		settings.settings.addProperty("uploadTokenSeconds", 3600);
		TestSupport.expireGetCache(); // 凭证的 GET 缓存 500 毫秒
		// The retry reuses the queued image and the same text.
		home.findViewById(R.id.btn_channel_list_send).performClick();
		TestSupport.waitFor(() -> "发表帖子成功".equals(ShadowToast.getTextOfLatestToast()));
		List<JsonObject> posts = rows("posts", p -> Store.str(p, "channelid").equals(id));
		assertEquals(1, posts.size());
		// The post carries exactly one image.
		assertEquals(1, posts.get(0).getAsJsonArray("images").size());
		String image = posts.get(0).getAsJsonArray("images").get(0).getAsString();
		assertTrue(image.startsWith("http://cdn.media-host.example/"));
		Store store = BackendServer.get().store;
		// The fake stores uploaded files by the path after the host prefix, so the image address
		// must name a stored file.
		synchronized (store) {
			assertTrue(store.files.containsKey(image.substring("http://cdn.media-host.example/".length())));
		}
		// A successful send empties the queue and hides the preview.
		assertEquals(0, ImageCompressor.queue.size());
		assertEquals(View.GONE, home.findViewById(R.id.rl_photo).getVisibility());
	}

	// ---------------- 我的频道 ----------------

	@Test
	public void myChannelsFromTheMineTabListTheirPostsAndChannels() throws Exception {
		signIn(XIAOMING);
		// A private channel founded by the signed-in user, so "my channels" lists it marked as
		// owned.
		final String id = newChannel(XIAOMING, false, "我的私密频道");
		JsonObject p = new JsonObject();
		p.addProperty("userid", XIAOHONG);
		p.addProperty("sceneid", 1);
		p.addProperty("channelid", Long.parseLong(id));
		p.addProperty("content", "我的频道里的新帖");
		p.add("images", new com.google.gson.JsonArray());
		// This createtime is meant to put the post first in the feed.
		p.addProperty("createtime", "2999-01-01 00:00:00");
		insert("posts", p);

		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = mainController.get();
		// tab4 is the tab holding the profile and the my-channels entry.
		main.findViewById(R.id.ll_tab4).performClick();
		// Waiting for the nickname means the profile has loaded, and the my-channels entry then
		// has what it needs.
		TestSupport.waitFor(() -> "小明".equals(text(main, R.id.tv_nickName)));
		main.findViewById(R.id.my_channel).performClick();
		ActivityController<ChannelMineActivity> controller = follow(main, ChannelMineActivity.class);
		final ChannelMineActivity mine = controller.get();
		// Opened for the signed-in user, the heading reads "频道".
		assertEquals("频道", text(mine, R.id.channel_mine_or_he));

		final RecyclerView posts = (RecyclerView) mine.findViewById(R.id.channel_mine_talk_listview);
		TestSupport.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 0);
		layout(mine);
		assertEquals("我的频道里的新帖", ((TextView) posts.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_content)).getText().toString());

		((ViewPager) mine.findViewById(R.id.channel_mine_vp)).setCurrentItem(1);
		final RecyclerView channels = (RecyclerView) mine.findViewById(R.id.channel_mine_join_listview);
		TestSupport.waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() > 0);
		layout(mine);
		View first = channels.getLayoutManager().findViewByPosition(0);
		assertEquals("我的私密频道", ((TextView) first.findViewById(R.id.tv_channel_title)).getText().toString());
		assertEquals("私密", ((TextView) first.findViewById(R.id.tv_isopen)).getText().toString());
		// The owner badge shows because the viewer founded this channel.
		assertEquals(View.VISIBLE, first.findViewById(R.id.channel_own).getVisibility());
		// Tapping a channel opens its home even though it is private, since the founder is a
		// member.
		first.findViewById(R.id.main).performClick();
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(ChannelListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getStringExtra("channelid"));
		// Ends the lifecycle explicitly before the test returns.
		controller.pause().stop().destroy();
	}

	// ---------------- 入频道通知 ----------------

	private static View noticeRow(ChannelNoticeActvity notices, int position) {
		layout(notices);
		// Lays out first so the row at position is attached before it is looked up.
		return ((RecyclerView) notices.findViewById(R.id.channel_notice_list)).getLayoutManager().findViewByPosition(position);
	}

	@Test
	public void theFounderAcceptsOneApplicationAndRefusesAnother() throws Exception {
		final String id = newChannel(XIAOMING, false, "审核频道");
		// AQIANG applies first and XIAOHONG second, both through the backend. 201 means each
		// application was created.
		assertEquals("201", TestSupport.call("POST", "channels/" + id + "/users", AQIANG, "{\"content\":\"阿强想加入\"}")[0]);
		assertEquals("201", TestSupport.call("POST", "channels/" + id + "/users", XIAOHONG, "{\"content\":\"小红想加入\"}")[0]);
		signIn(XIAOMING);
		// channelNumber is a static unread count of channel notices, set to the two applications
		// before the notice screen opens.
		MessageFragment.channelNumber = 2;
		final ChannelNoticeActvity notices = Robolectric.buildActivity(ChannelNoticeActvity.class,
				new Intent(context, ChannelNoticeActvity.class)).setup().get();
		final RecyclerView list = (RecyclerView) notices.findViewById(R.id.channel_notice_list);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
		// Opening the screen marks the founder's notices as read; the wait ends when none unread
		// remain.
		TestSupport.waitFor(() -> rows("channelnotices", n -> Store.lng(n, "userid") == XIAOMING && !"1".equals(Store.str(n, "isread"))).isEmpty());
		TestSupport.settle();
		// The screen also broadcasts so other screens update their unread channel count.
		assertNotNull(lastBroadcast("updateunreadnumchannel"));

		// Notices are newest first, so row 0 is XIAOHONG's application.
		final View hong = noticeRow(notices, 0);
		assertEquals("小红申请加入您创建的私密频道审核频道", ((TextView) hong.findViewById(R.id.channel_notice_title)).getText().toString());
		assertEquals("小红想加入", ((TextView) hong.findViewById(R.id.channel_notice_content)).getText().toString());
		// The accept and reject buttons show while the application is undecided.
		assertEquals(View.VISIBLE, hong.findViewById(R.id.channel_notice_rg).getVisibility());
		((RadioButton) hong.findViewById(R.id.channel_notice_reject)).performClick();
		// After a reject, the result text replaces the buttons.
		TestSupport.waitFor(() -> hong.findViewById(R.id.channel_notice_resultN).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, hong.findViewById(R.id.channel_notice_rg).getVisibility());
		// A refused application's channelusers row is deleted.
		assertTrue(rows("channelusers", m -> Store.str(m, "channelid").equals(id) && Store.lng(m, "userid") == XIAOHONG).isEmpty());

		// Row 1 is AQIANG's application, read after the first row was decided.
		final View qiang = noticeRow(notices, 1);
		((RadioButton) qiang.findViewById(R.id.channel_notice_agree)).performClick();
		TestSupport.waitFor(() -> qiang.findViewById(R.id.channel_notice_resultY).getVisibility() == View.VISIBLE);
		// Accepting turns the application into a full membership.
		assertTrue(isMember(id, AQIANG));
		// Each applicant is notified of the decision: type 2 for an accept, type 3 for a refusal.
		assertEquals(1, rows("channelnotices", n -> Store.lng(n, "userid") == AQIANG && Store.str(n, "channelid").equals(id)
				&& Store.lng(n, "type") == 2).size());
		assertEquals(1, rows("channelnotices", n -> Store.lng(n, "userid") == XIAOHONG && Store.str(n, "channelid").equals(id)
				&& Store.lng(n, "type") == 3).size());
	}

	@Test
	public void aLikeAndACommentInThePostDetailUpdateTheChannelRow() throws Exception {
		final String id = newChannel(XIAOMING, true, "详情频道");
		final String postId = addPost(id, XIAOMING, "点进去看看");
		signIn(AQIANG);
		final ChannelListActivity home = openChannel(id);
		TestSupport.waitFor(() -> postCount(home) == 1);
		// Tapping the row body, not an icon, opens the post detail.
		row(home, 0).findViewById(R.id.rl_normal).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(PostsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(postId, open.getStringExtra("id"));
		// goshow "3" tells the detail screen it was opened from a channel home.
		assertEquals("3", open.getStringExtra("goshow"));

		final PostsDetailActivity detail = Robolectric.buildActivity(PostsDetailActivity.class, open).setup().get();
		// The bottom bar shows once the post has loaded, and only then can the like and comment
		// controls be used.
		TestSupport.waitFor(() -> detail.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.ck_posts_isthumbsup).performClick();
		TestSupport.waitFor(() -> "1".equals(text(detail, R.id.tv_posts_thumbsupnunm)));
		((EditText) detail.findViewById(R.id.et_posts_comment)).setText("详情里的评论");
		detail.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(() -> !rows("comments", c -> "详情里的评论".equals(Store.str(c, "content"))).isEmpty());
		TestSupport.settle();
		// Leaves by the back key so the detail screen passes its updated counts back to the
		// channel row.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.settle();

		// The row is laid out again to read the counts it now shows.
		View row = row(home, 0);
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_posts_thumbsupnunm)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_posts_commentnum)).getText().toString());
	}

	@Test
	public void afterLoadingMoreNoticesAnAcceptGoesToTheTappedApplicant() throws Exception {
		final String id = newChannel(XIAOMING, false, "热门频道");
		// 21 applications make one full page of 20 notices and one more on the next page.
		long[] applicants = new long[21];
		for (int i = 0; i < applicants.length; i++) {
			applicants[i] = newUser("申请人" + i);
			// Each applicant's content names its index, so the notice row can be matched to an
			// applicant.
			assertEquals("201", TestSupport.call("POST", "channels/" + id + "/users", applicants[i], "{\"content\":\"第" + i + "个\"}")[0]);
		}
		signIn(XIAOMING);
		final ChannelNoticeActvity notices = Robolectric.buildActivity(ChannelNoticeActvity.class,
				new Intent(context, ChannelNoticeActvity.class)).setup().get();
		final XRecyclerView list = (XRecyclerView) notices.findViewById(R.id.channel_notice_list);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
		layout(notices);
		// Scrolls to the last of the 20 rows; laying out again after the scroll attaches that row.
		list.scrollToPosition(19);
		layout(notices);
		// An idle scroll state at the end triggers XRecyclerView's load-more.
		list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
		TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 20);

		// Returns to the top after the second page arrives.
		list.scrollToPosition(0);
		final View newest = noticeRow(notices, 0);
		// Newest first, so row 0 is the last application, index 20.
		assertEquals("第20个", ((TextView) newest.findViewById(R.id.channel_notice_content)).getText().toString());
		((RadioButton) newest.findViewById(R.id.channel_notice_agree)).performClick();
		TestSupport.waitFor(() -> newest.findViewById(R.id.channel_notice_resultY).getVisibility() == View.VISIBLE);
		// Accepting row 0 after loading more must accept applicant 20.
		assertTrue(isMember(id, applicants[20]));
		// The oldest applicant, whose notice is also loaded, must stay a non-member.
		assertTrue(!isMember(id, applicants[0]));
	}
}
