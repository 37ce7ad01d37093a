/*
 * Lets the user pick a scene near a coordinate and, on confirm, broadcasts the choice as a
 * "changelocation" intent. onCreate reads the starting coordinates and label from the launching
 * intent, then loadScenesByLocation fetches nearby scenes as a JSON array, and parseScenes fills
 * the shared locations list and rebuilds the list adapter. Tapping a row copies its name and
 * coordinates into selectedName and the changed* fields, which onClick reads on confirm. Refresh
 * asks LocationHelper2 for a new fix. The first valid fix after each refresh triggers
 * loadSchoolScenes, which sets the label, and loadScenesByLocation, which reloads the list.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.LocationSelectAdapter;
import com.pritalio.weizi.bean.LocationSelectBean;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.LocationHelper;
import com.pritalio.weizi.utils.LocationHelper2;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSelectActivity extends MyAutoLayoutActivity implements
		View.OnClickListener {
	private TextView cancelButton, confirmButton, locationText;
	private ListView locationList;
	private ImageView refreshButton;
	private LocationSelectAdapter adapter;
	private double longitude, latitude;
	public String sceneName, sceneType;
	private String currentAddress = null;
	RequestParams requestParams;
	private HttpUtils httpUtils;
	/**
	 * Set to 1 by the refresh button and not reset here, so every later successful list response
	 * clears the old entries first.
	 */
	private int reloadFlag = 0;
	/**
	 * Counts fixes since the last refresh, so only the first fix reloads scenes and later fixes
	 * only update the coordinates.
	 */
	private int receiveCount = 0;
	private List<LocationSelectBean> locations;
	LocationHelper2 locationHelper;
	/**
	 * Zero means no coordinate has been chosen; confirm omits the extras while either value is
	 * zero.
	 */
	private double changedLongitude = 0;
	private double changedLatitude = 0;
	private String initialLocationName = null;
	private String selectedName = null;
	/**
	 * Passed to MainActivity.handleAuthError when a request fails with 401.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.activity_location_select);
		// initViews must run first because it creates httpUtils and reads the coordinates that the
		// request URL uses.
		initViews();
		loadScenesByLocation();
		setListeners();

	}

	/**
	 * Sends a GET to the v2 scenes endpoint with the current coordinates. Each double is appended
	 * in its Java string form, for example 116.4 becomes "116.4". On a first launch without
	 * extras, both values are 0.
	 */
	private void loadScenesByLocation() {
		requestParams = NetworkUtils
				.buildParams(LocationSelectActivity.this);

		String platformTag = ApiUrls.platformTag;
		String url = ApiUrls.apiV2Url + "scenes" + "?longitude=" + longitude
				+ "&latitude=" + latitude + "&ver=" + platformTag;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							LogUtils3.writeLogToFile("场景的选择字符串"
									+ result);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// Clearing before parsing keeps a refreshed list from being appended to
						// the previous results.
						if (reloadFlag == 1) {
							locations.clear();
						}
						// A body that is null or the literal text "null" leaves the list
						// unchanged.
						if (result != null && !result.equals("null")) {
							parseScenes(result);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						LogUtils2.logWithTag("qqb", "获取位置failed" + url
								+ " -----  " + e.getExceptionCode());
						// Shows a toast when the network is unavailable and hands 401 errors to
						// MainActivity; any other failure is only logged.
						if (!NetworkUtils
								.isNetworkAvailable(LocationSelectActivity.this)) {
							ToastUtil.showShortToast(
									LocationSelectActivity.this, "当前网络不好");
						} else if (401 == e.getExceptionCode()) {
							MainActivity.handleAuthError(
									LocationSelectActivity.this, handler, 401);
						}
					}
				});

	}

	/**
	 * Expects an array of objects, each with latitude, longitude, type and name. A missing key
	 * throws JSONException partway through, which leaves earlier entries in the list but skips the
	 * adapter update below.
	 */
	private void parseScenes(String result) {
		LogUtils2.logWithTag("qqb", "查看解析选择场景的字符串" + result);
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);

				double lat = jsonObject.getDouble("latitude");
				double longi = jsonObject.getDouble("longitude");
				String type = jsonObject.getString("type");
				String name = jsonObject.getString("name");

				LocationSelectBean locationSelect = new LocationSelectBean(lat,
						longi, name, type);
				locations.add(locationSelect);
			}
			// A new adapter is built on every parse, over the same shared list that the row-click
			// handler indexes by position.
			if (locations != null) {
				adapter = new LocationSelectAdapter(LocationSelectActivity.this, locations);
				locationList.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initViews() {
		// Sets a 10000 ms timeout and caches GET responses for 500 ms.
		httpUtils = new HttpUtils(10000);
		httpUtils.configCurrentHttpCacheExpiry(500L);
		cancelButton = (TextView) findViewById(R.id.tv_cancel);
		confirmButton = (TextView) findViewById(R.id.tv_confirm);
		locationText = (TextView) findViewById(R.id.tv_location);
		refreshButton = (ImageView) findViewById(R.id.iv_refresh);
		locationList = (ListView) findViewById(R.id.lv_location);
		Intent intent = getIntent();
		// Missing extras default to 0.0, and a missing name leaves the label text unchanged.
		longitude = intent.getDoubleExtra("longitude", 0);
		latitude = intent.getDoubleExtra("latitude", 0);
		initialLocationName = intent.getStringExtra("locationcurrentname");
		locations = new ArrayList<LocationSelectBean>();
		// locationListener is a field initializer, so it is already assigned by the time this
		// runs.
		locationHelper = new LocationHelper2(this, locationListener);
		showLocationName(initialLocationName);
	}

	/**
	 * Null names are ignored; otherwise the text is padded with one space on each side.
	 */
	private void showLocationName(String locationName) {
		if (locationName != null) {
			locationText.setText(" " + locationName + " ");
		}
	}

	private void setListeners() {
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map directly into locations, which only holds rows matching the
				// adapter's data.
				selectedName = locations.get(position).getName();
				String selectedText = locations.get(position).getName();
				locationText.setText(" " + selectedText + " ");
				changedLatitude = locations.get(position).getLatitude();
				changedLongitude = locations.get(position).getLongitude();
				LogUtils2.logWithTag("qqb", "打印两点距离请求帖子选择场景1  " + changedLongitude +
						"----" + changedLatitude);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_confirm:
			if (selectedName != null) {
				// A broadcast is sent only when the chosen name differs from the name this screen
				// was opened with. The screen finishes either way.
				if (!initialLocationName.equals(selectedName)) {
					Intent intent = new Intent();
					LogUtils2.logWithTag("qqb", "打印两点距离请求帖子选择场景2  " + changedLongitude +
							"----" + changedLatitude);
					// Uses 0 as "unset". For example, a fix at latitude 0 sends no coordinate
					// extras at all.
					if (changedLongitude != 0 && changedLatitude != 0) {
						LogUtils2.logWithTag("qqb", "打印两点距离请求帖子选择场景3  " + changedLongitude +
								"----" + changedLatitude);
						intent.putExtra("changelongitude",
								changedLongitude);
						intent.putExtra("changelatitude",
								changedLatitude);
					}

					intent.setAction("changelocation");
					sendBroadcast(intent);
				}
			}
			finish();
			break;
		case R.id.iv_refresh:
			// Resetting the counter lets the next fix trigger one fresh pair of requests.
			receiveCount = 0;
			reloadFlag = 1;
			locationHelper.requestLocation();
			break;
		}
	}

	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that LocationHelper.isFix rejects are ignored entirely, including for
			// counting.
			if (LocationHelper.isFix(location)) {
				Log.e("location",
						location.getLatitude() + ":" + location.getLongitude());
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				changedLongitude = longitude;
				changedLatitude = latitude;
				currentAddress = location.getAddrStr();
				// Marks the fix's address as selected, so confirm can broadcast the fix
				// coordinates without any row being tapped.
				selectedName = currentAddress;
				if (receiveCount == 0) {
					LogUtils2.logWithTag("qqb", "打印执行的请求帖子列表1");
					loadSchoolScenes();
					loadScenesByLocation();
					LogUtils2.logWithTag("qqb", "打印执行的请求帖子列表2");
				}
				receiveCount++;
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Asks the v1 scenes endpoint for the single scene at the current coordinates and updates only
	 * the label, not the list.
	 */
	private void loadSchoolScenes() {
		requestParams = NetworkUtils.buildParams(this);

		String platformTag = ApiUrls.platformTag;
		String url = ApiUrls.apiV1Url + "scenes" + "?longitude=" + longitude
				+ "&latitude=" + latitude + "&ver=" + platformTag;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (result != null && !result.equals("null")) {
							parseCurrentScene(result);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						LogUtils2.logWithTag("qqb", "获取位置failed" + url
								+ " -----  " + e.getExceptionCode());
						if (!NetworkUtils.isNetworkAvailable(LocationSelectActivity.this)) {
							ToastUtil.showShortToast(
									LocationSelectActivity.this, "当前网络不好");
						} else if (401 == e.getExceptionCode()) {
							MainActivity.handleAuthError(LocationSelectActivity.this,
									handler, 401);
						}
					}
				});
	}

	/**
	 * Expects one JSON object with name and type; parsing errors are logged and leave the label
	 * unchanged.
	 */
	private void parseCurrentScene(String result) {
		LogUtils2.logWithTag("qqb", "当前场景aaa" + result);

		try {
			JSONObject jsonObject = new JSONObject(result);
			LogUtils2.logWithTag("qqb", "当前场景" + result);
			sceneName = jsonObject.getString("name");
			sceneType = jsonObject.getString("type");
			String sceneAllName;
			// Names of 12 or more characters keep their first 12. For example, a 15-character name
			// shows characters 0 through 11.
			if (sceneName.length() >= 12) {
				sceneAllName = sceneName.substring(0, 12);
			} else {
				sceneAllName = sceneName;
			}

			// Type "1" shows the scene name; any other type shows the fix address, or keeps the
			// current label if no address is known.
			if (sceneType.equals("1")) {
				LogUtils2.logWithTag("qqb", "打印学校type=1" + sceneAllName);
				locationText.setText(sceneAllName + "");
			} else {
				if (currentAddress != null) {
					LogUtils2.logWithTag("qqb", "打印学校type=2" + currentAddress);

					locationText.setText(currentAddress + "");
				}
			}
		} catch (JSONException e) {
			LogUtils2.logWithTag("qqb", "当前场景" + e.toString());
			e.printStackTrace();
		}
	}
}
