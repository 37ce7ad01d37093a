/*
 * Builds a location-driven feed screen. A position fix picks the current scene on the server, and
 * the scene then drives requests for header images, a banner carousel, the headcount with nearby
 * avatars, and a paged list of posts in a pull-to-refresh list. Network callbacks set per-section
 * loaded flags and post numeric message codes to one Handler; on failure the Handler reads cached
 * JSON files through a thread pool and feeds them back into the same parse methods. Four broadcast
 * receivers registered in onCreateView react to scene updates, comment changes, a daily sign-in
 * trigger and a manual scene switch. The scene id, type, name, coordinates and post list are
 * public static fields, so their values persist across fragment instances. initView must run
 * before onViewCreated starts location, and click and refresh listeners are attached on every
 * onResume.
 */
package com.pritalio.weizi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.easeui.model.UserChatMessageBean;
import com.kevin.loopview.AdLoopView;
import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.kevin.loopview.utils.JsonTool;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.BannerActivity;
import com.pritalio.weizi.activity.ChannelActivity;
import com.pritalio.weizi.activity.ChannelListActivity;
import com.pritalio.weizi.activity.ChatActivity;
import com.pritalio.weizi.activity.LocationSelectActivity;
import com.pritalio.weizi.activity.MoreNearbyFriendsActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.activity.PublicationDeclarationActivity;
import com.pritalio.weizi.activity.QAlbumActivity;
import com.pritalio.weizi.activity.SpecialActivity;
import com.pritalio.weizi.activity.SpecialBannerActivity;
import com.pritalio.weizi.activity.SpecialTopicDetailActivity;
import com.pritalio.weizi.adapter.ScenePostsAdapter;
import com.pritalio.weizi.bean.BeaconBean;
import com.pritalio.weizi.bean.CreditBean;
import com.pritalio.weizi.bean.ItemsEntity;
import com.pritalio.weizi.bean.LocalBean;
import com.pritalio.weizi.bean.LoopParent;
import com.pritalio.weizi.bean.NearbyPersonBean;
import com.pritalio.weizi.bean.PostsBean;
import com.pritalio.weizi.bean.PubPostsBean;
import com.pritalio.weizi.bean.SceneCommentBean;
import com.pritalio.weizi.customview.FirstIntegralPopup;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.file.FileReaderThread;
import com.pritalio.weizi.file.FileWriterThread;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.BitmapFileSaver;
import com.pritalio.weizi.utils.DensityUtil;
import com.pritalio.weizi.utils.DistanceCalculator;
import com.pritalio.weizi.utils.ClickGuard;
import com.pritalio.weizi.utils.GuideOverlay;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.ImageItem;
import com.pritalio.weizi.utils.JsonCacheChecker;
import com.pritalio.weizi.utils.LocationHelper;
import com.pritalio.weizi.utils.LocationHelper2;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ResourceUtils;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.view.CircleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实景列表
 */
public class SceneFragment extends BaseFragment implements View.OnClickListener {
	LocationHelper locationHelper;
	public RelativeLayout rlBottom;
	private RelativeLayout rlPerson;
	/**
	 * Set by the item click handler only for posts of type "2", just before it opens the topic
	 * detail screen; being static it keeps the last tapped id across fragment instances.
	 */
	public static String currentPostId;
	/**
	 * 场景的名字
	 */
	public static String sceneName;
	/**
	 * 切换场景时传来的经纬度
	 */
	public static double changeLongitude = 0.0, changeLatitude = 0.0;
	/**
	 * Read in onResume, where true clears the posts and restarts location. parsePosts then builds
	 * a new adapter instead of notifying the old one, and sets this back to false after any
	 * non-empty body. Every popup action sets it to false before it leaves for a publishing
	 * screen.
	 */
	public static boolean needRefresh = false;
	/**
	 * 场景编号和场景类型
	 */
	public static String sceneId, sceneType;
	/**
	 * Filled by parseConfigure. The entry whose position is "channelicon" sets the channel URL,
	 * and any other entry sets the special URL, so when there are several other entries the last
	 * one wins.
	 */
	private String channelImageUrl = null, specialImageUrl = null;
	private GuideOverlay guideOverlay = null;
	ReceiveBroadCast receiveBroadCast;
	CommentReceiveBroadCast commentReceiver;
	private boolean loading = false;
	/**
	 * 表示帖子请求是否执行成功，为了控制重复执行
	 */
	private boolean postsLoaded = false;
	/**
	 * Each loaded flag becomes true when its request succeeds, or when it fails while NetworkUtils
	 * reports the network as available. Handler cases 9, 11 and 13 read the cached JSON for posts,
	 * scene, banners or config only while the matching flag is still false, so a cache is read
	 * only after a failure with no network. personCountLoaded is set the same way.
	 */
	private boolean sceneLoaded = false;
	private boolean bannerLoaded = false;
	private boolean configLoaded = false;
	private boolean personCountLoaded = false;
	/**
	 * Set to one past the page just loaded on each successful posts response.
	 */
	private int nextPage = 0;
	/**
	 * Raw fix coordinates, saved before latitude and longitude may be replaced by a switched
	 * scene's point; the location picker receives these rather than the switched ones.
	 */
	private double realLatitude = 0.0, realLongitude = 0.0;
	/**
	 * 表示判断是否需要更新位置
	 */
	private int locationCount = 0;
	int flag = 0;
	/**
	 * 1表示下拉刷新，2表示上拉加载
	 */
	private int refreshType = 0;
	private int refreshState = 0;
	private View rootView;
	RelativeLayout rlMain;
	private ImageLoader imageLoader;
	private TextView tvSceneAddress, tvPersonNum;
	private String chatRoomId;
	/**
	 * oldSize and newSize are the list sizes before and after parsePosts appends a page, and equal
	 * values mean the page was empty. commentNum is overwritten with each parsed post's comment
	 * count and set to 0 by the comment receiver.
	 */
	private int oldSize, newSize, commentNum = 0, extraCount = 0, retryCount = 0;
	private String locationAddress = "";
	/**
	 * 控制关注此场景的人的头像个数，
	 */
	public int nearbyPersonCount;
	PopReceiveBroadCast popReceiver;
	LocationChangeReceiveBroadCast locationChangeReceiver;
	/**
	 * Reloaded from the local database by requestScene and requestBanners, replacing whatever list
	 * it held.
	 */
	public static List<BeaconBean> beaconList;
	/**
	 * Coordinates placed in every scene, banner and posts URL. They may come from the latest fix,
	 * from a switched scene point within range, from the scene-switch broadcast or from the stored
	 * LocalBean row.
	 */
	public static double longitude, latitude;
	/**
	 * Host activity used as the Context for requests, preferences, receivers and intents. Only the
	 * one-argument constructor assigns it, and because it is static it keeps its earlier value
	 * when the no-argument constructor is used.
	 */
	public static Activity activity7;

	/**
	 * Shared client created in initView with a 10 second timeout and a 500 ms cache expiry. It
	 * exists only after initView, which is why the receivers and some request methods check it for
	 * null.
	 */
	private HttpUtils httpUtils;
	RequestParams requestParams;
	private List<String> bannerImages, bannerUrls, bannerTypes;
	private LinearLayout llPersonContainer;
	private RelativeLayout rlSpecialChannel, rlBottomJoin, rlDeclaration, rlRoot, rlMoreFriends;
	LocationHelper2 locationHelper2;
	/**
	 * 发布的弹出框
	 */
	private ShopDetailPopup declarationPopup;
	private float touchOffset;
	/**
	 * Same value as the handler's case 1, which passes msg.obj to showCredit; sign sends it with
	 * the raw response body.
	 */
	private static final int MSG_CREDIT = 1;
	/**
	 * Same value as the handler's case 2, which shows "未知" as the address when the scene body is
	 * empty.
	 */
	private static final int MSG_NO_SCENE = 2;
	public PullToRefreshListView listView;

	/**
	 * The no-argument form is the one the framework calls when it recreates a fragment; it leaves
	 * activity7 as it was.
	 */
	public SceneFragment() {
	}

	@SuppressLint("ValidFragment")
	public SceneFragment(Activity activity) {
		activity7 = activity;
	}

	private List<NearbyPersonBean> nearbyPersons;
	/**
	 * Avatar views for the current nearby list, replaced by a new array on each showNearbyPersons
	 * call.
	 */
	CircleImageView iv[];
	private ImageView imageView, ivMoreNearby;
	/**
	 * Posts in display order. The comment receiver and the item click handler both index into it
	 * with clickPosition, so its order must match the adapter's rows.
	 */
	public static List<PostsBean> postsList;
	/**
	 * Current posts page, starting at 1. Pull-up increments it, and pull-down resets it to 1 only
	 * when the network is available.
	 */
	private int page = 1;
	private ScenePostsAdapter postsAdapter;
	String nearbyUserId;

	/**
	 * Inflates the layout once per fragment instance and reuses it afterwards. A later call
	 * detaches the cached root from its old parent, since a View that already has a parent can't
	 * be added again. The first call also registers the four broadcast receivers on the host
	 * activity and runs initView, so both happen once per instance; onDestroy unregisters the
	 * receivers.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化资源文件
		ResourceUtils.initialize(activity7);
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			// Inflated with a null root, so the fragment's container supplies the layout params
			// when it adds the returned view.
			rootView = inflater.inflate(R.layout.fragment_scene, null);
			receiveBroadCast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("updatescene");
			activity7.registerReceiver(receiveBroadCast, filter);

			commentReceiver = new CommentReceiveBroadCast();
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction("updatecomment");
			if (activity7 != null && commentReceiver != null && filter1 != null) {
				activity7.registerReceiver(commentReceiver, filter1);
			}

			// 积分点亮
			popReceiver = new PopReceiveBroadCast();
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction("creditpop");
			activity7.registerReceiver(popReceiver, filter2);

			locationChangeReceiver = new LocationChangeReceiveBroadCast();
			IntentFilter filter3 = new IntentFilter();
			filter3.addAction("changelocation");
			activity7.registerReceiver(locationChangeReceiver, filter3);
			// Must come after rootView is assigned, because initView looks up every child view
			// through it.
			initView();
		}

		return rootView;
	}

	/**
	 * Starts the location client each time the view is created; the first accepted fix in
	 * locationListener triggers the scene and posts requests.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		locationHelper2 = new LocationHelper2(getActivity(), locationListener);
		locationHelper2.startLocation();
	}

	/**
	 * Handles "changelocation" broadcasts by adopting the coordinates in the extras (0 when
	 * absent) as both the switch point and the current position, then reloading the scene and page
	 * 1 of posts as a pull-down refresh. Because the change coordinates stay stored, later fixes
	 * that fall within MainActivity.sceneSwitchRange of this point keep using it.
	 */
	public class LocationChangeReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils2.log("qqb", "哈喽接收到");
			//读取brocast中的上个场景的位置，为了计算位置之间的距离
			changeLongitude = intent.getDoubleExtra("changelongitude", 0);
			changeLatitude = intent.getDoubleExtra("changelatitude", 0);
			LogUtils2.log("qqb", "打印两点距离请求帖子1  " + changeLongitude + "----" + changeLatitude);

