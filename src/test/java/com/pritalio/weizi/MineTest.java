/*
 * Drives the "Mine" screen and its sub-pages end to end under Robolectric: profile and tags, own
 * posts, photo album, frequent places, coupons, collections, credits, moods, followings and fans.
 * Each test begins from TestSupport.start(), usually signs in, and then opens a page either
 * through the Mine tab or by building the activity directly. It waits for the asynchronous loads
 * with TestSupport.waitFor or settle before reading views, then checks both the screen and the
 * rows held by the BackendServer's Store. Launched pages are read from the launcher's shadow, and
 * child results are fed back with receiveResult to mimic returning from them.
 */
package com.pritalio.weizi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritalio.weizi.activity.AddTabActivity;
import com.pritalio.weizi.activity.CouponDetailActivity;
import com.pritalio.weizi.activity.EditMoodActivity;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.MineAttentionActivity;
import com.pritalio.weizi.activity.MineAwayGo;
import com.pritalio.weizi.activity.MineCollectionActivity;
import com.pritalio.weizi.activity.MineCouponActivity;
import com.pritalio.weizi.activity.MineDeclearActivity;
import com.pritalio.weizi.activity.MineFansActivity;
import com.pritalio.weizi.activity.MinePayActivity;
import com.pritalio.weizi.activity.MoodRecordActivity;
import com.pritalio.weizi.activity.MoodRecordActivityTwo;
import com.pritalio.weizi.activity.MyPhotoActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.activity.QAlbumActivity;
import com.pritalio.weizi.activity.SearchBigPictureActivity;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.ImageItem;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;
import backend.Store;

