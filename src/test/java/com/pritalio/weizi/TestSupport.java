/*
 * Sets up each Robolectric test against a local BackendServer, then gives the test helpers to
 * drive and inspect the app. startBackend routes all HTTP and HTTPS traffic through the server's
 * port. On the first call under a new Application it drains the previous test's requests, restores
 * seed data and clears static state that outlives Robolectric's reset. Tests then drive pages with
 * follow, type, withText and pullRefresh. Network replies arrive on worker threads while the main
 * looper is paused, so waitFor and settle keep running it. rows, insert and call read and change
 * server data directly under the store's lock.
 */
package com.pritalio.weizi;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.fragment.MessageFragment;
import com.pritalio.weizi.fragment.MineFragment;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.utils.ActivityStack;
import com.pritalio.weizi.utils.AlbumHelper;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.ClickGuard;
import com.pritalio.weizi.utils.FragmentFactory;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.PreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import backend.BackendServer;
import backend.Store;
import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试共用：启动后台替身（每个 JVM 一次）并把代理指向它，每个测试从种子数据和新的进程开始，
 * 等待异步应答，用应用自己的登录页登录。
 */
public class TestSupport {
	/** 种子数据里的场景（西湖大学）所在位置 */
	public static final double LATITUDE = 30.2741, LONGITUDE = 120.1551;

	/** 上一次清理时的 Application：Robolectric 为每个测试建一个新的 */
	private static Application started;
	/** 这个测试装上的设备相册 */
	private static Photos photos;

