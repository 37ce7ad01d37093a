package com.pritalio.weizi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.util.SparseArray;

import com.baidu.location.service.LocationService;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.receiver.MyBroadcastReceiver;
import com.pritalio.weizi.utils.ImageConfigs;
import com.qiniu.android.storage.UploadManager;

import org.xutils.x;

/**
 * 应用入口：初始化图片加载、xUtils、定位、推送和七牛上传，并按编号保存需要跨页面关闭的Activity
 */
public class MyApplication extends Application {
	public static Context appContext;
	/**
	 * 百度定位服务，全应用只初始化一个
	 */
	public static LocationService locationService;
	/**
	 * 个推的ClientID，由MyGeTuiReceiver收到后写入
	 */
	public String clientId = "";
	public UploadManager uploadManager;
	/**
	 * 编号见ActivityFinisher：0用户信息，1我的频道，2地点，3频道信息，4频道成员
	 */
	private static SparseArray<Activity> activities = new SparseArray<>();

	@Override
	public void onCreate() {
		super.onCreate();
		// appContext is set first because the location service and push SDK below are given it.
		appContext = getApplicationContext();
		ImageLoader.getInstance().init(ImageConfigs.createLoaderConfig(this));
		x.Ext.init(this);
		locationService = new LocationService(appContext);
		uploadManager = new UploadManager(ImageConfigs.createUploadConfig());
		PushManager.getInstance().initialize(appContext);
		// 被挤下线时收到“退出登录”广播
		registerReceiver(new MyBroadcastReceiver(), new IntentFilter("退出登录"));
	}

	/**
	 * Returns null when nothing is stored under key.
	 */
	public static Activity getActivity(int key) {
		return activities.get(key);
	}

	/**
	 * Replaces whatever activity is already stored under key without finishing it.
	 */
	public static void putActivity(Activity activity, int key) {
		activities.put(key, activity);
	}

	public static void removeActivity(int key) {
		activities.remove(key);
	}
}
