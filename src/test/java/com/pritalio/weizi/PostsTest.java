/*
 * Robolectric tests that drive the post screens end to end against the backend Store: post detail
 * with comments, replies, likes, collecting, sharing and reporting; tag and place post lists;
 * topics; the two big-picture viewers; the report screen; and the like/comment and system notice
 * screens. Each test seeds rows as other users through call() or TestSupport.insert, usually signs
 * in as the AQIANG user, builds the activity with the same extras its real caller passes, and
 * clicks views. It then checks both the rendered views and the Store rows the clicks produced. The
 * private helpers at the end build those intents, read list rows by asking the adapter for a fresh
 * view, and post or comment on behalf of a given user id. Several steps depend on timing, such as
 * sleeps past click debounce windows and cache lifetimes and waitFor on asynchronous loads, so
 * reordering or removing them can make assertions run before the data arrives.
 */
package com.pritalio.weizi;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritalio.weizi.activity.PostBigPictureActivity;
import com.pritalio.weizi.activity.PublicationDeclarationActivity;
import com.pritalio.weizi.activity.SearchBigPictureActivity;
import com.pritalio.weizi.activity.SystemNotificationActivity;
import com.pritalio.weizi.activity.ThumbsUpCommentActivity;
import com.pritalio.weizi.activity.TopicActivity;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.bean.UserPhotoBeans;
import com.pritalio.weizi.fragment.MessageFragment;
import com.pritalio.weizi.usermessage.UserPhotoFragment;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.PhotoView;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.view.XListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import com.google.gson.JsonObject;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.PostListActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.activity.ReportActivity;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

import backend.Store;

