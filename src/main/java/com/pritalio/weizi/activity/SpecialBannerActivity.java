/*
 * Shows a banner web page in a WebView with a composer underneath that posts text and images as
 * replies to the banner's post, or sends comments on posts that page scripts name through the
 * JavaScript bridge. A send with images runs fetchUploadToken, then prepareUpload, then one
 * uploadImage per image. Each upload result returns to uploadHandler on the main thread, which
 * starts the next upload; a text-only send only waits for an address. publishPost runs once the
 * uploaded images and an address are both present, whichever arrives last. Chosen images live in
 * the static ImageCompressor.queue, which the strip adapter, the upload thread and the send button
 * all read. Likes, comments and profile opens come from page scripts and act only while the shown
 * page shares bannerUrl's host.
 */
package com.pritalio.weizi.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.BeaconBean;
import com.pritalio.weizi.bean.PubPostsBean;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.utils.ClickGuard;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.ImageSaver;
import com.pritalio.weizi.utils.LocationHelper;
import com.pritalio.weizi.utils.LocationHelper2;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ScreenUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.HorizontalListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialBannerActivity extends MyAutoLayoutActivity implements View.OnClickListener, View.OnLayoutChangeListener {
	
	private HorizontalListView imageGridView;// 显示选择的图片
	private EditText contentEdit;// 发帖内容edit
	private RelativeLayout photoLayout, addLayout;// 图片的布局控件、更多操作的布局
	private ImageView imageView, backView;// 选图按钮,返回
	private TextView cancelView;// 取消按钮
	private Button sendButton;// 发表按钮

	protected InputMethodManager inputMethodManager;
	/**
	 * Post id from the launching intent's "postid" extra; publishPost sends it as the parentid of
	 * every post, and the report menu passes it on.
	 */
	private String postId2;
	private HttpUtils httpUtils;
	private View mainLayout;// 主布局
	private ImageAdapter imageAdapter;
	private String postId; // 帖子id标记
	private String replyCommentId;// 回复评论的id
	private String replyName; // 评论人的名字
	private String locationAddress;// 定位成功的位置
	/**
	 * Paths of the rotated copies written during uploads. It is re-created on each onCreate, and
	 * the files are deleted from disk after a successful publish. Entries stay in the list, so a
	 * later success checks them again and exists() skips the ones already removed.
	 */
	public static List<String> tempFilePaths = null;
	
	// 七牛云上传工具类
	UploadManager uploadManager;
	/**
	 * Client used only for the post's address: startLocation configures it, and
	 * PoiLocationListener stops it at the first usable address. Coordinates come separately, from
	 * locationHelper.
	 */
	public LocationClient locationClient;
	public PoiLocationListener locationListener;
	/**
	 * Uploaded image records for the send in progress, one per finished upload, in upload order.
	 * publishPost sends them. They are cleared on success, on an upload failure, and on any
	 * publish failure except 401.
	 */
	List<PubPostsBean.Image> images;
	PubPostsBean postBean;
	JSONObject uploadJson;
	LocationHelper2 locationHelper;
	SweetAlertDialog progressDialog;
	private LinearLayout popupLayout;
	private TextView title;
	String titleText = null;
	

	/**
	 * Only the text-only branch of the send button resets this, so a send with images relies on
	 * its last upload, not the address message, to publish once a first fix has happened.
	 */
	private int locationFixCount = 0;// 定位成功的次数

	/**
	 * gotoCommentsRequest sets 1; the cancel button and Back reset it to 0.
	 */
	private int commentMode = 0;// 判断是用户评论还是发帖,0是发帖，1是评论

	/**
	 * Starts from intent extras, then locationCallback overwrites it on each valid fix; the send
	 * button checks latitude before anything is sent.
	 */
	private String latitude;// 纬度
	private String longitude;// 经度

	private int unusedCounter = 0;

	/**
	 * Set to 1 by onLayoutChange when the layout shrinks by more than keyboardThreshold; elsewhere
	 * it is only logged.
	 */
	private int keyboardVisible = 0;

	/**
	 * One third of the screen height in pixels, set in initViews.
	 */
	private int keyboardThreshold = 0;

	private int screenHeight = 0;

	/**
	 * Number of images to upload, copied from the queue size in prepareUpload; uploadHandler stops
	 * starting uploads once the next index reaches it.
	 */
	int imageCount = -1;
	int uploadIndex = 0;
	/**
	 * Returned by the upload's cancellation signal; volatile so a write on one thread is seen by
	 * whichever thread runs that check.
	 */
	private volatile boolean uploadCancelled = false;

	/**
	 * Page URL from the "bannerurl" extra: loaded in the WebView, used as the host reference by
	 * isBannerPage, and shared from the popup menu.
	 */
	private String bannerUrl;
	/**
	 * The URL last passed to showShareDialog; the Weibo path reads it after authorization
	 * completes.
	 */
	private String shareText;

	private String cachedText;

	// 发帖请求回调
	Handler publishHandler = new Handler() {
		// Receives the outcome of MainActivity.handleAuthError after a 401 from publishPost.
		// msg.obj is parsed as JSON holding accessToken, which is saved, and then the post is sent
		// again with the image records kept from the failed attempt. A parse error is swallowed,
		// so nothing is retried.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 401:
				String responseString = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					String accessToken = jsonObject.getString("accessToken");
					PreferencesUtils.putValue(SpecialBannerActivity.this, "accessToken", accessToken);
					// 401重新执行用户发帖流程的方法
					publishPost();
				} catch (Exception e) {

				}

				break;

			default:
				break;
			}
		}

	};

	/**
	 * Drives a send on the main thread. Three kinds of message arrive. What 3 comes from
	 * prepareUpload and starts image 0. What 2 comes from each finished upload and carries the
	 * response JSON, or "" on failure, with the image index in arg1. What 0 carries no payload and
	 * comes from PoiLocationListener when an address arrives.
	 */
	Handler uploadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			LogUtils2.debug("qqb", "当前位置" + locationAddress + "---" + imageCount + "---" + uploadIndex);
			try {
				String responseString = (String) msg.obj;

				// 定位成功后图片已全部上传则直接发布
				if ((locationAddress != null) && (locationAddress.length() > 0)) {
					LogUtils2.debug("qqb", "打印locationaddress" + locationAddress);

					if (msg.what == 0 && images.size() >= ImageCompressor.queue.size()) {
						// 执行发布操作
						publishPost();
						return;
					}
				}
				// 当前上传图片的序号
				int hh = msg.arg1;
				LogUtils2.debug("qqb", "当前上传进度a");

				if (!TextUtils.isEmpty(responseString) && responseString != null) {
					LogUtils2.debug("qqb", "当前上传进度d");

					uploadJson = new JSONObject(responseString);
					// Public URL of the uploaded file: the CDN base joined with the key echoed
					// back in the upload response.
					String src = AppState.cdnBaseUrl + uploadJson.getString("key");

					try {
						PubPostsBean.Image image = postBean.new Image(src, hh);
						images.add(image);

						// Example with three images: imageCount is 3, so finishing index 0 starts
						// 1 and finishing 1 starts 2. Finishing 2 gives 3, which is not below 3,
						// so the chain ends and this branch decides whether to publish.
						int currentIndex = hh + 1;
						if (currentIndex < imageCount) {
							uploadImage(currentIndex);

						} else {
							// 上传完毕后发布操作
							if ((locationAddress != null)) {
								if (locationAddress.length() > 0) {
									LogUtils2.debug("qqb", "有地址");
									// Drops any address message still queued; otherwise the what-0
									// path would find all records present and run publishPost a
									// second time.
									uploadHandler.removeMessages(0);
									publishPost();
								}
							} else {
								// No address has come yet, so one is requested; the address
								// message then publishes, provided locationFixCount is still 0.
								LogUtils2.debug("qqb", "无地址");
								// 获取位置
								startLocation();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					LogUtils2.debug("qqb", "当前上传进度b");

					// An empty obj with what 2 means the upload service reported an error. The
					// whole send is abandoned and the records gathered so far are dropped, so the
					// next send uploads every image again.
					if (msg.what == 2) {

						LogUtils2.debug("qqb", "当前上传进度c");

						// 上传失败时打印
						LogUtils2.debug("当前上传进度--重新上传" + msg.obj + msg.arg1);
						// 上传失败则结束本次发送
						images.clear();
						progressDialog.dismiss();
						ToastUtil.showShortToast(SpecialBannerActivity.this, "图片上传失败");

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The start message reaches this point after the checks above, which do nothing for it
			// because it has no payload and what is 3.
			if (msg.what == 3) {
				LogUtils2.debug("qqb", "专题宣言-6");

				// 上传图片
				uploadImage(0);
				return;
			}

		}

	};
	WebView webView;

	/**
	 * Coordinates listener for LocationHelper2: it ignores fixes that LocationHelper.isFix rejects
	 * and stores the rest as strings, which publishPost puts in the post's app status.
	 */
	private BDLocationListener locationCallback = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (!LocationHelper.isFix(location)) {
				return;
			}
			Log.e("location", location.getLatitude() + ":" + location.getLongitude());
			latitude = location.getLatitude() + "";
			longitude = location.getLongitude() + "";
		}
	};

	// 刷新token后只保存新的token
	Handler tokenHandler = new Handler() {
		// Used for 401s from likes, comments and the upload-token request. It saves the refreshed
		// access token from msg.obj but retries nothing, so the user must repeat the action. Parse
		// failures are ignored.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 401) {
				String responseString = (String) msg.obj;
				try {
					String accessToken = new JSONObject(responseString).getString("accessToken");
					PreferencesUtils.putValue(SpecialBannerActivity.this, "accessToken", accessToken);
				} catch (Exception e) {

				}
			}
		}
	};

	/**
	 * initViews must find the views before setListeners attaches click handlers to them.
	 */
	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_special);
		initViews();
		setListeners();
	}

	@Override
	protected void onResume() {
		// Restarts the adapter's redraw loop and shows the photo strip only when the shared queue
		// holds images, so the strip reflects queue changes made while the activity was paused.
		super.onResume();
		imageAdapter.refresh();

		LogUtils2.debug("qqb", "返回是否执行");
		if (ImageCompressor.queue.size() == 0) {
			photoLayout.setVisibility(View.GONE);

		} else if (ImageCompressor.queue.size() > 0) {
			photoLayout.setVisibility(View.VISIBLE);
		}

		// Keyboard detection starts here: onLayoutChange compares the old and new bottoms of the
		// main layout.
		mainLayout.addOnLayoutChangeListener(this);
	}

	private void setListeners() {
		sendButton.setOnClickListener(this);
		imageView.setOnClickListener(this);
		mainLayout.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		backView.setOnClickListener(this);
		addLayout.setOnClickListener(this);
	}

	private void initViews() {
		// Reads the intent extras and sets up the two location sources, the WebView with its
		// JavaScript bridge, and the image strip adapter.
		Intent intent = getIntent();
		postBean = new PubPostsBean();

		postId2 = intent.getStringExtra("postid");
		bannerUrl = intent.getStringExtra("bannerurl");
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		
		if (httpUtils == null) {
			// Requests time out after 10 000 ms, and responses are cached for 500 ms.
			httpUtils = new HttpUtils(10000);
			httpUtils.configCurrentHttpCacheExpiry(500L);
		}
		tempFilePaths = new ArrayList<String>();

		// locationClient finds the post's address through startLocation, while locationHelper
		// starts reporting coordinates to locationCallback right away.
		locationClient = new LocationClient(this);
		locationHelper = new LocationHelper2(this, locationCallback);
		locationHelper.start();
		images = new ArrayList<PubPostsBean.Image>();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imageGridView = (HorizontalListView) findViewById(R.id.lv);
		mainLayout = (RelativeLayout) findViewById(R.id.main);
		contentEdit = (EditText) findViewById(R.id.zhuanti_content);
		photoLayout = (RelativeLayout) findViewById(R.id.rl_photo);
		addLayout = (RelativeLayout) findViewById(R.id.rl_add);
		imageView = (ImageView) findViewById(R.id.zhuanti_image);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		backView = (ImageView) findViewById(R.id.tv_back);
		sendButton = (Button) findViewById(R.id.btn_zhaunti_send);
		WindowManager wm = this.getWindowManager();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// Example: a 1920-pixel screen gives 640, so the layout must shrink by more than 640
		// pixels to count as the keyboard opening.
		keyboardThreshold = screenHeight / 3;
		webView = (WebView) findViewById(R.id.webView);
		title = (TextView) findViewById(R.id.tv_title);
		// 获取popup
		popupView = getLayoutInflater().inflate(R.layout.pop_channel_list_add, null);
		popupWindow = new PopupWindow(this);
		popupLayout = (LinearLayout) popupView.findViewById(R.id.ll_popup);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		// Exposes this activity to page scripts as mAndroid. Only methods marked
		// @JavascriptInterface can be called, and each one checks isBannerPage first. The bridge
		// is added before loadUrl so the first page already sees it.
		webView.addJavascriptInterface(this, "mAndroid");
		webView.loadUrl(bannerUrl);
		LogUtils2.debug("qqb", "轮播图的打印specialbanneractivity" + bannerUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebChromeClient mWebChromeClient = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String web_title) {
				super.onReceivedTitle(view, web_title);
				LogUtils2.debug("qqb", "TITLE====");
				LogUtils2.debug("qqb", "TITLE=" + web_title);
				titleText = "";
				// Titles of 18 or more characters are cut to 18 and given an ellipsis; a
				// 25-character title shows its first 18, and a title of exactly 18 also gets the
				// ellipsis. titleText is reused as the share text and title.
				if (web_title.length() >= 18) {
					titleText = web_title.substring(0, 18) + "…";
				}else{
					titleText = web_title;
				}
				title.setText(titleText);
			}
		};
		webView.setWebChromeClient(mWebChromeClient);

		imageAdapter = new ImageAdapter(this);
		imageGridView.setAdapter(imageAdapter);
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils2.debug("qqb", "打印点击iem的项的参数" + position);

			}
		});
	}

	private boolean isBannerPage() {
		// Compares the hosts, ignoring case, of the page now shown and of bannerUrl. A missing
		// URL, or a URL with no host, gives false. Paths are not compared, so any page on the same
		// host passes.
		String current = webView.getUrl();
		if (current == null || bannerUrl == null) {
			return false;
		}
		String currentHost = Uri.parse(current).getHost();
		String bannerHost = Uri.parse(bannerUrl).getHost();
		return currentHost != null && currentHost.equalsIgnoreCase(bannerHost);
	}

	@JavascriptInterface
	public void goToUserMainViewController(final String userId) {
		// Bridge calls arrive on a WebView background thread, so the view and activity work is
		// moved to the UI thread; a null userId starts the profile screen with no extra.
		runOnUiThread(new Runnable() {
			public void run() {
				if (!isBannerPage()) {
					return;
				}
				// 打开用户主页
				Intent intent = new Intent(SpecialBannerActivity.this, UserMessageActivityInfo.class);
				if (userId != null) {
					intent.putExtra("userId", userId);
				}
				startActivity(intent);

			}

		});

	}

	// 供网页调用的点赞请求
	@JavascriptInterface
	public void clickLikeRequest(final String postId, final String liked) {
		// liked is the page's current state: "0" sends a like, and anything else removes it.
		runOnUiThread(new Runnable() {
			public void run() {
				if (!isBannerPage()) {
					return;
				}

				toggleLike(postId, liked);
			}

		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onResume follows this on return and starts another redraw loop.
		imageAdapter.refresh();
	}

	// 处理评论请求
	@JavascriptInterface
	public void gotoCommentsRequest(final String postId, final String replyComendId, final String replyName) {
		// Switches the composer to comment mode for postId, replying to replyComendId when one is
		// set. The shared image queue is emptied because the send button uses the comment API only
		// when no images are queued.
		runOnUiThread(new Runnable() {
			public void run() {
				if (!isBannerPage()) {
					return;
				}
				LogUtils2.debug("qqb", "执行点击发送按钮--->pinglunann ");

				ImageCompressor.queue.clear();
				// 评论的模式
				commentMode = 1;
				contentEdit.setFocusableInTouchMode(true);
				contentEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) contentEdit.getContext()
						.getSystemService(SpecialBannerActivity.this.INPUT_METHOD_SERVICE);
				imm.showSoftInput(contentEdit, 0);

				if ((replyName != null) && (replyName.length() > 0)) {
					contentEdit.setHint(" 回复" + replyName);
				} else {
					contentEdit.setHint(" 评论" + replyName);
				}

				ImageCompressor.queue.clear();

				imageAdapter.notifyDataSetChanged();

				// Kept for the send button, which passes them to sendComment.
				SpecialBannerActivity.this.postId = postId;
				SpecialBannerActivity.this.replyCommentId = replyComendId;
				SpecialBannerActivity.this.replyName = replyName;
				photoLayout.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				cancelView.setVisibility(View.VISIBLE);
			}

		});
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only bottom shifts larger than keyboardThreshold count, and zero bottoms from the first
		// layout pass are ignored; a shrink means the keyboard opened, a growth only logs.
		if ((oldBottom != 0) && (bottom != 0) && (oldBottom - bottom > keyboardThreshold)) {
			keyboardVisible = 1;

		} else if ((oldBottom != 0) && (bottom != 0) && (bottom - oldBottom > keyboardThreshold)) {
			LogUtils2.debug("qqb", "键盘下落打印数据判断" + commentMode);
		}

	}

	/**
	 * Sends the like change to posts/{id}/like with the id also in the body: POST when liked is
	 * "0", DELETE otherwise. Success is ignored, so the page keeps whatever state it already
	 * showed.
	 */
	private void toggleLike(final String id, String liked) {

		LogUtils2.debug("qqb", "打印点赞帖子的id" + id + "----是否点赞" + liked);

		if (liked.equals("0")) {
			// 转编码格式并检测token是否可用

			if ("1".equals((String) PreferencesUtils.getValue(SpecialBannerActivity.this, "logintype", "-1"))) {
				RequestParams params = NetworkUtils.createRequestParams(SpecialBannerActivity.this);
				params.addBodyParameter("id", id);
				String url = ApiUrls.apiV1Url + "posts/" + id + "/like?ver=" + ApiUrls.platformTag;
				LogUtils2.debug("qqb", "打印一个帖子id用" + id);

				httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						if (!NetworkUtils.isNetworkAvailable(SpecialBannerActivity.this)) {

							ToastUtil.showShortToast(SpecialBannerActivity.this, "当前网络不好");
							return;
						}
						// A 401 fetches a new token through tokenHandler; the like itself is not
						// sent again.
						if (HttpStatus.SC_UNAUTHORIZED == error.getExceptionCode()) {
							// 需要去刷新token
							MainActivity.handleAuthError(SpecialBannerActivity.this, tokenHandler, 401);
						}

					}
				});

			} else {
				showLoginPrompt();
			}

		} else {
			if ("1".equals((String) PreferencesUtils.getValue(SpecialBannerActivity.this, "logintype", "-1"))) {
				RequestParams params = NetworkUtils.createRequestParams(SpecialBannerActivity.this);
				params.addBodyParameter("id", id);
				String url = ApiUrls.apiV1Url + "posts/" + id + "/like?ver=" + ApiUrls.platformTag;
				httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						if (!NetworkUtils.isNetworkAvailable(SpecialBannerActivity.this)) {

							ToastUtil.showShortToast(SpecialBannerActivity.this, "当前网络不好");
							return;
						}
						if (HttpStatus.SC_UNAUTHORIZED == error.getExceptionCode()) {
							// 需要去刷新token
							MainActivity.handleAuthError(SpecialBannerActivity.this, tokenHandler, 401);
						}

					}
				});
			} else {
				showLoginPrompt();
			}
		}
	}

	public void sendComment(String id, String replyCommentId, String replyName) {

		// Posts the edit text as a comment on post id, as JSON with content and replycommentid,
		// then asks the page to show it. It needs a login and non-empty text.
		if ("1".equals((String) PreferencesUtils.getValue(SpecialBannerActivity.this, "logintype", "-1"))) {
			JSONObject jsonObj = new JSONObject();
			try {
				if (contentEdit.getText().toString().length() > 0) {
					jsonObj.put("content", contentEdit.getText().toString());
					// org.json removes a key put with a null value, so a comment without
					// replyCommentId carries only content.
					jsonObj.put("replycommentid", replyCommentId);
					RequestParams params = NetworkUtils.createRequestParams(SpecialBannerActivity.this);
					try {
						params.setBodyEntity(new StringEntity(jsonObj.toString(), "UTF-8"));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					LogUtils2.debug("qqb", "评论请求的json" + jsonObj.toString());

					String url = ApiUrls.apiV1Url + "posts/" + id + "/comments?ver=" + ApiUrls.platformTag;
					httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params,
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									contentEdit.setText("");

									// js 方法：
									// appendpost('postid')、appendcomm('postid',
									// 'commid')
									LogUtils2.debug("qqb", "用户发表宣言成功评论打印专题banner评论之后的id");
									if (responseInfo.result.toString() != null) {
										try {

											String commentID = null;

											commentID = new JSONObject(responseInfo.result.toString()).getString("id");
											LogUtils2.debug("qqb", "用户发表宣言成功评论打印专题banner评论之后的id" + commentID + "============" + responseInfo.result.toString());
											ToastUtil.showShortToast(SpecialBannerActivity.this, "评论成功");

											// Example: id "12" and comment id "34" give
											// JavaScript:appendcomm('12','34'), which the WebView
											// runs in the page to insert the new comment.
											String load = "JavaScript:appendcomm('postid','commid')".replace("postid", id).replace("commid", commentID);
											webView.loadUrl(load);

										} catch (JSONException e) {
											LogUtils2.debug("qqb", "用户发表宣言成功评论打印专题banner评论之后的id" + e.toString());

											e.printStackTrace();
										}

									}

								}

								@Override
								public void onFailure(HttpException error, String msg) {

									if (!NetworkUtils.isNetworkAvailable(SpecialBannerActivity.this)) {

										ToastUtil.showShortToast(SpecialBannerActivity.this, "当前网络不好");
									} else if (HttpStatus.SC_UNAUTHORIZED == error.getExceptionCode()) {
										MainActivity.handleAuthError(SpecialBannerActivity.this, tokenHandler, HttpStatus.SC_UNAUTHORIZED);
									}
									LogUtils2.debug("qqb", "用户评论失败" + error.getExceptionCode());
								}
							});
				} else {
					ToastUtil.showShortToast(SpecialBannerActivity.this, "评论内容不能为空");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			showLoginPrompt();
		}

	}

	public void showProgressDialog() {
		// Not cancelable, so the user cannot dismiss it while a send is in progress; it is closed
		// when the publish succeeds or the send fails.
		progressDialog = new SweetAlertDialog(this, 5).setTitleText("正在发送");
		progressDialog.show();
		progressDialog.setCancelable(false);

	}

	// 上传图片
	private void prepareUpload() {
		// Second step of a send with images, run once the upload token is stored. It fixes
		// imageCount, starts the address lookup, and posts the start message so the first upload
		// begins from uploadHandler on the main thread.
		LogUtils2.debug("qqb", "专题宣言-7");

		uploadManager = ((MyApplication) getApplication()).uploadManager;
		imageCount = ImageCompressor.queue.size();

		// The address lookup runs alongside the uploads; whichever of the two ends last triggers
		// publishPost.
		startLocation();
		// 上传第一张图片
		uploadIndex = 0;
		Message uploadStartMsg = new Message();
		uploadStartMsg.what = 3;
		uploadHandler.sendMessage(uploadStartMsg);

	}

	/**
	 * Gives the address attached to a post. Every fix whose address is longer than one character
	 * stops the client; only the first such fix sends an empty message to uploadHandler.
	 * locationFixCount blocks later messages until it is reset to 0.
	 */
	public class PoiLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation loc) {

			// Overwritten by every fix, even one without an address, before the length test below.
			locationAddress = loc.getAddrStr();

			LogUtils2.debug("qqb", "poi位置addredd" + loc.getAddress());

			if ((locationAddress != null) && (locationAddress.length() > 1)) {

				// Stopping here ends the 1000 ms repeating scan that startLocation set up.
				locationClient.stop();
				if (locationFixCount == 0) {
					locationFixCount++;
					// 地址信息更新成功
					Message locMsg = new Message();
					uploadHandler.sendMessage(locMsg);

					LogUtils2.debug("qqb", "poi位置1" + locationAddress);

				}

			}

		}
	}

	/**
	 * Each call replaces the previous PoiLocationListener on the client with a new one. The
	 * 1000 ms scan span keeps fixes coming until an address stops the client.
	 */
	private void startLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		int span = 1000;
		option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 需要描述信息
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 需要描述，如在北京天安门附近
		option.setIsNeedLocationPoiList(true);// 需要位置
		option.setIgnoreKillProcess(false);// 定位SDK内部是一个service，并放到了独立进程。
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		// 设参数
		locationClient.setLocOption(option);
		// 初始化监听器
		if (locationListener != null) {
			locationClient.unRegisterLocationListener(locationListener);
		}
		locationListener = new PoiLocationListener();
		// 注册位置监听器
		locationClient.registerLocationListener(locationListener);
		// 开始定位
		locationClient.start();

	}

	// 从服务器获取上传凭证
	private void fetchUploadToken() {
		// First step of a send with images: it GETs an upload token and, on success, stores it in
		// AppState and continues with prepareUpload. Both failure paths dismiss the progress
		// dialog, so the send ends there.
		RequestParams params = NetworkUtils.createRequestParams(SpecialBannerActivity.this);
		String url = ApiUrls.apiV1Url + "qiniu/uploadtoken?ver=" + ApiUrls.platformTag;
		// A separate HttpUtils with the same settings as the field, which is not used here.
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.configCurrentHttpCacheExpiry(500L);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils2.debug("获取七牛云上传凭证 success==" + responseInfo.result);
				LogUtils2.debug("qqb", "专题宣言-8");

				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					AppState.uploadToken = jsonObj.getString("uploadtoken");
					LogUtils2.debug("qqb", "token getUpload==" + AppState.uploadToken);
					// Stores the current time plus AppState.cacheDuration, in milliseconds since
					// the epoch.
					AppState.lastRefreshTime = System.currentTimeMillis() + AppState.cacheDuration;
					if (AppState.uploadToken != null) {
						prepareUpload();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				if (!NetworkUtils.isNetworkAvailable(SpecialBannerActivity.this)) {

					ToastUtil.showShortToast(SpecialBannerActivity.this, "当前网络不好");
				} else if (HttpStatus.SC_UNAUTHORIZED == error.getExceptionCode()) {
					// 需要去刷新token
					MainActivity.handleAuthError(SpecialBannerActivity.this, tokenHandler, 401);
				}
				LogUtils2.debug("获取七牛云上传凭证 failed==" + msg.toString());

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			LogUtils2.debug("qqb", "执行点击页面1");
			this.finish();

			break;
		// 更多操作
		case R.id.rl_add:

			// 点击弹出popup

			if (morePopup == null) {
				WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
				morePopup = new ShopDetailPopup(this, popupClickListener, windowManager);
			}
			morePopup.showAsDropDown(addLayout, 0, 0);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
			popupLayout.startAnimation(animation);

			break;
		case R.id.main:
			LogUtils2.debug("qqb", "执行点击页面1");
			break;
		case R.id.zhuanti_image:

			PreferencesUtils.putValue(this, "topub", "2");
			PreferencesUtils.putValue(this, "declarationpop", "0");
			PreferencesUtils.putValue(this, "textorphoto", "1");
			PreferencesUtils.putValue(this, "norstopub", "3");
			Intent intent = new Intent(SpecialBannerActivity.this, QSBannerAlbumActivity.class);
			intent.putExtra("flg", 1);
			startActivity(intent);

			break;

		// 取消评论
		case R.id.tv_cancel:
			LogUtils2.debug("qqb", "点击专题的取消");
			// Back to post mode: the image picker returns, the cancel button hides and the typed
			// text is discarded.
			imageView.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.GONE);
			contentEdit.setText("");
			contentEdit.setHint(" 跟帖");
			// 切回发帖模式
			commentMode = 0;
			hideKeyboard();
			break;

		// 发送
		case R.id.btn_zhaunti_send:
			// Goes on only when ClickGuard.isRapidClick reports false, and only for users whose
			// logintype is "1".
			if (!ClickGuard.isRapidClick()) {
				if ("1".equals((String) PreferencesUtils.getValue(SpecialBannerActivity.this, "logintype", "-1"))) {
					LogUtils2.debug("qqb", "执行点击发送按钮1");

					// Nothing to send at all: no images and empty text.
					if (ImageCompressor.queue.size() <= 0 && contentEdit.length() <= 0) {
						LogUtils2.debug("qqb", "执行点击发送按钮3");
						return;
					} else {
						LogUtils2.debug("qqb", "执行点击发送按钮2");
						// 如果是评论而且图片的数量等于0，则调用评论接口
						if ((commentMode == 1) && (ImageCompressor.queue.size() == 0)) {
							LogUtils2.debug("qqb", "执行点击发送按钮4" + keyboardVisible);

							sendComment(postId, replyCommentId, replyName);
						} else {
							LogUtils2.debug("qqb", "执行点击发送按钮5" + keyboardVisible);

							if (ImageCompressor.queue.size() > 0) {
								LogUtils2.debug("qqb", "打印经纬度了啊看看"+latitude);
								// The upload goes ahead only with a real latitude; "0", "0E-7" and
								// "" are treated as no position. In those cases nothing is sent.
								// latitude must not be null here.
								if (!latitude.equals("0") && (latitude.length() > 0)&&!latitude.equals("0E-7")) {
									// With images the order is token, uploads and address, then
									// publish; the dialog stays up until publishPost or a failure
									// closes it.
									showProgressDialog();
									// 获取token
									fetchUploadToken();
									break;
								}

							} else {
								LogUtils2.debug("qqb", "打印下经纬度吧");
								LogUtils2.debug("qqb", "打印下经纬度吧"+latitude);
								if (!latitude.equals("0") && (latitude.length() > 0)&&!latitude.equals("0E-7")) {
									// Text only: the post waits for an address. locationFixCount
									// is reset so that the first address fix sends the message
									// that makes uploadHandler publish.
									showProgressDialog();
									startLocation();
									locationFixCount = 0;

									break;

								}
							}
						}

					}
				} else {
					showLoginPrompt();
				}
			}

			break;
		}
	}
	public void showShareDialog(final String shareUrl) {
		// Shows a full-width, centered dialog with four targets. WeChat, Moments and QQ share the
		// page title and the app logo with a link to shareUrl. Weibo first asks for authorization,
		// and authListener shares once it completes.
		shareText = shareUrl;
		final UMImage image = new UMImage(this, R.drawable.login_fsyzm_logo);
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_share_channel, null);
		TextView textView=(TextView) view.findViewById(R.id.tv_text);
		textView.setText("分享专题");
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ScreenUtils.getScreenWidth(this);
		dialog.getWindow().setAttributes(params);

		view.findViewById(R.id.iv_wei_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ShareAction(SpecialBannerActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(shareListener)
						.withText(titleText)
						.withMedia(image).withTitle(titleText).withTargetUrl(shareUrl).share();
			}

		});
		view.findViewById(R.id.iv_friend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ShareAction(SpecialBannerActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withText(titleText).withTitle(titleText)
						.withMedia(image).withTargetUrl(shareUrl).share();
			}

		});
		view.findViewById(R.id.iv_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ShareAction(SpecialBannerActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withText(titleText).withTitle(titleText)
						.withMedia(image).withTargetUrl(shareUrl).share();
			}

		});
		view.findViewById(R.id.iv_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UMShareAPI.get(SpecialBannerActivity.this).doOauthVerify(SpecialBannerActivity.this, SHARE_MEDIA.SINA, authListener);
			}

		});
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private UMAuthListener authListener = new UMAuthListener() {
		// Weibo share after authorization: a fixed text prefix followed by shareText, plus the
		// logo; no title or link is set.
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			ToastUtil.showShortToast(SpecialBannerActivity.this, "授权成功");
			final UMImage image = new UMImage(SpecialBannerActivity.this, R.drawable.login_fsyzm_logo);
			new ShareAction(SpecialBannerActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withText("来自微籽android版app" + shareText).withMedia(image)
					.share();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			LogUtils2.debug("授权失败=====");
			Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			LogUtils2.debug("授权取消=====");
		}
	};
	private UMShareListener shareListener = new UMShareListener() {
		// Shows a toast on success; errors are only logged, and cancellation is ignored.
		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtil.showShortToast(SpecialBannerActivity.this, "分享成功");
			LogUtils2.debug("platform" + platform);
			if (platform.name().equals("WEIXIN_FAVORITE")) {
			}

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			LogUtils2.debug("=失败===platform===" + platform);
			LogUtils2.debug("==t===" + t.getMessage()+":"+t.toString());
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// On each finger-down, hides the keyboard when isTouchOutside reports the touch outside
		// the focused view, then dispatches as usual. Other actions go straight to the window and
		// fall back to onTouchEvent, as Activity.dispatchTouchEvent does.
		boolean ret;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// 点击焦点控件之外时收起软键盘
			if (isTouchOutside(v, ev)) {
				LogUtils2.debug("qqb", "执行点击页面12");
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (im != null) {
					im.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			ret = super.dispatchTouchEvent(ev);
		} else {
			ret = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
		}
		return ret;
	}

	/**
	 * @param target
	 * @param event
	 * @return true if the event is outside the given target.
	 */
	public boolean isTouchOutside(View target, MotionEvent event) {
		// Bounds come from the target's position in the window and its size. Edges are excluded,
		// so a touch exactly on an edge counts as outside, and a target that fails the type test
		// gives false.
		boolean isOutSide = false;
		if ((target != null) && (target instanceof EditText) && (target instanceof Button) && (target instanceof TextView)) {
			int[] l = { 0, 0 };
			target.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + target.getHeight(), right = left + target.getWidth();
			if ((event.getX() > left && (event.getX() < right)) && (event.getY() > top && (event.getY() < bottom))) {
				isOutSide = false;
			} else {
				// we are outside the target.
				isOutSide = true;
			}
		}
		return isOutSide;
	}

	protected void hideKeyboard() {
		// Skips when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN, and needs a
		// focused view to supply the window token. HIDE_NOT_ALWAYS leaves a keyboard that was
		// shown with SHOW_FORCED.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean editable;
		private int selectedPosition = -1;

		/**
		 * Created on the main thread together with the adapter, so messages from the refresh
		 * loop's worker thread are handled on the main thread, where notifyDataSetChanged must
		 * run.
		 */
		Handler refreshHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					SpecialBannerActivity.this.imageAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);

		}

		public boolean isEditable() {
			return editable;
		}

		public void setEditable(boolean editable) {
			this.editable = editable;
		}

		public void refresh() {
			startRefreshLoop();
		}

		public int getCount() {
			return ImageCompressor.queue.size();

		}

		/**
		 * getView reads the queue by position, so getItem and getItemId carry no data.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public class ViewHolder2 {
			public ImageView imageView;
			public ImageView deleteView;
		}

		/**
		 * Reuses row views through ViewHolder2; the thumbnail is the queue entry's getBitmap2
		 * bitmap.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder;

			if (convertView == null) {
				convertView = inflater
						.inflate(
								R.layout.item_special_grida,
								parent, false);

				holder = new ViewHolder2();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.deleteView = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder2) convertView.getTag();

			}

			holder.imageView.setImageBitmap(ImageCompressor.queue.get(position)
					.getBitmap2());
			// 点击显示大图
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SpecialBannerActivity.this,
							QGalleryActivity.class);
					intent.putExtra("position", "1");
					// The gallery receives the tapped index as ID, with position set to "1".
					intent.putExtra("ID", position);
					SpecialBannerActivity.this.startActivity(intent);

				}
			});

			if (position == ImageCompressor.queue.size()) {
				holder.deleteView.setVisibility(View.GONE);
			}
			holder.deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Removes by the position captured when the row was bound, and
					// notifyDataSetChanged rebinds every row so later indices shift down.
					// sampleCount drops with the queue to keep the refresh loop in step; three
					// images with index 0 deleted leave a queue of 2 and a sampleCount of 2.
					ImageCompressor.queue.remove(position);
					ImageCompressor.sampleCount--;
					if (ImageCompressor.queue.size() == 0) {
						photoLayout.setVisibility(View.GONE);

					} else if (ImageCompressor.queue.size() > 0) {
						photoLayout.setVisibility(View.VISIBLE);
					}
					imageAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * On a background thread, steps sampleCount toward the queue size by one, asking for a
		 * redraw on the main thread at each step. One more redraw is always sent so the list
		 * updates even when nothing changed. The loop ends once sampleCount reaches the queue size
		 * (at once when the queue was cleared below it).
		 */
		public void startRefreshLoop() {
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (ImageCompressor.sampleCount < ImageCompressor.queue.size()) {
						ImageCompressor.sampleCount++;
						android.os.Message msg = new android.os.Message();
						msg.what = 1;
						ImageAdapter.this.refreshHandler.sendMessage(msg);
					}
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					refreshHandler.sendMessage(msg);
				}

			}).start();
		}

	}

	/**
	 * Uploads queue entry hh on a new thread: it applies the EXIF rotation, writes the bitmap to
	 * storage, and sends that file under a fresh random key. The result returns to uploadHandler
	 * as a what-2 message with arg1 set to hh, and uploadHandler decides whether to start hh + 1.
	 */
	private void uploadImage(final int hh) {
		new Thread(new Runnable() {
			public void run() {
				String key = LogUtils3.generateRandomId();
				ImageCompressor.queue.get(hh).getImagePath();
				String imagePath = null;
				try {
					imagePath = ImageCompressor.queue.get(hh).imagePath;
					LogUtils2.debug("qqb", "打印图片吃那个都噢" + ImageCompressor.queue.size());
					int degree = ImageCompressor.readExifRotation(imagePath);
					Bitmap zz = ImageCompressor.queue.get(hh).getBitmap2();
					LogUtils2.debug("qqb", "打印是否要旋转图片1---" + degree);
					// A nonzero degree rotates the bitmap before saving, so the saved copy carries
					// the rotation in its pixels.
					if (degree != 0) {
						LogUtils2.debug("qqb", "打印是否要旋转图片2---" + degree);
						zz = ImageCompressor.rotateBitmap(zz, degree);
					}
					// 改完后的图片要重新处理
					imagePath = ImageSaver.saveBitmapToSdcard(zz);
					if (imagePath != null) tempFilePaths.add(imagePath);

					// 保存失败时使用原图路径
					if (imagePath == null) {
						imagePath = ImageCompressor.queue.get(hh).getImagePath();

					}

				} catch (Exception e) {

					e.printStackTrace();
				}

				// With no token, an empty one is sent and the upload service rejects the request.
				// The empty response then makes uploadHandler end the send.
				String token = "";

				if (AppState.uploadToken != null) {
					token = AppState.uploadToken;
				}
				if (imagePath != null) {
					uploadManager.put(imagePath, key, token, new UpCompletionHandler() {
						@Override
						public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
							android.os.Message msg = new android.os.Message();
							msg.what = 2;

							// 七牛的错误应答（如凭证过期）也算失败，交回空串
							if (info.isOK()) {
								msg.obj = response.toString();

							} else {
								msg.obj = "";

							}
							msg.arg1 = hh;
							uploadHandler.sendMessage(msg);

						}

					}, new UploadOptions(null, null, false, new UpProgressHandler() {
						@Override
						public void progress(String key, double percent) {
							LogUtils2.debug("qqb", key + ": " + percent);

							// percent is a fraction: 0.42 becomes 42 for the log line.
							int index = (int) (percent * 100);

							LogUtils2.debug("qqb", key + ": " + index + "%");

							LogUtils2.debug("qqb", "当前上传进度" + (hh + 1) + "/" + imageCount + "----" + index + "%");

						}

					}, new UpCancellationSignal() {

						@Override
						public boolean isCancelled() {

							return uploadCancelled;
						}

					}));
				}

			}

		}).start();

	}
	private void cancelUpload() {
		uploadCancelled = true;
	}
	/**
	 * Builds the post JSON and POSTs it to posts. It includes the beacon readings stored in the
	 * local database, the current coordinates, the uploaded image records, the address and the
	 * edit text, with postId2 as parentid. On success the page is asked to show the new post, and
	 * the composer, the queue and the temporary files are cleared.
	 */
	private void publishPost() {
		LogUtils2.debug("qqb", "专题宣言111");
		final DbUtils db = DbUtils.create(MyApplication.appContext);

		LogUtils2.debug("qqb", "执行发帖pubpost");
		List<BeaconBean> findAll = null;

		LogUtils2.debug("qqb", "执行发帖pubpost---");

		try {
			LogUtils2.debug("qqb", "执行发帖pubpostry");
			// Reads every BeaconBean row; a database error leaves the list null, and the post goes
			// out without beacons.
			findAll = db.findAll(BeaconBean.class);
			LogUtils2.debug("qqb", "执行发帖pubpostryhou");

		} catch (DbException e) {
			e.printStackTrace();

			LogUtils2.debug("qqb", "执行发帖pubpost异常");

		}
		LogUtils2.debug("qqb", "专题宣言222");

		LogUtils2.debug("qqb", "执行发帖pubpostry11111111111");

		List<PubPostsBean.Beacon> mb = new ArrayList<PubPostsBean.Beacon>();
		PubPostsBean.AppStatus app = postBean.new AppStatus();
		if ((findAll != null) && (findAll.size() > 0)) {

			for (int i = 0; (i < findAll.size()); i++) {

				BeaconBean bb = findAll.get(i);
				// Distance is turned into a string, while major, minor and uuid pass through as
				// read.
				PubPostsBean.Beacon bbean = postBean.new Beacon(bb.getBeaconDistance() + "", bb.getBeaconMajor(), bb.getBeaconMinor(),
						bb.getBeaconUuid());

				mb.add(bbean);

			}

			app.setBeacons(mb);
		}
		LogUtils2.debug("qqb", "专题宣言333");

		LogUtils2.debug("qqb", "执行发帖pubpostry222222222222222");
		app.setLatitude(latitude);
		app.setLongitude(longitude);
		String content = contentEdit.getText().toString();
		LogUtils2.debug("qqb", "专题宣言4444");

		LogUtils2.debug("qqb", "专题宣言555");

		PubPostsBean pubPostsBean = new PubPostsBean();
		pubPostsBean.setAppStatus(app);
		pubPostsBean.setImages(images);
		LogUtils2.debug("qqb", "打印图片吃那个都噢集合" + images.size());

		// When SceneFragment's scene has type "1", its name replaces the located address.
		if (SceneFragment.sceneName != null && SceneFragment.sceneType.equals("1")) {
			locationAddress = SceneFragment.sceneName;
		}
		pubPostsBean.setLocation(locationAddress);
		LogUtils2.debug("qqb", "pub 地址" + locationAddress);
		if (contentEdit.getText().toString() != null) {
			// The same text is used for both the title and the content.
			pubPostsBean.setTitle(content);
			pubPostsBean.setContent(contentEdit.getText().toString());
		}

		LogUtils2.debug("qqb", "专题宣言666");

		String parentid1 = (String) PreferencesUtils.getValue(SpecialBannerActivity.this, "parentid", "0");
		String parentid2 = postId2;
		LogUtils2.debug("qqb", "打印parentid2" + parentid2);
		pubPostsBean.setParentid(parentid2);

		String json = new Gson().toJson(pubPostsBean);

		// 发帖请求post
		RequestParams params2 = NetworkUtils.createRequestParams(this);
		LogUtils2.debug("qqb", "专题宣言777");

		try {
			params2.setBodyEntity(new StringEntity(json, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = ApiUrls.apiV1Url + "posts?ver=" + ApiUrls.platformTag;
		LogUtils2.debug("qqb", "专题宣言8888" + json.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params2, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils2.debug("qqb", "专题宣言9999");

				LogUtils2.debug("qqb", "用户发表宣言成功" + responseInfo.statusCode + "   " + responseInfo.toString() + responseInfo.result.toString());
				// Records are cleared first, so the next send starts with none.
				images.clear();
				// 接口用来控制更新webview
				if (responseInfo.result.toString() != null) {

					try {
						String appendpost = new JSONObject(responseInfo.result.toString()).getString("id");
						// Example: a new post id "57" gives JavaScript:appendpost('57'), which
						// adds the post to the page.
						String load = "JavaScript:appendpost('postid')".replace("postid", appendpost);
						webView.loadUrl(load);
						LogUtils2.debug("qqb", "用户发表宣言成功" + load);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				ToastUtil.showShortToast(SpecialBannerActivity.this, "发表帖子成功");
				if (tempFilePaths != null && tempFilePaths.size() > 0) {
					for (int i = 0; i < tempFilePaths.size(); i++) {
						File file = new File(tempFilePaths.get(i));
						if (file.exists()) {
							file.delete();
						}
					}
				}

				contentEdit.setText("");
				String result = responseInfo.result;
				// 执行发完之后专题页的刷新标记
				SpecialTopicDetailActivity.refreshFlag = true;
				ImageCompressor.queue.clear();
				imageAdapter.notifyDataSetChanged();
				progressDialog.cancel();
				progressDialog.dismiss();
				photoLayout.setVisibility(View.GONE);

				LogUtils2.debug("qqb", "执行flgRefresh++++" + SpecialTopicDetailActivity.refreshFlag);

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				LogUtils2.debug("qqb", "用户发表宣言失败" + error.getExceptionCode() + "   " + error.toString());
				progressDialog.dismiss();
				// 401 重发时沿用已上传的图片；其他失败后再发送时图片重新上传
				if (HttpStatus.SC_UNAUTHORIZED != error.getExceptionCode()) {
					images.clear();
				}
				if (!NetworkUtils.isNetworkAvailable(SpecialBannerActivity.this)) {

					ToastUtil.showShortToast(SpecialBannerActivity.this, "当前网络不好");
					return;
				}
				// A 401 goes through publishHandler, which saves the new token and calls
				// publishPost again.
				if (HttpStatus.SC_UNAUTHORIZED == error.getExceptionCode()) {
					// 需要去刷新token
					MainActivity.handleAuthError(SpecialBannerActivity.this, publishHandler, 401);
				}
			}
		});

	}

	/**
	 * 打开我的主题
	 */
	private void openTopicDetail() {
		// Empties the shared image queue before leaving. CLEAR_TOP brings an existing
		// SpecialTopicDetailActivity in the task forward and finishes the screens above it.
		ImageCompressor.queue.clear();

		Intent intent = new Intent(this, SpecialTopicDetailActivity.class);
		// 清除其上的页面
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	

	View popupView;
	private PopupWindow popupWindow;
	ShopDetailPopup morePopup = null;
	private View.OnClickListener popupClickListener = new View.OnClickListener() {
		// Closes the popup before acting on the tapped row: report opens ReportActivity for
		// postId2, and share opens the share dialog for bannerUrl.
		@Override
		public void onClick(View v) {
			morePopup.dismiss();
			switch (v.getId()) {
				case R.id.ll_complain:
					// 举报
					Intent complainIntent = new Intent(SpecialBannerActivity.this, ReportActivity.class);
					complainIntent.putExtra("postid", postId2);
					startActivity(complainIntent);

					break;
				case R.id.ll_popup:
					// 分享操作
					String sharePostUrl = ApiUrls.shareBaseUrl + "posts/" + postId2;

					LogUtils2.debug("qqb", "打印分享的专题的连接" + bannerUrl);
					showShareDialog(bannerUrl);
					break;
				default:
					break;
			}
		}
	};

	private void showLoginPrompt() {
		// Confirming opens LoginActivity and stores logintype "-1", so every login check here
		// keeps failing until "1" is stored.
		final Dialog dialog = new Dialog(SpecialBannerActivity.this, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.appexitdailog);
		TextView tv = (TextView) dialog.findViewById(R.id.tv_notice);
		tv.setText("需要先登录，是否立即登录？");
		dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openLogin();
				PreferencesUtils.putValue(SpecialBannerActivity.this, "logintype", "-1");
			}
		});
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void openLogin() {
		startActivity(new Intent(SpecialBannerActivity.this, LoginActivity.class));

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history, then leaves comment mode, and only after that
		// clears the shared image queue and finishes. Back is consumed in each of these cases, so
		// super.onKeyDown never runs for it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (commentMode == 1) {
				LogUtils2.debug("qqb", "执行返回当前是评论状态1");

				if (ImageCompressor.queue.size() > 0) {
					photoLayout.setVisibility(View.VISIBLE);

				}
				cancelView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				contentEdit.setHint("跟帖");
				commentMode = 0;
				

			} else {
				LogUtils2.debug("qqb", "执行返回当前是评论状态2");

				// 释放图片
				ImageCompressor.queue.clear();
				finish();

			}
			return true;
		}

		return true;

	}

}