	/** 测试的开始：后台替身和进程都是新的（见 startBackend），设备在种子场景西湖大学；返回 Application */
	public static Context start() throws Exception {
		startBackend();
		setLocation(LATITUDE, LONGITUDE);
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Can run more than once per test, as start and signIn both call it. Later calls only set the
	 * proxy properties again, because the reset block checks started.
	 */
	public static int startBackend() throws Exception {
		int port = BackendServer.start(0);
		// Every app request, whatever host it names, goes to this local port, so call() below can
		// use a named host and still reach the server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// 七牛 SDK 的统计上报走 https：也指向替身，让它在本机失败
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
		// 测试里第一次调用：后台回到种子数据，应用像新进程一样启动
		if (RuntimeEnvironment.getApplication() != started) {
			// Recorded so that later calls in the same test skip the reset.
			started = RuntimeEnvironment.getApplication();
			// The old provider was registered for the previous Application, so photos() must
			// install a new one.
			photos = null;
			// Old requests are drained before the server data is reset, so a late answer from the
			// last test is handled before the seed data comes back.
			finishPrevious();
			BackendServer.reset();
			freshProcess();
		}
		return port;
	}

	/**
	 * 上一个测试发出的请求可能还没应答完：等它们应答完（xUtils 的工作线程结束、后台替身安静下来），它们交回主线程的消息
	 * 在这个测试的页面建起来之前执行掉，再丢掉那些旧页面留下的记录（打开的页面、服务、广播、Toast、对话框）
	 */
	private static void finishPrevious() throws Exception {
		// Running main-thread messages can start new requests, so joining and idling repeat, up to
		// five rounds, until the looper is idle.
		for (int round = 0; round < 5; round++) {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// xUtils worker threads are recognised by this exact thread name.
				if ("HttpUtils".equals(thread.getName())) {
					// Each join waits at most 5 s, so a stuck thread cannot block forever.
					thread.join(5000);
				}
			}
			BackendServer.awaitQuiet(50);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				break;
			}
			try {
				// Runs the messages that old requests posted to the main thread, before this test
				// builds its pages.
				shadowOf(Looper.getMainLooper()).idle();
			} catch (RuntimeException e) {
				// 旧页面的错，不属于这个测试
			}
		}
		// Clears the records so that getNextStartedActivity, lastBroadcast and the toast and
		// dialog shadows report only this test's events.
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		application.clearNextStartedActivities();
		application.clearStartedServices();
		application.clearBroadcastIntents();
		ShadowToast.reset();
		ShadowDialog.reset();
	}

	/**
	 * 清掉新进程里没有的状态：Robolectric 每个测试重置 Android 的状态，应用自己的静态字段和库在进程里记下的
	 * （xUtils 的 GET 缓存与默认缓存时长、环信的登录、ButterKnife 点过一下到下一帧前不再接受点击的开关）却留在 JVM 里
	 */
	public static void freshProcess() {
		// True means the next click is accepted again.
		ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
		((SparseArray<?>) ReflectionHelpers.getStaticField(FragmentFactory.class, "map")).clear();
		((SparseArray<?>) ReflectionHelpers.getStaticField(MyApplication.class, "activities")).clear();
		ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickTime", 0L);
		ReflectionHelpers.setStaticField(AlbumHelper.class, "instance", null);
		// The cache is emptied before its default lifetime is reset to 0.
		expireGetCache();
		ReflectionHelpers.setStaticField(HttpUtils.class, "defaultExpiry", 0L);
		// 七牛上传凭证与它的到期时刻
		AppState.uploadToken = "";
		AppState.lastRefreshTime = 0;
		ImageCompressor.queue.clear();
		ImageCompressor.sampleCount = 0;
		ActivityStack.activities.clear();
		// Restores the starting value 9.
		ActivityStack.maxSize = 9;
		SceneFragment.changeLatitude = 0;
		SceneFragment.changeLongitude = 0;
		SceneFragment.sceneId = null;
		SceneFragment.sceneType = null;
		SceneFragment.sceneName = null;
		SceneFragment.postsList = null;
		MineFragment.alwaysGoList = null;
		MessageFragment.postNumber = 0;
		MessageFragment.channelNumber = 0;
		// Logs out of the chat client with false as the first argument and no callback.
		EMClient.getInstance().logout(false, null);
	}

	/** 过了 xUtils 的 GET 缓存时长（页面设的几百毫秒到几秒）：缓存着的应答都过期 */
	public static void expireGetCache() {
		Map<?, ?> cache = ReflectionHelpers.getStaticField(HttpUtils.class, "cache");
		// Locked on the map itself because worker threads may touch the cache at the same time.
		synchronized (cache) {
			cache.clear();
		}
	}

	/** 让设备的定位停在 (lat, lng) */
	public static void setLocation(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Both providers get the same fix, so the app sees this position whichever provider it
		// asks for.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lng);
			// The fix is stamped with the current time.
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).setProviderEnabled(provider, true);
			shadowOf(manager).setLastKnownLocation(provider, location);
		}
	}

	/** 一边运行主线程的消息，一边等 condition 成立（网络应答在工作线程里到达） */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 10 s deadline. The condition is checked after each idle, and the 20 ms sleep gives
		// worker threads time to deliver.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// Reached only after the condition stayed false past the deadline.
				throw new AssertionError("等待超时");
			}
			Thread.sleep(20);
		}
	}

	/** 让已发出的请求都有机会应答完 */
	public static void settle() throws Exception {
		// Runs 25 rounds of idle plus a 20 ms sleep, about 0.5 s. The final idle runs messages
		// posted during the last sleep.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---------------- 设备相册 ----------------

	/** 设备相册（MediaStore）：只有 AlbumHelper 读的几列 */
	public static class Photos extends ContentProvider {
		/**
		 * One row per insert, in insertion order: id, file path, display name, folder name, date
		 * added.
		 */
		final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor uses the caller's projection, so the query must ask for exactly the five
			// columns in row order. addRow throws if the counts differ. Selection, arguments and
			// sort order are ignored.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Ids start at 1: the first insert gets 1, the second 2.
			rows.add(new Object[] { rows.size() + 1, values.getAsString(MediaStore.Images.Media.DATA),
					values.getAsString(MediaStore.Images.Media.DISPLAY_NAME),
					values.getAsString(MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
					values.getAsInteger(MediaStore.Images.Media.DATE_ADDED) });
			// Returns the table URI with the new id appended, e.g. ".../2" for the second photo.
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deleting and updating change nothing and report 0 rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** 这个测试的设备相册，第一次用到时装上 */
	public static Photos photos() {
		// Registered under MediaStore.AUTHORITY on first use. startBackend sets photos back to
		// null for each new Application.
		if (photos == null) {
			photos = Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
		}
		return photos;
	}

	/** 在设备上写一张真的 JPEG（320x240，一种颜色）放进相册的 folder 文件夹，返回它的路径 */
	public static String addPhoto(String folder, String name, int color, int time) throws Exception {
		// Makes sure the provider exists before the insert below goes through the content
		// resolver.
		photos();
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The JPEG is written at quality 90 with a single solid colour.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
		values.put(MediaStore.Images.Media.DATE_ADDED, time);
		// Goes through the content resolver to Photos.insert, which appends a row.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file.getAbsolutePath();
	}

	// ---------------- 后台替身里的数据 ----------------

	/** 后台替身的表 table 里满足 test 的行 */
	public static List<JsonObject> rows(String table, Predicate<JsonObject> test) {
		// Locked because the server's own threads use the same store.
		Store store = BackendServer.get().store;
		synchronized (store) {
			return store.filter(table, test);
		}
	}

	/** 在后台替身的表 table 里直接加一行（别的用户留下的数据），返回这一行（带着它的 id） */
	public static JsonObject insert(String table, JsonObject row) {
		Store store = BackendServer.get().store;
		synchronized (store) {
			return store.insert(table, row);
		}
	}

	/** 以 userId 的身份直接请求后台替身的 API（path 不以 / 开头时在 v1 下），返回 {状态码, 应答} */
	public static String[] call(String method, String path, long userId, String body) throws Exception {
		String token;
		Store store = BackendServer.get().store;
		synchronized (store) {
			// Issues a token for userId with lifetime 3600, under the same store lock as the other
			// direct accesses.
			token = BackendServer.get().issueToken(userId, 3600);
		}
		// "posts" becomes "/v1/posts", while "/health" stays as given. The host is reached through
		// the proxy set in startBackend.
		String url = "http://api.backend.example" + (path.startsWith("/") ? path : "/v1/" + path);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setRequestProperty("Authorization", "Bearer " + token);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		int code = conn.getResponseCode();
		// HttpURLConnection throws from getInputStream on 4xx and 5xx responses, so the error
		// stream is read instead. It may be null, which gives an empty body.
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			int n;
			// Stops when read returns -1 at end of stream.
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
		}
		conn.disconnect();
		// The status code is returned as a string next to the UTF-8 body.
		return new String[] { String.valueOf(code), new String(bytes.toByteArray(), StandardCharsets.UTF_8) };
	}

	// ---------------- 页面 ----------------

	/** from 打开的下一个页面应是 cls，按它收到的 intent 建起来 */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each started page can be
		// followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume, as the real launch would.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, so any text watchers run but no key events are sent.
	 */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** root 下显示 text（去掉首尾空白后）的视图 */
	public static View withText(View root, String text) {
		// Depth-first and root-first, returning the first match in child order. EditText and
		// Button match too, because they are TextViews.
		if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** 用户松手完成一次下拉/上拉：调用页面设给刷新控件的监听 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pullRefresh(View pull) {
		// Reads the private listener by reflection. It fails with a NullPointerException if the
		// page never set one.
		com.handmark.pulltorefresh.library.PullToRefreshBase base = (com.handmark.pulltorefresh.library.PullToRefreshBase) pull;
		Object listener = org.robolectric.util.ReflectionHelpers.getField(base, "mOnRefreshListener");
		((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener) listener).onRefresh(base);
	}

	/** 最近弹出的 PopupWindow */
	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** 最近发出的 action 广播，没有时为 null */
	public static Intent lastBroadcast(String action) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Walks backwards, so the newest matching broadcast wins.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	/** 用登录页登录种子用户，返回 accessToken */
	public static String signIn(String mobile, String password) throws Exception {
		// Starts the backend itself, so signIn can be a test's first call.
		startBackend();
		final Context context = RuntimeEnvironment.getApplication();
		// The stored token is emptied first, so waitFor only succeeds once this login stores a new
		// one.
		PreferencesUtils.putValue(context, "accessToken", "");
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		Activity login = controller.get();
		type(login, R.id.et_PhoneNumber, mobile);
		type(login, R.id.et_password, password);
		// The login request runs on an xUtils worker thread, and its reply is handled while
		// waitFor idles the main looper.
		login.findViewById(R.id.tv_login).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !"".equals(PreferencesUtils.getValue(context, "accessToken", ""));
			}
		});
		return (String) PreferencesUtils.getValue(context, "accessToken", "");
	}
}
