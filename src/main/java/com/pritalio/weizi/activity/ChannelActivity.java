/*
 * Shows a paged, pull-to-refresh list of a scene's channels and opens the right screen for a
 * tapped channel. onCreate reads the scene id and coordinates, builds the HTTP client and loads
 * page 1. Pulling down sets loadMode 1 and reloads page 1; pulling up sets loadMode 2 and requests
 * the next page. Each response is parsed into ChannelBean items in the shared channels list that
 * backs the adapter, and an empty list shows a background drawable instead. onResume reads static
 * flags set elsewhere to mark a joined channel or reload from page 1.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ChannelListAdapter;
import com.pritalio.weizi.bean.ChannelBean;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.ClickGuard;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelActivity extends MyAutoLayoutActivity implements
		View.OnClickListener {

	private RelativeLayout backButton;
	private RelativeLayout addButton;
	public PullToRefreshListView listView;
	private List<String> channelNames;
	private ChannelListAdapter adapter;
	/**
	 * Tapped list position; -1 means nothing tapped yet. List positions are one above indices into
	 * channels, hence the "- 1" wherever it is used.
	 */
	private int selectedPosition = -1;
	private HttpUtils httpUtils;
	private List<ChannelBean> channels;

	/**
	 * 0 before any pull, 1 for pull-down refresh, 2 for pull-up paging; only 1 clears the list
	 * before new items are added.
	 */
	private int loadMode = 0;
	private String sceneId;
	/**
	 * Static so other screens can request a reload; read in onResume and in parseChannels, where
	 * it forces a new adapter.
	 */
	public static boolean needRefresh = false;
	/**
	 * Only checked for null before creating a channel; the coordinates sent come from
	 * SceneFragment instead.
	 */
	private String latitude = null;
	private String longitude = null;
	private RelativeLayout mainLayout;
	/**
	 * 1-based page index, reset to 1 on pull-down and in onResume.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_channel);
		initViews();
		loadChannels(page);
		bindListeners();
	}
	

	private void loadChannels(int page) {
		RequestParams params =NetworkUtils.getRequestParams(this);
		// Twenty channels per page, e.g. sceneId "s1" and page 2 request
		// ".../scenes/s1/channels?page=2&page.size=20&ver=...".
		String url = ApiUrls.apiV1Url +"scenes/"+sceneId+"/channels?page="+page+"&page.size=20&ver=" + ApiUrls.platformTag;
		httpUtils.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				LogUtils2.log("qqb", "打印频道列表数据成功****"+url+(String) stringResponseInfo.result+"======="+stringResponseInfo.statusCode);
				String result =stringResponseInfo.result;
				// A null body is handled by list state. Empty list: show the background and drop
				// the adapter. Refresh with more than one item: ensure an adapter. Otherwise: say
				// there is no more. A non-null body is parsed.
				if(stringResponseInfo.result==null&&channels.size()<1){//为空，直接添加背景
					LogUtils2.log("qqb", "打印频道列表数据成功设置没有数据背景");
					if (channels.size() < 1) {
						mainLayout
								.setBackgroundResource(R.drawable.scene_channel_list_background);
					}
					listView.setAdapter(null);
					listView.onRefreshComplete();
				}else if(stringResponseInfo.result==null&&channels.size()>1&&loadMode==1){//当成功完成第一页刷新
					// Only when no adapter exists yet: the list is cleared and an empty adapter is
					// installed.
					if (adapter == null) {
						channels.clear();
						adapter = new ChannelListAdapter(
								ChannelActivity.this, channels);
						listView.setAdapter(adapter);
					}
					listView.onRefreshComplete();
				}else if(stringResponseInfo.result==null){//执行分页加载的时候，取到是空
					if (channels.size() < 1) {
						mainLayout
								.setBackgroundResource(R.drawable.scene_channel_list_background);
					}
					listView.onRefreshComplete();
					ToastUtil.showShortToast(ChannelActivity.this, "没有更多了");
				}else {
					LogUtils2.log("qqb", "上线环境帖子列表成功2"+stringResponseInfo.result+"集合的长度"+channels.size());
					
					// Only a refresh clears, so page 1 replaces the old rows while paging appends
					// to them.
					if(loadMode==1){
						 channels.clear();
					 }
					if(result != null){
						LogUtils2.log("qqb", "打印频道列表数据成功!=null");
						parseChannels(result);
					}
				}
		
			}
			@Override
			public void onFailure(HttpException e, String s) {
				if (channels.size() < 1) {
					mainLayout
							.setBackgroundResource(R.drawable.scene_channel_list_background);
				}
				listView.onRefreshComplete();
				LogUtils2.log("qqb", "打印频道列表数据失败"+e.getExceptionCode()+"====="+e.toString());
			}

		});
	}

	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Expects {"content":[{"isjoined":int,"channel":{...}}]}. A missing required key throws
	 * JSONException, and items already appended stay in the list.
	 */
	private void parseChannels(String result){
		JSONObject jsonObject;
		try {
			LogUtils2.log("qqb", "打印频道列表数据成功!=nulla"+result);
			jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("content");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject channelInfo = (JSONObject) jsonArray.get(i);
				
				int isjoined=channelInfo.getInt("isjoined");
				JSONObject channel = channelInfo.getJSONObject("channel");
				String id = channel.getString("id");
				String name = channel.getString("name");
				
				String postnum = channel.getString("postnum");
				// lastactivetime and logo are optional and default to "".
				String activeTime = "";

				if (channel.has("lastactivetime")) {
					LogUtils2.log("qqb", "打印频道列表数据成功activetime");
					activeTime = channel.getString("lastactivetime");
				}
				
	
				String url = "";
				if (channel.has("logo")) {
					url = channel.getString("logo");
				}
				
				// Type 1 is public and 2 is private, as used when routing taps.
				int type = channel.getInt("type");
				ChannelBean channelBean =new ChannelBean(activeTime,url,name,postnum,type);
				channelBean.setIsjoined(isjoined);
				channelBean.setId(id);
				channels.add(channelBean);
			}
			// The first successful parse creates the adapter. Later parses rebuild it when
			// needRefresh is set and otherwise just notify it.
			if (adapter == null) {
				LogUtils2.log("qqb", "打印数据1a ");
				if (channels.size() < 1) {
					mainLayout
							.setBackgroundResource(R.drawable.scene_channel_list_background);
				}

				adapter = new ChannelListAdapter(this, channels);
				listView.setAdapter(adapter);
			}else{
				LogUtils2.log("qqb", "打印数据1b ");
				if(channels.size() >0){
					if(needRefresh==true){
						adapter = new ChannelListAdapter(this, channels);
						listView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
			}
			listView.onRefreshComplete();

		} catch (JSONException e2) {
			LogUtils2.log("qqb", "打印频道列表数据成功!=null"+e2.toString());
			e2.printStackTrace();
		}
	}
	
	
	private void initViews() {
		Intent intent = getIntent();
		sceneId = intent.getStringExtra("sceneid");
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		// Ten-second timeout; cached responses expire after 500 ms, so quick repeat loads can be
		// served from cache.
		httpUtils = new HttpUtils(10 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(500);// 设置缓存
		backButton = (RelativeLayout) findViewById(R.id.rl_back);
		mainLayout = (RelativeLayout) findViewById(R.id.main);
		addButton = (RelativeLayout) findViewById(R.id.rl_add);
		listView = (PullToRefreshListView) findViewById(R.id.channel_listview);
		// BOTH enables pull-down refresh and pull-up paging.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		channels = new ArrayList<ChannelBean>();

	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉加载且清空数据
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					ChannelActivity.this.loadMode = 1;
					ChannelActivity.this.page=1;
					ChannelActivity.this.loadChannels(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page advances before the request, e.g. 1 becomes 2, and is not rolled back
				// when that page comes back empty.
				ChannelActivity.this.loadMode = 2;
				ChannelActivity.this.page +=1;
				ChannelActivity.this.loadChannels(page);
				
			}

	
			
		});

	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Rapid repeat taps are ignored so a channel is not opened twice.
				if(!ClickGuard.isRapidClick()){
					selectedPosition = position;
					LogUtils2.log("qqb", "打印是否加入频道"+channels.get(selectedPosition-1).getIsjoined());
					if (channels != null) {	
						LogUtils2.log("qqb", "打印是斯密还是公开channelactivity"+channels.get(position-1).getType()+"===="+channels.get(position-1).getName());
					// Public channels open ChannelListActivity. Private ones open it only when
					// isjoined is 1; for isjoined 0 or 2 the code calls
					// ActivityFinisher.finishActivity(3) and opens ChannelMessageActivity. Other
					// types do nothing.
					if(channels.get(position-1).getType()==1){//1-公开
						Intent intent =new Intent(ChannelActivity.this,ChannelListActivity.class);
						intent.putExtra("channelid", channels.get(position-1).getId());
						startActivity(intent);
					}else if(channels.get(position-1).getType()==2){//2-私密
						LogUtils2.log("qqb", "打印是斯密还是公开channelactivityaaa"+channels.get(position-1).getIsjoined());
						if(channels.get(position-1).getIsjoined()==0){//0-未加入
							LogUtils2.log("qqb", "打印是斯密还是公开channelactivitybbb");
						ActivityFinisher.finishActivity(3);
						Intent intent =new Intent(ChannelActivity.this,ChannelMessageActivity.class);
						intent.putExtra("channelid", channels.get(position-1).getId());
						startActivity(intent);
						
		                }else if(channels.get(position-1).getIsjoined()==1){//1-已加入
		                	LogUtils2.log("qqb", "打印是斯密还是公开channelactivityccc");
		                	Intent intent =new Intent(ChannelActivity.this,ChannelListActivity.class);
		                	intent.putExtra("channelid", channels.get(position-1).getId());
		                	startActivity(intent);
		                	
		                }else if(channels.get(position-1).getIsjoined()==2){
		                	LogUtils2.log("qqb", "打印是斯密还是公开channelactivityddd");
		                	ActivityFinisher.finishActivity(3);
		                	Intent intent =new Intent(ChannelActivity.this,ChannelMessageActivity.class);
		                	intent.putExtra("channelid", channels.get(position-1).getId());
		                	startActivity(intent);
		                }	
		               }
				    }
				}
				
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_add:
			// Creating a channel needs logintype "1" and then isauth "1" in preferences; a missing
			// value reads as "-1" and fails the check.
			if(!"1".equals(PreferencesUtils.getValue(ChannelActivity.this, "logintype", "-1"))){
				goToLogin();//去登陆
			}else if(!"1".equals(PreferencesUtils.getValue(ChannelActivity.this, "isauth", "-1"))){//判断认证
				ToastUtil.showShortToast(ChannelActivity.this, "认证的用户才可以创建频道");
				startActivity(new Intent(ChannelActivity.this, AuthenticationActivity.class));
		}else{
			// The intent carries this activity's scene id but SceneFragment's static coordinates.
			if (SceneFragment.sceneId != null && latitude != null && longitude != null) {
				Intent intent = new Intent(ChannelActivity.this,
						ChannelCreateActivity.class);
				intent.putExtra("sceneid", sceneId);
				intent.putExtra("latitude", SceneFragment.latitude + "");// 纬度
				intent.putExtra("longitude", SceneFragment.longitude + "");// 经度
				startActivity(intent);
	}

}
			break;
		}
	}
	
	public void goToLogin(){
		Intent loginIntent = new Intent(ChannelActivity.this,
				LoginActivity.class);
		startActivity(loginIntent);
	}
//安卓返回键的方法	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks every key as handled, so only Back has an effect here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}

		return true;
	}
//在频道加入后返回刷新频道
	@Override
	protected void onResume() {
		super.onResume();
		// After a join elsewhere, the tapped channel is marked joined so a second tap opens
		// ChannelListActivity. For example, selectedPosition 3 updates channels index 2.
		if(ChannelMessageActivity.joinState ==1){
		if (selectedPosition != -1) {
			channels.get(selectedPosition-1).setIsjoined(1);
		}
		}
		LogUtils2.log("qqb", "打印flgrefresha"+needRefresh);
		// Reloads from page 1 and clears the flag so the reload happens once per request.
		if (needRefresh == true) {
			LogUtils2.log("qqb", "打印flgrefreshb"+needRefresh);
			channels.clear();
			  page = 1;
			loadChannels(page);
			needRefresh = false;
		}
	}
}
