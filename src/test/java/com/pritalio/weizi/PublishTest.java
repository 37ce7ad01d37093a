/*
 * Robolectric tests that drive the posting and image-picking screens against the in-process
 * BackendServer store, then check the stored posts, users and files. Each test builds an activity,
 * acts on its views, reads the intent it started through its shadow, and builds the next screen
 * from that intent, so screens are chained by hand. Picked images travel between screens in the
 * static ImageCompressor.queue. Single-pick results and the caller's origin pass through
 * PreferencesUtils keys such as path, channelpath, norstopub and topub. Upload credentials live in
 * AppState, so tests that care reset these values before acting.
 */
package com.pritalio.weizi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritalio.weizi.activity.ChannelListActivity;
import com.pritalio.weizi.activity.EditMessageActivity;
import com.pritalio.weizi.activity.ImageFilterCropActivity;
import com.pritalio.weizi.activity.PublicationDeclarationActivity;
import com.pritalio.weizi.activity.QAlbumActivity;
import com.pritalio.weizi.activity.QBannerImageFile;
import com.pritalio.weizi.activity.QChannelListAlbumActivity;
import com.pritalio.weizi.activity.QChannelListImageFile;
import com.pritalio.weizi.activity.QSBannerAlbumActivity;
import com.pritalio.weizi.activity.QGalleryActivity;
import com.pritalio.weizi.activity.ShowAllPhotoActivity;
import com.pritalio.weizi.activity.SpecialBannerActivity;
import com.pritalio.weizi.bean.PostsBean;
import com.pritalio.weizi.fragment.MineFragment;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.ImageItem;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.view.TagCloudLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发帖与选图：发帖页、相册、文件夹、预览、裁剪头像
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {

	/**
	 * Set before every test and used both to build intents and to read the preference values the
	 * screens write.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test starts from the context TestSupport.start returns.
		context = TestSupport.start();
	}

	/** 现场发帖弹窗打开发帖页时给的 intent */
	private Intent sceneIntent() {
		// The coordinates are joined to an empty string, so the publish screen receives them as
		// String extras, not doubles.
		return new Intent(context, PublicationDeclarationActivity.class).putExtra("text", "1")
				.putExtra("latitude", "" + TestSupport.LATITUDE).putExtra("longitude", "" + TestSupport.LONGITUDE);
	}

	/**
	 * Clicks the cell's toggle_button rather than performing an item click. Settling first lets
	 * the grid lay out its children.
	 */
	private static void tapGridCell(GridView grid, int position) throws Exception {
		TestSupport.settle();
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible one; position 3 with first visible 0 gives child 3.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		cell.findViewById(R.id.toggle_button).performClick();
	}

	private static JsonObject postWithContent(String content) {
		// Returns the first stored post whose content matches, or null when none does, so callers
		// can assert that a post is absent.
		List<JsonObject> posts = TestSupport.rows("posts", p -> content.equals(Store.str(p, "content")));
		return posts.isEmpty() ? null : posts.get(0);
	}

	/** 发帖页：输入文字、（可选）在 ImageCompressor.queue 里放一张图，发送，等回到首页 */
	private void publish(String text, String photo) throws Exception {
		// The image is queued before the activity is built, so the publish screen already sees it
		// during setup.
		if (photo != null) {
			ImageItem item = new ImageItem();
			item.setImagePath(photo);
			ImageCompressor.queue.add(item);
		}
		final PublicationDeclarationActivity pub = Robolectric
				.buildActivity(PublicationDeclarationActivity.class, sceneIntent()).setup().get();
		TestSupport.settle();
		((EditText) pub.findViewById(R.id.et_decl_content)).setText(text);
		pub.findViewById(R.id.tv_confirm).performClick();
		// Publishing counts as finished once the screen has started any next activity; peek leaves
		// that intent in place for later reads.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(pub).peekNextStartedActivity() != null;
			}
		});
	}

	@Test
	public void theAvatarIsCroppedAndUploadedToTheProfileAlsoAfterAPublish() throws Exception {
		// Publishing once first means an upload credential was already fetched before the avatar
		// upload runs.
		TestSupport.signIn("13800000003", "abcdef");
		// 发帖页先取过一次七牛凭证
		publish("带图的帖子", TestSupport.addPhoto("Camera", "b.jpg", Color.BLUE, 2000));

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The fourth tab shows MineFragment. The loop below keeps the last MineFragment it finds
		// among the attached fragments.
		main.findViewById(R.id.ll_tab4).performClick();
		TestSupport.settle();
		MineFragment mine = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MineFragment) {
				mine = (MineFragment) f;
			}
		}
		// 裁切界面的结果交回「我」页面，它打开裁剪页
		Bitmap picked = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		new Canvas(picked).drawColor(Color.GREEN);
		// Request code 11 with a 400x300 bitmap in "data" stands for the picker's result. The
		// fragment answers by starting the crop screen.
		mine.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		Intent cropIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageFilterCropActivity.class.getName(), cropIntent.getComponent().getClassName());
		ImageFilterCropActivity crop = Robolectric.buildActivity(ImageFilterCropActivity.class, cropIntent).setup().get();
		TestSupport.settle();
		crop.findViewById(R.id.crop_confirm).performClick();
		// Confirming the crop finishes the screen and stores the cropped file's location under the
		// "path" preference. 300 is the short side, and 4/5 of 300 gives the 240 checked below.
		assertTrue(crop.isFinishing());
		String path = (String) PreferencesUtils.getValue(context, "path", "");
		Bitmap cropped = BitmapFactory.decodeFile(path);
		// 默认的裁剪框是短边的 4/5 的正方形
		assertEquals(240, cropped.getWidth());
		assertEquals(240, cropped.getHeight());

		// 回到「我」页面：上传并把头像地址交给后台
		final String before = Store.str(BackendServer.get().store.find("users", 3), "headimg");
		// Pausing and resuming the main activity is what makes the fragment upload the cropped
		// file.
		controller.pause().resume();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !before.equals(Store.str(BackendServer.get().store.find("users", 3), "headimg"));
			}
		});
		String headimg = Store.str(BackendServer.get().store.find("users", 3), "headimg");
		// The stored URL is cdnBaseUrl followed by the file key, so removing the prefix gives the
		// key in the store's files map.
		assertTrue(BackendServer.get().store.files.containsKey(headimg.substring(AppState.cdnBaseUrl.length())));
	}

	@Test
	public void aPostWithAPickedImageAndATagIsPublishedAndShowsInTheFeed() throws Exception {
		final String photo = TestSupport.addPhoto("Camera", "a.jpg", Color.RED, 1000);
		TestSupport.signIn("13800000001", "123456");
		// 上次取的七牛凭证已过期：发送时重新取
		AppState.uploadToken = "stale:upload:token";
		AppState.lastRefreshTime = System.currentTimeMillis() - 1000;
		ActivityController<PublicationDeclarationActivity> controller = Robolectric
				.buildActivity(PublicationDeclarationActivity.class, sceneIntent()).setup();
		final PublicationDeclarationActivity pub = controller.get();
		final TagCloudLayout tags = (TagCloudLayout) pub.findViewById(R.id.container);
		// The tag cloud loads asynchronously. Four children means the server's tags plus the
		// trailing custom-tag entry.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tags.getChildCount() == 4;
			}
		});

		// 图片格子里最后一格是「添加」：打开相册，选一张，完成
		GridView photos = (GridView) pub.findViewById(R.id.noScrollgridview);
		// With nothing queued, position 0 is the only cell, the add cell, so clicking it opens the
		// album.
		photos.performItemClick(null, 0, 0);
		Intent albumIntent = shadowOf(pub).getNextStartedActivity();
		assertEquals(QAlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
		QAlbumActivity album = Robolectric.buildActivity(QAlbumActivity.class, albumIntent).setup().get();
		tapGridCell((GridView) album.findViewById(R.id.myGrid), 1);
		album.findViewById(R.id.ok_button).performClick();
		assertTrue(album.isFinishing());
		// Finishing the album leaves the picked photo at the head of the shared queue.
		assertEquals(photo, ImageCompressor.queue.get(0).getImagePath());
		// Running the lifecycle back through restart and resume makes the screen rebuild its grid
		// from the queue, giving 2 cells: the photo plus the add cell.
		controller.pause().stop().restart().start().resume();
		TestSupport.settle();
		assertEquals(2, photos.getAdapter().getCount());

		((EditText) pub.findViewById(R.id.et_decl_content)).setText("食堂的红烧肉不错");
		// Selects the first server tag, whose id "1" is later checked on the stored post.
		tags.getChildAt(0).performClick();
		// 七牛凭证一拿到就过期：上传失败，这次发送结束，没有帖子
		Store store = BackendServer.get().store;
		// A negative lifetime makes the fetched token already expired, so the image upload fails
		// and no post is created.
		store.settings.addProperty("uploadTokenSeconds", -100);
		pub.findViewById(R.id.tv_confirm).performClick();
		TestSupport.waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the progress dialog must be closed again, not left showing.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, postWithContent("食堂的红烧肉不错"));
		// A normal lifetime lets the second send succeed.
		store.settings.addProperty("uploadTokenSeconds", 3600);
		Thread.sleep(600); // 发送按钮的连点间隔
		pub.findViewById(R.id.tv_confirm).performClick();
		// Waits for MainActivity in particular, since a failed send must not count as done.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next = shadowOf(pub).peekNextStartedActivity();
				return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
			}
		});

		JsonObject post = postWithContent("食堂的红烧肉不错");
		assertNotNull(post);
		assertEquals("1", post.getAsJsonArray("tags").get(0).getAsString());
		// One image was picked, so the stored post has exactly one URL, and that URL points at an
		// uploaded file.
		assertEquals(1, post.getAsJsonArray("images").size());
		String url = post.getAsJsonArray("images").get(0).getAsString();
		assertTrue(url.startsWith(AppState.cdnBaseUrl));
		assertTrue(BackendServer.get().store.files.containsKey(url.substring(AppState.cdnBaseUrl.length())));
		// A successful send empties the shared queue, so a later publish starts with no images.
		assertEquals(0, ImageCompressor.queue.size());
		assertTrue(!"stale:upload:token".equals(AppState.uploadToken));

		// 现场的帖子列表里有这一条
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// postsList is a static field that stays null until the scene feed has loaded.
				if (SceneFragment.postsList == null) {
					return false;
				}
				for (PostsBean p : SceneFragment.postsList) {
					if ("食堂的红烧肉不错".equals(p.getContent())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void fromATopicListThePostCarriesThatTagAndReturnsResult10() throws Exception {
		TestSupport.signIn("13800000001", "123456");
		// tagname, tagid and backto mark the topic-list entry point. The screen then shows only
		// that one tag and, when done, finishes with a result instead of starting MainActivity.
		Intent intent = new Intent(context, PublicationDeclarationActivity.class).putExtra("tagname", "美食")
				.putExtra("tagid", "1").putExtra("backto", "1");
		final PublicationDeclarationActivity pub = Robolectric.buildActivity(PublicationDeclarationActivity.class, intent)
				.setup().get();
		TestSupport.settle();
		assertEquals(1, ((TagCloudLayout) pub.findViewById(R.id.container)).getChildCount());
		((EditText) pub.findViewById(R.id.et_decl_content)).setText("话题页发的帖子");
		pub.findViewById(R.id.tv_confirm).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pub.isFinishing();
			}
		});
		assertEquals(10, shadowOf(pub).getResultCode());
		JsonObject post = postWithContent("话题页发的帖子");
		assertEquals("1", post.getAsJsonArray("tags").get(0).getAsString());
		// No image was queued here, so the stored post has an empty images array.
		assertEquals(0, post.getAsJsonArray("images").size());
	}

	@Test
	public void atMostFiveTagsAndACustomTagOfOneToTenCharacters() throws Exception {
		TestSupport.signIn("13800000001", "123456");
		PublicationDeclarationActivity pub = Robolectric.buildActivity(PublicationDeclarationActivity.class, sceneIntent())
				.setup().get();
		final TagCloudLayout tags = (TagCloudLayout) pub.findViewById(R.id.container);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tags.getChildCount() == 4;
			}
		});
		// 最后一个是「+自定义」：弹出输入框
		tags.getChildAt(3).performClick();
		// Confirming an empty name gives the too-short toast. Eleven characters give the too-long
		// one, so valid names are 1 to 10 characters long.
		View popup = TestSupport.latestPopup().getContentView();
		EditText name = (EditText) popup.findViewById(R.id.et_tag_name);
		popup.findViewById(R.id.btn_confirm).performClick();
		assertEquals("标签长度不能小于1个字", ShadowToast.getTextOfLatestToast());
		name.setText("一二三四五六七八九十一");
		popup.findViewById(R.id.btn_confirm).performClick();
		assertEquals("标签长度不能超过10个字", ShadowToast.getTextOfLatestToast());
		name.setText("夜宵");
		popup.findViewById(R.id.btn_confirm).performClick();
		// The new tag is inserted at index 3, before the custom entry, which moves to index 4 and
		// raises the count to 5.
		assertEquals(5, tags.getChildCount());
		assertEquals("#夜宵#", ((TextView) tags.getChildAt(3).findViewById(R.id.tag_btn)).getText().toString());

		// The added custom tag counts as selected, so three clicks here plus the second custom tag
		// reach the limit of five.
		tags.getChildAt(0).performClick();
		tags.getChildAt(1).performClick();
		tags.getChildAt(2).performClick();
		tags.getChildAt(4).performClick();
		popup = TestSupport.latestPopup().getContentView();
		((EditText) popup.findViewById(R.id.et_tag_name)).setText("宵夜");
		popup.findViewById(R.id.btn_confirm).performClick();
		// 已选五个：再点不能选
		tags.getChildAt(5).performClick();
		assertEquals("你已经选了五个标签", ShadowToast.getTextOfLatestToast());

		((EditText) pub.findViewById(R.id.et_decl_content)).setText("五个标签的帖子");
		pub.findViewById(R.id.tv_confirm).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return postWithContent("五个标签的帖子") != null;
			}
		});
		List<String> names = new ArrayList<String>();
		// Tag ids are turned into names through the store. The expected order follows the tags'
		// positions in the cloud, not the order in which they were picked.
		for (com.google.gson.JsonElement id : postWithContent("五个标签的帖子").getAsJsonArray("tags")) {
			names.add(Store.str(BackendServer.get().store.find("tags", id.getAsLong()), "name"));
		}
		assertEquals(java.util.Arrays.asList("美食", "学习", "运动", "夜宵", "宵夜"), names);
	}

	@Test
	public void anEmptyPostIsNotSentAndCancelDiscardsThePickedImages() throws Exception {
		TestSupport.signIn("13800000001", "123456");
		ImageItem item = new ImageItem();
		item.setImagePath(TestSupport.addPhoto("Camera", "c.jpg", Color.GRAY, 1000));
		ImageCompressor.queue.add(item);
		final PublicationDeclarationActivity pub = Robolectric
				.buildActivity(PublicationDeclarationActivity.class, sceneIntent()).setup().get();
		TestSupport.settle();
		// The row count is taken before sending, to show that empty content adds no post even
		// though an image is queued.
		int posts = BackendServer.get().store.table("posts").size();
		pub.findViewById(R.id.tv_confirm).performClick();
		TestSupport.settle();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(posts, BackendServer.get().store.table("posts").size());

		pub.findViewById(R.id.tv_cancel).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要放弃发布吗?", ((TextView) dialog.findViewById(R.id.tv_notice)).getText().toString());
		// Confirming the discard dialog returns to MainActivity and clears the queued image.
		dialog.findViewById(R.id.tv_confirm).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(pub).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, ImageCompressor.queue.size());
	}

	@Test
	public void atMostNineImagesArePicked() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Ten distinct photos with rising timestamps give one more than the nine-image limit.
			TestSupport.addPhoto("Camera", "p" + i + ".jpg", Color.rgb(20 * i, 0, 0), 1000 + i);
		}
		// 现场发帖弹窗的「相册」
		Intent fromScene = new Intent(context, QAlbumActivity.class).putExtra("flg", -1);
		QAlbumActivity album = Robolectric.buildActivity(QAlbumActivity.class, fromScene).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.myGrid);
		// Taps positions 1 to 10. The tenth is refused, which leaves nine queued images and shows
		// the limit toast.
		for (int i = 1; i <= 10; i++) {
			tapGridCell(grid, i);
		}
		assertEquals(9, ImageCompressor.queue.size());
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(9/9)", ((TextView) album.findViewById(R.id.tv_checkednum)).getText().toString());
		album.findViewById(R.id.ok_button).performClick();
		assertTrue(album.isFinishing());

		// 选好后到发帖页：九张时不再有「添加」格
		Intent next = shadowOf(album).getNextStartedActivity();
		assertEquals(PublicationDeclarationActivity.class.getName(), next.getComponent().getClassName());
		PublicationDeclarationActivity pub = Robolectric.buildActivity(PublicationDeclarationActivity.class, next)
				.setup().get();
		TestSupport.settle();
		// With nine images the grid has 9 cells, so the add cell is left out once the limit is
		// reached.
		assertEquals(9, ((GridView) pub.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
	}

	@Test
	public void theAlbumShowsFoldersAndTheirPhotosAndPreviewsThePicked() throws Exception {
		TestSupport.addPhoto("Camera", "a.jpg", Color.RED, 1000);
		String shot = TestSupport.addPhoto("Screenshots", "s.jpg", Color.GREEN, 2000);
		String newest = TestSupport.addPhoto("Camera", "b.jpg", Color.BLUE, 3000);
		// 我的照片页面打开相册
		Intent fromMyPhoto = new Intent(context, QAlbumActivity.class).putExtra("type", "MyPhotoActivity");
		QAlbumActivity album = Robolectric.buildActivity(QAlbumActivity.class, fromMyPhoto).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.myGrid);
		// Three photos give four cells, and item 0 is the newest photo (timestamp 3000), so photos
		// are listed newest first.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(newest, ((ImageItem) grid.getAdapter().getItem(0)).getImagePath());

		// 相册 -> 文件夹 -> 一个文件夹的图片
		album.findViewById(R.id.back).performClick();
		Intent filesIntent = shadowOf(album).getNextStartedActivity();
		QChannelListImageFile files = Robolectric.buildActivity(QChannelListImageFile.class, filesIntent).setup().get();
		ListView folders = (ListView) files.findViewById(R.id.fileGridView);
		assertEquals(2, folders.getAdapter().getCount());
		folders.performItemClick(null, 1, 1);
		Intent showIntent = shadowOf(files).getNextStartedActivity();
		assertEquals("Screenshots", showIntent.getStringExtra("folderName"));
		ShowAllPhotoActivity show = Robolectric.buildActivity(ShowAllPhotoActivity.class, showIntent).setup().get();
		assertEquals("Screenshots", ((TextView) show.findViewById(R.id.showallphoto_headtitle)).getText().toString());
		tapGridCell((GridView) show.findViewById(R.id.showallphoto_myGrid), 1);
		show.findViewById(R.id.showallphoto_ok_button).performClick();
		assertTrue(show.isFinishing());
		// Confirming in the folder's photo screen also finishes the folder list and returns to the
		// album, whose counter then shows one pick.
		assertTrue(files.isFinishing());
		TestSupport.settle();
		assertEquals("完成(1/9)", ((TextView) album.findViewById(R.id.tv_checkednum)).getText().toString());
		album.findViewById(R.id.ok_button).performClick();
		assertTrue(album.isFinishing());
		assertEquals(shot, ImageCompressor.queue.get(0).getImagePath());

		// 预览已选的图片，删掉它
		Intent preview = new Intent(context, QGalleryActivity.class).putExtra("position", "1").putExtra("ID", 0);
		QGalleryActivity gallery = Robolectric.buildActivity(QGalleryActivity.class, preview).setup().get();
		assertEquals("1/1", ((TextView) gallery.findViewById(R.id.gallery_title)).getText().toString());
		// Deleting the only image empties the queue, and the preview closes.
		gallery.findViewById(R.id.gallery_del).performClick();
		assertEquals(0, ImageCompressor.queue.size());
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void aSinglePickGoesBackTheWayEachCallerReadsIt() throws Exception {
		String first = TestSupport.addPhoto("Camera", "a.jpg", Color.RED, 1000);
		TestSupport.addPhoto("Camera", "b.jpg", Color.BLUE, 2000);
		Intent fromEditMessage = new Intent(context, QAlbumActivity.class).putExtra("type", "EditMessageActivity")
				.putExtra("photoNumber", 1).putExtra("taggg", true);
		QAlbumActivity album = Robolectric.buildActivity(QAlbumActivity.class, fromEditMessage).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.myGrid);
		// Newest first puts b.jpg at position 1 and a.jpg at position 2, so the first tap picks
		// a.jpg and the second is refused.
		tapGridCell(grid, 2);
		tapGridCell(grid, 1);
		assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
		album.findViewById(R.id.ok_button).performClick();
		assertTrue(album.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		// For this caller the single pick is returned through the "path" preference with
		// RESULT_OK, and the shared queue is left empty.
		assertEquals(first, PreferencesUtils.getValue(context, "path", ""));
		assertEquals(0, ImageCompressor.queue.size());

		// 新建频道读的是 channelpath
		Intent fromChannelCreate = new Intent(context, QAlbumActivity.class).putExtra("type", "ChannelCreate")
				.putExtra("photoNumber", 1).putExtra("taggg", true);
		album = Robolectric.buildActivity(QAlbumActivity.class, fromChannelCreate).setup().get();
		tapGridCell((GridView) album.findViewById(R.id.myGrid), 2);
		album.findViewById(R.id.ok_button).performClick();
		// A ChannelCreate caller reads the same pick from the "channelpath" preference instead.
		assertEquals(first, PreferencesUtils.getValue(context, "channelpath", ""));
	}

	/** 文件夹页面的取消：打开它的相册来自哪里 */
	private Intent cancelFolders(String type, String norstopub, String topub) {
		// Ensures at least one photo exists so the album and folder screens have content.
		addOne();
		Intent albumIntent = new Intent(context, QAlbumActivity.class);
		if (type != null) {
			albumIntent.putExtra("type", type);
		}
		// The album is built first with the same intent, so the folder screen follows an album
		// that is already open.
		Robolectric.buildActivity(QAlbumActivity.class, albumIntent).setup();
		// norstopub and topub are written before the folder screen is built and together decide
		// where cancel goes.
		PreferencesUtils.putValue(context, "norstopub", norstopub);
		PreferencesUtils.putValue(context, "topub", topub);
		ImageItem item = new ImageItem();
		// A blank item stands for a picked image, so each case can show whether cancel keeps or
		// drops the picks.
		ImageCompressor.queue.add(item);
		QChannelListImageFile files = Robolectric.buildActivity(QChannelListImageFile.class, albumIntent).setup().get();
		files.findViewById(R.id.cancel).performClick();
		// Returns the intent that cancel started, for the caller to check.
		return shadowOf(files).getNextStartedActivity();
	}

	private void addOne() {
		try {
			if (TestSupport.photos().rows.isEmpty()) {
				TestSupport.addPhoto("Camera", "a.jpg", Color.RED, 1000);
			}
		} catch (Exception e) {
			// The checked exception is wrapped because cancelFolders declares no throws.
			throw new RuntimeException(e);
		}
	}

	@Test
	public void cancellingTheFoldersGoesWhereTheSourceAndThePrefsSay() throws Exception {
		// 有来源页面：回到它，丢掉所选
		Intent next = cancelFolders("EditMessageActivity", "2", "0");
		assertEquals(EditMessageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, ImageCompressor.queue.size());
		// 现场发帖弹窗 -> 相册：回首页，丢掉所选
		next = cancelFolders(null, "0", "1");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, ImageCompressor.queue.size());
		// 发帖页 -> 相册：回发帖页，留着所选
		next = cancelFolders(null, "0", "2");
		assertEquals(PublicationDeclarationActivity.class.getName(), next.getComponent().getClassName());
		// The mask checks only that CLEAR_TOP is set, whatever other flags the intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(1, ImageCompressor.queue.size());
		// The kept item is cleared so it does not leak into the next case.
		ImageCompressor.queue.clear();
		// 专题的发帖 -> 相册：回专题页
		next = cancelFolders(null, "1", "2");
		assertEquals(SpecialBannerActivity.class.getName(), next.getComponent().getClassName());
		ImageCompressor.queue.clear();

		// 现场发帖弹窗打开的相册（flg -1）：取消即丢掉所选
		ImageCompressor.queue.add(new ImageItem());
		QAlbumActivity album = Robolectric.buildActivity(QAlbumActivity.class,
				new Intent(context, QAlbumActivity.class).putExtra("flg", -1)).setup().get();
		album.findViewById(R.id.tv_cancel).performClick();
		assertTrue(album.isFinishing());
		assertEquals(0, ImageCompressor.queue.size());
	}

	@Test
	public void theChannelAndSubjectAlbumsHandTheirPicksToTheirScreens() throws Exception {
		String photo = TestSupport.addPhoto("Camera", "a.jpg", Color.RED, 1000);
		TestSupport.addPhoto("Screenshots", "s.jpg", Color.GREEN, 2000);
		// 频道页打开的相册：完成后去频道页
		QChannelListAlbumActivity channelAlbum = Robolectric.buildActivity(QChannelListAlbumActivity.class).setup().get();
		// Position 2 holds the older a.jpg, which the channel album queues before starting
		// ChannelListActivity.
		tapGridCell((GridView) channelAlbum.findViewById(R.id.myGrid), 2);
		channelAlbum.findViewById(R.id.ok_button).performClick();
		assertEquals(ChannelListActivity.class.getName(),
				shadowOf(channelAlbum).getNextStartedActivity().getComponent().getClassName());
		assertEquals(photo, ImageCompressor.queue.get(0).getImagePath());
		ImageCompressor.queue.clear();

		// 专题页打开的相册：文件夹列表与它的顺序相同，取消回专题页
		PreferencesUtils.putValue(context, "norstopub", "3");
		QSBannerAlbumActivity bannerAlbum = Robolectric.buildActivity(QSBannerAlbumActivity.class).setup().get();
		bannerAlbum.findViewById(R.id.back).performClick();
		QBannerImageFile files = Robolectric
				.buildActivity(QBannerImageFile.class, shadowOf(bannerAlbum).getNextStartedActivity()).setup().get();
		ListView folders = (ListView) files.findViewById(R.id.fileGridView);
		// The folder rows come from the same static albums list that QSBannerAlbumActivity fills,
		// in the same order.
		assertEquals(QSBannerAlbumActivity.albums.get(1), folders.getAdapter().getItem(1));
		files.findViewById(R.id.cancel).performClick();
		assertEquals(SpecialBannerActivity.class.getName(),
				shadowOf(files).getNextStartedActivity().getComponent().getClassName());
	}
}