import static com.pritalio.weizi.TestSupport.call;
import static com.pritalio.weizi.TestSupport.lastBroadcast;
import static com.pritalio.weizi.TestSupport.latestPopup;
import static com.pritalio.weizi.TestSupport.rows;
import static com.pritalio.weizi.TestSupport.text;
import static com.pritalio.weizi.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 帖子：详情（评论、回复、赞、收藏、分享、举报）、按标签的列表、话题、大图、举报、赞和评论、系统通知
 */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

	/** 种子用户：小明 1、小红 2、阿强 3 */
	private static final long XIAOMING = 1, XIAOHONG = 2, AQIANG = 3;

	/**
	 * Application context returned by TestSupport.start(); every Intent built in these tests and
	 * helpers uses it, so it must be set before any test body runs.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test starts from whatever state TestSupport.start() sets
		// up rather than from the previous test's activities.
		context = TestSupport.start();
	}

	// ---------------- 帖子详情 ----------------

	@Test
	public void detailFromTheFeedShowsThePostAndSendsACommentAndAReply() throws Exception {
		// Tag 1 is the tag the description below shows in hash marks before the text, so the
		// expected string depends on this tag id.
		String postId = newPost(XIAOMING, "食堂二楼的面", 1);
		// The comment id is kept so the later reply can be checked to point at it through
		// replycommentid.
		String hongComment = comment(XIAOHONG, postId, "看着不错", null);
		// Signs in as the AQIANG user; comments sent from the screen are then attributed to that
		// user, which the row text and notice queries below rely on.
		TestSupport.signIn("13800000003", "abcdef");

		// feedIntent passes the comment and like counts read from the Store, so the header shows 1
		// comment before the list has loaded.
		final PostsDetailActivity detail = openDetail(feedIntent(postId));
		final TextView content = (TextView) detail.findViewById(R.id.scene_detail_content_description);
		assertEquals("#美食# 食堂二楼的面", content.getText().toString());
		assertEquals("小明", text(detail, R.id.scene_detail_content_username));
		// The expected address includes two trailing spaces, matching the exact text the view is
		// given.
		assertEquals("西湖大学  ", text(detail, R.id.tv_address));
		assertEquals("1", text(detail, R.id.tv_posts_commentnum));
		final ListView comments = (ListView) detail.findViewById(R.id.lv_posts_comment);
		// The comment list fills asynchronously; the adapter is null until the first page arrives,
		// so both conditions are checked.
		TestSupport.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		assertEquals("小红 : 看着不错", rowText(comments, 0, R.id.tv_content));

		// 评论
		type(detail, R.id.et_posts_comment, "我也想吃");
		// guardedClick waits past the send button's half-second guard; a plain performClick right
		// after setup could be ignored.
		guardedClick(detail.findViewById(R.id.btn_send));
		TestSupport.waitFor(() -> comments.getAdapter().getCount() == 2);
		// New comments are added at position 0, so the newest row is on top and the earlier
		// comment moves to position 1.
		assertEquals("阿强 : 我也想吃", rowText(comments, 0, R.id.tv_content));
		assertEquals("2", text(detail, R.id.tv_posts_commentnum));

		// 点小红的评论回复她
		comments.performItemClick(null, 1, 1);
		assertEquals("小红", ((EditText) detail.findViewById(R.id.et_posts_comment)).getHint().toString());
		type(detail, R.id.et_posts_comment, "哪一家");
		guardedClick(detail.findViewById(R.id.btn_send));
		TestSupport.waitFor(() -> comments.getAdapter().getCount() == 3);
		// A reply row is written as sender, a reply marker, the target name and the text, and
		// again goes to the top, making three rows.
		assertEquals("阿强 回复 小红 : 哪一家", rowText(comments, 0, R.id.tv_content));
		JsonObject reply = first("comments", c -> "哪一家".equals(Store.str(c, "content")));
		// Store.lng returns a long, so it is turned into a String to compare with the id that
		// comment() returned.
		assertEquals(hongComment, String.valueOf(Store.lng(reply, "replycommentid")));
		// 帖子作者收到两条评论通知，小红收到一条回复通知
		assertEquals(2, rows("postnotices", n -> Store.lng(n, "userid") == XIAOMING
				&& Store.lng(n, "fromid") == AQIANG && postId.equals(Store.str(n, "postid"))).size());
		// Only the replied-to user gets a notice of type 3, the type the reply notice is stored
		// with.
		assertEquals(1, rows("postnotices", n -> Store.lng(n, "userid") == XIAOHONG
				&& "3".equals(Store.str(n, "type")) && postId.equals(Store.str(n, "postid"))).size());

		// 返回时把评论告诉现场的列表
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back finishes the detail screen; the broadcast checked next is sent on the way out.
		assertTrue(detail.isFinishing());
		Intent sent = lastBroadcast("updatecomment");
		// singlecommentnum is expected to be 2 although the list holds three rows, while
		// listcomment carries all three loaded rows and ishasmore is 0 because everything fit on
		// one page.
		assertEquals(2, sent.getIntExtra("singlecommentnum", 0));
		assertEquals(0, sent.getIntExtra("ishasmore", -1));
		assertEquals(3, ((List<?>) sent.getSerializableExtra("listcomment")).size());
	}

	@Test
	public void likeThenUnlikeChangesTheCountAndTheAuthorsNotice() throws Exception {
		// Tag 2 is used here only to give the post a tag; the test checks likes, not the tag.
		final String postId = newPost(XIAOMING, "图书馆有空位", 2);
		TestSupport.signIn("13800000003", "abcdef");
		final PostsDetailActivity detail = openDetail(feedIntent(postId));
		View like = detail.findViewById(R.id.ck_posts_isthumbsup);
		assertEquals("0", text(detail, R.id.tv_posts_thumbsupnunm));

		like.performClick();
		// The count text changes only after the like request returns, so the test waits for it
		// instead of asserting right away.
		TestSupport.waitFor(() -> "1".equals(text(detail, R.id.tv_posts_thumbsupnunm)));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		// Exactly one likes row exists for this post and AQIANG, and the author got a type 2
		// notice for it.
		assertEquals(1, rows("likes", l -> postId.equals(Store.str(l, "postid")) && Store.lng(l, "userid") == AQIANG).size());
		assertEquals(1, rows("postnotices", n -> postId.equals(Store.str(n, "postid")) && "2".equals(Store.str(n, "type"))).size());

		like.performClick();
		// A second click on the same view reverses the like, dropping the count back to 0.
		TestSupport.waitFor(() -> "0".equals(text(detail, R.id.tv_posts_thumbsupnunm)));
		assertEquals("取消点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows("likes", l -> postId.equals(Store.str(l, "postid"))).size());
		// Unliking removes the like row and also its notice, so no notice for this post is left.
		assertEquals(0, rows("postnotices", n -> postId.equals(Store.str(n, "postid"))).size());

		// 赞又取消，返回时不必告诉列表
		int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void collectThenUncollect() throws Exception {
		// Collecting is checked through the collections table, not the checkbox, since the
		// checkbox flips before the request returns.
		final String postId = newPost(XIAOMING, "推荐一家书店", 2);
		TestSupport.signIn("13800000003", "abcdef");
		PostsDetailActivity detail = openDetail(feedIntent(postId));
		CheckBox collect = (CheckBox) detail.findViewById(R.id.ck_posts_iscollect);
		assertFalse(collect.isChecked());

		collect.performClick();
		// collected() counts AQIANG's rows for this post, so the count reaching 1 confirms the
		// server stored the collect.
		TestSupport.waitFor(() -> collected(postId) == 1);

		// 再打开时是已收藏（等详情的 GET 缓存过期）
		Thread.sleep(600);
		PostsDetailActivity again = openDetail(feedIntent(postId));
		// The second detail screen reads the collected state from the server, so its checkbox
		// starts checked.
		assertTrue(((CheckBox) again.findViewById(R.id.ck_posts_iscollect)).isChecked());

		// This clicks the first screen's checkbox again, so its own state goes back to unchecked
		// and the row is removed.
		collect.performClick();
		TestSupport.waitFor(() -> collected(postId) == 0);
		// The toast is awaited separately because it may appear after the row is gone.
		TestSupport.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailLinksOpenTheTagThePlaceTheAuthorShareAndReport() throws Exception {
		// Two image URLs give the post two pictures, which the pager and the grid must both show.
		String postId = newPost(XIAOMING, "操场上在踢球", 3, "http://cdn.media-host.example/seed/banner.png",
				"http://cdn.media-host.example/seed/scene.png");
		TestSupport.signIn("13800000003", "abcdef");
		PostsDetailActivity detail = openDetail(feedIntent(postId));

		// 两张图：翻页的大图和两列的小图
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.scene_vp_detail)).getAdapter().getCount());
		// The small pictures are laid out as a two-column grid holding the same two images.
		assertEquals(2, ((GridView) detail.findViewById(R.id.gv)).getAdapter().getCount());
		assertEquals(2, ((GridView) detail.findViewById(R.id.gv)).getNumColumns());

		// 标签 -> 这个标签的帖子
		TextView content = (TextView) detail.findViewById(R.id.scene_detail_content_description);
		// The description starts with the tag in hash marks, four characters for this tag, so a
		// span in range 0 to 4 is the tag link.
		ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, 4, ClickableSpan.class);
		// The span is clicked directly because Robolectric does not turn a touch on the text into
		// a span click.
		spans[0].onClick(content);
		Intent list = shadowOf(detail).getNextStartedActivity();
		assertEquals(PostListActivity.class.getName(), list.getComponent().getClassName());
		// Tag 3 is the tag the post was created with; the list opens in tag mode with that id and
		// its name.
		assertEquals("3", list.getStringExtra("tagid"));
		assertEquals("运动", list.getStringExtra("tagname"));
		assertTrue(list.getBooleanExtra("istags", false));

		// 地点 -> 地点页
		detail.findViewById(R.id.tv_address).performClick();
		Intent place = shadowOf(detail).getNextStartedActivity();
		assertEquals(ExploreLocationInfoActivity.class.getName(), place.getComponent().getClassName());
		// The place page gets id 1 and type 1, the place every post from newPost is given.
		assertEquals("1", place.getStringExtra("id"));
		assertEquals("1", place.getStringExtra("type"));

		// 作者 -> 个人主页
		guardedClick(detail.findViewById(R.id.iv_main_detail_content_icon));
		Intent profile = shadowOf(detail).getNextStartedActivity();
		assertEquals(UserMessageActivityInfo.class.getName(), profile.getComponent().getClassName());
		// userId 1 is the post's author, XIAOMING.
		assertEquals("1", profile.getStringExtra("userId"));

		// 分享（友盟的替身）
		detail.findViewById(R.id.iv_share).performClick();
		// The share dialog is the latest dialog; clicking one of its targets runs the share, and
		// the toast appears after settle.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_wei_chat).performClick();
		TestSupport.settle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// 更多 -> 举报
		detail.findViewById(R.id.rl_add).performClick();
		// The more button opens a popup window; its complain item opens the report screen with
		// this post's id.
		latestPopup().getContentView().findViewById(R.id.ll_complain).performClick();
		Intent report = shadowOf(detail).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(postId, report.getStringExtra("postid"));
	}

	@Test
	public void commentsPageToTheLastPage() throws Exception {
		// Twenty-five comments are one more than a full page of 20 plus a second page of 5.
		String postId = newPost(XIAOMING, "二十五条评论", 2);
		for (int i = 1; i <= 25; i++) {
			comment(XIAOHONG, postId, "评论" + i, null);
		}
		TestSupport.signIn("13800000003", "abcdef");
		PostsDetailActivity detail = openDetail(feedIntent(postId));
		final ListView comments = (ListView) detail.findViewById(R.id.lv_posts_comment);
		// The first page holds 20 rows, newest first, so row 0 is the 25th comment.
		TestSupport.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 20);
		assertEquals("小红 : 评论25", rowText(comments, 0, R.id.tv_content));

		// Pulling the detail's pull-to-refresh loads the next, older page, appended after the
		// first.
		TestSupport.pullRefresh(detail.findViewById(R.id.pull_posts_detail));
		TestSupport.waitFor(() -> comments.getAdapter().getCount() == 25);
		// Index 24 is the last row, which holds the oldest comment.
		assertEquals("小红 : 评论1", rowText(comments, 24, R.id.tv_content));

		// 最后一页之后没有更多
		TestSupport.pullRefresh(detail.findViewById(R.id.pull_posts_detail));
		// A third pull finds no more pages; settle lets any request finish and the row count stays
		// at 25.
		TestSupport.settle();
		assertEquals(25, comments.getAdapter().getCount());
	}

	@Test
	public void aSubjectWithoutAnAuthorOpensItsDetail() throws Exception {
		// 专题（帖子 5）没有作者
		PostsDetailActivity detail = openDetail(new Intent(context, PostsDetailActivity.class).putExtra("id", "5"));
		assertTrue(text(detail, R.id.scene_detail_content_description).contains("晒出你的毕业照"));
	}

	@Test
	public void detailFromABannerTakesTheCountsFromThePost() throws Exception {
		final String postId = newPost(XIAOMING, "横幅上的帖子", 1);
		comment(XIAOHONG, postId, "沙发", null);
		TestSupport.signIn("13800000003", "abcdef");
		// 现场的轮播图只给 id
		final PostsDetailActivity detail = openDetail(new Intent(context, PostsDetailActivity.class).putExtra("id", postId));
		assertEquals("0", text(detail, R.id.tv_posts_thumbsupnunm));
		assertEquals("1", text(detail, R.id.tv_posts_commentnum));
		// The like still works when the counts came from the post instead of the intent.
		detail.findViewById(R.id.ck_posts_isthumbsup).performClick();
		TestSupport.waitFor(() -> "1".equals(text(detail, R.id.tv_posts_thumbsupnunm)));
	}

	@Test
	public void commentingSignedOutAsksToLogIn() throws Exception {
		String postId = newPost(XIAOMING, "没登录也能看", 2);
		// No sign-in here, so the screen is opened signed out.
		PostsDetailActivity detail = openDetail(feedIntent(postId));
		type(detail, R.id.et_posts_comment, "我想评论");
		// A plain click is enough: nothing else was clicked on this screen before.
		detail.findViewById(R.id.btn_send).performClick();
		// Sending while signed out shows a dialog; confirming it opens the login screen instead of
		// posting.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// The comment must not reach the Store.
		assertEquals(0, rows("comments", c -> "我想评论".equals(Store.str(c, "content"))).size());
	}

	// ---------------- 按标签的帖子列表、话题 ----------------

	@Test
	public void aTagListPagesToTheLastPageAndLikesAPost() throws Exception {
		// A new tag gives a list that holds only this test's posts, so page sizes are exact.
		String tagId = newTag("分页话题");
		for (int i = 1; i <= 25; i++) {
			newPost(XIAOMING, "话题帖子" + i, Integer.parseInt(tagId));
		}
		TestSupport.signIn("13800000003", "abcdef");
		final PostListActivity list = Robolectric.buildActivity(PostListActivity.class, tagListIntent(tagId, "分页话题")).setup().get();
		final XListView listView = (XListView) list.findViewById(R.id.lv_list);
		// rowCount skips the list's header and footer, so 20 means one full page of posts.
		TestSupport.waitFor(() -> rowCount(listView) == 20);
		TestSupport.settle();
		assertEquals("#分页话题#", text(list, R.id.tv_scene));
		assertEquals(View.VISIBLE, list.findViewById(R.id.send_love).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tags_manger).getVisibility());
		// Position 1 on the header-wrapped adapter is the first post, after the header at 0; the
		// newest post comes first.
		String firstRow = rowText(listView, 1, R.id.tv_content);
		assertTrue(firstRow, firstRow.startsWith("#分页话题#") && firstRow.endsWith(" 话题帖子25"));

		// 第一页不是最后一页：拉到底加载第二页
		listView.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitFor(() -> rowCount(listView) == 25);
		// A second footer click after the last page adds nothing and shows the no-more-data toast.
		listView.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.settle();
		assertEquals(25, rowCount(listView));
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// 赞第一条
		final String firstId = first("posts", p -> "话题帖子25".equals(Store.str(p, "content"))).get("id").getAsString();
		// Position 1 again, past the header; a fresh row view is built to reach its like button.
		View row = listView.getAdapter().getView(1, null, listView);
		row.findViewById(R.id.iv_islike).performClick();
		TestSupport.waitFor(() -> rows("likes", l -> firstId.equals(Store.str(l, "postid")) && Store.lng(l, "userid") == AQIANG).size() == 1);
		// A fresh view of the same row shows the new like count of 1.
		assertEquals("1", rowText(listView, 1, R.id.tv_likeNumber));
	}

	@Test
	public void aPlaceListShowsThePostsNearThePlace() throws Exception {
		// The new post is at the same place and coordinates, so it shows up in that place's list.
		newPost(XIAOHONG, "附近的新帖子", 2);
		// 常去的地点（AlwaysGoAdapter2）打开的列表：地点的 id、名字和经纬度
		Intent intent = new Intent(context, PostListActivity.class).putExtra("id", "1").putExtra("place", "西湖大学")
				.putExtra("longitude", String.valueOf(TestSupport.LONGITUDE))
				.putExtra("latitude", String.valueOf(TestSupport.LATITUDE));
		PostListActivity list = Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
		final XListView listView = (XListView) list.findViewById(R.id.lv_list);
		TestSupport.waitFor(() -> rowCount(listView) > 0);
		assertTrue(rowText(listView, 1, R.id.tv_content).endsWith("附近的新帖子"));
		assertEquals("小红", rowText(listView, 1, R.id.tv_username));
		// A place list hides the publish button that tag lists show.
		assertEquals(View.GONE, list.findViewById(R.id.send_love).getVisibility());
	}

	@Test
	public void aListRowOpensTheDetailAndGetsTheCountsBack() throws Exception {
		// A fresh tag gives a one-row list, so position 1 past the header is this post.
		String tagId = newTag("回传话题");
		newPost(XIAOMING, "评论后回到列表", Integer.parseInt(tagId));
		TestSupport.signIn("13800000003", "abcdef");
		PostListActivity list = Robolectric.buildActivity(PostListActivity.class, tagListIntent(tagId, "回传话题")).setup().get();
		final XListView listView = (XListView) list.findViewById(R.id.lv_list);
		TestSupport.waitFor(() -> rowCount(listView) == 1);
		TestSupport.settle();
		assertEquals("0", rowText(listView, 1, R.id.tv_commentnum));

		// The row's image opens the detail for a result, so the started intent is read with
		// getNextStartedActivityForResult.
		listView.getAdapter().getView(1, null, listView).findViewById(R.id.imageView4).performClick();
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		// The callback extra is what the list sets when it expects the counts back.
		assertEquals("callback", open.getStringExtra("callback"));
		PostsDetailActivity detail = openDetail(open);
		final ListView comments = (ListView) detail.findViewById(R.id.lv_posts_comment);
		type(detail, R.id.et_posts_comment, "写得好");
		guardedClick(detail.findViewById(R.id.btn_send));
		TestSupport.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);

		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The detail returns result code 0 with the counts in its result intent.
		assertEquals(0, shadowOf(detail).getResultCode());
		// Robolectric does not route results by itself, so the detail's result is handed to the
		// list by hand.
		shadowOf(list).receiveResult(open, 0, shadowOf(detail).getResultIntent());
		TestSupport.settle();
		// After the result the row shows 1 comment and its comment area becomes visible.
		assertEquals("1", rowText(listView, 1, R.id.tv_commentnum));
		assertEquals(View.VISIBLE, listView.getAdapter().getView(1, null, listView).findViewById(R.id.rl_comment).getVisibility());
	}

	@Test
	public void topicsOpenTheListOfATopicAndPublishStartsWithTheTag() throws Exception {
		// Scene 1 is stored in preferences before the list is built.
		PreferencesUtils.putValue(context, "sceneid", "1");
		PostListActivity list = Robolectric.buildActivity(PostListActivity.class, tagListIntent("1", "美食")).setup().get();
		// 没登录：发布先登录
		list.findViewById(R.id.send_love).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		TestSupport.signIn("13800000003", "abcdef");
		list.findViewById(R.id.send_love).performClick();
		Intent publish = shadowOf(list).getNextStartedActivity();
		assertEquals(PublicationDeclarationActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals("1", publish.getStringExtra("tagid"));
		assertEquals("美食", publish.getStringExtra("tagname"));
		// backto 1 comes with the tag id and name.
		assertEquals("1", publish.getStringExtra("backto"));

		list.findViewById(R.id.tags_manger).performClick();
		Intent topicsIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), topicsIntent.getComponent().getClassName());
		TopicActivity topics = Robolectric.buildActivity(TopicActivity.class, topicsIntent).setup().get();
		final ListView topicList = (ListView) topics.findViewById(R.id.topic_listview);
		// Topics load asynchronously; the test waits for at least one row.
		TestSupport.waitFor(() -> topicList.getAdapter().getCount() > 0);
		int food = -1;
		// Scans every row for the topic shown with this tag's name; if several match, the last one
		// found is used.
		for (int i = 0; i < topicList.getAdapter().getCount(); i++) {
			if ("#美食#".equals(rowText(topicList, i, R.id.topic_text))) {
				food = i;
			}
		}
		// The expected count is computed from the Store: posts in scene 1 carrying tag 1, with
		// tags stored either as ids or as objects.
		int foodPosts = rows("posts", p -> Store.lng(p, "sceneid") == 1 && hasTag(p, "1")).size();
		assertEquals(foodPosts + "条帖子", rowText(topicList, food, R.id.topic_num));

		// Clicking the topic opens a tag list for it, with istags set.
		topicList.performItemClick(null, food, food);
		Intent topic = shadowOf(topics).getNextStartedActivity();
		assertEquals(PostListActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("1", topic.getStringExtra("tagid"));
		assertEquals("美食", topic.getStringExtra("tagname"));
		assertTrue(topic.getBooleanExtra("istags", false));
	}

	// ---------------- 大图 ----------------

	@Test
	public void postBigPictureShowsThePickedImageAndATapCloses() throws Exception {
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://cdn.media-host.example/seed/banner.png",
				"http://cdn.media-host.example/seed/scene.png", "http://cdn.media-host.example/seed/avatar.png"));
		// selectPosition 1 with three URLs should open the pager on the second picture.
		Intent intent = new Intent(context, PostBigPictureActivity.class).putExtra("selectPosition", 1)
				.putStringArrayListExtra("list", urls);
		PostBigPictureActivity big = Robolectric.buildActivity(PostBigPictureActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) big.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// tap sends a single down/up pair and waits past the double-tap window, so the single-tap
		// handler that closes the screen can run.
		tap((PhotoView) pager.getChildAt(0).findViewById(R.id.image));
		assertTrue(big.isFinishing());
	}

	@Test
	public void searchBigPictureDeletesTheUsersPhotos() throws Exception {
		TestSupport.signIn("13800000003", "abcdef");
		// The POST adds two photos for AQIANG in one scene; the returned array holds the status
		// first and the body second.
		String[] added = call("POST", "users/me/images", AQIANG, "[{\"image\":\"http://cdn.media-host.example/seed/banner.png\",\"scenename\":\"大图测试\"},"
				+ "{\"image\":\"http://cdn.media-host.example/seed/scene.png\",\"scenename\":\"大图测试\"}]");
		assertEquals("201", added[0]);
		// 我的相册（MyPhotoActivity）把所有照片放进 AppState.userPhotoBeans 再打开大图
		AppState.userPhotoBeans = new ArrayList<UserPhotoBean>();
		// Only the group of this test's scene is kept, so the list holds exactly the two photos
		// just added.
		for (UserPhotoBeans group : JsonParser.parseUserPhotoGroups(call("GET", "/v2/users/3/images", AQIANG, null)[1])) {
			if ("大图测试".equals(group.getSceneName())) {
				AppState.userPhotoBeans.addAll(group.getArrayList());
			}
		}
		assertEquals(2, AppState.userPhotoBeans.size());
		// The second photo's id is passed so the pager opens on position 1.
		final String secondId = AppState.userPhotoBeans.get(1).getId();
		Intent intent = new Intent(context, SearchBigPictureActivity.class).putExtra("photoId", secondId);
		final SearchBigPictureActivity big = Robolectric.buildActivity(SearchBigPictureActivity.class, intent).setup().get();
		final ViewPager pager = (ViewPager) big.findViewById(R.id.vp_viewPager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, big.findViewById(R.id.fl_delete).getVisibility());

		// The delete button only shows the confirm bar; nothing is deleted until the confirm is
		// clicked.
		big.findViewById(R.id.fl_delete).performClick();
		assertEquals(View.VISIBLE, big.findViewById(R.id.ll_bottom).getVisibility());
		big.findViewById(R.id.tv_delete_confirm).performClick();
		// After the confirm the pager drops to one page and the photo row is gone from the Store.
		TestSupport.waitFor(() -> pager.getAdapter().getCount() == 1);
		assertEquals(0, rows("photos", p -> secondId.equals(Store.str(p, "id"))).size());

		// 删掉最后一张就回去，告诉相册删过
		big.findViewById(R.id.tv_delete_confirm).performClick();
		TestSupport.waitFor(big::isFinishing);
		// 关闭前窗口还可能再排一次版
		pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		assertEquals("删除完了", ShadowToast.getTextOfLatestToast());
		// Result code 1 with isDelete 1 tells the caller that photos were deleted.
		assertEquals(1, shadowOf(big).getResultCode());
		assertEquals("1", shadowOf(big).getResultIntent().getStringExtra("isDelete"));
	}

	@Test
	public void searchBigPictureOfOneUrlOrOfAProfileCannotDelete() throws Exception {
		// A single URL gives one page and no delete button.
		Intent one = new Intent(context, SearchBigPictureActivity.class).putExtra("photoUrl", "http://cdn.media-host.example/seed/scene.png");
		SearchBigPictureActivity big = Robolectric.buildActivity(SearchBigPictureActivity.class, one).setup().get();
		assertEquals(1, ((ViewPager) big.findViewById(R.id.vp_viewPager)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, big.findViewById(R.id.fl_delete).getVisibility());

		// 别人的相册（UserPhotoFragment）：flag 0 与 allPhotos 里的位置
		UserPhotoFragment.allPhotos.clear();
		for (UserPhotoBeans group : JsonParser.parseUserPhotoGroups(call("GET", "/v2/users/1/images", XIAOMING, null)[1])) {
			UserPhotoFragment.allPhotos.addAll(group.getArrayList());
		}
		// flag 0 makes the viewer page through allPhotos, starting at position 1; the delete
		// button stays hidden.
		Intent profile = new Intent(context, SearchBigPictureActivity.class).putExtra("flag", 0).putExtra("position", 1);
		SearchBigPictureActivity other = Robolectric.buildActivity(SearchBigPictureActivity.class, profile).setup().get();
		ViewPager pager = (ViewPager) other.findViewById(R.id.vp_viewPager);
		assertEquals(UserPhotoFragment.allPhotos.size(), pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, other.findViewById(R.id.fl_delete).getVisibility());
	}

	// ---------------- 举报 ----------------

	@Test
	public void reportAPostOrAChannelSendsTheKindAndTheText() throws Exception {
		// Reports are stored in the reports table; the test finds its row by post id.
		final String postId = newPost(XIAOMING, "要被举报的帖子", 2);
		TestSupport.signIn("13800000003", "abcdef");
		final ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
				new Intent(context, ReportActivity.class).putExtra("postid", postId)).setup().get();
		// Choosing the third option selects it and hides the first option's mark.
		report.findViewById(R.id.fl_three).performClick();
		assertEquals(View.VISIBLE, report.findViewById(R.id.iv_three_select).getVisibility());
		assertEquals(View.INVISIBLE, report.findViewById(R.id.iv_one_select).getVisibility());
		// The text has spaces at both ends; the stored content is trimmed.
		type(report, R.id.et_content, " 发广告 ");
		report.findViewById(R.id.tv_confirm).performClick();
		TestSupport.waitFor(report::isFinishing);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		JsonObject row = first("reports", r -> postId.equals(Store.str(r, "postid")));
		// The stored type is 3 for the third option, with the reporter's id.
		assertEquals("3", Store.str(row, "type"));
		assertEquals("发广告", Store.str(row, "content"));
		assertEquals(AQIANG, Store.lng(row, "userid"));

		// 频道：只送频道
		final ReportActivity channel = Robolectric.buildActivity(ReportActivity.class,
				new Intent(context, ReportActivity.class).putExtra("channelid", "2").putExtra("postid", postId)).setup().get();
		channel.findViewById(R.id.tv_confirm).performClick();
		TestSupport.waitFor(channel::isFinishing);
		JsonObject channelRow = first("reports", r -> "2".equals(Store.str(r, "channelid")) && Store.lng(r, "userid") == AQIANG);
		// No option was chosen here and the stored type is 1, with no postid field.
		assertEquals("1", Store.str(channelRow, "type"));
		assertFalse(channelRow.has("postid"));
	}

	@Test
	public void reportingSignedOutOpensLogin() throws Exception {
		// Counts existing reports against user 2 so the check below does not depend on earlier
		// rows.
		int before = rows("reports", r -> "2".equals(Store.str(r, "reportedid"))).size();
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
				new Intent(context, ReportActivity.class).putExtra("userId", "2")).setup().get();
		// Signed out, confirming opens login, the screen stays open, and no report is stored.
		report.findViewById(R.id.tv_confirm).performClick();
		TestSupport.settle();
		assertEquals(LoginActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
		assertFalse(report.isFinishing());
		assertEquals(before, rows("reports", r -> "2".equals(Store.str(r, "reportedid"))).size());
	}

	// ---------------- 赞和评论、系统消息 ----------------

	@Test
	public void likesAndCommentsFromTheMessageTab() throws Exception {
		TestSupport.signIn("13800000003", "abcdef");
		// The post belongs to the signed-in user, so that user receives the comment and like
		// notices.
		final String postId = newPost(AQIANG, "阿强的新帖子", 3);
		String hongComment = comment(XIAOHONG, postId, "不错哦", null);
		// The like comes from XIAOMING through the backend and should be stored with status 201.
		assertEquals("201", call("POST", "posts/" + postId + "/like", XIAOMING, null)[0]);
		// MessageFragment.postNumber is static and is set before MainActivity is built so the
		// value is already in place when the message tab is shown.
		MessageFragment.postNumber = 2;

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 3 is the message tab; settle lets it load before its rows are clicked.
		main.findViewById(R.id.ll_tab3).performClick();
		TestSupport.settle();
		main.findViewById(R.id.rl_message_thumbs).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ThumbsUpCommentActivity.class.getName(), open.getComponent().getClassName());
		final ThumbsUpCommentActivity notices = Robolectric.buildActivity(ThumbsUpCommentActivity.class, open).setup().get();
		final ListView listView = ((PullToRefreshListView) notices.findViewById(R.id.lv_thumbsup_comment)).getRefreshableView();
		// The list is a pull-to-refresh list with header and footer, so rows are read from the
		// wrapped adapter; at least the like and the comment must be there.
		TestSupport.waitFor(() -> wrapped(listView) != null && wrapped(listView).getCount() >= 2);

		// 新的在前：小明的赞，小红的评论
		View like = wrapped(listView).getView(0, null, listView);
		assertEquals("小明", ((TextView) like.findViewById(R.id.tv_name)).getText().toString());
		// A like row shows the like/comment label and hides the reply button.
		assertEquals(View.VISIBLE, like.findViewById(R.id.tv_thumbsuporcomment).getVisibility());
		assertEquals(View.GONE, like.findViewById(R.id.rl_reply).getVisibility());
		View commentRow = wrapped(listView).getView(1, null, listView);
		assertEquals("小红", ((TextView) commentRow.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("不错哦", ((TextView) commentRow.findViewById(R.id.tv_comment_content)).getText().toString());
		// The post line shows the post author, a colon and the post text.
		assertEquals("阿强: 阿强的新帖子", ((TextView) commentRow.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.VISIBLE, commentRow.findViewById(R.id.rl_reply).getVisibility());

		// 都标成已读，消息页的未读数跟着更新
		TestSupport.waitFor(() -> rows("postnotices", n -> Store.lng(n, "userid") == AQIANG && "0".equals(Store.str(n, "isread"))).isEmpty());
		assertNotNull(lastBroadcast("updateunreadnum"));

		// 在这一行回复小红
		commentRow.findViewById(R.id.rl_reply).performClick();
		assertEquals(View.VISIBLE, notices.findViewById(R.id.rl_bottom).getVisibility());
		type(notices, R.id.et_reply, "谢谢");
		notices.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		// The reply points at the comment it answers and gives that commenter one type 3 notice
		// linked by the reply's comment id.
		JsonObject reply = first("comments", c -> "谢谢".equals(Store.str(c, "content")) && postId.equals(Store.str(c, "postid")));
		assertEquals(hongComment, String.valueOf(Store.lng(reply, "replycommentid")));
		assertEquals(1, rows("postnotices", n -> Store.lng(n, "userid") == XIAOHONG && "3".equals(Store.str(n, "type"))
				&& Store.lng(n, "commentid") == Store.lng(reply, "id")).size());
		// A fresh view of the same row lists the new reply last among its replies, written as from
		// "me".
		LinearLayout replies = (LinearLayout) wrapped(listView).getView(1, null, listView).findViewById(R.id.ll_reply);
		assertEquals("我 回复 小红: 谢谢", ((TextView) replies.getChildAt(replies.getChildCount() - 1)).getText().toString());

		// 点帖子打开详情
		wrapped(listView).getView(1, null, listView).findViewById(R.id.rl_posts).performClick();
		Intent detail = shadowOf(notices).getNextStartedActivity();
		assertEquals(PostsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(postId, detail.getStringExtra("id"));
		assertEquals("1", detail.getStringExtra("markid"));
	}

	@Test
	public void aReplyFromANoticeGoesAfterTheEarlierReplies() throws Exception {
		TestSupport.signIn("13800000003", "abcdef");
		String postId = newPost(AQIANG, "回复的顺序", 3);
		String hong = comment(XIAOHONG, postId, "第一条评论", null);
		// Two earlier replies to the same comment set up the order check.
		comment(AQIANG, postId, "回复一", hong);
		comment(AQIANG, postId, "回复二", hong);
		ThumbsUpCommentActivity notices = Robolectric.buildActivity(ThumbsUpCommentActivity.class).setup().get();
		final ListView listView = ((PullToRefreshListView) notices.findViewById(R.id.lv_thumbsup_comment)).getRefreshableView();
		TestSupport.waitFor(() -> wrapped(listView) != null && wrapped(listView).getCount() > 0);
		View row = wrapped(listView).getView(0, null, listView);
		assertEquals("第一条评论", ((TextView) row.findViewById(R.id.tv_comment_content)).getText().toString());
		// 回复框开着时返回键先关上它，页面还在
		row.findViewById(R.id.rl_reply).performClick();
		// With the reply box open, back only closes the box and the screen stays.
		notices.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(notices.isFinishing());
		assertEquals(View.GONE, notices.findViewById(R.id.rl_bottom).getVisibility());
		row.findViewById(R.id.rl_reply).performClick();
		type(notices, R.id.et_reply, "回复三");
		notices.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		LinearLayout replies = (LinearLayout) wrapped(listView).getView(0, null, listView).findViewById(R.id.ll_reply);
		// The new reply is added after the two earlier ones, giving three children with the newest
		// at index 2.
		assertEquals(3, replies.getChildCount());
		assertEquals("我 回复 小红: 回复一", ((TextView) replies.getChildAt(0)).getText().toString());
		assertEquals("我 回复 小红: 回复三", ((TextView) replies.getChildAt(2)).getText().toString());
		// 发送后回复框已关：返回键离开这一页
		notices.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(notices.isFinishing());
	}

	@Test
	public void aNoticeOfADeletedPostSaysSoAndDoesNotOpenIt() throws Exception {
		TestSupport.signIn("13800000003", "abcdef");
		String postId = newPost(AQIANG, "马上删掉", 3);
		comment(XIAOHONG, postId, "删之前的评论", null);
		// Deleting returns 204; the comment notice stays.
		assertEquals("204", call("DELETE", "posts/" + postId, AQIANG, null)[0]);
		// 推送的赞和评论通知（类型 4-6）打开这一页
		final ThumbsUpCommentActivity notices = Robolectric.buildActivity(ThumbsUpCommentActivity.class,
				new Intent(context, ThumbsUpCommentActivity.class)).setup().get();
		final ListView listView = ((PullToRefreshListView) notices.findViewById(R.id.lv_thumbsup_comment)).getRefreshableView();
		TestSupport.waitFor(() -> wrapped(listView) != null && wrapped(listView).getCount() > 0);
		View row = wrapped(listView).getView(0, null, listView);
		// A notice whose post is gone says so and hides its reply button.
		assertEquals("该帖可能已被删除", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.rl_reply).getVisibility());
		row.findViewById(R.id.rl_posts).performClick();
		assertEquals("该帖已被删除", ShadowToast.getTextOfLatestToast());
		// Clicking it only shows a toast and starts no activity.
		assertEquals(null, shadowOf(notices).getNextStartedActivity());
	}

	@Test
	public void systemNoticesFromTheMessageTabPageAndAreMarkedRead() throws Exception {
		TestSupport.signIn("13800000003", "abcdef");
		for (int i = 1; i <= 25; i++) {
			JsonObject n = new JsonObject();
			n.addProperty("userid", AQIANG);
			n.addProperty("title", "通知");
			n.addProperty("content", "系统通知" + i);
			n.addProperty("isread", "0");
			// Minutes 01 to 25 give increasing times, so notice 25 is the newest and notice 1 the
			// oldest.
			n.addProperty("createtime", String.format("2030-01-01 10:%02d:00", i));
			TestSupport.insert("notices", n);
		}
		// total includes any notices the user already had, so page sizes are checked with Math.min
		// against it.
		final int total = rows("notices", n -> Store.lng(n, "userid") == AQIANG).size();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_tab3).performClick();
		TestSupport.settle();
		main.findViewById(R.id.rl_message_system).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SystemNotificationActivity.class.getName(), open.getComponent().getClassName());
		final SystemNotificationActivity system = Robolectric.buildActivity(SystemNotificationActivity.class, open).setup().get();
		final PullToRefreshListView pull = (PullToRefreshListView) system.findViewById(R.id.lv_system_notification);
		final ListView listView = pull.getRefreshableView();
		// The first page holds at most 20.
		TestSupport.waitFor(() -> wrapped(listView) != null && wrapped(listView).getCount() == Math.min(total, 20));
		assertEquals(View.VISIBLE, pull.getVisibility());
		assertEquals(View.VISIBLE, listView.getVisibility());
		assertEquals(View.GONE, system.findViewById(R.id.rl_no_noification).getVisibility());
		// Row 0 is the newest notice.
		assertEquals("系统通知25", rowText(wrapped(listView), listView, 0, R.id.tv_content));
		// The time shows only the date part of createtime, without the clock time.
		assertEquals("2030-01-01", rowText(wrapped(listView), listView, 0, R.id.tv_createtime));
		// Opening the screen marks every unread system notice as read and sends the unread-count
		// broadcast.
		TestSupport.waitFor(() -> rows("notices", n -> Store.lng(n, "userid") == AQIANG && "0".equals(Store.str(n, "isread"))).isEmpty());
		assertNotNull(lastBroadcast("updateunreadnum"));

		// pullUp calls the list's pull-up listener directly, with no drag gesture.
		pullUp(pull);
		TestSupport.waitFor(() -> wrapped(listView).getCount() == Math.min(total, 40));
		// Row 24 is the oldest notice, at the end of the second page.
		assertEquals("系统通知1", rowText(wrapped(listView), listView, 24, R.id.tv_content));
	}

	@Test
	public void withNoNoticesYetBothNoticeScreensOpenEmpty() throws Exception {
		// 种子里的阿强还没有赞和评论、系统通知：两页都读到空的一页
		TestSupport.signIn("13800000003", "abcdef");
		// Both screens are built without an intent.
		ThumbsUpCommentActivity thumbs = Robolectric.buildActivity(ThumbsUpCommentActivity.class).setup().get();
		SystemNotificationActivity system = Robolectric.buildActivity(SystemNotificationActivity.class).setup().get();
		// Settle is called twice so that the work started by the first pass can finish in the
		// second.
		TestSupport.settle();
		TestSupport.settle();
		assertFalse(thumbs.isFinishing());
		// The system notice screen shows its empty view when the first page is empty.
		assertEquals(View.VISIBLE, system.findViewById(R.id.rl_no_noification).getVisibility());
	}

	// ---------------- 帮手 ----------------

	/** 加一个标签（测试用的数据），返回它的 id */
	private static String newTag(String name) {
		// Type 2 is the tag type these tests use for new tags.
		JsonObject tag = new JsonObject();
		tag.addProperty("name", name);
		tag.addProperty("type", 2);
		// insert returns the stored row with its new id, returned as a String to match how ids
		// travel in intent extras.
		return String.valueOf(Store.lng(TestSupport.insert("tags", tag), "id"));
	}

	/** 详情页点标签时给列表的参数 */
	private Intent tagListIntent(String tagId, String tagName) {
		// Place id 1 and the test coordinates are sent with the tag, as the detail screen does
		// when a tag is clicked.
		return new Intent(context, PostListActivity.class).putExtra("istags", true).putExtra("id", "1")
				.putExtra("tagid", tagId).putExtra("tagname", tagName)
				.putExtra("longitude", String.valueOf(TestSupport.LONGITUDE))
				.putExtra("latitude", String.valueOf(TestSupport.LATITUDE));
	}

	/** 帖子带着这个标签（存的是 id 或 {id,name}） */
	private static boolean hasTag(JsonObject post, String tagId) {
		// Posts without tags never match.
		if (!Store.has(post, "tags")) {
			return false;
		}
		for (com.google.gson.JsonElement e : post.getAsJsonArray("tags")) {
			// Each tag may be stored as an object with an id field or as a bare id; both forms are
			// compared as strings.
			if (tagId.equals(e.isJsonObject() ? Store.str(e.getAsJsonObject(), "id") : e.getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** XListView 里帖子的行数（不算头尾） */
	private static int rowCount(XListView listView) {
		// Casts to HeaderViewListAdapter because the list carries header and footer views; the
		// wrapped adapter's count leaves them out.
		return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount();
	}

	/** 加了头尾的列表里本来的 adapter */
	private static ListAdapter wrapped(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// A list without headers is returned as is, so callers can use 0-based data positions
		// either way.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String rowText(ListAdapter adapter, ListView list, int position, int id) {
		// Passing null as the convertView makes the adapter build a new row, so the text reflects
		// the adapter's data now, not a stale view on screen.
		View row = adapter.getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 单击一下（等过双击的间隔） */
	private static void tap(View view) {
		// Both events use the current uptime; the up comes 50 ms after the down, which counts as a
		// tap, not a long press.
		long now = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// Advancing the main looper by 500 ms goes past the double-tap timeout, so a handler that
		// waits to rule out a double tap runs now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** 用户在列表底部上拉后松手 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void pullUp(PullToRefreshListView pull) {
		// Reads the private listener the list keeps and calls its pull-up method directly; this
		// needs the screen to have set a two-way refresh listener.
		Object listener = org.robolectric.util.ReflectionHelpers.getField(pull, "mOnRefreshListener2");
		((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2) listener).onPullUpToRefresh(pull);
	}

	/** 现场的列表（ScenePostsAdapter）打开详情时给的参数 */
	private Intent feedIntent(String postId) throws Exception {
		// Looks up the post so its numeric id can be compared with the postid in comment and like
		// rows.
		JsonObject post = first("posts", p -> postId.equals(Store.str(p, "id")));
		long id = Store.lng(post, "id");
		return new Intent(context, PostsDetailActivity.class)
				.putExtra("id", postId)
				.putExtra("commentnum", String.valueOf(rows("comments", c -> Store.lng(c, "postid") == id).size()))
				.putExtra("thumbsupnum", String.valueOf(rows("likes", c -> Store.lng(c, "postid") == id).size()))
				.putExtra("tagname", "")
				.putExtra("tagid", "")
				.putExtra("markid", "1")
				.putExtra("goshow", "1")
				.putExtra("isshowkeybroad", 1);
	}

	/** 打开详情，等帖子显示出来 */
	private PostsDetailActivity openDetail(Intent intent) throws Exception {
		// setup() runs the activity through create, start and resume.
		final PostsDetailActivity detail = Robolectric.buildActivity(PostsDetailActivity.class, intent).setup().get();
		// The bottom bar turning visible is taken as the sign that the post has loaded.
		TestSupport.waitFor(() -> detail.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
		return detail;
	}

	private int collected(String postId) throws Exception {
		// Counts the collections rows for this post by AQIANG, the signed-in user.
		return rows("collections", c -> postId.equals(Store.str(c, "postid")) && Store.lng(c, "userid") == AQIANG).size();
	}

	/** 列表第 position 行里 id 的文字 */
	private static String rowText(ListView list, int position, int id) {
		// Uses the list's own adapter, so on a header-wrapped list position 0 is the header and
		// posts start at 1.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 防连点的按钮：与上一次点击隔开半秒以上 */
	private static void guardedClick(View view) throws Exception {
		// Sleeps 550 ms, longer than the half-second window, so the click is not dropped as a
		// repeat.
		Thread.sleep(550);
		view.performClick();
	}

	// ---------------- 别的用户在后台替身上的操作 ----------------

	/** userId 发一条带标签（和图片）的帖子（在西湖大学），返回帖子 id */
	private static String newPost(long userId, String content, int tagId, String... images) throws Exception {
		// Builds the images array by hand: two URLs give two objects separated by a comma, and no
		// URLs give an empty array.
		StringBuilder list = new StringBuilder();
		for (String image : images) {
			list.append(list.length() > 0 ? "," : "").append("{\"image\":\"").append(image).append("\"}");
		}
		// The content is pasted into the JSON without escaping, so callers pass text with no
		// quotes or backslashes; the place and coordinates are fixed, and the tag id goes in as a
		// string.
		String body = "{\"content\":\"" + content + "\",\"location\":\"西湖大学\",\"images\":[" + list + "],\"tags\":[{\"id\":\"" + tagId
				+ "\"}],\"appStatus\":{\"latitude\":\"30.2742\",\"longitude\":\"120.1552\"}}";
		String[] answer = call("POST", "posts", userId, body);
		// A status other than 201 fails the test here, before the body is parsed.
		assertEquals("201", answer[0]);
		// The body is the created post; only its id is returned.
		return com.google.gson.JsonParser.parseString(answer[1]).getAsJsonObject().get("id").getAsString();
	}

	/** userId 评论（或回复）一条帖子，返回评论 id */
	private static String comment(long userId, String postId, String content, String replyId) throws Exception {
		// With replyId null no replycommentid field is added; otherwise the body carries it,
		// making the comment a reply.
		String body = "{\"content\":\"" + content + "\"" + (replyId == null ? "" : ",\"replycommentid\":\"" + replyId + "\"") + "}";
		String[] answer = call("POST", "posts/" + postId + "/comments", userId, body);
		assertEquals("201", answer[0]);
		// Returns the new comment's id as a String, the same form the tests compare with
		// replycommentid.
		return com.google.gson.JsonParser.parseString(answer[1]).getAsJsonObject().get("id").getAsString();
	}

	private static JsonObject first(String table, Predicate<JsonObject> test) {
		List<JsonObject> list = rows(table, test);
		// An empty match fails with a message naming the table, so a missing row shows clearly
		// instead of as an index error.
		assertFalse("没有这样的 " + table, list.isEmpty());
		// With several matches the first row in the order rows() gives is returned.
		return list.get(0);
	}
}
