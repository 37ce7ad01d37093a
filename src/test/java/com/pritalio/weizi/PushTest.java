package com.pritalio.weizi;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.pritalio.weizi.activity.BannerActivity;
import com.pritalio.weizi.activity.ChannelNoticeActvity;
import com.pritalio.weizi.activity.SystemNotificationActivity;
import com.pritalio.weizi.activity.ThumbsUpCommentActivity;
import com.pritalio.weizi.fragment.MessageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 个推推送（MyGeTuiReceiver）、点通知（NotificationReceiver）和“消息”tab（MessageFragment）
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;
	/**
	 * Counts per action. listen() seeds every action it registers with 0, so the increment in
	 * onReceive never unboxes a null.
	 */
	private final Map<String, Integer> heard = new HashMap<String, Integer>();

	@Before
	public void setUp() throws Exception {
		// Kept as an Application because the tests read MyApplication.clientId and the app's queue
		// of started activities.
		app = (Application) TestSupport.start();
	}

	@Test
	public void theClientIdReachesTheApplication() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.settle();
		// The client id kept in the "igexin" preferences must match the one MyApplication holds.
		// If both are null the assertion still passes.
		String kept = app.getSharedPreferences("igexin", Context.MODE_PRIVATE).getString("clientid", null);
		assertEquals(kept, ((MyApplication) app).clientId);

		// Action 10002 carries only a clientid extra, and it must replace the id held by the
		// application. setPackage keeps the broadcast inside this app.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.weizi").setPackage(app.getPackageName())
				.putExtra("action", 10002).putExtra("clientid", "cid-2"));
		TestSupport.settle();
		assertEquals("cid-2", ((MyApplication) app).clientId);
	}

	@Test
	public void aLikePushIsCountedNotifiedAndShownInTheMessageTab() throws Exception {
		listen("updatethumbsup", "updatethumbs", "updatechannelnotification");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_tab3).performClick();
		TestSupport.settle();
		TextView count = (TextView) main.findViewById(R.id.tv_message_thumbs_num);
		assertEquals(View.GONE, count.getVisibility());

		push("4", "小红赞了你的帖子", null, "1");
		assertEquals(1, MessageFragment.postNumber);
		assertEquals("小红赞了你的帖子", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// 两个刷新广播（updatethumbsup、updatethumbs）；接收方改了同一个 Intent 的 action 再发，
		// Robolectric 递送的是那个 Intent 本身，所以两个都按后一个 action 到达
		assertEquals(2, heard.get("updatethumbsup") + heard.get("updatethumbs"));
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("1", count.getText().toString());

		push("7", "有人申请加入频道", null, "1");
		assertEquals(1, MessageFragment.channelNumber);
		// Worked count: the like push gave 2 broadcasts and the channel push adds 2 more, for 4
		// across the three actions.
		assertEquals(4, heard.get("updatechannelnotification") + heard.get("updatethumbsup") + heard.get("updatethumbs"));
		assertEquals("1", ((TextView) main.findViewById(R.id.tv_message_channel_num)).getText().toString());
	}

	@Test
	public void theMessageTabOpensTheNoticesAndReadingThemClearsTheCount() throws Exception {
		TestSupport.signIn("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_tab3).performClick();
		TestSupport.settle();
		push("5", "小红评论了你的帖子", null, "1");
		TextView count = (TextView) main.findViewById(R.id.tv_message_thumbs_num);
		assertEquals("1", count.getText().toString());

		main.findViewById(R.id.rl_message_thumbs).performClick();
		// getNextStartedActivity removes the intent it returns, so each later call sees the next
		// start.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ThumbsUpCommentActivity.class.getName(), next.getComponent().getClassName());
		// Opening the notices screen is what clears postNumber. That happens asynchronously, hence
		// the wait.
		Robolectric.buildActivity(ThumbsUpCommentActivity.class, next).setup();
		TestSupport.waitFor(() -> MessageFragment.postNumber == 0);
		assertEquals(View.GONE, count.getVisibility());

		main.findViewById(R.id.rl_message_system).performClick();
		assertEquals(SystemNotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.rl_message_channel).performClick();
		assertEquals(ChannelNoticeActvity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingTheNotificationOpensTheScreenOfItsTypeAboveTheMainScreen() throws Exception {
		// The top task is this app's, so a tap stacks the typed screen over MainActivity instead
		// of restarting the app.
		appIsRunning();
		assertEquals("http://api.sample.example/subjects/5", opens("2", BannerActivity.class).getStringExtra("bannerurl"));
		opens("3", SystemNotificationActivity.class);
		opens("6", ThumbsUpCommentActivity.class);
		assertEquals("1", opens("7", ChannelNoticeActvity.class).getStringExtra("channelid"));

		// A type 1 push has no url or id, and tapping it must start nothing.
		push("1", "欢迎使用", null, null);
		notification().contentIntent.send();
		TestSupport.settle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tappingTheNotificationWhileTheAppIsNotRunningStartsIt() throws Exception {
		push("3", "系统消息", null, null);
		// The task list is changed after the push but before the tap. What counts is the task
		// state at tap time.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(
				Collections.singletonList(task("com.other.app")));
		notification().contentIntent.send();
		TestSupport.settle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBundleExtra("CONTENT").getBoolean("KILL"));
	}

	/** 点通知：这一类型的页面在上，MainActivity 在它下面（返回时落在主页面）；返回上面那个 */
	private Intent opens(String type, Class<?> screen) throws Exception {
		push(type, "通知" + type, "http://api.sample.example/subjects/5", "1");
		notification().contentIntent.send();
		TestSupport.settle();
		// The screen of the type comes off the queue first and MainActivity second. opens() relies
		// on that order.
		Intent top = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), top.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		return top;
	}

	/** 个推送来的透传消息 */
	private void push(String type, String content, String url, String id) throws Exception {
		// type, content and url go in unescaped, so they must not contain a double quote or
		// backslash. For example push("4", "x", null, "1") sends
		// {"type":"4","content":"x","id":"1"}.
		String payload = "{\"type\":\"" + type + "\",\"content\":\"" + content + "\""
				+ (url == null ? "" : ",\"url\":\"" + url + "\"") + (id == null ? "" : ",\"id\":\"" + id + "\"") + "}";
		// Action 10001 carries the payload as UTF-8 bytes, which keeps the Chinese content intact.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.weizi").setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
		TestSupport.settle();
	}

	private Notification notification() {
		// Only the notification with id 2 is read, so these tests expect every push to be shown
		// under that id.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
	}

	/** 数一数收到的广播 */
	private void listen(String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
			heard.put(action, 0);
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only actions in the filter are delivered here, and each was seeded with 0.
				heard.put(intent.getAction(), heard.get(intent.getAction()) + 1);
			}
		}, filter);
	}

	/** 宿主报告的任务：本应用在最上面 */
	private void appIsRunning() {
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(
				Collections.singletonList(task(app.getPackageName())));
	}

	private static ActivityManager.RunningTaskInfo task(String pkg) {
		ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
		// The two uses differ only in the package of the top component.
		info.topActivity = new ComponentName(pkg, pkg + ".MainActivity");
		return info;
	}
}
