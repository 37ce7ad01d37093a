/*
 * Robolectric tests drive the scene tab of MainActivity, and the screens it opens, against an
 * in-process backend whose Store is read back to check likes, comments, posts, credits and
 * uploaded files. setUp calls TestSupport.start before each test. Most tests then bring
 * MainActivity up through startMainController, act on views or call page listeners directly, and
 * wait for the asynchronous result with TestSupport.waitFor or settle. The static SceneFragment
 * fields postsList, sceneId and clickPosition are shared state that indexOf and the assertions
 * read. Many clicks are preceded by a 600 ms sleep so that a half-second guard against repeated
 * clicks does not swallow them.
 */
package com.pritalio.weizi;

import android.content.Context;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kevin.loopview.AdLoopView;
import com.pritalio.weizi.activity.AuthenticationActivity;
import com.pritalio.weizi.activity.BannerActivity;
import com.pritalio.weizi.activity.ChannelActivity;
import com.pritalio.weizi.activity.ChannelCreateActivity;
import com.pritalio.weizi.activity.ChannelListActivity;
import com.pritalio.weizi.activity.ChannelMessageActivity;
import com.pritalio.weizi.activity.ChatActivity;
import com.pritalio.weizi.activity.LocationSelectActivity;
import com.pritalio.weizi.activity.MoreNearbyFriendsActivity;
import com.pritalio.weizi.activity.PublicationDeclarationActivity;
import com.pritalio.weizi.activity.QAlbumActivity;
import com.pritalio.weizi.activity.SpecialActivity;
import com.pritalio.weizi.activity.SpecialBannerActivity;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.ImageItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import java.time.Duration;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.activity.SpecialTopicDetailActivity;
import com.pritalio.weizi.adapter.ScenePostsAdapter;
import com.pritalio.weizi.bean.PostsBean;
import com.pritalio.weizi.bean.SceneCommentBean;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.utils.CacheDirs;
import com.pritalio.weizi.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static com.pritalio.weizi.TestSupport.latestPopup;
import static com.pritalio.weizi.TestSupport.rows;
import static com.pritalio.weizi.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 现场tab：所在场景与帖子、点赞、签到、轮播图、专题、频道、聊天室、换地点、现场的人、发布
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

	/**
	 * Context returned by TestSupport.start; tests use it to build intents, look up system
	 * services and read or clear preferences.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from whatever TestSupport.start prepares
		// rather than from the previous test's activities.
		context = TestSupport.start();
	}

	/** 从程序的开始进入现场tab，等帖子列表到来 */
	private MainActivity startMain() throws Exception {
		return startMainController().get();
	}

	/**
	 * setup() takes MainActivity through create, start and resume. The method then polls until
	 * postsAdapter is non-null and settles once more. It returns the controller, not the activity,
	 * so a caller can drive pause/stop/destroy later.
	 */
	private ActivityController<MainActivity> startMainController() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// postsAdapter stays null until the list has rows beyond its header views, so this
				// waits for the first page of posts to be bound.
				return postsAdapter(main) != null;
			}
		});
		TestSupport.settle();
		return controller;
	}

	private static PullToRefreshListView feed(MainActivity main) {
		// The feed is the library's pull-to-refresh wrapper; the plain ListView inside it comes
		// from getRefreshableView.
		return (PullToRefreshListView) main.findViewById(R.id.scene_listview);
	}

	private static ScenePostsAdapter postsAdapter(MainActivity main) {
		ListView list = feed(main).getRefreshableView();
		// A missing adapter, or a count no larger than the header count, means no post rows yet;
		// returning null lets waitFor keep polling.
		if (list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount()) {
			return null;
		}
		// The list library wraps the scene adapter in a HeaderViewListAdapter, so the
		// ScenePostsAdapter is reached through getWrappedAdapter.
		return (ScenePostsAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** 列表里帖子 id 所在的位置 */
	private static int indexOf(String postId) {
		// Linear scan comparing ids as strings; returns -1 when the id is absent. The tests use -1
		// to show that a reply (post 6) is kept out of the feed.
		for (int i = 0; i < SceneFragment.postsList.size(); i++) {
			if (postId.equals(SceneFragment.postsList.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	/** 像列表库那样调用页面的下拉/上拉监听 */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshBase<ListView> view, boolean up) throws Exception {
		// The registered OnRefreshListener2 is only reachable through the private field
		// mOnRefreshListener2. A renamed field makes getDeclaredField throw NoSuchFieldException,
		// and a page that registered no listener leaves it null.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view);
		// up=true plays a pull-up, which the page treats as load-more; up=false plays a pull-down,
		// which reloads the first page.
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	private static Store store() {
		// Store of the singleton backend; reads that touch it directly are wrapped in
		// synchronized(store()), as in credits and the reply lookups.
		return BackendServer.get().store;
	}

	@Test
	public void theSceneTabShowsThePlaceItsPeopleAndItsPostsAndARowOpensItsPost() throws Exception {
		MainActivity main = startMain();
		// The seeded location puts the device at this scene, whose id is "1".
		assertEquals("西湖大学", ((TextView) main.findViewById(R.id.tv_scene_address)).getText().toString());
		assertEquals("1", SceneFragment.sceneId);
		// 种子里的小明、小红在西湖大学
		assertEquals("2人", ((TextView) main.findViewById(R.id.tv_person_num)).getText().toString());
		// 最新的在前，跟帖不在列表里
		int normal = indexOf("3");
		// Newer posts come first: post 3 sits above post 1, and post 6 is a reply, so it is
		// absent.
		assertTrue(normal >= 0);
		assertTrue(normal < indexOf("1"));
		assertEquals(-1, indexOf("6"));

		ListView list = feed(main).getRefreshableView();
		// 连点保护（半秒）不挡住这次点击
		Thread.sleep(600);
		// The click position is the list index plus 2, and clickPosition comes back as the plain
		// index; the page subtracts that offset before reading postsList.
		list.performItemClick(null, normal + 2, 0);
		// getNextStartedActivity removes and returns the next intent the shadow recorded, so each
		// call sees only the activity started since the last one.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(PostsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("id"));
		assertEquals(normal, SceneFragment.clickPosition);

		// 帖子的图片点开大图
		View withImage = postsAdapter(main).getView(indexOf("1"), null, list);
		withImage.findViewById(R.id.iv_posts_url).performClick();
		assertTrue(latestPopup().isShowing());
		latestPopup().dismiss();

		// 专题（type 2）打开专题详情；连点的保护是半秒
		Thread.sleep(600);
		int subject = indexOf("5");
		// Post 5 is a subject row (type 2), so the same click opens the subject detail instead of
		// the post detail, passing showpub 1 and the subject's title.
		list.performItemClick(null, subject + 2, 0);
		Intent topic = shadowOf(main).getNextStartedActivity();
		assertEquals(SpecialTopicDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("5", topic.getStringExtra("id"));
		assertEquals(1, topic.getIntExtra("showpub", 0));
		assertEquals("晒出你的毕业照", topic.getStringExtra("title"));
	}

	@Test
	public void aPostWithoutTagsShowsItsText() throws Exception {
		// Builds a top-level post with an empty tags array; the row must still fill tv_content
		// from the post's content.
		JsonObject p = new JsonObject();
		p.addProperty("userid", 2);
		p.addProperty("sceneid", 1);
		p.addProperty("content", "跑道边的樱花开了");
		p.add("images", new com.google.gson.JsonArray());
		p.add("tags", new com.google.gson.JsonArray());
		p.addProperty("latitude", 30.2741);
		p.addProperty("longitude", 120.1551);
		p.addProperty("createtime", "2030-01-01 00:00:00");
		// insert returns the stored row; its numeric id is read with Store.lng and turned into a
		// string to match PostsBean ids.
		String id = String.valueOf(Store.lng(TestSupport.insert("posts", p), "id"));
		MainActivity main = startMain();
		View row = postsAdapter(main).getView(indexOf(id), null, feed(main).getRefreshableView());
		assertEquals("跑道边的樱花开了", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void loadMoreAsksForTheNextPageAndStopsAtTheLastOne() throws Exception {
		// Adds 25 posts with createtime seconds 10 to 34, all newer than the seed, so the first
		// page of 20 holds only these.
		for (int i = 0; i < 25; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("userid", 2);
			p.addProperty("sceneid", 1);
			p.addProperty("content", "分页用的帖子" + i);
			p.add("images", new com.google.gson.JsonArray());
			p.addProperty("latitude", 30.2741);
			p.addProperty("longitude", 120.1551);
			p.addProperty("createtime", "2030-01-01 00:00:" + (10 + i));
			TestSupport.insert("posts", p);
		}
		final MainActivity main = startMain();
		assertEquals(20, SceneFragment.postsList.size());
		// First load-more: the list grows past 20 once the second page is appended.
		pull(feed(main), true);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SceneFragment.postsList.size() > 20;
			}
		});
		final int all = SceneFragment.postsList.size();
		// 第二页是剩下的：25 条新帖加上原有的五条（四条帖子、一个专题；跟帖不算）
		assertEquals(25 + 5, all);
		Thread.sleep(600);
		// A third request finds nothing. Success is shown by the toast, and the list size stays
		// unchanged.
		pull(feed(main), true);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "没有更多了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(all, SceneFragment.postsList.size());

		// 下拉刷新回到第一页
		pull(feed(main), false);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SceneFragment.postsList.size() == 20;
			}
		});
	}

	@Test
	public void withoutNetworkTheFeedComesFromTheOfflineCache() throws Exception {
		// Creates the parent of the JSON cache directory so the online load can write its cache
		// file.
		new File(CacheDirs.jsonCacheDir).getParentFile().mkdirs();
		MainActivity first = startMain();
		final int online = SceneFragment.postsList.size();
		// The online load must write this file before the network is cut. Waiting for a non-zero
		// length ensures the offline run has something to read.
		final File cache = new File(CacheDirs.jsonCacheDir, "scenepostsjson0.json");
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cache.length() > 0;
			}
		});
		Robolectric.buildActivity(MainActivity.class).get();
		first.finish();

		// 断网：系统报告没有网络，请求也到不了后台
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app believes it is offline. Pointing http.proxyPort at 1
		// keeps requests from reaching the backend. The finally block restores the old port so
		// later tests can reach it again.
		shadowOf(manager).setActiveNetworkInfo(null);
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			TestSupport.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// The rebuilt feed must show the same number of posts as the online one, which
					// can only come from the cache file.
					return postsAdapter(main) != null && SceneFragment.postsList.size() == online;
				}
			});
			assertEquals("当前网络不好", ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void aLikeThenAnUnlikeInTheFeed() throws Exception {
		// Signs in as user 2, the user whose likes are counted below.
		TestSupport.signIn("13800000002", "123456");
		final MainActivity main = startMain();
		final ScenePostsAdapter adapter = postsAdapter(main);
		ListView list = feed(main).getRefreshableView();
		final int row = indexOf("2");
		final int other = indexOf("1");
		// 先绑定要点的一行，再绑定别的行（像列表滚动时那样）
		View view = adapter.getView(row, null, list);
		adapter.getView(other, null, list);
		view.findViewById(R.id.iv_thumbsup).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for both the backend row and the bean's isLike, so the later assertions on
				// likenum and the label read settled values.
				return likesOf(2, 2) == 1 && SceneFragment.postsList.get(row).getIsLike() == 1;
			}
		});
		TestSupport.settle();
		PostsBean liked = SceneFragment.postsList.get(row);
		assertEquals("2", liked.getId());
		assertEquals("1", liked.getLikenum());
		assertEquals("1", ((TextView) view.findViewById(R.id.tv_posts_thumbsupnunm)).getText().toString());
		assertEquals("1", SceneFragment.postsList.get(other).getId());

		// Rebinds the same view as convertView before the second click, which must remove the like
		// and bring likenum back to "0".
		view = adapter.getView(row, view, list);
		view.findViewById(R.id.iv_thumbsup).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return likesOf(2, 2) == 0 && SceneFragment.postsList.get(row).getIsLike() == 0;
			}
		});
		assertEquals("0", SceneFragment.postsList.get(row).getLikenum());
	}

	/**
	 * Number of like rows for a post from any user.
	 */
	private static int likesOf(long postId) {
		return rows("likes", o -> Store.lng(o, "postid") == postId).size();
	}

	/**
	 * Number of like rows for one user on one post; 1 or 0 shows a like was added or removed.
	 */
	private static int likesOf(long postId, long userId) {
		return rows("likes", o -> Store.lng(o, "postid") == postId && Store.lng(o, "userid") == userId).size();
	}

	@Test
	public void aLikeWhenSignedOutOpensTheLogin() throws Exception {
		MainActivity main = startMain();
		ScenePostsAdapter adapter = postsAdapter(main);
		// Signed out: the thumbs-up click must start LoginActivity, and the like count for post 2
		// taken before the click must be unchanged after settling.
		View view = adapter.getView(indexOf("2"), null, feed(main).getRefreshableView());
		int likes = likesOf(2);
		view.findViewById(R.id.iv_thumbsup).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		TestSupport.settle();
		assertEquals(likes, likesOf(2));
	}

	@Test
	public void aCommentMadeInThePostComesBackThroughUpdatecomment() throws Exception {
		// Keeps the controller so the test can later destroy MainActivity and check that the
		// receiver is gone.
		ActivityController<MainActivity> controller = startMainController();
		MainActivity main = controller.get();
		int row = indexOf("2");
		Thread.sleep(600);
		// The click sets SceneFragment.clickPosition. The updatecomment broadcast carries no post
		// id, so the fragment applies it to the row at that position.
		feed(main).getRefreshableView().performItemClick(null, row + 2, 0);
		assertEquals(row, SceneFragment.clickPosition);
		int likes = Integer.parseInt(SceneFragment.postsList.get(row).getLikenum());
		int commentnum = Integer.parseInt(SceneFragment.postsList.get(row).getCommentnum());
		ArrayList<SceneCommentBean> comments = new ArrayList<SceneCommentBean>();
		comments.add(new SceneCommentBean("去晚了就没位置了", "小红"));
		// 帖子详情返回时发出的广播
		Intent back = new Intent("updatecomment");
		back.putExtra("listcomment", comments);
		back.putExtra("ishasmore", 0);
		back.putExtra("singlecommentnum", 1);
		back.putExtra("islike", 1);
		main.sendBroadcast(back);
		TestSupport.settle();
		PostsBean post = SceneFragment.postsList.get(row);
		assertEquals("2", post.getId());
		assertEquals(String.valueOf(commentnum + 1), post.getCommentnum());
		assertEquals(1, post.getIsLike());
		assertEquals(String.valueOf(likes + 1), post.getLikenum());
		assertEquals("去晚了就没位置了", post.getListComment().get(0).getCommentContent());

		// 离开程序时注销接收器；之后的广播不再改列表
		controller.pause().stop().destroy();
		RuntimeEnvironment.getApplication().sendBroadcast(back);
		TestSupport.settle();
		assertEquals(String.valueOf(commentnum + 1), SceneFragment.postsList.get(row).getCommentnum());
	}

	@Test
	public void theFirstOpenOfADaySignsInAndShowsTheCredits() throws Exception {
		// Signs in as user 3 and records credits before the first open of the day.
		TestSupport.signIn("13800000003", "abcdef");
		long before = credits(3);
		MainActivity main = startMain();
		// The sign-in popup appears only after the asynchronous sign-in request returns, so this
		// polls for it.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return latestPopup() != null
						&& latestPopup().isShowing();
			}
		});
		PopupWindow popup = latestPopup();
		View content = popup.getContentView();
		// The popup shows the fixed +5 bonus and the new total, which must equal the stored
		// credits.
		assertEquals("每日签到!  +5", ((TextView) content.findViewById(R.id.tv_add)).getText().toString());
		assertEquals("已经获得积分" + (before + 5), ((TextView) content.findViewById(R.id.tv_credit)).getText().toString());
		assertEquals(before + 5, credits(3));
		content.findViewById(R.id.iv_close).performClick();
		assertFalse(popup.isShowing());

		// 同一天再打开：不再签到
		main.finish();
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.settle();
		assertEquals(before + 5, credits(3));
	}

	private static long credits(long userId) {
		// Reads under the store's lock, as the other direct store reads here do.
		synchronized (store()) {
			return Store.lng(store().find("users", userId), "credits");
		}
	}

	@Test
	public void signingInLaterThatDayAlsoSignsAndShowsTheCredits() throws Exception {
		// Signed out at startup: no sign-in popup yet, and credits are recorded before signing in.
		startMain();
		TestSupport.settle();
		assertNull(latestPopup());
		long before = credits(1);
		// 登录页登录后发出 creditpop，现场页收到后签到
		TestSupport.signIn("13800000001", "123456");
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return latestPopup() != null && latestPopup().isShowing();
			}
		});
		assertEquals(before + 5, credits(1));
	}

	/** 轮播图的第 i 张，像轮播控件那样点它 */
	private static void tapBanner(MainActivity main, int i) throws Exception {
		// Takes the loop view's first child to be its ViewPager. instantiateItem builds page i,
		// and performClick fires the page's own click listener, as the loop view would.
		AdLoopView loop = (AdLoopView) main.findViewById(R.id.main_act_adloopview);
		ViewPager pager = (ViewPager) loop.getChildAt(0);
		View page = (View) pager.getAdapter().instantiateItem(pager, i);
		page.performClick();
	}

	@Test
	public void aBannerOpensItsPostPageSubjectOrChannelAndAPageIsShared() throws Exception {
		final MainActivity main = startMain();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AdLoopView loop = (AdLoopView) main.findViewById(R.id.main_act_adloopview);
				ViewPager pager = (ViewPager) loop.getChildAt(0);
				// Waits until the four seeded banners are loaded into the pager.
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
			}
		});
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_act_adloopview).getVisibility());
		// Banner 0 opens a post, 1 a web page, 2 a subject with its post id, URL and latitude, 3 a
		// channel list; each intent is popped right after its tap.
		tapBanner(main, 0);
		Intent post = shadowOf(main).getNextStartedActivity();
		assertEquals(PostsDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("1", post.getStringExtra("id"));
		tapBanner(main, 1);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(BannerActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.sample.example/subjects/5", page.getStringExtra("bannerurl"));
		tapBanner(main, 2);
		Intent subject = shadowOf(main).getNextStartedActivity();
		assertEquals(SpecialBannerActivity.class.getName(), subject.getComponent().getClassName());
		assertEquals("5", subject.getStringExtra("postid"));
		assertEquals("http://api.service.example/subjects/5", subject.getStringExtra("bannerurl"));
		assertEquals(String.valueOf(TestSupport.LATITUDE), subject.getStringExtra("latitude"));
		tapBanner(main, 3);
		Intent channel = shadowOf(main).getNextStartedActivity();
		assertEquals(ChannelListActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("1", channel.getStringExtra("channelid"));

		// 网页轮播图：WebView 打开那个地址，分享走友盟的替身
		BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, page).setup().get();
		WebView webView = (WebView) banner.findViewById(R.id.webView);
		assertEquals("http://api.sample.example/subjects/5", shadowOf(webView).getLastLoadedUrl());
		// rl_add opens the share dialog; tapping a share target there must end with the success
		// toast.
		banner.findViewById(R.id.rl_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.iv_wei_chat).performClick();
		TestSupport.settle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** 把设备放到武林广场（type 3 的场景：有频道和专题入口） */
	private MainActivity startAtWulinSquare() throws Exception {
		// Moves the device near scene 3, whose type shows the subject and channel entrance
		// (rl_special_channel).
		TestSupport.setLocation(30.277, 120.165);
		MainActivity main = startMain();
		assertEquals("3", SceneFragment.sceneId);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_special_channel).getVisibility());
		return main;
	}

	@Test
	public void subjectsListThenTheSubjectPageWithLikeCommentAndAPost() throws Exception {
		TestSupport.signIn("13800000001", "123456");
		MainActivity main = startAtWulinSquare();
		// tv_special opens SpecialActivity with the current sceneid.
		main.findViewById(R.id.tv_special).performClick();
		Intent listIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(SpecialActivity.class.getName(), listIntent.getComponent().getClassName());
		assertEquals("3", listIntent.getStringExtra("sceneid"));

		final SpecialActivity list = Robolectric.buildActivity(SpecialActivity.class, listIntent).setup().get();
		final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.special_listview)).getRefreshableView();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter() != null && rowCount(rows) > 0;
			}
		});
		// Position 1 is the first data row after the list's single header; it must open the
		// subject page for post 4.
		rows.performItemClick(null, 1, 0);
		Intent pageIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(SpecialBannerActivity.class.getName(), pageIntent.getComponent().getClassName());
		assertEquals("4", pageIntent.getStringExtra("postid"));

		final SpecialBannerActivity page = Robolectric.buildActivity(SpecialBannerActivity.class, pageIntent).setup().get();
		WebView webView = (WebView) page.findViewById(R.id.webView);
		assertEquals("http://api.sample.example/subjects/4", shadowOf(webView).getLastLoadedUrl());

		// 网页里点赞
		page.clickLikeRequest("4", "0");
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return likesOf(4, 1) == 1;
			}
		});
		page.clickLikeRequest("4", "1");
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return likesOf(4, 1) == 0;
			}
		});

		// 网页里评论
		page.gotoCommentsRequest("4", "", "");
		TestSupport.settle();
		EditText box = (EditText) page.findViewById(R.id.zhuanti_content);
		box.setText("灯光很好看");
		page.findViewById(R.id.btn_zhaunti_send).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "评论成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(1, commentsOf(4, "灯光很好看"));

		// 取消评论，跟帖
		page.findViewById(R.id.tv_cancel).performClick();
		box.setText("我也去看了");
		Thread.sleep(600);
		SpecialTopicDetailActivity.refreshFlag = false;
		page.findViewById(R.id.btn_zhaunti_send).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "发表帖子成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(SpecialTopicDetailActivity.refreshFlag);
		final JsonObject reply;
		synchronized (store()) {
			// The reply must be stored as a post whose parentid is the subject 4 and whose author
			// is user 1.
			reply = store().first("posts", o -> "我也去看了".equals(Store.str(o, "content")));
		}
		assertNotNull(reply);
		assertEquals(4, Store.lng(reply, "parentid"));
		assertEquals(1, Store.lng(reply, "userid"));

		// 专题详情：跟帖在列表里
		Intent topicIntent = new Intent(context, SpecialTopicDetailActivity.class).putExtra("id", "4")
				.putExtra("showpub", 1).putExtra("title", "本周末晚七点开始");
		final SpecialTopicDetailActivity topic = Robolectric.buildActivity(SpecialTopicDetailActivity.class, topicIntent)
				.setup().get();
		final ListView topicRows = ((PullToRefreshListView) topic.findViewById(R.id.special_topic_listview)).getRefreshableView();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowCount(topicRows) > 0;
			}
		});
		assertEquals("本周末晚七点开始", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
		// On a HeaderViewListAdapter, position getHeaderViewsCount() is the first wrapped row,
		// here the newly posted reply.
		View row = topicRows.getAdapter().getView(topicRows.getHeaderViewsCount(), null, topicRows);
		assertEquals("我也去看了", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("小明", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
		// 在专题详情里给这条跟帖点赞
		final long replyId = Store.lng(reply, "id");
		// Liking the reply from the detail list must store a like by user 1 and update the row's
		// count label to "1".
		row.findViewById(R.id.iv_thumbsup).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return likesOf(replyId, 1) == 1;
			}
		});
		TestSupport.settle();
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_thumnbupnum)).getText().toString());
		// 参与：回到专题页
		topic.findViewById(R.id.rl_pub).performClick();
		Intent join = shadowOf(topic).getNextStartedActivity();
		assertEquals(SpecialBannerActivity.class.getName(), join.getComponent().getClassName());
		assertEquals("4", join.getStringExtra("postid"));
	}

	@Test
	public void inASubjectALikeReplyUpdatesOnlyARowStillShowingItsPostAndCommentNamesOpenTheirProfiles() throws Exception {
		// 专题 5 下再加阿强的一条跟帖；小红的跟帖（6）有小明的评论和阿强回复小明
		JsonObject other = new JsonObject();
		// Adds a newer reply by user 3 under subject 5, so the seeded reply 6 becomes row 1.
		other.addProperty("userid", 3);
		other.addProperty("sceneid", 1);
		other.addProperty("parentid", 5);
		other.addProperty("content", "我们宿舍的合影");
		other.add("images", new com.google.gson.JsonArray());
		other.addProperty("createtime", "2017-03-09 13:00:00");
		TestSupport.insert("posts", other);
		JsonObject comment = new JsonObject();
		comment.addProperty("postid", 6);
		comment.addProperty("userid", 1);
		comment.addProperty("content", "拍得真好");
		comment.addProperty("createtime", "2017-03-09 14:00:00");
		// A comment by user 1 on post 6, then a reply by user 3 to that comment through
		// replycommentid; the second one renders as a "回复" line.
		long first = Store.lng(TestSupport.insert("comments", comment), "id");
		JsonObject reply = new JsonObject();
		reply.addProperty("postid", 6);
		reply.addProperty("userid", 3);
		reply.addProperty("replycommentid", first);
		reply.addProperty("content", "我也觉得");
		reply.addProperty("createtime", "2017-03-09 15:00:00");
		TestSupport.insert("comments", reply);
		TestSupport.signIn("13800000002", "123456");
		SpecialTopicDetailActivity topic = Robolectric.buildActivity(SpecialTopicDetailActivity.class,
				new Intent(context, SpecialTopicDetailActivity.class).putExtra("id", "5")).setup().get();
		final ListView list = ((PullToRefreshListView) topic.findViewById(R.id.special_topic_listview)).getRefreshableView();
		// Waits for exactly the two replies of subject 5.
		TestSupport.waitFor(() -> rowCount(list) == 2);
		android.widget.BaseAdapter adapter = (android.widget.BaseAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// 新的在前：第 0 行是阿强的跟帖，第 1 行是小红的（6）
		View row = adapter.getView(1, null, list);
		assertEquals("我们班的合影", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

		// 评论里的名字：评论人和被回复的人各自打开自己的资料
		TextView replyText = (TextView) row.findViewById(R.id.tv_content1);
		// The reply line may sit in either comment slot, so the one containing " 回复 " is chosen.
		if (!replyText.getText().toString().contains(" 回复 ")) {
			replyText = (TextView) row.findViewById(R.id.tv_content2);
		}
		// The clickable spans run in text order: the first is the replier (user 3), the last is
		// the user replied to (user 1).
		android.text.style.ClickableSpan[] spans = ((android.text.Spanned) replyText.getText()).getSpans(0,
				replyText.length(), android.text.style.ClickableSpan.class);
		spans[0].onClick(replyText);
		assertEquals("3", shadowOf(topic).getNextStartedActivity().getStringExtra("userId"));
		// The second name tap must come after the 1.5 s interval, or it would be ignored.
		Thread.sleep(1600); // 名字的点击间隔 1.5 秒
		spans[spans.length - 1].onClick(replyText);
		assertEquals("1", shadowOf(topic).getNextStartedActivity().getStringExtra("userId"));

		// 点赞后、应答到来前这一行已换成别的跟帖（列表滚动复用）：应答不改它的图标和数字
		row.findViewById(R.id.iv_thumbsup).performClick();
		adapter.getView(0, row, list);
		TestSupport.waitFor(() -> likesOf(6, 2) == 1);
		TestSupport.settle();
		// When the like is stored, the recycled view keeps "0", while a fresh view for row 1 shows
		// "1".
		assertEquals("0", ((TextView) row.findViewById(R.id.tv_thumnbupnum)).getText().toString());
		View again = adapter.getView(1, null, list);
		assertEquals("1", ((TextView) again.findViewById(R.id.tv_thumnbupnum)).getText().toString());
	}

	/** 列表里的行数（不算列表库加的头和尾） */
	private static int rowCount(ListView list) {
		// getCount of the wrapped adapter leaves out the header and footer views the list library
		// adds.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static int commentsOf(long postId, String content) {
		// Comments on a post with exactly this text.
		return rows("comments", o -> Store.lng(o, "postid") == postId
				&& content.equals(Store.str(o, "content"))).size();
	}

	@Test
	public void channelsOfThePlaceOpenByTypeAndThePlusNeedsASignedInVerifiedUser() throws Exception {
		// At scene 3, tv_channel opens the scene's channel list with sceneid "3".
		MainActivity main = startAtWulinSquare();
		main.findViewById(R.id.tv_channel).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ChannelActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("sceneid"));
		ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
		final ListView rows = ((PullToRefreshListView) channels.findViewById(R.id.channel_listview)).getRefreshableView();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter() != null && rowCount(rows) > 0;
			}
		});
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("武林夜跑", ((TextView) row.findViewById(R.id.tv_channel_title)).getText().toString());
		Thread.sleep(600);
		// Row 1 is the first channel; its click opens ChannelListActivity with channelid "3".
		rows.performItemClick(null, 1, 0);
		Intent open = shadowOf(channels).getNextStartedActivity();
		assertEquals(ChannelListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("channelid"));

		// Signed out, the plus button starts LoginActivity.
		channels.findViewById(R.id.rl_add).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(channels).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPrivateChannelOpensItsInfoUntilJoinedAndOnlyAVerifiedUserCreates() throws Exception {
		// 小红没有认证，是“考研互助”（私密）的成员
		TestSupport.signIn("13800000002", "123456");
		// Opens the channel list of scene 1 with coordinates as string extras.
		Intent intent = new Intent(context, ChannelActivity.class).putExtra("sceneid", "1")
				.putExtra("latitude", "30.2741").putExtra("longitude", "120.1551");
		ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
		final ListView rows = ((PullToRefreshListView) channels.findViewById(R.id.channel_listview)).getRefreshableView();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter() != null && rowCount(rows) == 2;
			}
		});
		// The test does not rely on the order of the two channels; it finds the private one by its
		// title at position 1, or else takes position 2.
		int privateRow = "考研互助".equals(((TextView) rows.getAdapter().getView(1, null, rows)
				.findViewById(R.id.tv_channel_title)).getText().toString()) ? 1 : 2;
		Thread.sleep(600);
		// As a member, the user goes straight to ChannelListActivity. Without verification, the
		// plus button opens AuthenticationActivity and shows a toast.
		rows.performItemClick(null, privateRow, 0);
		assertEquals(ChannelListActivity.class.getName(), shadowOf(channels).getNextStartedActivity().getComponent().getClassName());
		channels.findViewById(R.id.rl_add).performClick();
		assertEquals(AuthenticationActivity.class.getName(), shadowOf(channels).getNextStartedActivity().getComponent().getClassName());
		assertEquals("认证的用户才可以创建频道", ShadowToast.getTextOfLatestToast());

		// 小明认证过，不是它的成员（换人登录；等过列表请求的半秒缓存）
		PreferencesUtils.putValue(context, "accessToken", "");
		TestSupport.signIn("13800000001", "123456");
		Thread.sleep(600);
		channels = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
		final ListView rows2 = ((PullToRefreshListView) channels.findViewById(R.id.channel_listview)).getRefreshableView();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows2.getAdapter() != null && rowCount(rows2) == 2;
			}
		});
		Thread.sleep(600);
		// A verified non-member is sent to ChannelMessageActivity for channel 2 instead of the
		// channel itself.
		rows2.performItemClick(null, privateRow, 0);
		Intent info = shadowOf(channels).getNextStartedActivity();
		assertEquals(ChannelMessageActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("2", info.getStringExtra("channelid"));
		// The static sceneId is set to "1" before the create click, and the create intent's
		// sceneid is checked against that value.
		SceneFragment.sceneId = "1";
		channels.findViewById(R.id.rl_add).performClick();
		Intent create = shadowOf(channels).getNextStartedActivity();
		assertEquals(ChannelCreateActivity.class.getName(), create.getComponent().getClassName());
		assertEquals("1", create.getStringExtra("sceneid"));
	}

	@Test
	public void theChatRoomOfThePlaceNeedsASignIn() throws Exception {
		MainActivity main = startMain();
		// Signed out, the chat icon opens login. Signed in, it opens ChatActivity as a chat room
		// (chatType 3) with the room id, scene name and scene id.
		main.findViewById(R.id.iv_chat).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		TestSupport.signIn("13800000001", "123456");
		main.findViewById(R.id.iv_chat).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(3, chat.getIntExtra("chatType", 0));
		assertEquals("chatroom-1001", chat.getStringExtra("userId"));
		assertEquals("西湖大学", chat.getStringExtra("sceneName"));
		assertEquals("1", chat.getStringExtra("sceneId"));

		ChatActivity room = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		TestSupport.settle();
		// The chat screen's input, send button and message list are found by hint, text and type
		// rather than by id.
		EditText input = (EditText) findByHint(room.getWindow().getDecorView(), "输入消息");
		input.setText("有人一起吃饭吗");
		withText(room.getWindow().getDecorView(), "发送").performClick();
		ListView messages = (ListView) findByType(room.getWindow().getDecorView(), ListView.class);
		// The newest message is the adapter's last item, prefixed with the sender's display name.
		assertEquals("小明：有人一起吃饭吗", messages.getAdapter().getItem(messages.getAdapter().getCount() - 1));
	}

	private static View findByType(View view, Class<?> type) {
		// Depth-first search that checks a view before its children and returns the first match;
		// null when nothing in the tree matches.
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findByType(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View findByHint(View view, String hint) {
		// Same search, matching an EditText whose hint equals the text exactly; views with a null
		// hint are skipped.
		if (view instanceof EditText && ((EditText) view).getHint() != null && hint.equals(((EditText) view).getHint().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findByHint(group.getChildAt(i), hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void changingThePlaceMovesTheSceneAndItStaysWhileNearby() throws Exception {
		final MainActivity main = startMain();
		// rl_show_person opens LocationSelectActivity with the current scene name and the device
		// latitude.
		main.findViewById(R.id.rl_show_person).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LocationSelectActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("西湖大学", intent.getStringExtra("locationcurrentname"));
		assertEquals(TestSupport.LATITUDE, intent.getDoubleExtra("latitude", 0), 1e-9);

		LocationSelectActivity select = Robolectric.buildActivity(LocationSelectActivity.class, intent).setup().get();
		final ListView places = (ListView) select.findViewById(R.id.lv_location);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return places.getAdapter() != null && places.getAdapter().getCount() == 4;
			}
		});
		// 由近到远：西湖大学、浙江工商大学、武林广场、湖滨银泰
		View second = places.getAdapter().getView(1, null, places);
		assertEquals("浙江工商大学", ((TextView) second.findViewById(R.id.tv_location)).getText().toString().trim());
		// Selects the second place and confirms; the screen finishes, and the fragment moves to
		// scene "4" with one head shown.
		places.performItemClick(second, 1, 1);
		select.findViewById(R.id.tv_confirm).performClick();
		assertTrue(select.isFinishing());
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "4".equals(SceneFragment.sceneId);
			}
		});
		assertEquals("浙江工商大学", ((TextView) main.findViewById(R.id.tv_scene_address)).getText().toString());
		final LinearLayout heads = (LinearLayout) main.findViewById(R.id.fragment_scene_ll_shopcontainer);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return heads.getChildCount() == 1;
			}
		});

		// 下拉刷新重新定位：离切换的地点不到 sceneSwitchRange，仍在浙江工商大学
		pull(feed(main), false);
		TestSupport.settle();
		TestSupport.settle();
		assertEquals("4", SceneFragment.sceneId);

		// 切到远处的湖滨银泰后再刷新：回到定位所在的西湖大学
		Intent far = new Intent("changelocation").putExtra("changelatitude", 30.259).putExtra("changelongitude", 120.1612);
		main.sendBroadcast(far);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2".equals(SceneFragment.sceneId);
			}
		});
		// 湖滨银泰没有人：前一个地点（阿强在浙江工商大学）的头像不留下
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return heads.getChildCount() == 0;
			}
		});
		assertEquals("0人", ((TextView) main.findViewById(R.id.tv_person_num)).getText().toString());
		// The next pull-down finds the switched place too far away and returns to scene "1" at the
		// device's location.
		pull(feed(main), false);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(SceneFragment.sceneId);
			}
		});
	}

	@Test
	public void thePeopleHereOpenTheirProfiles() throws Exception {
		final MainActivity main = startMain();
		final LinearLayout heads = (LinearLayout) main.findViewById(R.id.fragment_scene_ll_shopcontainer);
		// Both seeded users are shown as heads; tapping the first opens a profile.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return heads.getChildCount() == 2;
			}
		});
		heads.getChildAt(0).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(UserMessageActivityInfo.class.getName(), profile.getComponent().getClassName());

		// rl_person opens MoreNearbyFriendsActivity for scene "1".
		main.findViewById(R.id.rl_person).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MoreNearbyFriendsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("id"));
		MoreNearbyFriendsActivity people = Robolectric.buildActivity(MoreNearbyFriendsActivity.class, intent).setup().get();
		final ListView rows = (ListView) people.findViewById(R.id.lv_friend);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for at least two data rows beyond the header.
				return rows.getAdapter() != null && rows.getAdapter().getCount() >= rows.getHeaderViewsCount() + 2;
			}
		});
		View first = rows.getAdapter().getView(1, null, rows);
		String name = ((TextView) first.findViewById(R.id.tv_userName)).getText().toString();
		// The order of the two users is not fixed, so the expected userId is derived from the name
		// in row 1.
		assertTrue(name.equals("小明") || name.equals("小红"));
		rows.performItemClick(first, 1, 0);
		Intent open = shadowOf(people).getNextStartedActivity();
		assertEquals(UserMessageActivityInfo.class.getName(), open.getComponent().getClassName());
		assertEquals(name.equals("小明") ? "1" : "2", open.getStringExtra("userId"));
	}

	@Test
	public void thePeopleHereLoadAfterAnExpiredTokenLogsInAgain() throws Exception {
		String token = TestSupport.signIn("13800000003", "abcdef");
		// Expires the signed-in token. The list must still load, and the stored token must change
		// because the page signs in again.
		BackendServer.get().expireToken(token);
		MoreNearbyFriendsActivity people = Robolectric.buildActivity(MoreNearbyFriendsActivity.class,
				new Intent(context, MoreNearbyFriendsActivity.class).putExtra("id", "1")).setup().get();
		final ListView rows = (ListView) people.findViewById(R.id.lv_friend);
		TestSupport.waitFor(() -> rows.getAdapter().getCount() >= rows.getHeaderViewsCount() + 2);
		assertFalse(token.equals(PreferencesUtils.getValue(people, "accessToken", "")));
	}

	@Test
	public void thePublishPopupOffersTextCameraAndAlbum() throws Exception {
		MainActivity main = startMain();
		// Signed out, the publish icon opens login.
		main.findViewById(R.id.iv_pubposts).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		TestSupport.signIn("13800000001", "123456");
		main.findViewById(R.id.iv_pubposts).performClick();
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.iv_text).getVisibility());
		// The text option closes the popup and opens the publish page with text "1" and the device
		// latitude.
		popup.getContentView().findViewById(R.id.iv_text).performClick();
		assertFalse(popup.isShowing());
		Intent text = shadowOf(main).getNextStartedActivity();
		assertEquals(PublicationDeclarationActivity.class.getName(), text.getComponent().getClassName());
		assertEquals("1", text.getStringExtra("text"));
		assertEquals(String.valueOf(TestSupport.LATITUDE), text.getStringExtra("latitude"));

		// fragment_scene_declaration opens the same popup; its album option starts QAlbumActivity
		// with flg -1.
		main.findViewById(R.id.fragment_scene_declaration).performClick();
		latestPopup().getContentView().findViewById(R.id.declaration_photogallery).performClick();
		Intent album = shadowOf(main).getNextStartedActivity();
		assertEquals(QAlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(-1, album.getIntExtra("flg", 0));

		// 拍照：相机的结果进入待发的图片，再到发布页
		main.findViewById(R.id.iv_pubposts).performClick();
		latestPopup().getContentView().findViewById(R.id.declaration_photograph).performClick();
		// getNextStartedActivityForResult captures the camera request. receiveResult answers it
		// with a 40x30 bitmap under "data", which must land as one item in ImageCompressor.queue
		// before the publish page opens.
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, photo);
		assertEquals(1, ImageCompressor.queue.size());
		assertEquals(PublicationDeclarationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFirstOpenShowsTheGuideAndEachTapShowsTheNext() throws Exception {
		MainActivity main = startMain();
		// 引导图在 300 毫秒后以 2002 类型的窗口加上
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The window manager's shadow lists the views added to it directly, which is where the
		// guide appears.
		ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(main.getWindowManager());
		View guide = guideView(windows);
		assertNotNull(guide);
		// Each tap plus another 300 ms replaces the guide with the next one. After the third tap
		// no guide window remains.
		guide.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View second = guideView(windows);
		assertNotNull(second);
		assertTrue(second != guide);
		second.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View third = guideView(windows);
		third.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertNull(guideView(windows));

		// 以后再打开不再显示
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertNull(guideView(windows));
	}

	private static View guideView(ShadowWindowManagerImpl windows) {
		// Returns the first added view whose layout params have window type 2002; null when none
		// is present.
		for (View v : windows.getViews()) {
			if (v.getLayoutParams() instanceof WindowManager.LayoutParams
					&& ((WindowManager.LayoutParams) v.getLayoutParams()).type == 2002) {
				return v;
			}
		}
		return null;
	}

	private SpecialBannerActivity openSubjectPage(String id) throws Exception {
		// Opens the subject page with the coordinates and bannerurl it reads, then settles so its
		// start-up requests finish.
		Intent intent = new Intent(context, SpecialBannerActivity.class).putExtra("postid", id)
				.putExtra("latitude", "30.2741").putExtra("longitude", "120.1551")
				.putExtra("bannerurl", "http://api.service.example/subjects/" + id);
		SpecialBannerActivity page = Robolectric.buildActivity(SpecialBannerActivity.class, intent).setup().get();
		TestSupport.settle();
		return page;
	}

	@Test
	public void anEmptyCommentIsNotSentAndABlankOneIsRefused() throws Exception {
		TestSupport.signIn("13800000002", "123456");
		SpecialBannerActivity page = openSubjectPage("5");
		int before = comments(5);
		// Opens the comment box; sending with no text must store nothing.
		page.gotoCommentsRequest("5", "", "");
		TestSupport.settle();
		page.findViewById(R.id.btn_zhaunti_send).performClick();
		TestSupport.settle();
		assertEquals(before, comments(5));

		((EditText) page.findViewById(R.id.zhuanti_content)).setText("   ");
		Thread.sleep(600);
		page.findViewById(R.id.btn_zhaunti_send).performClick();
		TestSupport.settle();
		TestSupport.settle();
		assertEquals(before, comments(5));
		assertFalse("评论成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int comments(long postId) {
		return rows("comments", o -> Store.lng(o, "postid") == postId).size();
	}

	@Test
	public void aStaleTokenLogsInAgainAndThePostIsRetried() throws Exception {
		String token = TestSupport.signIn("13800000002", "123456");
		// With an expired token, the send must sign in again and retry. The stored token changes,
		// and the post is stored under parent 5 for user 2.
		BackendServer.get().expireToken(token);
		SpecialBannerActivity page = openSubjectPage("5");
		((EditText) page.findViewById(R.id.zhuanti_content)).setText("重新登录后再发");
		page.findViewById(R.id.btn_zhaunti_send).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "发表帖子成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		String fresh = (String) PreferencesUtils.getValue(context, "accessToken", "");
		assertFalse(token.equals(fresh));
		synchronized (store()) {
			JsonObject post = store().first("posts", o -> "重新登录后再发".equals(Store.str(o, "content")));
			assertEquals(5, Store.lng(post, "parentid"));
			assertEquals(2, Store.lng(post, "userid"));
		}
	}

	@Test
	public void aPhotoInASubjectIsUploadedToQiniuBeforeThePost() throws Exception {
		TestSupport.signIn("13800000001", "123456");
		// Writes a 60x40 PNG to the cache dir and queues it, so the subject page shows rl_photo
		// and uploads the image with the post.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ImageItem item = new ImageItem();
		item.setImagePath(picture.getAbsolutePath());
		ImageCompressor.queue.add(item);
		SpecialBannerActivity page = openSubjectPage("5");
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_photo).getVisibility());
		((EditText) page.findViewById(R.id.zhuanti_content)).setText("带图的跟帖");
		page.findViewById(R.id.btn_zhaunti_send).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "发表帖子成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		String url;
		synchronized (store()) {
			JsonObject post = store().first("posts", o -> "带图的跟帖".equals(Store.str(o, "content")));
			assertEquals(5, Store.lng(post, "parentid"));
			url = post.getAsJsonArray("images").get(0).getAsString();
		}
		// 图片地址是 CDN 上刚上传的那份
		String key = url.substring(url.lastIndexOf('/') + 1);
		synchronized (store()) {
			assertTrue(store().files.containsKey(key));
		}
		assertEquals(0, ImageCompressor.queue.size());
	}
}
