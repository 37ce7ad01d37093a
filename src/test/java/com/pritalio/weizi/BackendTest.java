package com.pritalio.weizi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.WeiziApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * 应用自己的 WeiziApi 请求经代理到达后台替身；未知的 token 得到 401，交给调用者的 handler
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

	@Test
	public void weiziApiReachesTheStandInAndA401ReachesTheHandler() throws Exception {
		TestSupport.signIn("13800000001", "123456");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Message> messages = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The Looper recycles msg once handleMessage returns, so a copy is kept for the
				// assertions.
				messages.add(Message.obtain(msg));
			}
		};
		Callable<Boolean> answered = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !messages.isEmpty();
			}
		};

		WeiziApi.getUser(activity, "me", handler, 700);
		TestSupport.waitFor(answered);
		// On success the reply carries the caller's what code, 700, and the body as a string in
		// obj.
		assertEquals(700, messages.get(0).what);
		assertEquals("小明", new JSONObject((String) messages.get(0).obj).getJSONObject("user").getString("nickname"));

		// Cleared so that get(0) and the reused answered check refer to the second reply only.
		messages.clear();
		// xUtils 按 URL 缓存 GET 应答 50ms，等过这段时间再问
		Thread.sleep(100);
		PreferencesUtils.putValue(activity, "accessToken", "no-such-token");
		WeiziApi.getUser(activity, "me", handler, 700);
		TestSupport.waitFor(answered);
		assertEquals(401, messages.get(0).what);
	}
}