			longitude = changeLongitude;
			latitude = changeLatitude;
			// 将经纬度传递过去获取场景
			requestScene();

			LogUtils2.log("qqb", "打印执行的请求帖子列表1");
			// refreshType 1 makes a successful response clear the old posts first, and dropping
			// the adapter makes parsePosts create and set a new one.
			refreshType = 1;
			page = 1;
			postsAdapter = null;
			// 请求帖子列表
			requestPosts(page, tagId);

		}
	}

	/**
	 * Runs the once-a-day sign-in. The date formatted as month and day, for example "0313", is
	 * compared with the value stored under "mmdd" (default "0"). If they differ and logintype is
	 * not "1", it logs in first and stores the date only when the login succeeds; with logintype
	 * "1" it stores the date and signs in at once. A second broadcast on the same day does
	 * nothing.
	 */
	public class PopReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils2.log("qqb", "哈喽接收到");
			if (httpUtils != null) {
				SharedPreferences shpSharedPreferences = activity7
						.getSharedPreferences("mmdd", Context.MODE_PRIVATE);
				String lastDate = new SimpleDateFormat("MMdd")
						.format(new Date());
				if (!shpSharedPreferences.getString("mmdd", "0").equals(
						lastDate)) {
					// 这个标记为手机号登陆
					String logintype = (String) PreferencesUtils.getValue(
							activity7, "logintype", "-1");
					if (!"1".equals(logintype)) {
						login(lastDate, shpSharedPreferences);
					} else {
						// 存储lastDate
						SharedPreferences.Editor edit = shpSharedPreferences.edit();
						edit.putString("mmdd", lastDate);
						edit.commit();

						// 进行签到请求,签到的同时，可能会返回给用户积分
						sign();
					}
				}
			}
		}
	}

	/**
	 * Returns null; the layout comes from onCreateView instead.
	 */
	@Override
	protected View createContentView() {
		return null;
	}

	private RelativeLayout rlShowPerson;

	/**
	 * Applies changes made on a post's detail screen to the post at clickPosition. The comment
	 * list and the hasmore flag are replaced, a like change (islike 1) flips the like state and
	 * moves likenum by one, and singlecommentnum is added to the comment count. For example,
	 * commentnum "5" with singlecommentnum 2 becomes "7"; if the extra is missing, its default of
	 * -1 is added. Any exception in the try is swallowed, which keeps the edits made before it and
	 * skips the adapter notification.
	 */
	public class CommentReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils2.log("qqb", "打印是否返回现场更新状态3");
			List<SceneCommentBean> listComment = (List<SceneCommentBean>) intent
					.getSerializableExtra("listcomment");
			// 获取是否还有更多
			int ishasmore = intent.getIntExtra("ishasmore", 0);
			LogUtils2.log("qqb", "打印评论的集合" + listComment.toString());
			int singlecommentnum = intent.getIntExtra("singlecommentnum", -1);
			int islike = intent.getIntExtra("islike", -1);

			try {
				PostsBean bean = postsList.get(clickPosition);
				bean.setListComment(listComment);
				// 0表示没有更多
				if (ishasmore == 1) {
					LogUtils2.log("qqb", "打印是否还有更多a");
					bean.setHasmore(1);
				} else {
					LogUtils2.log("qqb", "打印是否还有更多b");
					bean.setHasmore(0);
				}
				// 1表示点赞状态有变化
				if (islike == 1) {
					// For example, isLike 1 with likenum "10" becomes 0 and "9", while isLike 0
					// with "10" becomes 1 and "11".
					if (bean.getIsLike() == 1) {
						bean.setIsLike(0);
						int likenum = new Integer(bean.getLikenum()).intValue() - 1;
						bean.setLikenum(likenum + "");
					} else {
						bean.setIsLike(1);
						int likenum = new Integer(bean.getLikenum()).intValue() + 1;
						bean.setLikenum(likenum + "");// 点赞加一
					}

				}
				// 这里不用传评论的所有记录
				int commentnum1 = new Integer(bean.getCommentnum()).intValue()
						+ singlecommentnum;
				bean.setCommentnum(commentnum1 + "");

				postsList.set(clickPosition, bean);
				postsAdapter.notifyDataSetChanged();
				commentNum = 0;
			} catch (Exception e) {

			}

		}

	}

	private ImageView ivPubPosts;

	private ImageView ivChat;

	/**
	 * Index into postsList of the last tapped post, computed as the list position minus 2; the
	 * comment receiver writes its changes back to this index.
	 */
	public static int clickPosition;
	/**
	 * Banner carousel inside the list header. parseBanners shows or hides it, and showBanners
	 * fills it.
	 */
	AdLoopView adLoopView;
	View headerView;

	// 签到得积分传递业务
	public FirstIntegralPopup creditPopup;
	private CreditBean creditBean;

	private ImageView ivSpecial, ivChannel;

	/**
	 * On "updatescene", reloads the position from the stored LocalBean and requests the scene for
	 * it.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils2.log("qqb", "蓝牙isSend广播接收器接收到");
			loadLocalLocation();
		}
	}

	/**
	 * 帖子筛选的标签id，为null时不筛选
	 */
	private String tagId = null;

	/**
	 * Created without an explicit Looper, so it is bound to the thread that constructs the
	 * fragment. Network callbacks and FileReaderThread results posted here run their UI work on
	 * that thread. Cases 500, 501 and 502 carry cached JSON for posts, banners and config. Cases
	 * 9, 11 and 13 are failure signals that decide whether those caches are read.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String creditJson = (String) msg.obj;
				showCredit(creditJson);
				break;
			case 8:
				// Opens a type-3 chat with a fixed user id.
				startActivity(new Intent(activity7, ChatActivity.class)
						.putExtra("chatType", 3).putExtra("userId",
								"186704194936242616"));
				break;
			case 2:
				tvSceneAddress.setText("未知");
				break;
			case 401:
				// Saves the accessToken field of the JSON in msg.obj; if the string isn't JSON or
				// lacks that field, the stored token stays as it was.
				String jsonString2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(jsonString2);
					String token = jsonObject.getString("accessToken");
					PreferencesUtils.putValue(activity7, "accessToken", token);
				} catch (Exception e1) {

				}

				break;
			case 6:
				showBanners();
				break;
			// 获取场景失败时，显示缓存的位置和人数
			case 11:
				// When the scene request failed offline, shows the address and headcount that
				// parseScene and parsePersonCount cached, falling back to "未知" and "0" when
				// nothing was cached. The cached banner and config files are then read on the pool
				// and come back as messages 501 and 502.
				if (sceneLoaded == false) {
					String scenelocationaddress = (String) PreferencesUtils
							.getValue(activity7, "scenelocationaddress", "未知");
					tvSceneAddress.setText(scenelocationaddress);

					String scenepersonnum = (String) PreferencesUtils.getValue(
							activity7, "scenepersonnum", "0");
					tvPersonNum.setText(scenepersonnum + "人");
				}

				if (bannerLoaded == false) {
					// 读取缓存的轮播图数据
					if (JsonCacheChecker.hasJsonCache()) {
						FileReaderThread readerThread = new FileReaderThread(
								"scenecarouselfiguredata0.json", handler, 501);
						executorService.execute(readerThread);
					}

				}

				if (configLoaded == false) {
					// 读取缓存的功能区配置
					if (JsonCacheChecker.hasJsonCache()) {
						FileReaderThread readerThread = new FileReaderThread(
								"scenepeizhidata0.json", handler, 502);
						executorService.execute(readerThread);
					}

				}
				break;

			// 帖子列表数据
			case 9:
				LogUtils2.log("qqb", "帖子列表数据onRefreshComplete3");
				LogUtils2.log("qqb", "打印缓存数据1" + postsLoaded);
				// 当没有网络的时候，或超时的时候，请求缓存数据
				LogUtils2.log("qqb", "帖子列表数据a");
				// Reads the cached page only when no live response arrived and this is not a
				// pull-down. The file index is page minus 1, matching the name requestPosts
				// writes: page 1 reads scenepostsjson0.json and page 3 reads scenepostsjson2.json.
				// An empty page parsed after a live success also sends 9, but postsLoaded is then
				// true, so only the spinner stops.
				if (postsLoaded == false && refreshType != 1) {
					LogUtils2.log("qqb", "帖子列表数据b" + page);
					if (JsonCacheChecker.hasJsonCache()) {
						FileReaderThread readerThread = new FileReaderThread(
								"scenepostsjson" + (page - 1) + ".json", handler,
								500);
						executorService.execute(readerThread);
					}
				}
				LogUtils2.log("qqb", "帖子列表数据onRefreshComplete6");
				listView.onRefreshComplete();
				break;
			// 轮播图请求失败时读取缓存数据
			case 13:
				// Falls back to the cached carousel only while bannerLoaded is false, which means
				// the request failed with no network.
				if (bannerLoaded == false) {
					if (JsonCacheChecker.hasJsonCache()) {
						FileReaderThread readerThread = new FileReaderThread(
								"scenecarouselfiguredata0.json", handler, 501);
						executorService.execute(readerThread);
					}

				}

				LogUtils2.log("qqb", "帖子列表数据onRefreshComplete8");
				break;
			case 10:
				LogUtils2.log("qqb", "帖子列表数据onRefreshComplete7");
				// Stops the refresh spinner; requestPosts sends this just before it parses a live
				// response.
				listView.onRefreshComplete();
				break;

			case 500:
				// Cached posts go through the same parse as live ones, so they are appended to
				// postsList in the same way.
				LogUtils2.log("qqb", "帖子列表数据c");
				String jsonString = (String) msg.obj;
				parsePosts(jsonString);
				break;

			case 501:
				// Cached carousel JSON rebuilds the banner lists exactly as a live response would.
				LogUtils2.log("qqb", "没有网络时候轮播图数据");
				String lunJsonString = (String) msg.obj;
				parseBanners(lunJsonString);
				break;
			case 502:
				// Cached configuration reuses parseConfigure to set the two header images.
				LogUtils2.log("qqb", "没有网络时候轮播图数据");
				String pz = (String) msg.obj;
				parseConfigure(pz);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Rebuilds the avatar row from the scene users response. Each entry in "content" contributes
	 * its headimg and id, and an entry lacking either is skipped. Five or more people make the
	 * "more" arrow visible, while fewer leave its visibility unchanged. If the body has no
	 * "content" array, the bottom bar is hidden. nearbyPersonCount is then taken from the list,
	 * which is created before the try and so exists even after an error.
	 */
	private void parseNearbyPersons(String global) {
		LogUtils2.log("qqb", "my附近的人" + global);
		llPersonContainer.removeAllViews();

		nearbyPersons = new ArrayList<NearbyPersonBean>();
		try {
			JSONObject obj;
			obj = new JSONObject(global);
			JSONArray jsonArray = obj.getJSONArray("content");

			for (int i1 = 0; i1 < jsonArray.length(); i1++) {
				JSONObject jsonobject = (JSONObject) jsonArray.get(i1);
				try {
					String imageUrl = jsonobject.getString("headimg");
					// After the loop this field holds the id of the last parsed entry; each
					// avatar's click handler uses its own bean instead.
					nearbyUserId = jsonobject.getString("id");
					NearbyPersonBean nearbyPerson = new NearbyPersonBean(
							imageUrl, nearbyUserId);
					nearbyPersons.add(nearbyPerson);
				} catch (Exception e) {

				}
			}

			if(nearbyPersons.size()>=5){
				
				ivMoreNearby.setVisibility(View.VISIBLE);
			}
			showNearbyPersons(nearbyPersons);
		} catch (JSONException e) {
			LogUtils2.log("qqb", "打印附近的人error" + e.toString());
			rlBottom.setVisibility(View.GONE);
			e.printStackTrace();
		}
		nearbyPersonCount = nearbyPersons.size();

	}

	/**
	 * Adds one round avatar per person to the container, each a 30dp square with a 6dp gap on its
	 * right. The image is loaded through ImageLoader, and the view id is 2000 plus its index.
	 * AutoUtils then rescales the view and the container to the screen. Tapping an avatar opens
	 * that person's profile with their user id.
	 */
	private void showNearbyPersons(List<NearbyPersonBean> as) {
		
		// If the activity is gone, the exception is swallowed and the metrics stay at their zero
		// defaults.
		DisplayMetrics dm = new DisplayMetrics();
		try {

			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
		} catch (Exception e) {

		}
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		iv = new CircleImageView[as.size()];
		int b = -1;
		for (int i2 = 0; i2 < as.size(); i2++) {
			iv[i2] = new CircleImageView(activity7);
			iv[i2].setId(i2 + 2000);
			imageLoader.displayImage(as.get(i2).getHeadImg(),  iv[i2],ImageConfigs.createDisplayOptions(2));
			iv[i2].setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					165, 165);
			
			if (i2 % 4 == 0) {
				b++;
			}  
			rp.leftMargin = 18 + (((screenWidth-30)/3)+10)*(i2 % 3);
			rp.topMargin = b * 140 + 40;

			LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(activity7, 30), DensityUtil.dip2px(activity7,
							30));
			lineparams.setMargins(0, 0, DensityUtil.dip2px(activity7, 6), 0);

			iv[i2].setLayoutParams(rp);
			AutoUtils.auto(iv[i2]);
			llPersonContainer.addView(iv[i2], lineparams);
			AutoUtils.auto(llPersonContainer);
			
		}
		for (int i3 = 0; i3 <= iv.length - 1; i3++) {

			// Held in a final local so each anonymous listener captures the bean for its own index
			// rather than reading the loop variable later.
			final NearbyPersonBean a= as.get(i3);
			iv[i3].setTag(i3);
			iv[i3].setOnClickListener(new SafeClickListener() {
				@Override
				public void onSafeClick(View v) {
					// 进入个人信息页面
					ActivityFinisher.finishActivity(0);
					int pos = (Integer) v.getTag();
					Intent intent = new Intent(activity7,
							UserMessageActivityInfo.class);
					LogUtils2.log("qqb", "附近的人   id" + a.getUserId());
					intent.putExtra("userId",a.getUserId());
					startActivity(intent);
				}
			});

		}
	}

	/**
	 * 根据经纬度获取当前场景
	 */
	private void requestScene() {
		// Requests the scene for the current static coordinates. A null body or the text "null"
		// sends message 2, which shows an unknown address; any other body goes to parseScene. On
		// failure sceneLoaded is set only when the network is up, so message 11 shows the cached
		// address and headcount only after an offline failure; a 401 goes to
		// MainActivity.handleAuthError.
		DbUtils db = DbUtils.create(activity7);
		try {
			beaconList = db.findAll(BeaconBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

		StringBuilder sbBuilder = new StringBuilder();
		if (beaconList != null) {
			for (int i1 = 0; i1 < beaconList.size(); i1++) {
				BeaconBean bean = beaconList.get(i1);
				String beaconStr = bean.getBeaconUuid() + "_"
						+ bean.getBeaconMajor() + "_" + bean.getBeaconMinor()
						+ "_" + bean.getBeaconDistance();
				sbBuilder.append(beaconStr + ",");
			}
		}

		// 信标参数没有附加到请求中
		String beaconStrs = "";
		// 请求连网参数
		requestParams = NetworkUtils.getRequestParams(activity7);

		// 这里将经纬度传递过去
		String address = ApiUrls.apiV1Url + "scenes?longitude="
				+ longitude + "&latitude=" + latitude + "&ver="
				+ ApiUrls.platformTag;
		LogUtils2.log("qqb", "当前打印经纬度" + address);

		final StringBuffer addresstr = new StringBuffer(address);
		if (beaconStrs != null && beaconStrs.length() > 0) {
			addresstr.append("&beacons=" + beaconStrs);
		}

		LogUtils2.log("qqb", "当前场景的addresstr" + addresstr.toString());
		httpUtils.send(HttpRequest.HttpMethod.GET, addresstr.toString(), requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						// 标记获取位置已经成功了
						sceneLoaded = true;
						if (result != null) {
							if (!result.equals("null")) {
								parseScene(result);
							} else {
								handler.sendEmptyMessage(2);
							}

						} else {
							handler.sendEmptyMessage(2);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						LogUtils2.log(
								"qqb",
								"获取位置failed" + addresstr.toString() + " -----  "
										+ arg0.getExceptionCode());
						// 通过网络可用，标记位置获取已经成功了
						if (NetworkUtils.isNetworkAvailable(getActivity())) {
							// 为了避免出现网络失败之后，读取了缓存，但是再次网络状态可用，再次更新数据，这样就会出现缓存数据与网络数据重复叠加，所以通过标志位控制
							sceneLoaded = true;
						}
						if (!NetworkUtils.isNetworkAvailable(activity7)) {
							ToastUtil.showShortToast(activity7, "当前网络不好");
						} else {
							if (401 == arg0.getExceptionCode()) {

								// 处理认证过期逻辑
								MainActivity.handleAuthError(activity7, handler, 401);
							}
						}
						// 如果网络获取失败就显示缓存的位置
						handler.sendEmptyMessage(11);
					}
				});

	}

	private ExecutorService executorService;

	// 解析关于当前场景的json的返回的数据
	private void parseScene(String result) {
		// Reads name, chatroomid, type and id from the scene JSON. If any of them is missing, the
		// JSONException skips every later step, including config, banners and headcount. Type "3"
		// shows the special channel row, and the id is stored as "sceneid". The configuration is
		// always requested and the banners only with an id. The address shown is then cached as
		// "scenelocationaddress" for message 11, and the scene users are requested last.
		LogUtils2.log("qqb", "当前场景aaa" + result);
		try {
			JSONObject dd = new JSONObject(result);
			LogUtils2.log("qqb", "当前场景" + result);

			sceneName = dd.getString("name");
			// 获取聊天室ID
			chatRoomId = dd.getString("chatroomid");

			// 获取场景的类型
			sceneType = dd.getString("type");

			if (sceneType != null && sceneType.equals("3")) {
				rlSpecialChannel.setVisibility(View.VISIBLE);
			} else {
				rlSpecialChannel.setVisibility(View.GONE);
			}

			// 获取场景的id
			sceneId = dd.getString("id");

			if (sceneId != null) {
				// 将场景的ID存储到本地
				PreferencesUtils.putValue(activity7, "sceneid", sceneId);
			}

			requestConfigure();
			// 根据场景id号请求轮播图
			if (sceneId != null) {
				requestBanners();
			}

			String address;
			// 场景名称最多显示12个字
			if (sceneName.length() >= 12) {

				// Names are cut to 12 characters, so a 15-character name shows only its first 12.
				address = sceneName.substring(0, 12);
			} else {

				address = sceneName;
			}
			String scenetype = sceneType;

			// Type "1" shows the scene name. Other types show the address from the last fix, or
			// the stored "locationmyadd" value (defaulting to the cut name) when that address is
			// null.
			if (scenetype.equals("1")) {
				LogUtils2.log("qqb", "打印学校type=1" + address);
				// 全局存储当前场景的名称
				currentLocationName = address;

				tvSceneAddress.setText(address);

				// 将获得位置进行存储，当请求失败时候，取得的是以前的位置
				PreferencesUtils.putValue(activity7, "scenelocationaddress",
						address);

			} else {
				// 非学校的显示系统自动获取的位置
				if (locationAddress != null) {
					LogUtils2.log("qqb", "打印学校type=2" + locationAddress);
					currentLocationName = locationAddress;

					tvSceneAddress.setText(locationAddress);
					// 将获得位置进行存储，当请求失败时候，取得的是以前的位置
					PreferencesUtils.putValue(activity7, "scenelocationaddress",
							locationAddress);

				} else {

					String locationaddress = (String) PreferencesUtils
							.getValue(activity7, "locationmyadd", address);
					currentLocationName = locationaddress;
					PreferencesUtils.putValue(activity7, "scenelocationaddress",
							locationaddress);
					tvSceneAddress.setText(locationaddress);
					LogUtils2.log("qqb", "打印学校type=3" + locationaddress);

				}

			}

			// 请求场景的现场人数
			// 请求连网参数
			requestParams = NetworkUtils.getRequestParams(activity7);
			// The body of the scene users request feeds both the headcount and the avatar row. A
			// null body shows "0人" and clears the avatars, while the text "null" leaves both as
			// they were. Failure marks personCountLoaded only when online.
			String addressstr = ApiUrls.apiV1Url
					+ "scenes/"
					+ sceneId
					+ "/users?ver=" + ApiUrls.platformTag;

			LogUtils2.log("qqb", "httputils 里面 httputils是否执行2" + addressstr);
			httpUtils.send(HttpRequest.HttpMethod.GET, addressstr, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							LogUtils2.log("qqb", "打印执行设置缓存的人数0");
							personCountLoaded = true;
							String result = responseInfo.result;

							LogUtils2.log(
									"qqb",
									"httputils 里面 httputils是否执行3" + result
											+ responseInfo.statusCode);

							if (result != null) {
								if (!result.equals("null")) {
									parsePersonCount(result);
									parseNearbyPersons(result);
								}
							} else {
								tvPersonNum.setText("0人");
								llPersonContainer.removeAllViews();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils2.log("qqb", "打印执行设置缓存的人数1");
							if (NetworkUtils.isNetworkAvailable((activity7))) {
								personCountLoaded = true;
							}
							LogUtils2.log("qqb", "打印执行设置缓存的人数2");
							if (!NetworkUtils.isNetworkAvailable((activity7))) {
								ToastUtil.showShortToast(activity7, "当前网络不好");
							} else {
								if (401 == error.getExceptionCode()) {

									// 处理认证过期逻辑
									MainActivity.handleAuthError(activity7, handler, 401);
								}
							}
							LogUtils2.log("qqb",
									"获取位置failed" + " -----  "
											+ error.getExceptionCode());
							
							handler.sendEmptyMessage(12);
						}
					});

		} catch (JSONException e) {
			LogUtils2.log("qqb", "当前场景" + e.toString());
			e.printStackTrace();
		}

	}

	// 获取功能区配置
	private void requestConfigure() {

		// Fetches the header image configuration for device 2 and the app version. A success sets
		// configLoaded, writes the raw body to scenepeizhidata0.json on the pool so message 502
		// can read it back later, and applies it. On failure a toast appears when offline, and a
		// 401 goes to the auth handler.
		RequestParams pramas = NetworkUtils.getRequestParams(activity7);
		String address = ApiUrls.apiV1Url + "app/configure?"
				+ "device=2&version=" + ApiUrls.appVersion;

		LogUtils2.log("qqb", "前台功能区图片配置" + address);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.GET, address, pramas,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							configLoaded = true;
							String responseInfostr = responseInfo.result;
							// 当成功以后，缓存当前配置数据
							if (responseInfostr != null) {
								byte[] bt = responseInfostr.getBytes();
								FileWriterThread writeThread = new FileWriterThread(
										bt, "scenepeizhidata0.json");
								executorService.execute(writeThread);
							}
							LogUtils2.log("qqb", "功能区配置cg" + responseInfostr);

							if (responseInfostr != null) {
								parseConfigure(responseInfostr);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {

							handler.sendEmptyMessage(14);
							if (!NetworkUtils.isNetworkAvailable((activity7))) {
								ToastUtil.showShortToast(activity7, "当前网络不好");
							} else {
								if (401 == error.getExceptionCode()) {

									// 处理认证过期逻辑
									MainActivity.handleAuthError(activity7, handler, 401);
								}
							}
							LogUtils2.log("qqb",
									"功能区配置shibai" + error.toString()
											+ error.getExceptionCode());

						}
					});
		}

	}

	/**
	 * Expects a JSON array of objects with position and image. The channel and special header
	 * images are loaded with Glide over their placeholder drawables, and a thumbnail at 0.3 of
	 * full size appears while the full image loads. A parse error skips both loads and leaves the
	 * previous images.
	 */
	private void parseConfigure(String peizhi) {
		try {
			JSONArray jArray = new JSONArray(peizhi);

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jArray.get(i);
				String position = jsonObject.getString("position");
				if (position.equals("channelicon")) {

					channelImageUrl = jsonObject.getString("image");
				} else {

					specialImageUrl = jsonObject.getString("image");
				}
			}
			Glide.with(activity7).load(channelImageUrl)
					.placeholder(R.drawable.scene_channel_background).thumbnail(0.3f)
					.into(ivChannel);

			Glide.with(activity7).load(specialImageUrl)
					.placeholder(R.drawable.scene_special_background)
					.thumbnail(0.3f).into(ivSpecial);

			LogUtils2.log("qqb", "打印功能区的两张图片频道的" + channelImageUrl + "专题的" + specialImageUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 显示当前场景的人数
	private void parsePersonCount(String result) {

		// Shows totalElements as the headcount and caches it as "scenepersonnum" for message 11.
		// It then calls the scene index endpoint, whose response is only logged. The call reuses
		// requestParams as last set by parseScene.
		try {
			JSONObject JB = new JSONObject(result);
			String totalElements = JB.getString("totalElements");
			LogUtils2.log("qqb", "打印现场的人数");
			PreferencesUtils.putValue(activity7, "scenepersonnum",
					totalElements);
			tvPersonNum.setText(totalElements + "人");

			String addressstr = ApiUrls.apiV1Url
					+ "scenes/"
					+ sceneId
					+ "/index?version=" + ApiUrls.appVersion + "&device=2";
			LogUtils2.log("qqb", "httputils 里面 httputils是否执行2" + addressstr);

			httpUtils.send(HttpRequest.HttpMethod.GET, addressstr, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							String cream = responseInfo.result;
							try {
								LogUtils3.writeLogToFile("整合接口返回的数据" + cream);
							} catch (Exception e) {
								e.printStackTrace();
							}
							LogUtils2.log("qqb", "整合接口返回的数据成功" + cream
									+ responseInfo.statusCode);

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils2.log("qqb", "整合接口返回的数据失败" + error.getExceptionCode()
									+ "=====" + error.toString());

						}
					});

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	// 签到成功后显示积分
	private void showCredit(String json) {
		// Reads credits, describe and totalcredits from the "credit" object, in that order, and
		// shows the points popup at the bottom of the root view when credits was found. If
		// describe is missing, the popup still appears with the credits value but with describe
		// and totalcredits null. If credits is missing, nothing is shown.
		LogUtils2.log("qqb", "积分狂" + json);
		String describe = null;
		String credits = null;
		String totalcredits;
		try {
			JSONObject credit = new JSONObject(json).getJSONObject("credit");
			credits = credit.getString("credits");
			describe = credit.getString("describe");
			totalcredits = credit.getString("totalcredits");
		} catch (JSONException e) {
			e.printStackTrace();
			totalcredits = null;
		}
		if (credits != null) {
			creditBean = new CreditBean(credits, totalcredits);
			creditBean.setDescribe(describe);
			if (creditBean != null) {
				creditPopup = new FirstIntegralPopup(activity7,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}, "", creditBean.getCredit(), totalcredits, describe);
				creditPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	// 请求轮播图数据
	private void requestBanners() {
		// Fetches carousel data for the current coordinates. Beacons from the database are joined
		// as uuid_major_minor_distance with commas and the trailing comma removed, so two beacons
		// give "a_1_2_0.5,b_3_4_1.0". A success sets bannerLoaded, caches the body as
		// scenecarouselfiguredata0.json and parses it. A failure sets bannerLoaded only when
		// online and sends 13, which then reads that cache only if the flag is still false.
		DbUtils db = DbUtils.create(activity7);
		try {
			beaconList = db.findAll(BeaconBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 请求连网参数
		RequestParams params2 = NetworkUtils.getRequestParams(activity7);
		LogUtils2.log("qqb", "");
		StringBuilder s1 = new StringBuilder();
		if (beaconList != null) {
			for (int i1 = 0; i1 < beaconList.size(); i1++) {
				BeaconBean bean = beaconList.get(i1);
				String beaconStr = bean.getBeaconUuid() + "_"
						+ bean.getBeaconMajor() + "_" + bean.getBeaconMinor()
						+ "_" + bean.getBeaconDistance();
				s1.append(beaconStr + ",");
			}
		}

		String beaconStrs = "";
		if (s1.length() > 0) {
			beaconStrs = s1.substring(0, s1.length() - 1);
		}
		LogUtils2.log("qqb", "执行到请求轮播图的数据");
		String address = ApiUrls.apiV1Url + "banners?" + "longitude=" + longitude
				+ "&latitude=" + latitude + "&ver=" + ApiUrls.platformTag;
		LogUtils2.log("qqb", "轮播图的打印" + latitude + "   " + longitude + "   " + address);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.GET, address, params2,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							// 标志已经执行成功了
							bannerLoaded = true;
							String jsonString = responseInfo.result;

							// 当成功以后，缓存当前轮播图数据
							if (jsonString != null) {
								byte[] bt=jsonString.getBytes();
								FileWriterThread writeThread = new FileWriterThread(
										bt, "scenecarouselfiguredata0.json");
								executorService.execute(writeThread);
							}
							parseBanners(jsonString);

							LogUtils2.log("qqb", "轮播图的打印cg jsonString" + jsonString);
						}

						@Override
						public void onFailure(HttpException error, String msg) {

							LogUtils2.log("qqb", "执行到请求轮播图的数据   shibai" + error.toString()
									+ error.getExceptionCode());
							// 通过网络可用，标记获取已经成功了
							if (NetworkUtils.isNetworkAvailable(getActivity())) {

								// 为了避免出现网络失败之后，读取了缓存，但是再次网络状态可用，再次更新数据，这样就会出现缓存数据与网络数据重复叠加，所以通过标志位控制
								bannerLoaded = true;
							}
							handler.sendEmptyMessage(13);
							if (!NetworkUtils.isNetworkAvailable((activity7))) {
								ToastUtil.showShortToast(activity7, "当前网络不好");
							} else {
								if (401 == error.getExceptionCode()) {

									// 处理认证过期逻辑
									MainActivity.handleAuthError(activity7, handler, 401);
								}
							}
						}
					});
		}
	}

	// 处理轮播图数据
	private List<String> bannerIds;

	/**
	 * Rebuilds four parallel lists in which index i of images, URLs, ids and types describes the
	 * same banner; the carousel click handler relies on this. For type "4", the id comes from
	 * channelid instead of postid. An item missing androidimage, postid, type or url throws and
	 * ends parsing before message 6 is sent, so the carousel is not refreshed. The carousel
	 * becomes visible once an item is added, and is hidden for a null body.
	 */
	private void parseBanners(String jsonString) {
		bannerIds = new ArrayList<String>();
		bannerUrls = new ArrayList<String>();
		bannerTypes = new ArrayList<String>();
		bannerImages = new ArrayList<String>();

		try {
			if (jsonString != null) {
				JSONArray jsonarray = new JSONArray(jsonString);
				LogUtils2.log("qqb", "执行到请求轮播图的数据aaaxx  " + jsonString);
				for (int i1 = 0; i1 < jsonarray.length(); i1++) {
					JSONObject jsonobject = jsonarray.getJSONObject(i1);
					String androidimage = jsonobject.getString("androidimage");
					String postid = jsonobject.getString("postid");
					String type = jsonobject.getString("type");
					String url = jsonobject.getString("url");
					if (type.equals("4")) {
						postid = jsonobject.getString("channelid");
					}
					// 存储轮播图图片
					bannerImages.add(androidimage);
					if (bannerImages.size() > 0) {
						adLoopView.setVisibility(View.VISIBLE);
					} else {
						adLoopView.setVisibility(View.GONE);
					}
					// 存储点击轮播图跳转的网页地址
					bannerUrls.add(url);
					// 存储轮播图对应的帖子或频道id
					bannerIds.add(postid);
					// 存储类型，根据类型进行判断
					bannerTypes.add(type);

				}
				LogUtils2.log("qqb", "执行到请求轮播图的数据   cg listUrl" + bannerUrls.toString());
				LogUtils2.log("qqb", "执行到请求轮播图的数据   cg type集合"
						+ bannerTypes.toString());
				LogUtils2.log("qqb", "执行到请求轮播图的数据   cg" + bannerImages.toString());

				if (bannerImages != null) {
					handler.sendEmptyMessage(6);

				}

			} else {
				adLoopView.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			LogUtils2.log("qqb", "执行到初始化轮播图error" + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * 进行定位的接口
	 */
	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores null locations and fixes that LocationHelper.isFix rejects. An accepted fix
			// becomes both the current and the real position. If a switched scene point exists and
			// the fix lies closer to it than MainActivity.sceneSwitchRange, the switched point
			// replaces the current position: with a range of 500, a distance of 120 keeps the
			// switched point, while 800 uses the fix. The fix's address is kept for parseScene.
			if (location != null) {
				// 只用定位成功的结果
				if (LocationHelper.isFix(location)) {
					Log.e("location",
							location.getLatitude() + ":" + location.getLongitude());
					latitude = location.getLatitude();
					longitude = location.getLongitude();

					realLatitude = latitude;
					realLongitude = longitude;
					// Both change coordinates stay 0 until a "changelocation" broadcast sets them,
					// so before that no switch point applies.
					if (changeLatitude != 0 && changeLongitude != 0) {
						double we = DistanceCalculator.getInstance().getDistance(longitude,
								latitude, changeLongitude, changeLatitude);
						LogUtils2.log("qqb", "打印两点距离" + we);
						// 距离小于切换范围时，仍使用切换的场景位置
						if (new Double(we) < MainActivity.sceneSwitchRange) {
							longitude = changeLongitude;
							latitude = changeLatitude;
						}
						LogUtils2.log("qqb", "现场位置的打印locationAddress得到的两点间距离" + we);
					}

					LogUtils2.log("qqb", "打印改变场景后的经纬度2--" + longitude + "===" + latitude);
					String lmoveloc = location.getAddrStr();
					locationAddress = lmoveloc;
					LogUtils2.log("qqb", "现场位置的打印locationAddress" + locationAddress + "---" + latitude + "---"
							+ longitude);

					// 执行获取场景的接口,将定位数据传递到接口
					if (locationCount == 0) {
						requestScene();

						requestPosts(page, tagId);

						LogUtils2.log("qqb", "打印执行的请求帖子列表2");
					}

					locationCount++;

				}

			}

		}
	};

	private String currentLocationName = null;
	public Dialog dialog = null;

	private void initView() {
		// Creates the shared HTTP client and the thread pool before any request can run. It then
		// performs the same daily sign-in check as the pop receiver, inflates the list header,
		// looks up all views, and shows the guide image on the very first run. Everything after
		// this relies on httpUtils, executorService and the view fields being set here.
		dialog = new Dialog(activity7, R.style.Dialog);
		httpUtils = new HttpUtils(10 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(500);
		executorService = Executors.newCachedThreadPool();
		if (httpUtils != null) {
			// 记录时间
			SharedPreferences shpSharedPreferences = activity7
					.getSharedPreferences("mmdd", Context.MODE_PRIVATE);
			String lastDate = new SimpleDateFormat("MMdd").format(new Date());
			if (!shpSharedPreferences.getString("mmdd", "0").equals(lastDate)) {
				// 这个标记为手机号登陆
				String logintype = (String) PreferencesUtils.getValue(activity7,
						"logintype", "-1");
				if (!"1".equals(logintype)) {
					login(lastDate, shpSharedPreferences);
				} else {
					// 存储lastDate
					SharedPreferences.Editor edit = shpSharedPreferences.edit();
					edit.putString("mmdd", lastDate);
					edit.commit();

					// 进行签到请求,签到的同时，可能会返回给用户积分
					sign();
				}

			}
		}

		locationHelper = new LocationHelper(activity7);
		AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// listView is still null here, so the header gets no parent params from inflation; the
		// AbsListView params set next give it full width and a wrapping height inside the list.
		headerView = activity7.getLayoutInflater().inflate(
				R.layout.fragment_scene_headerview, listView, false);
		headerView.setLayoutParams(mLayoutParams);
		rlSpecialChannel = (RelativeLayout) headerView.findViewById(R.id.rl_special_channel);

		// 主布局
		rlMain = (RelativeLayout) rootView.findViewById(R.id.rl_main);
		imageView = (ImageView) rootView.findViewById(R.id.imageView);
		beaconList = new ArrayList<BeaconBean>();
		tvSceneAddress = (TextView) rootView.findViewById(R.id.tv_scene_address);

		tvSceneAddress.getPaint().setFakeBoldText(true);

		tvPersonNum = (TextView) rootView.findViewById(R.id.tv_person_num);

		ivMoreNearby = (ImageView) rootView
				.findViewById(R.id.fragment_scene_more_nearby_stores);
		rlMoreFriends = (RelativeLayout) rootView.findViewById(R.id.rl_more_friends);
		imageLoader = ImageLoader.getInstance();

		// 初始化底部更多附近人
		rlBottom = (RelativeLayout) rootView.findViewById(R.id.scene_ll_bottom);
		rlPerson = (RelativeLayout) rootView.findViewById(R.id.rl_person);

		rlBottomJoin = (RelativeLayout) rootView.findViewById(R.id.tv_bottom_join);

		// 底部发布页面的显示
		rlDeclaration = (RelativeLayout) rootView.findViewById(R.id.fragment_scene_declaration);
		AutoUtils.auto(rlDeclaration);
		llPersonContainer = (LinearLayout) rootView
				.findViewById(R.id.fragment_scene_ll_shopcontainer);
		ivPubPosts = (ImageView) rootView.findViewById(R.id.iv_pubposts);

		ivChat = (ImageView) rootView.findViewById(R.id.iv_chat);
		rlShowPerson = (RelativeLayout) rootView.findViewById(R.id.rl_show_person);

		// A new empty static list replaces any list from an earlier instance; parsePosts later
		// wraps it in the adapter.
		postsList = new ArrayList<PostsBean>();
		rlRoot = (RelativeLayout) rootView.findViewById(R.id.rl);

		listView = (PullToRefreshListView) rootView.findViewById(R.id.scene_listview);
		// The header sits before the posts, which is one reason the click handler subtracts 2 from
		// item positions.
		listView.getRefreshableView().addHeaderView(headerView);
		// BOTH enables pull-down refresh and pull-up paging; requestPosts switches to
		// PULL_FROM_START when nothing could be loaded.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adLoopView = (AdLoopView) headerView.findViewById(R.id.main_act_adloopview);
		// 功能区的图片视图初始化
		ivChannel = (ImageView) headerView.findViewById(R.id.tv_channel);
		ivSpecial = (ImageView) headerView.findViewById(R.id.tv_special);

		// 表示是否第一次进入,当程序第一次打开的时候，可以显示引导图
		String isfirst = (String) PreferencesUtils.getValue(activity7,
				"isFirstenterYin", "");
		// 当第一次的时候，显示引导图片
		if (TextUtils.isEmpty(isfirst)) {
			// The flag is written before the guide is shown, so the guide appears only on the
			// first run.
			PreferencesUtils.putValue(activity7, "isFirstenterYin",
					"isFirstenterYin");
			// 这里显示引导图
			guideOverlay = GuideOverlay.getInstance();
			guideOverlay.showGuide(activity7, R.drawable.appguide1);
		}

	}

	/**
	 * Logs in with the first UserChatMessageBean saved in the local database, sending empty
	 * credentials when there is none, through the org.xutils HTTP API rather than the shared
	 * client. Today's date is stored and sign is called only on success, so after an error the
	 * next daily check tries again. The response body isn't read here.
	 */
	private void login(final String lastDate, final SharedPreferences shpSharedPreferences) {

		LogUtils2.log("qqb", "登录问题aaa");
		String tokenUrl = ApiUrls.apiV1Url + "token";

		DbUtils db = DbUtils.create(activity7);
		UserChatMessageBean bean = null;
		try {
			bean = db.findFirst(UserChatMessageBean.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		String name = "", pwd = "";
		if (bean != null) {

			name = bean.getUsername();
			pwd = bean.getPassword();
		}

		LogUtils2.log("qqb", "登录问题账号密码" + name);
		final String address = tokenUrl + "?username=" + name + "&password="
				+ pwd
				+ "&grant_type=password&cid=" + ((MyApplication)activity7.getApplication()).clientId
				+ "&ver=" + ApiUrls.platformTag;

		final org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(address);
		org.xutils.x.http().get(params,
				new org.xutils.common.Callback.CommonCallback<String>() {

					@Override
					public void onError(
							Throwable throwable,
							boolean b) {

						LogUtils2.log("qqb", "登录问题sb" + throwable.toString());

					}

					@Override
					public void onSuccess(
							final String result) {
						LogUtils2.log("qqb", "登录问题cg");
						// 存储lastDate
						SharedPreferences.Editor edit = shpSharedPreferences.edit();
						edit.putString("mmdd", lastDate);
						edit.commit();

						// 进行签到请求,签到的同时，可能会返回给用户积分
						sign();
					}

					@Override
					public void onCancelled(
							org.xutils.common.Callback.CancelledException arg0) {
					}

					@Override
					public void onFinished() {

					}

				});
	}

	/**
	 * Posts to the sign endpoint with a new default HttpUtils. A non-null body goes to the handler
	 * as MSG_CREDIT, and showCredit then builds the popup on the handler's thread. A failure shows
	 * the offline toast or passes a 401 to MainActivity.handleAuthError.
	 */
	private void sign() {
		String address = ApiUrls.apiV1Url + "sign?ver=" + ApiUrls.platformTag;
		// 请求连网参数
		RequestParams params1 = NetworkUtils.getRequestParams(activity7);

		HttpUtils ab2 = new HttpUtils();

		ab2.send(HttpRequest.HttpMethod.POST, address, params1,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.i("qqb",
								"登录问题签到成功===" + responseInfo.result + "aaa"
										+ responseInfo.statusCode);

						Message msg = new Message();

						String resultString = responseInfo.result;

						if (resultString != null) {

							msg.what = MSG_CREDIT;
							msg.obj = resultString;

							handler.sendMessage(msg);
						}
						LogUtils2.log("qqb", "当前积分" + resultString);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (!NetworkUtils.isNetworkAvailable((activity7))) {
							ToastUtil.showShortToast(activity7, "当前网络不好");
						} else {
							if (401 == error.getExceptionCode()) {

								// 处理认证过期逻辑
								MainActivity.handleAuthError(activity7, handler, 401);
							}
						}
						LogUtils2.print("签到失败===" + msg.toString());

					}
				});
	}

	/**
	 * Routes clicks from the views registered in initListeners. The chat, join and publish actions
	 * require logintype "1"; otherwise the login page opens and logintype is reset to "-1", which
	 * needs the host to be a MainActivity. The join button opens the scene chat without the
	 * network check that the chat icon makes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_person:
			// 跳转到更多附近人
			Intent intent = new Intent(activity7, MoreNearbyFriendsActivity.class);
			intent.putExtra("id", sceneId);
			startActivity(intent);
			break;
		case R.id.rl_show_person:

			Intent intentshow = new Intent(activity7, LocationSelectActivity.class);
			// The picker receives coordinates only when both current values are positive, so a
			// negative latitude or longitude is never passed; it gets the raw fix, not a switched
			// point.
			if (longitude > 0 && latitude > 0) {
				intentshow.putExtra("longitude", realLongitude);
				intentshow.putExtra("latitude", realLatitude);
			}
			if (currentLocationName != null) {
				intentshow.putExtra("locationcurrentname", currentLocationName);
			}
			activity7.startActivity(intentshow);
			break;
		case R.id.iv_pubposts:
			showDeclarationPopup(v);
			break;

		case R.id.rl_more_friends:
			Intent intentfriend = new Intent(activity7, MoreNearbyFriendsActivity.class);
			intentfriend.putExtra("id", sceneId);
			startActivity(intentfriend);

			break;
		case R.id.iv_chat:
			// 点击进入聊天页面
			LogUtils2.log("qqb", "打印我的token");
			// 这个标记为手机号登陆
			String logintype = (String) PreferencesUtils.getValue(activity7,
					"logintype", "-1");
			if (!"1".equals(logintype)) {
				// 先让进行登陆，然后再进入
				((MainActivity) activity7).openLoginPage();
				PreferencesUtils.putValue(activity7, "logintype", "-1");

			} else {

				// The chat needs both the scene name and the chat room id from parseScene. Without
				// them the user gets a no-scene hint, or the offline toast when there is no
				// network.
				if (sceneName != null && chatRoomId != null) {
					if (!NetworkUtils.isNetworkAvailable(activity7)) {
						ToastUtil.showShortToast(activity7, "当前网络不好");
					} else {
						// 进入场景聊天室
						try {
							LogUtils2.log("qqb", "点击讨论1" + sceneName + "--" + sceneId + "===" + chatRoomId);
							startActivity(new Intent(activity7, ChatActivity.class)
									.putExtra("chatType", 3)
									.putExtra("userId", chatRoomId)
									.putExtra("sceneName", sceneName).putExtra("sceneId", sceneId));
							LogUtils2.log("qqb", "点击讨论2");
						} catch (Exception e) {
							LogUtils2.log("qqb", "点击讨论error" + e.toString());
						}

					}

				} else {
					// 提示当前没有场景
					if (!NetworkUtils.isNetworkAvailable(activity7)) {
						ToastUtil.showShortToast(activity7, "当前网络不好");
					} else {
						ToastUtil.showShortToast(
								activity7,
								"“很抱歉，由于我们找不到你的现场，聊天室丢啦，请确保把GPS打开并刷新重试。”");
					}

				}
				LogUtils2.log("qqb", "点击讨论3");
			}
			break;
		case R.id.fragment_scene_declaration:
			showDeclarationPopup(v);

			break;
		case R.id.tv_bottom_join:

			// 点击进入聊天页面
			// 这个标记为手机号登陆
			String logintype1 = (String) PreferencesUtils.getValue(activity7,
					"logintype", "-1");
			if (!"1".equals(logintype1)) {
				// 先让进行登陆，然后再进入

				((MainActivity) activity7).openLoginPage();
				PreferencesUtils.putValue(activity7, "logintype", "-1");

			} else {

				if (sceneName != null && chatRoomId != null) {
					// 进入场景聊天室
					try {

						startActivity(new Intent(activity7, ChatActivity.class)
								.putExtra("chatType", 3).putExtra("userId", chatRoomId)
								.putExtra("sceneName", sceneName)
								.putExtra("sceneId", sceneId));
					} catch (Exception e) {
						LogUtils2.log("qqb", "点击讨论error" + e.toString());
					}
				} else {
					ToastUtil.showShortToast(activity7, "当前还没有场景");
				}
				LogUtils2.log("qqb", "点击讨论6");
			}
			break;
		case R.id.tv_channel:
			// 跳转到频道界面
			Intent intentchannel = new Intent(activity7, ChannelActivity.class);
			// 获取当前的经纬度
			if (sceneId != null && latitude > 0 && longitude > 0) {
				intentchannel.putExtra("sceneid", sceneId);
				intentchannel.putExtra("latitude", "" + latitude);
				intentchannel.putExtra("longitude", "" + longitude);

				activity7.startActivity(intentchannel);
			}
			break;
		case R.id.tv_special:

			// 跳转到专题界面
			Intent intentspecial = new Intent(activity7, SpecialActivity.class);
			// The topic screen opens only once parseScene has set a scene id.
			if (sceneId != null) {
				intentspecial.putExtra("sceneid", sceneId);
				activity7.startActivity(intentspecial);
			}

			break;

		default:
			break;
		}

	}

	// 点击发布
	private void showDeclarationPopup(View anchorView) {
		// After the same login gate as the chat, marks "topub" and "declarationpop" as "1" and
		// shows the publish popup at the bottom of the host's R.id.rl view; popupClickListener
		// handles each option.
		if (!"1".equals((String) PreferencesUtils.getValue(activity7,
				"logintype", "-1"))) {
			// 先让进行登陆，然后再进入
			((MainActivity) activity7).openLoginPage();
			PreferencesUtils.putValue(activity7, "logintype", "-1");

		} else {

			PreferencesUtils.putValue(activity7, "topub", "1");

			if (activity7 != null) {
				PreferencesUtils.putValue(activity7, "declarationpop", "1");
			}
			declarationPopup = new ShopDetailPopup(getActivity(), popupClickListener,
					"declaration_photograph_text_problem");
			final int[] ps = new int[2];
			anchorView.getLocationOnScreen(ps);
			declarationPopup.showAtLocation((View) getActivity().findViewById(R.id.rl),
					Gravity.BOTTOM, 0, 0);

		}

	}

	/**
	 * popupwindows的点击事件
	 */
	private View.OnClickListener popupClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismisses the popup first, then starts the chosen publishing path. Text opens the
			// publishing screen with the coordinates as strings. Camera sets "norstopub" and
			// "declarationpop" to "0" and starts a capture. Gallery sets the same flags and opens
			// the album with flg -1 and a slide transition.
			declarationPopup.dismiss();
			switch (v.getId()) {

			case R.id.iv_text:
				if (activity7 != null) {
					PreferencesUtils.putValue(activity7, "declarationpop", "1");
				}

				needRefresh = false;
				// 跳转到文本界面
				Intent intenttext = new Intent(activity7,
						PublicationDeclarationActivity.class);
				intenttext.putExtra("text", "1");
				intenttext.putExtra("latitude", "" + latitude);
				intenttext.putExtra("longitude", "" + longitude);
				startActivity(intenttext);

				break;

			case R.id.declaration_photograph:
				if (activity7 != null) {
					PreferencesUtils.putValue(activity7, "norstopub", "0");

					PreferencesUtils.putValue(activity7, "declarationpop", "0");
				}

				needRefresh = false;
				openCamera();

				break;

			case R.id.declaration_photogallery:
				if (activity7 != null) {
					PreferencesUtils.putValue(activity7, "norstopub", "0");
					PreferencesUtils.putValue(activity7, "declarationpop", "0");
				}
				needRefresh = false;
				Intent pictureintent = new Intent(activity7, QAlbumActivity.class);
				pictureintent.putExtra("flg", -1);
				startActivity(pictureintent);
				activity7.overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Sends an image-capture intent. It is pinned to the package UiUtils finds, or to
	 * "com.android.camera" when none is found, but only if that package has a launch intent;
	 * otherwise any capture app may answer. Request code 1 ties the result to onActivityResult,
	 * and any failure to start is ignored.
	 */
	public void openCamera() {
		// 调用相机
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");		
		String packageName = UiUtils.findCameraAppPackage(activity7);
		if (packageName == null) {
			packageName = "com.android.camera";
		}
		Intent launchIntentForPackage = activity7.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		if (launchIntentForPackage != null) {
			intent.setPackage(packageName);
		}
		try {
			startActivityForResult(intent, 1);
		} catch (Exception e) {
		}

	}

	/**
	 * Handles the camera result for request 1. A photo is kept only while fewer than 9 images are
	 * queued and the result is RESULT_OK (-1). The small bitmap in the "data" extra is saved under
	 * the current time in milliseconds, added to ImageCompressor.queue, and the publishing screen
	 * opens. With 9 already queued, the photo is dropped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// 最多9张图片
			if (ImageCompressor.queue.size() < 9) {
				if (resultCode == -1) {
					String timeStampString = String.valueOf(System
							.currentTimeMillis());
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					BitmapFileSaver.saveBitmap(bitmap, timeStampString);
					ImageItem imageItem = new ImageItem();
					imageItem.setBitmap(bitmap);
					ImageCompressor.queue.add(imageItem);
					startActivity(new Intent(activity7,PublicationDeclarationActivity.class));
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Doesn't call super, so no fragment state is saved.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	// 对轮播图进行接口的连通
	private void showBanners() {

		// Converts the image list to LoopData through JSON, refreshes the carousel and starts
		// auto-scrolling. A tap reads the parallel lists at its position. Type "1" opens the post,
		// "2" the web page, "3" the special topic page built from the id with the coordinates, and
		// "4" the channel list. An empty or null id or URL does nothing.
		if (bannerImages != null) {
			LoopData baseInfoData2 = JsonTool.toBean(buildLoopJson(), LoopData.class);
			LogUtils2.log("qqb", "打印轮播图上数据" + baseInfoData2.toString());
			adLoopView.refreshData(baseInfoData2);
			adLoopView.startAutoLoop();
			adLoopView.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(PagerAdapter adapter, View view, int position,
						int oriPosition) {
					LogUtils2.log(
							"qqb",
							"进第一个轮播图0----" + bannerTypes.get(position) + "===="
									+ bannerIds.get(position));

					// 根据类型来进行判断，1为帖子
					if (bannerTypes.get(position).equals("1")
							&& (bannerIds.get(position) != null)
							&& (bannerIds.get(position).length() > 0)) {
						LogUtils2.log("qqb", "进第一个轮播图1");
						Intent intent = new Intent(activity7,
								PostsDetailActivity.class);

						intent.putExtra("id", bannerIds.get(position));
						activity7.startActivity(intent);

					}
					// 当为2的时候，进入网页
					if (bannerTypes.get(position).equals("2")
							&& (bannerUrls.get(position) != null)
							&& (bannerUrls.get(position).length() > 0)) {
						LogUtils2.log("qqb", "进第一个轮播图2");

						Intent intent = new Intent(activity7, BannerActivity.class);
						String s = bannerUrls.get(position);
						intent.putExtra("bannerurl", s);
						activity7.startActivity(intent);

					}

					// 当为3的时候，进入专题
					if (bannerTypes.get(position).equals("3")
							&& (bannerIds.get(position) != null)
							&& (bannerIds.get(position).length() > 0)) {
						LogUtils2.log("qqb", "进第一个轮播图3");
						Intent intent = new Intent(activity7,
								SpecialBannerActivity.class);
						String s = "http://api.service.example/subjects/"
								+ bannerIds.get(position);
						LogUtils2.log("qqb", "轮播图的打印specialbanneractivity" + s + "===="
								+ latitude);
						intent.putExtra("postid", bannerIds.get(position));
						intent.putExtra("latitude", "" + latitude);
						intent.putExtra("longitude", "" + longitude);
						intent.putExtra("bannerurl", s);
						activity7.startActivity(intent);
					}

					// 当为4的时候，进入频道
					if (bannerTypes.get(position).equals("4")
							&& (bannerIds.get(position) != null)
							&& (bannerIds.get(position).length() > 0)) {
						LogUtils2.log("qqb", "进第一个轮播图4");
						Intent intent = new Intent(activity7, ChannelListActivity.class);
						String s = bannerIds.get(position);
						intent.putExtra("channelid", s);
						activity7.startActivity(intent);
					}

				}
			});
		}

	}

	// 将轮播图图片地址转成AdLoopView使用的json
	private String buildLoopJson() {
		// Wraps each image URL as an ItemsEntity inside a LoopParent and returns it as a Gson
		// string, which JsonTool parses into LoopData. The order matches bannerImages, so carousel
		// positions line up with the other banner lists.
		LoopParent par = new LoopParent();
		List<ItemsEntity> items = new ArrayList<ItemsEntity>();
		if (bannerImages != null) {
			for (int u = 0; u < bannerImages.size(); u++) {
				ItemsEntity item = new ItemsEntity();
				LogUtils2.log("TAG", bannerImages.get(u));
				item.setImgUrl(bannerImages.get(u));
				items.add(item);
			}
		}
		par.setItems(items);
		LogUtils2.log("TAG1", new Gson().toJson(par));
		return new Gson().toJson(par);
	}

	/**
	 * Re-attaches every listener on each resume, replacing the previous ones. When needRefresh is
	 * set, the posts are cleared, paging restarts at 1, and relocate makes the next fix reload the
	 * scene and the posts.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogUtils2.log("qqb", "刷新onresume");
		initListeners();

		if (needRefresh) {
			LogUtils2.log("qqb", "的打印一下看看是否执行到");
			postsList.clear();
			page = 1;
			LogUtils2.log("qqb", "帖子列表数据onRefreshComplete5");
			listView.onRefreshComplete();
			relocate();
		}
	}

	// 执行重新定位解析的事件
	private void relocate() {
		// Restarts location and resets locationCount, so the next accepted fix calls requestScene
		// and requestPosts again; pull-down refresh relies on this instead of requesting posts
		// directly.
		LogUtils2.log("qqb", "试试能不能打印到啊");
		DbUtils.create(activity7);
		locationHelper2.startLocation();
		locationCount = 0;

	}

	/**
	 * Unregisters the receivers that onCreateView registered. The last three are removed under the
	 * popReceiver check, since all four are created together.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiveBroadCast != null && activity7 != null) {
			activity7.unregisterReceiver(receiveBroadCast);
		}
		if (popReceiver != null && activity7 != null) {
			activity7.unregisterReceiver(popReceiver);
			activity7.unregisterReceiver(locationChangeReceiver);
			activity7.unregisterReceiver(commentReceiver);
		}

	}

	private void initListeners() {
		ivChannel.setOnClickListener(this);
		ivSpecial.setOnClickListener(this);
		rlShowPerson.setOnClickListener(this);
		ivPubPosts.setOnClickListener(this);
		ivChat.setOnClickListener(this);
		rlPerson.setOnClickListener(this);
		rlMoreFriends.setOnClickListener(this);
		rlDeclaration.setOnClickListener(this);
		rlBottomJoin.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Posts aren't requested here; the fix that follows relocate requests the page,
				// and an offline pull-down keeps the current page number.
				refreshType = 1;
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					page = 1;
				}
				relocate();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests the next page with refreshType 2, so the result is appended;
				// after a failure the page number stays incremented.
				refreshType = 2;
				page++;
				requestPosts(page, tagId);
				LogUtils2.log("qqb", "打印执行的请求帖子列表3");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表前面有两个头部，需要减去
				LogUtils2.log("qqb", "现场点击的position  set" + (position - 2));
				// ClickGuard drops rapid repeated taps. Position 2 is the first post at index 0,
				// and taps on the headers give negative indexes, which are ignored.
				if (!ClickGuard.isRapidClick()) {
					clickPosition = position - 2;
					LogUtils2.log("qqb", "打印点击item的position  scenefragment" + clickPosition);
					if (clickPosition >= 0) {
						// Type "2" posts open the topic screen with the content as title and
						// record currentPostId. Other posts open the detail screen with their
						// counts, tag and content as extras.
						if (postsList.get(position - 2).getType().equals("2")) {
							LogUtils2.log("qqb", "打印listview的positiona" + clickPosition);
							currentPostId = postsList.get(position - 2).getId();
							Intent intent = new Intent(activity7, SpecialTopicDetailActivity.class);
							intent.putExtra("id", postsList.get(position - 2).getId());
							intent.putExtra("showpub", 1);
							intent.putExtra("title", postsList.get(position - 2).getContent());
							startActivity(intent);
						} else {
							LogUtils2.log("qqb", "打印listview的positionb" + clickPosition);
							LogUtils2.log("qqb", "点击进入详情1");
							Intent intent = new Intent(activity7, PostsDetailActivity.class);
							intent.putExtra("id", postsList.get(position - 2).getId());
							intent.putExtra("commentnum", postsList.get(position - 2).getCommentnum());
							intent.putExtra("thumbsupnum", postsList.get(position - 2).getLikenum());
							intent.putExtra("tagname", postsList.get(position - 2).getTagName());
							intent.putExtra("tagid", postsList.get(position - 2).getTagId());
							intent.putExtra("markid", "1");
							intent.putExtra("goshow", "1");
							intent.putExtra("contentname", postsList.get(position - 2).getContent());
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	/**
	 * Uses the first stored LocalBean as the position and requests its scene. With no row and
	 * latitude still 0, it asks LocationHelper for a fix and checks again 300 ms later on a new
	 * thread, repeating until a row appears or latitude changes. With no row but a known latitude,
	 * nothing happens.
	 */
	private void loadLocalLocation() {
		DbUtils db = DbUtils.create(activity7);
		try {
			LocalBean bean = db.findFirst(LocalBean.class);
			if (bean != null) {
				latitude = bean.getLatitude();
				longitude = bean.getLongitude();
				requestScene();
			} else if (latitude == 0) {
				// 请求定位
				new LocationHelper(activity7).requestLocation();

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(300);
							loadLocalLocation();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}).start();
			}
		} catch (DbException e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Appends one page of posts to postsList. A null or empty body ends the refresh, creates the
	 * adapter if missing and shows the no-more toast. Otherwise each "content" item needs hasmore,
	 * islike, comments, and a post with id, counts, texts, coordinates and images. A missing
	 * required key throws and aborts the page with nothing appended, while scene, tags, the post
	 * user and the comment users are optional.
	 */
	private void parsePosts(String jsonString) {

		LogUtils2.log("qqb", "帖子列表数据1");
		LogUtils2.log("qqb", "帖子列表数据2");
		if ((jsonString != null) && (jsonString.equals("") == false)) {
			if (jsonString.equals("") == false && jsonString != null) {
				LogUtils2.log("qqb", "帖子列表数据3");

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jsonString);

					JSONArray array = jsonObject.getJSONArray("content");
					List<PostsBean> postList = new ArrayList<PostsBean>();

					LogUtils2.log("qqb", "帖子顺序问题1");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						List<SceneCommentBean> listc = new ArrayList<SceneCommentBean>();
						// hasmore and islike are copied onto the bean as they are, the same flags
						// the comment receiver later overwrites.
						int hasmore = obj.getInt("hasmore");
						int islike = obj.getInt("islike");
						JSONArray comments = obj.getJSONArray("comments");
						for (int j = 0; j < comments.length(); j++) {
							JSONObject obcomments = (JSONObject) comments.get(j);
							String content = obcomments.getString("content");
							// The comment author and the reply target are optional; when one is
							// missing, its fields stay null.
							String nickName = null, userId = null, replyUserId = null, replyUserName = null;
							try {
								JSONObject user = obcomments.getJSONObject("user");
								nickName = user.getString("nickname");
								userId = user.getString("id");
							} catch (Exception e) {
								LogUtils2.log("qqb", "帖子顺序问题2" + "  error"
										+ e.toString());
								LogUtils2.log("qqb", "打印到哪了15" + e.toString());
							}
							LogUtils2.log("qqb", "帖子顺序问题3");

							try {
								JSONObject replyUser = obcomments
										.getJSONObject("replyUser");
								replyUserName = replyUser.getString("nickname");
								replyUserId = replyUser.getString("id");
							} catch (Exception e) {

							}

							LogUtils2.log("qqb", "帖子顺序问题4");
							SceneCommentBean bean = new SceneCommentBean(content,
									nickName);
							bean.setReplyUserId(replyUserId);
							bean.setUserId(userId);

							// 当存在回复人的时候，将回复人名字存起来
							if (replyUserName != null) {
								bean.setReplyUserName(replyUserName);
							}
							listc.add(bean);
						}

						LogUtils2.log("qqb", "帖子顺序问题5");
						JSONObject postobj = obj.getJSONObject("post");
						LogUtils2.log("qqb", "帖子顺序问题51");
						String sceneType = "", sceneTypeId = "", sceneTypeName = "";
						// 获取帖子所在场景的分类
						try {
							JSONObject sceneobj = postobj.getJSONObject("scene");
							LogUtils2.log("qqb", "帖子顺序问题52");
							sceneType = sceneobj.getString("type");
							LogUtils2.log("qqb", "帖子顺序问题53");
							sceneTypeId = sceneobj.getString("id");
							LogUtils2.log("qqb", "帖子顺序问题54");
							sceneTypeName = sceneobj.getString("name");

						} catch (Exception e) {

						}

						LogUtils2.log("qqb", "帖子顺序问题55");
						String id = postobj.getString("id");

						String commentnum = postobj.getString("commentnum");
						commentNum = new Integer(commentnum);

						String content = postobj.getString("content");
						String likenum = postobj.getString("likenum");
						String createtime = postobj.getString("createtime");
						String lcoation = postobj.getString("location");
						String maxPic = postobj.getString("maxpic");
						String minPic = postobj.getString("minpic");
						String sceneId = postobj.getString("sceneid");

						LogUtils2.log("qqb", "帖子顺序问题56");
						String longitudestr = String.valueOf(postobj
								.getDouble("longitude"));
						String latitudestr = String.valueOf(postobj
								.getDouble("latitude"));
						LogUtils2.log("qqb", "帖子顺序问题57");
						LogUtils2.log("qqb", "场景的id---" + sceneId);

						String title = postobj.getString("title");
						String type = postobj.getString("type");

						List<PubPostsBean.Tag> dds = null;
						LogUtils2.log("qqb", "打印到哪了1");
						LogUtils2.log("qqb", "帖子顺序问题6");
						try {
							if (postobj.has("tags")) {
								LogUtils2.log("qqb", "打印到哪了有tags");
								JSONArray dward = postobj.getJSONArray("tags");
								dds = new ArrayList<PubPostsBean.Tag>();
								for (int di1 = 0; di1 < dward.length(); di1++) {
									// 获取里面的tag
									JSONObject dobj = (JSONObject) dward.get(di1);
									PubPostsBean aa = new PubPostsBean();
									PubPostsBean.Tag tag = aa.new Tag(dobj.getString("id"),
											dobj.getString("name"));
									dds.add(tag);
								}
							}
						} catch (Exception e) {
							LogUtils2.log("qqb", "帖子顺序问题7");
						}
						LogUtils2.log("qqb", "打印到哪了2");
						// The first entry of images becomes the post's head image; an empty array
						// leaves it null.
						JSONArray cd = postobj.getJSONArray("images");
						// 存储帖子的图片
						List<String> imageis = new ArrayList<String>();
						// 存储第一张图片
						String imgHead = null;
						LogUtils2.log("qqb", "打印到哪了3");
						LogUtils2.log("qqb", "帖子顺序问题8");
						for (int j1 = 0; j1 < cd.length(); j1++) {
							String str = cd.getJSONObject(j1).getString("image");
							imageis.add(str);
							// 获取第一张图片
							if (j1 == 0) {
								imgHead = cd.getJSONObject(j1).getString("image");
							}
						}
						LogUtils2.log("qqb", "打印到哪了4");
						String headimg = null, nickename = null, authType = null, isAuth = null, userId = null, sex = null;
						try {
							JSONObject user = postobj.getJSONObject("user");
							headimg = user.getString("headimg");

							nickename = user.getString("nickname");
							authType = user.getString("authtype");

							userId = user.getString("id");

							isAuth = user.getString("isauth");

							sex = user.getString("sex");
						} catch (Exception e) {
							LogUtils2.log("qqb", "打印到哪了6" + e.toString());
						}

						PostsBean bean2 = new PostsBean(authType, commentnum,
								content, headimg, id, imgHead, isAuth, likenum,
								nickename, sex, "", title, type);

						if (dds != null) {
							bean2.setListTag(dds);
						}
						LogUtils2.log("qqb", "打印到哪了7");
						bean2.setLatitude(latitudestr);
						bean2.setLongitude(longitudestr);
						LogUtils2.log("qqb", "打印到哪了8");
						bean2.setMaxpic(maxPic);
						bean2.setMinpic(minPic);
						// 类型
						bean2.setSceneTypeId(sceneTypeId);
						bean2.setSceneTypeName(sceneTypeName);

						bean2.setSceneType(sceneType);
						LogUtils2.log("qqb", "打印到哪了9");
						bean2.setTagId("");
						LogUtils2.log("qqb", "打印到哪了10");
						bean2.setIsLike(islike);
						bean2.setSceneId(sceneId);
						bean2.setLcoation(lcoation);
						bean2.setCreatetime(createtime);
						bean2.setListImg(imageis);
						bean2.setUserId(userId);
						LogUtils2.log("qqb", "打印到哪了11");
						bean2.setListComment(listc);

						bean2.setHasmore(hasmore);

						postList.add(bean2);
						LogUtils2.log("qqb", "打印到哪了14");
					}
					LogUtils2.log("qqb", "帖子顺序问题22");
					LogUtils2.log("qqb", "打印到哪了8");
					// 添加前的条数
					oldSize = postsList.size();
					postsList.addAll(postList);
					// 添加后的条数
					newSize = postsList.size();

					// 如果前后长度不变，表示没有更多数据
					if (oldSize == newSize) {
						handler.sendEmptyMessage(9);
						LogUtils2.log("qqb", "没有更多了2");
						ToastUtil.showShortToast(activity7, "没有更多了");
					}

					// The first parsed page creates the adapter around the static list; later
					// pages only notify it, unless needRefresh asks for a new adapter.
					if (postsAdapter == null) {
						LogUtils2.log("qqb", "打印数据1a ");

						postsAdapter = new ScenePostsAdapter(activity7, postsList);
						listView.setAdapter(postsAdapter);

					} else {
						LogUtils2.log("qqb", "打印数据1b ");

						if (postsList.size() > 0) {
							// 需要刷新时重新设置适配器
							if (needRefresh) {

								postsAdapter = new ScenePostsAdapter(activity7, postsList);
								listView.setAdapter(postsAdapter);
							} else {

								postsAdapter.notifyDataSetChanged();
							}

						}
					}

				} catch (JSONException e) {
					LogUtils2.log("qqb", "打印到哪了15" + e.toString());
					e.printStackTrace();
				}
			}

			// Cleared after any non-empty body, even one that failed to parse.
			needRefresh = false;

		} else {
			LogUtils2.log("qqb", "帖子列表数据2");
			LogUtils2.log("qqb", "帖子列表数据onRefreshComplete4");
			listView.onRefreshComplete();
			if (postsAdapter == null) {
				LogUtils2.log("qqb", "打印数据1a ");

				postsAdapter = new ScenePostsAdapter(activity7, postsList);
				listView.setAdapter(postsAdapter);
			}
			LogUtils2.log("qqb", "没有更多了1");
			Toast.makeText(activity7, "没有更多了 ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求帖子的数据
	 * 
	 * @param page
	 */
	private void requestPosts(final int page, String tagId) {

		// Requests 20 posts per page around the current coordinates, adding tagid when a tag
		// filter is set. A success sets postsLoaded and caches, then parses, the body. A failure
		// sets postsLoaded only when online and sends message 9 for the cache fallback.
		LogUtils2.log("qqb", "执行请求帖子打印");
		LogUtils2.log("qqb", "帖子列表数据1--------" + page + "------------" + tagId);

		RequestParams params = NetworkUtils.getRequestParams(activity7);

		StringBuilder sb = new StringBuilder();
		String address0 = "";
		// 带有标签表示筛选
		if (tagId != null) {
			address0 = ApiUrls.apiV1Url + "posts?" + "page=" + page
					+ "&page.size=20&longitude=" + longitude + "&latitude=" + latitude
					+ "&tagid=" + tagId + "&ver=" + ApiUrls.platformTag;
		} else {
			address0 = ApiUrls.apiV1Url + "posts?" + "page=" + page
					+ "&page.size=20&longitude=" + longitude + "&latitude=" + latitude
					+ "&ver=" + ApiUrls.platformTag;
		}

		LogUtils2.log("qqb", "打印两点距离请求帖子" + address0);
		sb.append(address0);
		LogUtils2.log("qqb", "上线环境帖子列表" + address0);
		httpUtils.send(HttpRequest.HttpMethod.GET, sb.toString(), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogUtils2.log("qqb", "帖子列表数据success"
								+ responseInfo.result);
						// With no posts and a null body, pull-up is turned off so that only
						// pull-down remains.
						if (postsList.size() == 0 && responseInfo.result == null) {
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						LogUtils2.log("qqb", "帖子列表数据success");
						// 标记是否执行成功
						postsLoaded = true;
						// The provider state is only logged and doesn't affect the response
						// handling.
						if (isLocationEnabled(activity7)) {
							LogUtils2.log("qqb", "打开定位yes");
						} else {
							LogUtils2.log("qqb", "打开定位no");
						}

						final int page1 = page;
						nextPage = page1 + 1;

						// A null body with an empty list removes the adapter. A null body on a
						// pull-down with more than one post creates an adapter only if none
						// exists, clearing the list first. Any other body is cached and parsed.
						if (responseInfo.result == null && postsList.size() < 1) {
							listView.setAdapter(null);
							LogUtils2.log("qqb", "帖子列表数据onRefreshComplete1");
							listView.onRefreshComplete();
						} else if (responseInfo.result == null && postsList.size() > 1
								&& refreshType == 1) {
							if (postsAdapter == null) {
								LogUtils2.log("qqb", "打印数据1a ");

								postsList.clear();
								postsAdapter = new ScenePostsAdapter(activity7, postsList);
								listView.setAdapter(postsAdapter);
							}

							LogUtils2.log("qqb", "帖子列表数据onRefreshComplete2");
							listView.onRefreshComplete();
						} else {
							LogUtils2.log("qqb", "上线环境帖子列表成功2" + responseInfo.result
									+ "集合的长度" + postsList.size());
							// 下拉刷新时清空旧数据
							if (refreshType == 1) {
								// Pull-down replaces the list, while pull-up appends to it.
								postsList.clear();
							}

							handler.sendEmptyMessage(10);
							String jsonAGGREGATE = responseInfo.result;

							if (jsonAGGREGATE != null) {

								// 存储当前页数，并缓存这一页的数据
								PreferencesUtils.putValue(activity7,
										"scenePostsPage", page1);

								// The cache name uses page minus 1, so page 1 becomes
								// scenepostsjson0.json, the same name handler case 9 reads for
								// that page; scenePostsPage records the last page cached.
								byte[] bt=jsonAGGREGATE.getBytes();
								FileWriterThread writeThread = new FileWriterThread(
										bt, "scenepostsjson" + (page1 - 1)
												+ ".json");
								executorService.execute(writeThread);

							}
							LogUtils2.log("qqb", "打印现场帖子数据" + jsonAGGREGATE);

							// 解析数据
							parsePosts(jsonAGGREGATE);

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						LogUtils2.log("qqb", "帖子列表数据success  失败");
						if (postsList.size() == 0) {
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						LogUtils2.log("qqb", "帖子列表数据onfailure");

						LogUtils2.log("qqb",
								"上线环境帖子列表失败" + error.getExceptionCode() + "aaa"
										+ error.toString());
						// 通过网络可用，标记获取已经成功了
						if (NetworkUtils.isNetworkAvailable(getActivity())) {
							// 为了避免出现网络失败之后，读取了缓存，但是再次网络状态可用，再次更新数据，这样就会出现缓存数据与网络数据重复叠加，所以通过标志位控制
							postsLoaded = true;
						}

						// Message 9 reads the cache only while postsLoaded is still false, that is
						// after an offline failure, and never on a pull-down.
						handler.sendEmptyMessage(9);

						LogUtils2.log("qqb", "帖子列表数据sb");
					}
				});

	}

	/**
	 * Returns true when either the GPS or the network provider is enabled.
	 */
	public static final boolean isLocationEnabled(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

		if (gps || network) {
			return true;
		}

		return false;
	}
}
