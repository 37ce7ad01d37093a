package com.pritalio.weizi;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.utils.PreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试共用：启动后台替身（每个 JVM 一次）并把代理指向它，等待异步应答，用应用自己的登录页登录。
 */
public class TestSupport {
	/** 种子数据里的场景（西湖大学）所在位置 */
	public static final double LATITUDE = 30.2741, LONGITUDE = 120.1551;

	public static int startBackend() throws Exception {
		int port = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// 七牛 SDK 的统计上报走 https：也指向替身，让它在本机失败
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
		return port;
	}

	/** 让设备的定位停在 (lat, lng) */
	public static void setLocation(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).setProviderEnabled(provider, true);
			shadowOf(manager).setLastKnownLocation(provider, location);
		}
	}

	/** 一边运行主线程的消息，一边等 condition 成立（网络应答在工作线程里到达） */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时");
			}
			Thread.sleep(20);
		}
	}

	/** 让已发出的请求都有机会应答完 */
	public static void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 用登录页登录种子用户，返回 accessToken */
	public static String signIn(String mobile, String password) throws Exception {
		startBackend();
		final Context context = RuntimeEnvironment.getApplication();
		PreferencesUtils.putValue(context, "accessToken", "");
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		Activity login = controller.get();
		((EditText) login.findViewById(R.id.et_PhoneNumber)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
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