import static com.pritalio.weizi.TestSupport.follow;
import static com.pritalio.weizi.TestSupport.insert;
import static com.pritalio.weizi.TestSupport.text;
import static com.pritalio.weizi.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * “我”：资料与标签、我的帖子、相册、常去地点、优惠券、收藏、积分、心情、关注与粉丝
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {
	/**
	 * Phone number used for sign-in; the assertions treat this account as row 1 of the "users"
	 * table.
	 */
	private static final String ME = "13800000001";

	/**
	 * Runs before every test, so each one starts from TestSupport.start() rather than from the
	 * activities and state the previous test left behind.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.start();
	}

	// ---------------- 共用 ----------------

	private static Store store() {
		// The backend's Store is read directly to check server-side effects; tests that change or
		// read it while requests may be in flight lock on this same object with synchronized.
		return BackendServer.get().store;
	}

	/** 启动程序，点“我”，等资料显示出来 */
	private static ActivityController<MainActivity> openMine() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist and can
		// be clicked right away.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		// Taps the fourth bottom tab, which is the Mine page; the wait below only returns once the
		// expected nickname has loaded, so callers must have signed in first.
		main.findViewById(R.id.ll_tab4).performClick();
		TestSupport.waitFor(() -> "小明".equals(text(main, R.id.tv_nickName)));
		return controller;
	}

	/** root 下文字里含有 part 的视图 */
	private static View containing(View root, String part) {
		// Depth-first search that checks a view before its children and returns the first TextView
		// whose text contains part as a substring, or null when none does.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = containing(((ViewGroup) root).getChildAt(i), part);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Appends the trimmed text of each TextView under root in depth-first order and returns the
	 * same list it was given; only the TextView's own visibility is checked, so a visible child
	 * inside a hidden parent is still collected.
	 */
	private static List<String> texts(View root, List<String> out) {
		if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
			out.add(((TextView) root).getText().toString().trim());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts(((ViewGroup) root).getChildAt(i), out);
			}
		}
		return out;
	}

	/** 列表的数据行数（不含头尾） */
	private static int rows(ListView list) {
		// When a ListView has headers or footers, the adapter count includes them, so they are
		// subtracted; for example, a count of 5 with one header and one footer gives 3 data rows.
		// A list with no adapter yet counts as 0.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** 列表第 index 个数据行的视图（先让列表排好） */
	private static View row(ListView list, int index) {
		// Child views exist only after layout, so the list is measured and laid out at a fixed 720
		// by 20000 size, which is tall enough to create views for many rows at once.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 20000);
		// getChildAt indexes only the laid-out children, so the data index is shifted past the
		// headers and back by the first visible position. With one header and nothing scrolled,
		// index 0 maps to child 1 and index -1 maps to the header itself; an index beyond the
		// laid-out children yields null.
		return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
	}

	/**
	 * Number of rows in the named backend table that satisfy the predicate.
	 */
	private static int count(String table, java.util.function.Predicate<JsonObject> test) {
		return TestSupport.rows(table, test).size();
	}

	/** 在心情页点“写心情”，写下 text 发送，等写心情页关闭 */
	private static EditMoodActivity writeMood(Activity moods, String text) throws Exception {
		// fl_edit starts EditMoodActivity, and follow builds that activity from the intent the
		// mood page just started.
		moods.findViewById(R.id.fl_edit).performClick();
		EditMoodActivity edit = follow(moods, EditMoodActivity.class).get();
		((EditText) edit.findViewById(R.id.et_content)).setText(text);
		edit.findViewById(R.id.tv_send).performClick();
		// The edit page finishes itself after a send, so waiting for isFinishing means the mood
		// has been submitted; the activity is returned so the caller can forward its result code
		// and intent with receiveResult.
		TestSupport.waitFor(() -> edit.isFinishing());
		return edit;
	}

	/**
	 * Writes a 320x240 solid-colour JPEG at quality 90 into the app cache directory, so the upload
	 * and compression paths have a real image file to read; calling it again with the same name
	 * overwrites the file.
	 */
	private static File imageFile(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	// ---------------- 1. 资料 ----------------

	@Test
	public void profileShowsTheSignedInUserAndTags() throws Exception {
		TestSupport.signIn(ME, "123456");
		MainActivity main = openMine().get();
		// The "<编辑标签>" entry appears in the tag cloud once the tags have been rendered, so its
		// presence is the signal to start asserting.
		TestSupport.waitFor(() -> withText(main.findViewById(R.id.id_flowlayout), "<编辑标签>") != null);
		// The credits shown on the page must equal the credits stored for user 1, written as a
		// plain number.
		assertEquals(String.valueOf(Store.lng(store().find("users", 1), "credits")), text(main, R.id.tv_credits));
		assertEquals("西湖大学", text(main, R.id.tv_auth_place));
		// The mood line is the "心情日记：" prefix followed by the user's current brief from the store.
		assertEquals("心情日记：" + Store.str(store().find("users", 1), "brief"), text(main, R.id.tv_mood));
		List<String> tags = texts(main.findViewById(R.id.id_flowlayout), new ArrayList<String>());
		// The tag list is passed as the failure message, so a failed run shows every tag that was
		// actually visible.
		assertTrue(tags.toString(), tags.contains("吃货") && tags.contains("篮球"));
	}

	@Test
	public void signedOutOpensLoginThenShowsTheProfile() throws Exception {
		// No sign-in here, so tapping the Mine tab is expected to launch LoginActivity instead of
		// loading the profile.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.ll_tab4).performClick();
		TestSupport.waitFor(() -> {
			// peekNextStartedActivity does not consume the queued intent, so polling inside
			// waitFor leaves it in place for the getNextStartedActivity call that follows.
			Intent next = shadowOf(main).peekNextStartedActivity();
			return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
		});
		Intent loginIntent = shadowOf(main).getNextStartedActivity();
		// The login intent carries flag 1; -1 is the default returned only when the extra is
		// missing.
		assertEquals(1, loginIntent.getIntExtra("flag", -1));
		// The login page is built from the exact intent that was captured, so it receives the same
		// flag extra the Mine page set.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		((EditText) login.findViewById(R.id.et_PhoneNumber)).setText(ME);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.tv_login).performClick();
		TestSupport.waitFor(() -> login.isFinishing());
		// Delivers the login page's result to the main activity as if the user had come back from
		// it; the profile should then load without the Mine tab being tapped again.
		shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		TestSupport.waitFor(() -> "小明".equals(text(main, R.id.tv_nickName)));
	}

	@Test
	public void changingTheAvatarUploadsItAndSavesTheAddress() throws Exception {
		TestSupport.signIn(ME, "123456");
		ActivityController<MainActivity> controller = openMine();
		MainActivity main = controller.get();
		// 到相册里选图的工夫，进“我”时取的七牛上传凭证已经到了
		TestSupport.waitFor(() -> !AppState.uploadToken.isEmpty());
		main.findViewById(R.id.ic_icon).performClick();
		Intent album = shadowOf(main).getNextStartedActivity();
		assertEquals(QAlbumActivity.class.getName(), album.getComponent().getClassName());
		// The album is told who launched it through the "type" extra, together with a boolean
		// "taggg" flag that must be true.
		assertEquals("MineFragment", album.getStringExtra("type"));
		assertTrue(album.getBooleanExtra("taggg", false));
		// 相册选中一张后按偏好 path 交回，回到“我”时上传
		PreferencesUtils.putValue(main, "path", imageFile("avatar.jpg").getPath());
		// Pausing and resuming runs onResume, where the page picks up the "path" preference
		// written above and starts the upload.
		controller.pause().resume();
		TestSupport.waitFor(() -> {
			synchronized (store()) {
				String headimg = Store.str(store().find("users", 1), "headimg");
				// The new headimg must start with the media CDN prefix and must not contain
				// "/seed/", so it has to be a freshly uploaded address and not the user's starting
				// one.
				return headimg.startsWith("http://cdn.media-host.example/") && !headimg.contains("/seed/");
			}
		});
		// The default "x" would be returned if the key were removed, so the assertion requires
		// "path" to be stored as an empty string after the upload.
		assertEquals("", PreferencesUtils.getValue(main, "path", "x"));
	}

	// ---------------- 2. 标签 ----------------

	private static AddTabActivity openTags(MainActivity main) throws Exception {
		// Waits for the tag cloud's "<编辑标签>" entry, then taps it; that entry opens AddTabActivity.
		TestSupport.waitFor(() -> withText(main.findViewById(R.id.id_flowlayout), "<编辑标签>") != null);
		withText(main.findViewById(R.id.id_flowlayout), "<编辑标签>").performClick();
		return follow(main, AddTabActivity.class).get();
	}

	@Test
	public void addAndDeleteATagShowsOnTheProfile() throws Exception {
		TestSupport.signIn(ME, "123456");
		MainActivity main = openMine().get();
		AddTabActivity tags = openTags(main);
		View cloud = tags.findViewById(R.id.id_flowlayout);
		// The cloud's child count before adding is kept so that deleting the new tag later can be
		// checked against it.
		int before = ((ViewGroup) cloud).getChildCount();
		tags.findViewById(R.id.tv_add).performClick();
		// Tapping tv_add opens a dialog with a name field, and the newest dialog is that one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_tag_name)).setText("摄影");
		dialog.findViewById(R.id.btn_confirm).performClick();
		TestSupport.waitFor(() -> withText(cloud, "摄影") != null);
		// Exactly one "usertags" row for user 1 with this name must exist, so a double submit
		// would also fail here.
		assertEquals(1, count("usertags", o -> Store.lng(o, "userid") == 1 && "摄影".equals(Store.str(o, "name"))));
		// 回到资料页（缓存的标签列表 500 毫秒后过期）
		Thread.sleep(600);
		tags.findViewById(R.id.fl_back).performClick();
		// isChange "1" in the result is the value the profile page is expected to act on by
		// reloading its tags.
		assertEquals("1", shadowOf(tags).getResultIntent().getStringExtra("isChange"));
		// The result is delivered against the tags page's own intent, as if AddTabActivity had
		// been started for a result from main.
		shadowOf(main).receiveResult(tags.getIntent(), shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
		TestSupport.waitFor(() -> withText(main.findViewById(R.id.id_flowlayout), "摄影") != null);

		// 点一下标签即删除
		AddTabActivity again = openTags(main);
		View cloud2 = again.findViewById(R.id.id_flowlayout);
		// Tapping an existing tag in the edit page deletes it; there is no confirmation step.
		withText(cloud2, "摄影").performClick();
		TestSupport.waitFor(() -> withText(cloud2, "摄影") == null);
		// After the delete, the cloud is back to the child count it had before the tag was added.
		assertEquals(before, ((ViewGroup) cloud2).getChildCount());
		assertEquals(0, count("usertags", o -> Store.lng(o, "userid") == 1 && "摄影".equals(Store.str(o, "name"))));
	}

	@Test
	public void tagsAreOneToEightCharactersAndAtMostTwenty() throws Exception {
		TestSupport.signIn(ME, "123456");
		MainActivity main = openMine().get();
		AddTabActivity tags = openTags(main);
		tags.findViewById(R.id.tv_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_tag_name)).setText("一二三四五六七八九");
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertEquals("标签内容1-8字", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// Counts user 1's current tags, and the loop inserts rows directly into the store until
		// there are 20. Starting from 2 tags, it inserts "标签2" through "标签19"; if 20 or more
		// already exist, it inserts nothing.
		int have = count("usertags", o -> Store.lng(o, "userid") == 1);
		for (int i = have; i < 20; i++) {
			JsonObject row = new JsonObject();
			row.addProperty("userid", 1);
			row.addProperty("name", "标签" + i);
			insert("usertags", row);
		}
		// 资料页缓存的标签列表 500 毫秒后过期
		TestSupport.expireGetCache();
		MainActivity main2 = openMine().get();
		// "标签19" is the last tag inserted, so seeing it means the full set of 20 has been loaded.
		TestSupport.waitFor(() -> withText(main2.findViewById(R.id.id_flowlayout), "标签19") != null);
		AddTabActivity full = openTags(main2);
		// Clears the recorded dialogs, so the null check below proves that no new dialog was
		// opened.
		ShadowDialog.reset();
		full.findViewById(R.id.tv_add).performClick();
		// With 20 tags already, tv_add only shows this toast and opens no dialog.
		assertEquals("标签最多可选20个", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	// ---------------- 3. 我的帖子 ----------------

	@Test
	public void myPostsListLikeOpenAndDelete() throws Exception {
		TestSupport.signIn(ME, "123456");
		// The post's createtime is later than the seeded posts, and the test expects it to be
		// listed in row 0.
		JsonObject post = new JsonObject();
		post.addProperty("userid", 1);
		post.addProperty("sceneid", 1);
		post.addProperty("content", "要删掉的帖子");
		post.addProperty("latitude", 30.2741);
		post.addProperty("longitude", 120.1551);
		post.addProperty("createtime", "2030-01-01 00:00:00");
		// insert returns the stored row including its generated id, which the later checks on
		// likes, the detail intent and the delete all use.
		long postId = Store.lng(insert("posts", post), "id");

		MainActivity main = openMine().get();
		main.findViewById(R.id.ll_post).performClick();
		MineDeclearActivity posts = follow(main, MineDeclearActivity.class).get();
		ListView list = (ListView) posts.findViewById(R.id.listView);
		// At least three rows: the inserted post plus the user's existing posts.
		TestSupport.waitFor(() -> rows(list) >= 3);
		View first = row(list, 0);
		assertNotNull(containing(first, "要删掉的帖子"));

		// 点赞
		first.findViewById(R.id.iv_islike).performClick();
		// The like is checked on the server side: exactly one "likes" row for this post and user
		// 1.
		TestSupport.waitFor(() -> count("likes", o -> Store.lng(o, "postid") == postId && Store.lng(o, "userid") == 1) == 1);

		// 点帖子进详情
		first.findViewById(R.id.rl_top_content).performClick();
		Intent detail = shadowOf(posts).getNextStartedActivity();
		assertEquals(PostsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail page receives the post id as a string extra, not as a number.
		assertEquals(String.valueOf(postId), detail.getStringExtra("id"));

		// 删除：确认后从服务器和列表里去掉
		int before = rows(list);
		// tv_delete only asks for confirmation; nothing is removed until the dialog's tv_confirm
		// is pressed.
		first.findViewById(R.id.tv_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否删除这条帖子", ((TextView) dialog.findViewById(R.id.tv_notice)).getText().toString());
		dialog.findViewById(R.id.tv_confirm).performClick();
		// The list shrinks by exactly one, and the post row is gone from the store.
		TestSupport.waitFor(() -> rows(list) == before - 1);
		assertNull(store().find("posts", postId));
		assertNull(containing(row(list, 0), "要删掉的帖子"));
	}

	@Test
	public void onlyYourOwnPostCanBeDeleted() throws Exception {
		// Signs in as the second account, then opens user 1's post list through the "userId"
		// extra.
		TestSupport.signIn("13800000002", "123456");
		// 小红看小明的帖子列表：删除得到 403，列表和帖子都不变
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineDeclearActivity.class).putExtra("userId", "1");
		MineDeclearActivity posts = Robolectric.buildActivity(MineDeclearActivity.class, intent).setup().get();
		ListView list = (ListView) posts.findViewById(R.id.listView);
		TestSupport.waitFor(() -> rows(list) >= 2);
		int before = rows(list);
		row(list, 0).findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		// settle lets the delete request and its reply finish; the refused delete must leave both
		// the list and the store unchanged.
		TestSupport.settle();
		assertEquals(before, rows(list));
		// Compares the store's post count for user 1 with the list length, which assumes the list
		// shows all of user 1's posts.
		assertEquals(before, count("posts", o -> Store.lng(o, "userid") == 1));
	}

	@Test
	public void anExpiredTokenLogsInAgainAndLoads() throws Exception {
		String token = TestSupport.signIn(ME, "123456");
		// The backend stops accepting this token, so the page's first request is rejected.
		BackendServer.get().expireToken(token);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineDeclearActivity.class);
		MineDeclearActivity posts = Robolectric.buildActivity(MineDeclearActivity.class, intent).setup().get();
		ListView list = (ListView) posts.findViewById(R.id.listView);
		TestSupport.waitFor(() -> rows(list) >= 2);
		// The list still loads, and the stored accessToken now differs from the expired one, so
		// the client obtained a new token.
		assertFalse(token.equals(PreferencesUtils.getValue(posts, "accessToken", "")));
	}

	// ---------------- 4. 相册 ----------------

	@Test
	public void myPhotosByPlaceUploadAndOpen() throws Exception {
		TestSupport.signIn(ME, "123456");
		MainActivity main = openMine().get();
		main.findViewById(R.id.ll_photo).performClick();
		MyPhotoActivity photos = follow(main, MyPhotoActivity.class).get();
		ListView list = (ListView) photos.findViewById(R.id.lv_list);
		TestSupport.waitFor(() -> rows(list) >= 2);
		// Rows are grouped by place, and the first group is expected under "西湖大学".
		assertNotNull(withText(row(list, 0), "西湖大学"));
		int before = count("photos", o -> Store.lng(o, "userid") == 1);

		// 从相册选两张上传
		photos.findViewById(R.id.fl_add).performClick();
		Intent album = shadowOf(photos).getNextStartedActivity();
		assertEquals(QAlbumActivity.class.getName(), album.getComponent().getClassName());
		// The photo page reads ImageCompressor.queue when the album returns, so filling the queue
		// and then sending RESULT_OK with null data stands in for picking two images.
		for (String name : new String[] { "p1.jpg", "p2.jpg" }) {
			ImageItem item = new ImageItem();
			item.imagePath = imageFile(name).getPath();
			ImageCompressor.queue.add(item);
		}
		shadowOf(photos).receiveResult(album, Activity.RESULT_OK, null);
		// Both images must reach the store as new "photos" rows for user 1, followed by the
		// success toast.
		TestSupport.waitFor(() -> count("photos", o -> Store.lng(o, "userid") == 1) == before + 2);
		TestSupport.waitFor(() -> "用户上传照片成功".equals(ShadowToast.getTextOfLatestToast()));
		// 一起上传的两张各有自己的 key：连着取的 id 从不重复
		List<JsonObject> mine = TestSupport.rows("photos", o -> Store.lng(o, "userid") == 1);
		// The two newest rows must have different urls, so two images uploaded together don't end
		// up under the same key.
		assertNotEquals(Store.str(mine.get(mine.size() - 1), "url"), Store.str(mine.get(mine.size() - 2), "url"));
		Set<String> ids = new HashSet<String>();
		// A thousand consecutive generateRandomId calls must give a thousand distinct values.
		for (int i = 0; i < 1000; i++) {
			ids.add(LogUtils3.generateRandomId());
		}
		assertEquals(1000, ids.size());

		// 点照片看大图
		row(list, 0).findViewById(R.id.iv_imageViewOne).performClick();
		Intent big = shadowOf(photos).getNextStartedActivity();
		assertEquals(SearchBigPictureActivity.class.getName(), big.getComponent().getClassName());
		assertNotNull(big.getStringExtra("photoId"));

		// 大图页删过一张回来：重新读相册，大图翻的照片和相册一样多
		TestSupport.call("DELETE", "users/me/images/" + big.getStringExtra("photoId"), 1, null);
		TestSupport.expireGetCache();
		// Result code 1 with isDelete "1" is what the photo page must treat as "reload the album".
		shadowOf(photos).receiveResult(big, 1, new Intent().putExtra("isDelete", "1"));
		// allPhotos is static and has to hold the count after one deletion; with 3 photos before,
		// 2 uploads make 5 and the delete leaves 4.
		TestSupport.waitFor(() -> MyPhotoActivity.allPhotos.size() == before + 1);
	}

	@Test
	public void anAlbumOverItsLimitIsRefused() throws Exception {
		TestSupport.signIn(ME, "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPhotoActivity.class).putExtra("id", "1");
		MyPhotoActivity photos = Robolectric.buildActivity(MyPhotoActivity.class, intent).setup().get();
		// settle lets the initial album load finish before the count is taken.
		TestSupport.settle();
		int before = count("photos", o -> Store.lng(o, "userid") == 1);
		synchronized (store()) {
			// Sets the album limit to the current count, so any further upload is over the limit;
			// the store is locked while its settings change.
			store().settings.addProperty("albumLimit", before);
		}
		photos.findViewById(R.id.fl_add).performClick();
		Intent album = shadowOf(photos).getNextStartedActivity();
		ImageItem item = new ImageItem();
		item.imagePath = imageFile("over.jpg").getPath();
		ImageCompressor.queue.add(item);
		shadowOf(photos).receiveResult(album, Activity.RESULT_OK, null);
		// The refusal appears as a toast, and the number of photos in the store stays the same.
		TestSupport.waitFor(() -> "相册数量超过限制".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, count("photos", o -> Store.lng(o, "userid") == 1));
	}

	// ---------------- 5. 常去地点 ----------------

	@Test
	public void placesIGoOpenThePlacePage() throws Exception {
		TestSupport.signIn(ME, "123456");
		MainActivity main = openMine().get();
		main.findViewById(R.id.ll_alwaysgo).performClick();
		MineAwayGo places = follow(main, MineAwayGo.class).get();
		// RecyclerView creates item views only after measure and layout, which is why the list is
		// laid out at a fixed size once enough items have arrived.
		android.support.v7.widget.RecyclerView recycler =
				(android.support.v7.widget.RecyclerView) places.findViewById(R.id.mine_away_go);
		TestSupport.waitFor(() -> recycler.getAdapter().getItemCount() >= 2);
		recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		recycler.layout(0, 0, 720, 2000);
		View place = withText(recycler, "西湖大学");
		assertNotNull(place);
		// Climbs from the matched TextView to the item's root, which is the recycler's direct
		// child, and clicks that root instead of the text.
		while (place.getParent() != recycler) {
			place = (View) place.getParent();
		}
		place.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ExploreLocationInfoActivity.class.getName(), intent.getComponent().getClassName());
		// The place page is opened with the place name as a string extra.
		assertEquals("西湖大学", intent.getStringExtra("place"));
	}

	// ---------------- 6. 优惠券 ----------------

	@Test
	public void myCouponsUsableAndUsed() throws Exception {
		TestSupport.signIn(ME, "123456");
		JsonObject coupon = new JsonObject();
		coupon.addProperty("storeid", 1);
		coupon.addProperty("title", "测试券");
		coupon.addProperty("content", "满10减1");
		// The coupon's end date is far ahead and its claim has used "0", so it belongs on the
		// usable page.
		coupon.addProperty("count", 10);
		coupon.addProperty("starttime", "2017-01-01");
		coupon.addProperty("endtime", "2099-12-31");
		long couponId = Store.lng(insert("coupons", coupon), "id");
		JsonObject claim = new JsonObject();
		claim.addProperty("userid", 1);
		claim.addProperty("couponid", couponId);
		claim.addProperty("used", "0");
		claim.addProperty("createtime", "2030-01-01 00:00:00");
		insert("couponclaims", claim);

		MainActivity main = openMine().get();
		main.findViewById(R.id.ll_coupon).performClick();
		MineCouponActivity coupons = follow(main, MineCouponActivity.class).get();
		ViewGroup pager = (ViewGroup) coupons.findViewById(R.id.vp_viewpager);
		// settle lets the pager create its pages: page 0 holds usable coupons and page 1 holds
		// used or expired ones.
		TestSupport.settle();
		ListView usable = (ListView) pager.getChildAt(0).findViewById(R.id.lv_listview);
		ListView used = (ListView) pager.getChildAt(1).findViewById(R.id.lv_listview);
		TestSupport.waitFor(() -> rows(usable) >= 1 && withText(row(usable, 0), "测试券") != null);
		// Item positions count the list header, so data row 0 is clicked as position 1.
		usable.performItemClick(row(usable, 0), 1, 0);
		Intent detail = shadowOf(coupons).getNextStartedActivity();
		assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(couponId), detail.getStringExtra("id"));
		// Opening a coupon from the usable list passes mode "use" together with the coupon id.
		assertEquals("use", detail.getStringExtra("mode"));
		// 领到的券在详情里可以使用
		CouponDetailActivity detailPage = Robolectric.buildActivity(CouponDetailActivity.class, detail).setup().get();
		TestSupport.waitFor(() -> "立即使用".equals(text(detailPage, R.id.tv_use)));
		// 详情没取到（没有这张券）时点按钮：什么也不做
		CouponDetailActivity missing = Robolectric.buildActivity(CouponDetailActivity.class,
				new Intent(detail).putExtra("id", "999")).setup().get();
		TestSupport.settle();
		missing.findViewById(R.id.tv_use).performClick();
		assertNull(shadowOf(missing).getNextStartedActivity());

		// 已使用或已过期的在右边一页
		coupons.findViewById(R.id.rl_right).performClick();
		TestSupport.waitFor(() -> rows(used) >= 1);
		// The last row of that page is expected to contain "第二杯半价".
		assertNotNull(withText(row(used, rows(used) - 1), "第二杯半价"));
	}

	@Test
	public void aPullDownOnMyUsableCouponsEndsWhenTheReplyIsEmptyOrFails() throws Exception {
		// 我（小明）没有能用的券：刷新得到 204
		TestSupport.signIn(ME, "123456");
		MineCouponActivity coupons = Robolectric.buildActivity(MineCouponActivity.class).setup().get();
		TestSupport.settle();
		ListView usable = (ListView) ((ViewGroup) coupons.findViewById(R.id.vp_viewpager)).getChildAt(0)
				.findViewById(R.id.lv_listview);
		TextView hint = (TextView) usable.findViewById(R.id.xlistview_header_hint_textview);
		// During the drag, the header hint shows "正在刷新..."; once the reply, here an empty one, has
		// been handled, it must return to "下拉刷新".
		pullDown(usable);
		assertEquals("正在刷新...", hint.getText().toString());
		TestSupport.settle();
		assertEquals("下拉刷新", hint.getText().toString());
		// 请求到不了后台
		String port = System.getProperty("http.proxyPort");
		// Points the proxy port property at 1 so the refresh request cannot reach the backend; the
		// finally block restores the original value so later tests are not affected.
		System.setProperty("http.proxyPort", "1");
		try {
			pullDown(usable);
			TestSupport.settle();
			// A refresh that fails must also bring the header back to "下拉刷新" instead of leaving it
			// refreshing.
			assertEquals("下拉刷新", hint.getText().toString());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** 手指在列表上往下拉一段再松开 */
	private static void pullDown(ListView list) {
		// Lays out the list first, so the touch events hit a list whose header and rows are in
		// place.
		row(list, 0);
		long now = android.os.SystemClock.uptimeMillis();
		// Presses at y 10, moves in 100-pixel steps from 110 to 810 (eight moves), then releases
		// at 810, for an 800-pixel drag; all events share one timestamp.
		list.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 110; y <= 810; y += 100) {
			list.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 810, 0));
	}

	// ---------------- 7. 收藏 ----------------

	/** 我（小明）收藏了小红的帖子 2（图书馆三楼还有空位） */
	private static void collectPostTwo() {
		// Type 1 together with postid marks a collected post, and the createtime makes it the
		// newest collection for user 1.
		JsonObject mark = new JsonObject();
		mark.addProperty("userid", 1);
		mark.addProperty("type", 1);
		mark.addProperty("postid", 2);
		mark.addProperty("createtime", "2030-01-01 00:00:00");
		insert("collections", mark);
	}

	@Test
	public void myCollectionsListRefreshAndUncollect() throws Exception {
		TestSupport.signIn(ME, "123456");
		collectPostTwo();

		MainActivity main = openMine().get();
		main.findViewById(R.id.ll_collection).performClick();
		MineCollectionActivity collections = follow(main, MineCollectionActivity.class).get();
		TestSupport.settle();
		ListView list = (ListView) collections.findViewById(R.id.listView);
		TestSupport.waitFor(() -> rows(list) >= 1 && containing(row(list, 0), "图书馆三楼还有空位") != null);
		int before = rows(list);
		// tv_delete on a collection row removes it at once, with no confirmation dialog.
		row(list, 0).findViewById(R.id.tv_delete).performClick();
		TestSupport.waitFor(() -> rows(list) == before - 1);
		assertEquals(0, count("collections", o -> Store.lng(o, "userid") == 1 && Store.lng(o, "postid") == 2));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPostUncollectedInItsDetailLeavesTheList() throws Exception {
		TestSupport.signIn(ME, "123456");
		collectPostTwo();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineCollectionActivity.class);
		MineCollectionActivity collections = Robolectric.buildActivity(MineCollectionActivity.class, intent).setup().get();
		ListView list = (ListView) collections.findViewById(R.id.listView);
		TestSupport.waitFor(() -> rows(list) >= 1 && containing(row(list, 0), "图书馆三楼还有空位") != null);
		int before = rows(list);
		row(list, 0).findViewById(R.id.rl_top_content).performClick();
		Intent detailIntent = shadowOf(collections).getNextStartedActivity();
		// The detail page is started with callback "callback2", which identifies the collections
		// list as the caller.
		assertEquals("callback2", detailIntent.getStringExtra("callback"));
		// 详情页直接返回（没有结果）：列表不变
		shadowOf(collections).receiveResult(detailIntent, Activity.RESULT_CANCELED, null);
		assertEquals(before, rows(list));
		PostsDetailActivity detail = Robolectric.buildActivity(PostsDetailActivity.class, detailIntent).setup().get();
		TestSupport.settle();
		android.widget.CheckBox collect = (android.widget.CheckBox) detail.findViewById(R.id.ck_posts_iscollect);
		// Checking and then unchecking makes sure the change to false fires whatever the box's
		// starting state was: if it was already checked, the first call does nothing and the
		// second uncollects.
		collect.setChecked(true);
		collect.setChecked(false);
		TestSupport.waitFor(() -> count("collections", o -> Store.lng(o, "userid") == 1 && Store.lng(o, "postid") == 2) == 0);
		detail.findViewById(R.id.rl_back).performClick();
		// The list must lose the row as soon as the result is delivered; no waitFor comes between
		// the delivery and the assertion.
		shadowOf(collections).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(before - 1, rows(list));
	}

	@Test
	public void storeAndGoodsCollectionFragmentsLoadWhenCreated() throws Exception {
		TestSupport.signIn(ME, "123456");
		// Adds a store collection (type 2, storeid 1) and a goods collection (type 3, goodsid 1)
		// for user 1.
		for (String[] kind : new String[][] { { "2", "storeid" }, { "3", "goodsid" } }) {
			JsonObject mark = new JsonObject();
			mark.addProperty("userid", 1);
			mark.addProperty("type", Integer.parseInt(kind[0]));
			mark.addProperty(kind[1], 1);
			mark.addProperty("createtime", "2030-01-01 00:00:00");
			insert("collections", mark);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineCollectionActivity.class);
		MineCollectionActivity host = Robolectric.buildActivity(MineCollectionActivity.class, intent).setup().get();
		com.pritalio.weizi.fragment.MineCollectionStoreFragment stores = new com.pritalio.weizi.fragment.MineCollectionStoreFragment(host);
		com.pritalio.weizi.fragment.MineCollectionGoodFragment goods = new com.pritalio.weizi.fragment.MineCollectionGoodFragment(host);
		// commitNow attaches both fragments synchronously, so their views exist before the load
		// calls and the getView lookups below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, stores).add(android.R.id.content, goods).commitNow();
		stores.loadStores("1", -1);
		goods.loadGoods("1", -1);
		ListView storeList = (ListView) stores.getView().findViewById(R.id.listView);
		ListView goodsList = (ListView) goods.getView().findViewById(R.id.listView);
		TestSupport.waitFor(() -> rows(storeList) >= 1 && rows(goodsList) >= 1);
		// Each list's first row must show the name of the collected store or goods item.
		assertNotNull(withText(row(storeList, 0), "后街面馆"));
		assertNotNull(withText(row(goodsList, 0), "牛肉拉面"));
	}

	// ---------------- 8. 积分 ----------------

	@Test
	public void creditsHistory() throws Exception {
		TestSupport.signIn(ME, "123456");
		MainActivity main = openMine().get();
		main.findViewById(R.id.ll_points).performClick();
		MinePayActivity pay = follow(main, MinePayActivity.class).get();
		// The total is the user's stored credits followed by " 分".
		assertEquals(Store.lng(store().find("users", 1), "credits") + " 分", text(pay, R.id.tv_total_point));
		ListView list = (ListView) pay.findViewById(R.id.lv_listview);
		TestSupport.waitFor(() -> rows(list) >= 3);
		// 新的在前，最早的是注册赠送
		View oldest = row(list, rows(list) - 1);
		assertNotNull(withText(oldest, "注册赠送"));
		assertNotNull(withText(oldest, "100"));
		assertNotNull(withText(oldest, "2017-03-01"));

		// 登录过期：重新登录后照样列出
		String token = (String) PreferencesUtils.getValue(pay, "accessToken", "");
		BackendServer.get().expireToken(token);
		// Expires the token and drops cached GET replies, so the reopened page really sends a
		// request with the old token and has to sign in again.
		TestSupport.expireGetCache();
		MinePayActivity again = Robolectric.buildActivity(MinePayActivity.class).setup().get();
		ListView againList = (ListView) again.findViewById(R.id.lv_listview);
		TestSupport.waitFor(() -> rows(againList) >= 3);
		assertFalse(token.equals(PreferencesUtils.getValue(again, "accessToken", "")));
	}

	// ---------------- 9. 心情 ----------------

	@Test
	public void moodsAddDeleteAndReturnTheNewest() throws Exception {
		TestSupport.signIn(ME, "123456");
		MainActivity main = openMine().get();
		main.findViewById(R.id.rl_mood).performClick();
		MoodRecordActivity moods = follow(main, MoodRecordActivity.class).get();
		ListView list = (ListView) moods.findViewById(R.id.lv_listview);
		TestSupport.waitFor(() -> rows(list) >= 2);
		int before = rows(list);
		// Keeps the user's current brief, which becomes the newest mood again after the new one is
		// deleted.
		String newest = Store.str(store().find("users", 1), "brief");

		// 写一条新心情
		EditMoodActivity edit = writeMood(moods, "考完试了");
		// The edit page finishes with result code 0, and the mood page must still take the new
		// mood from the result intent.
		assertEquals(0, shadowOf(edit).getResultCode());
		shadowOf(moods).receiveResult(edit.getIntent(), 0, shadowOf(edit).getResultIntent());
		TestSupport.settle();
		assertEquals(before + 1, rows(list));
		assertNotNull(withText(row(list, 0), "考完试了"));
		// Writing a mood also replaces the user's brief on the server.
		assertEquals("考完试了", Store.str(store().find("users", 1), "brief"));

		// 左滑删除刚写的
		withText(row(list, 0), "删除心情").performClick();
		TestSupport.waitFor(() -> rows(list) == before);
		assertEquals(newest, Store.str(store().find("users", 1), "brief"));

		// 返回键和返回按钮都带回最新的心情，资料页显示它
		moods.onBackPressed();
		assertEquals(newest, shadowOf(moods).getResultIntent().getStringExtra("mood"));
		moods.findViewById(R.id.fl_back).performClick();
		assertEquals(newest, shadowOf(moods).getResultIntent().getStringExtra("mood"));
		shadowOf(main).receiveResult(moods.getIntent(), shadowOf(moods).getResultCode(), shadowOf(moods).getResultIntent());
		assertEquals("心情日记：" + newest, text(main, R.id.tv_mood));
	}

	@Test
	public void moodRecordTwoListsTheSameMoods() throws Exception {
		TestSupport.signIn(ME, "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoodRecordActivityTwo.class).putExtra("id", "1");
		MoodRecordActivityTwo moods = Robolectric.buildActivity(MoodRecordActivityTwo.class, intent).setup().get();
		android.support.v7.widget.RecyclerView recycler =
				(android.support.v7.widget.RecyclerView) moods.findViewById(R.id.recycler_view);
		// The adapter is null until the first page arrives, so the wait checks for it before
		// counting items.
		TestSupport.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() >= 2);
		recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		recycler.layout(0, 0, 720, 3000);
		assertNotNull(withText(recycler, "开学第一天"));

		// 写心情回来，新的一条排在最前
		EditMoodActivity edit = writeMood(moods, "周末去看展");
		shadowOf(moods).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		TestSupport.settle();
		// The recycler is laid out again after the new data arrives so that child 0 is the newest
		// item.
		recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		recycler.layout(0, 0, 720, 3000);
		assertNotNull(withText(recycler.getChildAt(0), "周末去看展"));
	}

	@Test
	public void moodRecordTwoLoadsTheNextPageOnAPushUp() throws Exception {
		// 22 条心情：第一页 20 条，上拉再来 2 条
		for (int i = 0; i < 20; i++) {
			JsonObject mood = new JsonObject();
			mood.addProperty("userid", 1);
			mood.addProperty("brief", "心情" + i);
			mood.addProperty("createtime", String.format("2017-04-%02d 09:00:00", i + 1));
			insert("briefs", mood);
		}
		TestSupport.signIn(ME, "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoodRecordActivityTwo.class).putExtra("id", "1");
		MoodRecordActivityTwo moods = Robolectric.buildActivity(MoodRecordActivityTwo.class, intent).setup().get();
		android.support.v7.widget.RecyclerView recycler =
				(android.support.v7.widget.RecyclerView) moods.findViewById(R.id.recycler_view);
		TestSupport.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() >= 20);
		Object swipe = moods.findViewById(R.id.swipe_refresh);
		((com.pritalio.weizi.view.SuperSwipeRefreshLayout.OnPushLoadMoreListener) org.robolectric.util.ReflectionHelpers
				.getField(swipe, "pushListener")).onLoadMore();
		TestSupport.waitFor(() -> recycler.getAdapter().getItemCount() == 22);
	}

	@Test
	public void aFirstMoodShowsInBothMoodLists() throws Exception {
		// 小红还没有心情
		TestSupport.signIn("13800000002", "123456");
		// The second account has no moods yet; both mood pages are opened for it, and the one edit
		// result is delivered to each of them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoodRecordActivity.class).putExtra("id", "2");
		MoodRecordActivity moods = Robolectric.buildActivity(MoodRecordActivity.class, intent).setup().get();
		Intent intentTwo = new Intent(RuntimeEnvironment.getApplication(), MoodRecordActivityTwo.class).putExtra("id", "2");
		MoodRecordActivityTwo moodsTwo = Robolectric.buildActivity(MoodRecordActivityTwo.class, intentTwo).setup().get();
		TestSupport.settle();
		EditMoodActivity edit = writeMood(moods, "第一条心情");
		shadowOf(moods).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		shadowOf(moodsTwo).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		TestSupport.settle();
		ListView list = (ListView) moods.findViewById(R.id.lv_listview);
		// Each page must show exactly the single new mood, so a first mood on an empty list is
		// added without duplicates.
		assertEquals(1, rows(list));
		assertNotNull(withText(row(list, 0), "第一条心情"));
		assertEquals(1, ((android.support.v7.widget.RecyclerView) moodsTwo.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
	}

	// ---------------- 10. 关注与粉丝 ----------------

	@Test
	public void followingsUnfollowAndFollowers() throws Exception {
		TestSupport.signIn(ME, "123456");
		// User 1 follows user 2, so the followings list has the second account in row 0.
		JsonObject follow = new JsonObject();
		follow.addProperty("userid", 1);
		follow.addProperty("followid", 2);
		follow.addProperty("createtime", "2030-01-01 00:00:00");
		insert("followings", follow);

		MainActivity main = openMine().get();
		main.findViewById(R.id.ll_following).performClick();
		MineAttentionActivity attention = follow(main, MineAttentionActivity.class).get();
		ListView list = (ListView) attention.findViewById(R.id.listView);
		TestSupport.waitFor(() -> rows(list) >= 2);
		assertNotNull(withText(row(list, 0), "小红"));
		// 下拉刷新：数据到了以后列表头收起
		attention.onRefresh();
		TestSupport.settle();
		// Index -1 gives the list header, which holds the refresh hint.
		TextView hint = (TextView) row(list, -1).findViewById(R.id.xlistview_header_hint_textview);
		assertFalse("正在刷新...".equals(hint.getText().toString()) && hint.isShown());
		int before = rows(list);
		// "取消关注" unfollows right away: the row leaves the list and the "followings" row is
		// deleted.
		withText(row(list, 0), "取消关注").performClick();
		TestSupport.waitFor(() -> rows(list) == before - 1);
		assertEquals(0, count("followings", o -> Store.lng(o, "userid") == 1 && Store.lng(o, "followid") == 2));

		main.findViewById(R.id.ll_follower).performClick();
		MineFansActivity fans = follow(main, MineFansActivity.class).get();
		ListView fansList = (ListView) fans.findViewById(R.id.lv_listview);
		TestSupport.waitFor(() -> rows(fansList) >= 1);
		View first = row(fansList, 0);
		assertNotNull(withText(first, "小红"));
		// Position 1 is the first data row, because the header takes position 0.
		fansList.performItemClick(first, 1, 0);
		Intent profile = shadowOf(fans).getNextStartedActivity();
		assertEquals(UserMessageActivityInfo.class.getName(), profile.getComponent().getClassName());
		// The fan's profile page receives the user id as the string "2".
		assertEquals("2", profile.getStringExtra("userId"));
	}

	@Test
	public void aRefreshWithNoFollowingsOrFansLeftShowsAnEmptyList() throws Exception {
		TestSupport.signIn(ME, "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineAttentionActivity.class).putExtra("id", "1");
		MineAttentionActivity attention = Robolectric.buildActivity(MineAttentionActivity.class, intent).setup().get();
		Intent fansIntent = new Intent(RuntimeEnvironment.getApplication(), MineFansActivity.class).putExtra("id", "1");
		MineFansActivity fans = Robolectric.buildActivity(MineFansActivity.class, fansIntent).setup().get();
		ListView list = (ListView) attention.findViewById(R.id.listView);
		ListView fansList = (ListView) fans.findViewById(R.id.lv_listview);
		TestSupport.waitFor(() -> rows(list) >= 1 && rows(fansList) >= 1);
		// 关注和粉丝都没了：刷新得到 204
		store().removeIf("followings", o -> Store.lng(o, "userid") == 1 || Store.lng(o, "followid") == 1);
		TestSupport.expireGetCache();
		attention.onRefresh();
		fans.onRefresh();
		TestSupport.settle();
		// Both lists must end up with no rows, and neither header may be left showing "正在刷新...".
		for (ListView each : new ListView[] { list, fansList }) {
			assertEquals(0, rows(each));
			TextView hint = (TextView) row(each, -1).findViewById(R.id.xlistview_header_hint_textview);
			assertFalse("正在刷新...".equals(hint.getText().toString()) && hint.isShown());
		}
	}

	@Test
	public void aStreetPlaceInTheFollowListsOpensAtItsCoordinates() throws Exception {
		TestSupport.signIn(ME, "123456");
		// 常驻武林广场（街景，type 3）的用户，与我互相关注
		JsonObject user = new JsonObject();
		user.addProperty("nickname", "街景用户");
		user.addProperty("mobile", "13900009999");
		user.addProperty("sex", 2);
		user.addProperty("sceneid", 3);
		// A new user with sceneid 3 is inserted, and the loop creates a following in each
		// direction, so the user appears in both user 1's followings and fans.
		JsonObject u = insert("users", user);
		for (long[] pair : new long[][] { { 1, Store.lng(u, "id") }, { Store.lng(u, "id"), 1 } }) {
			JsonObject follow = new JsonObject();
			follow.addProperty("userid", pair[0]);
			follow.addProperty("followid", pair[1]);
			follow.addProperty("createtime", "2031-01-01 00:00:00");
			insert("followings", follow);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineAttentionActivity.class).putExtra("id", "1");
		MineAttentionActivity attention = Robolectric.buildActivity(MineAttentionActivity.class, intent).setup().get();
		ListView list = (ListView) attention.findViewById(R.id.listView);
		TestSupport.waitFor(() -> rows(list) >= 1 && withText(row(list, 0), "街景用户") != null);
		// Tapping the place name opens the location page with latitude and longitude as string
		// extras.
		withText(row(list, 0), "武林广场").performClick();
		Intent place = shadowOf(attention).getNextStartedActivity();
		assertEquals(ExploreLocationInfoActivity.class.getName(), place.getComponent().getClassName());
		assertEquals("30.277", place.getStringExtra("latitude"));
		assertEquals("120.165", place.getStringExtra("longitude"));

		Intent fansIntent = new Intent(RuntimeEnvironment.getApplication(), MineFansActivity.class).putExtra("id", "1");
		MineFansActivity fans = Robolectric.buildActivity(MineFansActivity.class, fansIntent).setup().get();
		ListView fansList = (ListView) fans.findViewById(R.id.lv_listview);
		TestSupport.waitFor(() -> rows(fansList) >= 1 && withText(row(fansList, 0), "街景用户") != null);
		Thread.sleep(1100);
		withText(row(fansList, 0), "武林广场").performClick();
		Intent place2 = shadowOf(fans).getNextStartedActivity();
		assertEquals("30.277", place2.getStringExtra("latitude"));
		assertEquals("120.165", place2.getStringExtra("longitude"));
	}

	@Test
	public void followingsStopAtTheLastPage() throws Exception {
		TestSupport.signIn(ME, "123456");
		// Inserts 21 users that user 1 follows, with distinct 11-digit mobiles and createtime
		// seconds 00 to 20.
		for (int i = 0; i < 21; i++) {
			JsonObject user = new JsonObject();
			user.addProperty("nickname", "关注" + i);
			user.addProperty("mobile", "1390000" + String.format("%04d", i));
			user.addProperty("sex", 1);
			JsonObject u = insert("users", user);
			JsonObject follow = new JsonObject();
			follow.addProperty("userid", 1);
			follow.addProperty("followid", Store.lng(u, "id"));
			follow.addProperty("createtime", "2029-01-01 00:00:" + String.format("%02d", i));
			insert("followings", follow);
		}
		// The total includes any followings user 1 already had, so it is at least 21 and more than
		// one page.
		int total = count("followings", o -> Store.lng(o, "userid") == 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineAttentionActivity.class).putExtra("id", "1");
		MineAttentionActivity attention = Robolectric.buildActivity(MineAttentionActivity.class, intent).setup().get();
		com.pritalio.weizi.view.XListView list = (com.pritalio.weizi.view.XListView) attention.findViewById(R.id.listView);
		// The first page holds exactly 20 rows, and one onLoadMore brings the list to the full
		// total.
		TestSupport.waitFor(() -> rows(list) == 20);
		attention.onLoadMore();
		TestSupport.waitFor(() -> rows(list) == total);
		// 已是最后一页：再上拉不再请求
		attention.onLoadMore();
		TestSupport.settle();
		assertEquals(total, rows(list));
		assertFalse("没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
