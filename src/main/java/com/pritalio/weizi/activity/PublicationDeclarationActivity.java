/*
 * Lets a user write a post of up to 500 characters, attach images and pick up to five tags, then
 * sends it to the server. Pressing confirm starts a chain: an upload token is fetched, images are
 * uploaded one at a time through uploadHandler, an address is looked up by
 * LocationAddressListener, and publishPost sends the JSON body once both the uploads and the
 * address are in. Selected images live in the static ImageCompressor.queue, which the photo grid
 * renders and which deleteTempFiles clears on exit. A separate location listener started in
 * onCreate keeps latitude and longitude current. A 401 on the token or post request is retried
 * through loginHandler after the login is refreshed.
 */
package com.pritalio.weizi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.PubTagAdapter;
import com.pritalio.weizi.bean.BeaconBean;
import com.pritalio.weizi.bean.FilterBean;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.bean.PubPostsBean;
import com.pritalio.weizi.customview.MyGridView;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.utils.ActivityStack;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.BitmapFileSaver;
import com.pritalio.weizi.utils.DistanceCalculator;
import com.pritalio.weizi.utils.ClickGuard;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.ImageItem;
import com.pritalio.weizi.utils.ImageSaver;
import com.pritalio.weizi.utils.LocationHelper;
import com.pritalio.weizi.utils.LocationHelper2;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ResourceUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.view.TagAdapter;
import com.pritalio.weizi.view.TagCloudLayout;
import com.pritalio.weizi.view.XCFlowLayout2;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicationDeclarationActivity extends MyAutoLayoutActivity
		implements OnClickListener {
	/**
	 * Local copy of the post just created, filled in the publish success callback only when the
	 * screen was opened with backto "1".
	 */
	MinePublicCollectionItem collectionItem = null;
	private static final int REQUEST_CAPTURE = 1;
	/**
	 * Scene coordinates copied from SceneFragment in bdLocationListener; when both are non-zero
	 * and the device is within MainActivity.sceneSwitchRange of them, they replace the reported
	 * position.
	 */
	double sceneLongitude = 0l;
	double sceneLatitude = 0l;
	protected InputMethodManager inputMethodManager;
	private TextView confirmView, cancelView, wordCountView;
	private EditText contentEdit;
	private GridView tagGridView;
	int imageLimit = 50;

	private List<FilterBean> tagList;
	private LinearLayout popupLayout;

	private PhotoGridAdapter photoAdapter;
	private MyGridView photoGrid;
	private TagGridAdapter tagGridAdapter = null;
	private boolean printEnabled = true;
	String str;
	private String sourceText;
	private Activity activity;
	private GridView originGrid;
	UploadManager uploadManager;
	JSONObject tokenJson;
	/**
	 * Images already uploaded, each holding its CDN address and its queue index; uploadHandler
	 * appends one per successful completion, in queue order because uploads run one after another.
	 */
	List<PubPostsBean.Image> images;
	PubPostsBean postBean;
	public LocationClient locationClient;

	private ShopDetailPopup photoDialog;
	private GridView tagGridBackup;
	private PubTagAdapter pubTagAdapter;

	/**
	 * Paths of the rotated copies written during upload; static and recreated in findViews, and
	 * deleteTempFiles removes each listed file when the screen is left.
	 */
	public static List<String> tempImagePaths = null;
	private HttpUtils httpUtils;
	private String tag;
	PopupWindow tagPopup;
	private int currentPage;
	/**
	 * Coordinates sent with the post, kept as strings. They start from the "latitude" and
	 * "longitude" extras, may be filled from SceneFragment on confirm, and are overwritten by
	 * bdLocationListener on each accepted fix.
	 */
	private String latitude;
	private String longitude;
	private XCFlowLayout2 tagFlowLayout;
	/**
	 * Address text from LocationAddressListener; publishing waits until it is non-empty, and a
	 * scene name from SceneFragment can replace it in publishPost.
	 */
	private String address;
	private int selectedTagIndex;
	/**
	 * Number of tags counted as chosen, capped at five by the tag cloud click listener; clicking
	 * the custom placeholder counts one, which the popup's cancel button takes back.
	 */
	private int selectedCount = 0;
	private boolean photoLoopRunning = true;
	private int defaultCount = 1;
	private String initialTagName = null;
	private String initialTagId = null;
	LocationHelper2 locationHelper;
	/**
	 * The "backto" extra; "1" means the screen returns to its caller with result 10 instead of
	 * bringing up MainActivity.
	 */
	private String backTarget = null;
	private PopupWindow emptyPopup = null;
	private boolean cancelled = false;
	private String selectedTagName;
	private String selectedTagId;
	private Boolean tagFlag = false;
	private int tagLoadState = 0;

	final int textLimit = 50;

	/**
	 * The order matters: initFromIntent reads the extras and builds the photo grid, and findViews
	 * creates postBean, images and httpUtils, which fetchTags and the upload chain use, before the
	 * tag list is filled.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtils.initialize(this);
		// Decoded once into a static field before the layout is inflated.
		addPhotoBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_pub);
		// Registers this screen in the shared ActivityStack list.
		ActivityStack.activities.add(this);
		rootView = getLayoutInflater().inflate(R.layout.activity_selectimg,
				null);
		setContentView(rootView);
		activity = this;
		contentEdit = (EditText) findViewById(R.id.et_decl_content);

		initFromIntent();
		findViews();

		// Opened with backto "1": the tag passed in is the only tag and is already selected; if
		// the tagname extra is set too, initTagGrid adds no click listener, so it can't be
		// changed.
		if (backTarget != null && backTarget.equals("1")) {
			tagList = new ArrayList<FilterBean>();
			tagList.add(new FilterBean(initialTagId, true, initialTagName));

			if (tagList != null) {
				initTagGrid();
			}
		} else {
			// Otherwise the tags come from the server and fill the cloud asynchronously.
			fetchTags();
		}

		bindListeners();

		// This helper's listener keeps latitude and longitude up to date from the start; it is a
		// separate client from the address client that startLocating creates later.
		locationHelper = new LocationHelper2(this, bdLocationListener);
		locationHelper.start();
	}

	/**
	 * Reads saved FilterBean rows as the tag list and builds the cloud from them; a database error
	 * leaves the list as it was and is only printed.
	 */
	private void loadTagsFromDb() {
		DbUtils db = DbUtils.create(this);
		try {
			tagList = db.findAll(FilterBean.class);
			if (tagList != null) {
				initTagGrid();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a fresh address client whose LocationAddressListener stores the address and wakes
	 * uploadHandler. It is started by startUploads, by a confirm with no images, and when the last
	 * image finishes before an address is known.
	 */
	private void startLocating() {
		// A client started before stops first, so only one answers to this screen.
		if (locationClient != null) {
			locationClient.stop();
		}
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();

		// High accuracy with GPS, bd09ll coordinates, a fix every 1000 ms and full address text;
		// the address is what the listener waits for.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

		option.setCoorType("bd09ll");

		option.setScanSpan(1000);

		option.setIsNeedAddress(true);

		option.setAddrType("all");

		option.setIsNeedAddress(true);

		option.setOpenGps(true);

		option.setLocationNotify(true);

		option.setIsNeedLocationDescribe(true);

		option.setIsNeedLocationPoiList(true);

		option.setIgnoreKillProcess(false);

		option.SetIgnoreCacheException(false);

		option.setEnableSimulateGps(false);

		locationClient.setLocOption(option);

		addressListener = new LocationAddressListener();

		locationClient.registerLocationListener(addressListener);
		locationClient.start();

	}

	/**
	 * Requests the tag list of type 2; on success parseTagJson rebuilds tagList and the cloud, and
	 * on failure only a log line is written, so the cloud is not built.
	 */
	private void fetchTags() {
		RequestParams params = NetworkUtils.getRequestParams(this);
		String url = ApiUrls.apiV1Url + "tags" + "?type=2" + "&ver="
				+ ApiUrls.platformTag;
		httpUtils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String jsonString = responseInfo.result;
						LogUtils2.log("qqb", "打印发帖标签jsonstring"
								+ jsonString + "");
						tagLoadState = 1;
						parseTagJson(jsonString);
					}

					@Override
					public void onFailure(HttpException arg0, String failMsg) {
						LogUtils2.log("qqb", "打印发帖标签jsonstring_error"
								+ arg0.toString() + "失败码"
								+ arg0.getExceptionCode());
					}
				});
	}

	/**
	 * Text typed into the custom tag popup, 1 to 10 characters once accepted.
	 */
	private String customTagName = "";
	/**
	 * 1 while the custom tag popup is open; the back key then closes the popup instead of asking
	 * to discard.
	 */
	private int popupState = 0;

	/**
	 * Turns a JSON array of objects with name and id into unselected FilterBeans and appends a
	 * placeholder entry with an empty id for adding a custom tag. For example, two tags from the
	 * server give a list of three. A parse error prints the stack trace and skips initTagGrid.
	 */
	private void parseTagJson(String json) {
		try {
			tagList = new ArrayList<FilterBean>();
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				String name = jsonObject.getString("name");
				String id = jsonObject.getString("id");
				FilterBean filterBean;
				if (i == 0) {
					filterBean = new FilterBean(id, false, name);
				} else {
					filterBean = new FilterBean(id, false, name);
				}
				tagList.add(filterBean);
			}
			// Must stay last: the tag cloud click listener and the custom tag popup find it by
			// position tagList.size() - 1.
			tagList.add(new FilterBean("", false, " +自定义 "));
			if (tagList.size() > 2)
				LogUtils2.log("qqb", "tagiddayin" + tagList.get(2).getId());
			if (tagList != null) {
				initTagGrid();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private TagAdapter tagCloudAdapter;
	private TagCloudLayout tagCloud;

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The watcher updates the remaining-character counter; both text views route their clicks to
	 * onClick.
	 */
	private void bindListeners() {
		TextWatcher contentTextWatcher = new ContentTextWatcher();
		contentEdit.addTextChangedListener(contentTextWatcher);
		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
	}

	/**
	 * Resumes after a login refresh started by a 401 on the token or post request. The new
	 * accessToken is saved, then the send restarts: if images are queued and fewer have been
	 * uploaded than queued, a new upload token is fetched; otherwise publishPost runs. A parse
	 * error here is swallowed.
	 */
	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 401 :
					String jsonString = (String) msg.obj;

					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						String accessToken = jsonObject.getString("accessToken");
						PreferencesUtils
								.putValue(activity, "accessToken", accessToken);
						if (ImageCompressor.queue.size() > 0
								&& images.size() < ImageCompressor.queue.size()) {
							fetchUploadToken();
						} else {
							publishPost();
						}
					} catch (Exception e) {
					}

					break;
			}
		}
	};

	/**
	 * Fetches a fresh upload token, stores it and its expiry time in AppState, and only then calls
	 * startUploads, so no image upload starts before a token has been read. A JSON error in the
	 * response prints the trace and nothing further happens.
	 */
	private void fetchUploadToken() {

		LogUtils2.log("qqb", "发帖文字带图7");
		RequestParams params = NetworkUtils.getRequestParams(this);
		LogUtils2.log("qqb", "发帖文字带图7a");
		String url = ApiUrls.apiV1Url + "qiniu/uploadtoken" + "?ver="
				+ ApiUrls.platformTag;
		LogUtils2.log("qqb", "发帖文字带图7b");

		// A separate client with a 10000 connection timeout and its own cache expiry of 500 for
		// this request.
		HttpUtils tokenHttpUtils = new HttpUtils(10000);
		LogUtils2.log("qqb", "发帖文字带图7c");
		tokenHttpUtils.configCurrentHttpCacheExpiry(500);
		LogUtils2.log("qqb", "发帖文字带图7d");
		tokenHttpUtils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils2.log("qqb", "获取七牛云上传凭证 success");
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							AppState.uploadToken = jsonObject.getString("uploadtoken");
							LogUtils2.log("qqb", "token getUpload");
							// 七牛Token过期的时间
							AppState.lastRefreshTime = System.currentTimeMillis()
									+ AppState.cacheDuration;
							if (AppState.uploadToken != null) {
								startUploads();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String failMsg) {
						LogUtils2.log("qqb", "获取七牛云上传凭证 failed=="
								+ failMsg.toString());
						// On 401 the shared auth handler refreshes the login and loginHandler then
						// resumes the post; code 41 is sent to uploadHandler, which has no branch for it.
						if (401 == arg0.getExceptionCode()) {
							MainActivity.handleAuthError(activity,
									loginHandler, 401);
							Message msg = new Message();
							msg.what = 41;
							uploadHandler.sendMessage(msg);
						} else {
							progressDialog.cancel();
							progressDialog.dismiss();
						}
					}
				});;
	}

	/**
	 * Creates the per-screen state the rest depends on: a new empty tempImagePaths, postBean whose
	 * inner classes build the images, beacons, tags and app status of the post, the images list
	 * and the shared httpUtils.
	 */
	private void findViews() {
		tempImagePaths = new ArrayList<String>();
		wordCountView = (TextView) findViewById(R.id.tv_write);
		postBean = new PubPostsBean();
		images = new ArrayList<PubPostsBean.Image>();
		httpUtils = new HttpUtils();
		confirmView = (TextView) findViewById(R.id.tv_confirm);
		cancelView = (TextView) findViewById(R.id.tv_cancel);

	}

	/**
	 * Number of images in this send, set from the queue in startUploads; -1 means no upload round
	 * is waiting, and it is reset before publishing so a late address message can't post twice.
	 */
	int totalImages = -1;
	/**
	 * Read by the upload cancellation signal outside the UI thread, so it is volatile;
	 * cancelUploads sets it when the network drops.
	 */
	private volatile boolean uploadCancelled = false;
	List<String> cachedPaths;

	/**
	 * Takes the shared UploadManager from the application, records how many images to send, starts
	 * the address lookup in parallel and posts message 3 so the first upload begins from
	 * uploadHandler on the main thread.
	 */
	private void startUploads() {
		LogUtils2.log("qqb", "发帖文字带图8");
		MyApplication myApplication = (MyApplication) getApplication();
		uploadManager = myApplication.uploadManager;
		totalImages = ImageCompressor.queue.size();
		startLocating();
		uploadIndex = 0;
		Message message = new Message();
		message.what = 3;
		uploadHandler.sendMessage(message);
	}

	int uploadIndex = 0;
	public LocationAddressListener addressListener;

	/**
	 * Uploads the queue entry at index on a worker thread. The bitmap is rotated by its EXIF
	 * angle, saved as a copy whose path goes to tempImagePaths, and put under a random key; the
	 * completion posts message 2 with the index in arg1, and uploadHandler then calls this again
	 * for index + 1. Without a network connection the uploads are cancelled and the dialog closed.
	 */
	private void uploadPhoto(final int index) {
		LogUtils2.log("qqb", "发帖文字带图10");
		try {

			LogUtils2.log("qqb", "发表宣言4bangaabag");
			if (NetworkUtils.isNetworkConnected(this)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						LogUtils2.log("qqb", "发帖文字带图11");
						String key = LogUtils3.generateRandomId();
						LogUtils2.log("qqb", "发表宣言1");
						// With an empty queue nothing is uploaded and no message is sent.
						if (ImageCompressor.queue.size() > 0) {
							LogUtils2.log("qqb", "发帖文字带图12");
							LogUtils2.log("qqb", "发表宣言2");
							ImageCompressor.queue.get(index).getImagePath();
							String data = null;
							try {
								ImageItem imageItem = ImageCompressor.queue.get(index);
								LogUtils2.log("qqb", "当前上传data1");
								int degree = ImageCompressor.readExifRotation(ImageCompressor.queue.get(index).imagePath);
								Bitmap bmp = ImageCompressor.queue.get(index).getBitmap2();
								LogUtils2.log("qqb", "打印是否要旋转图片1---" + degree);
								// A zero angle keeps the decoded bitmap as it is; for example, an
								// angle of 90 passes it through rotateBitmap first.
								if (degree != 0) {
									LogUtils2.log("qqb", "打印是否要旋转图片2---" + degree);
									bmp = ImageCompressor.rotateBitmap(bmp, degree);
								}
								data = ImageSaver.saveBitmapToSdcard(bmp);
								if (data != null) tempImagePaths.add(data);
								LogUtils2.log("qqb", "发帖文字带图13看看data1" + data);
								LogUtils2.log("qqb", "发帖文字带图14");
								// When the copy can't be saved, the original file path is uploaded
								// instead.
								if (data == null) {
									data = ImageCompressor.queue.get(index).getImagePath();
								}
								LogUtils2.log("qqb", "发帖文字带图15");

							} catch (Exception e) {
								// Message 21 makes uploadHandler close the dialog; if the failure
								// came before data was set, data stays null, the put below is
								// skipped and no completion arrives, so the chain stops.
								uploadHandler.sendEmptyMessage(21);
								LogUtils2.log("qqb", "发帖文字带图try catch");
								e.printStackTrace();
							}
							String upToken = "";
							if (AppState.uploadToken != null) {
								upToken = AppState.uploadToken;
							}
							LogUtils2.log("qqb", "发帖文字带图16" + data);

							if (data != null) {
								uploadManager.put(data, key, upToken,
										new UpCompletionHandler() {
											@Override
											public void complete(String key,
												com.qiniu.android.http.ResponseInfo info,
												JSONObject response) {
												Message message = new Message();
												message.what = 2;
												// 七牛的错误应答（如凭证过期）也算失败，交回空串
												if (info.isOK()) {
													message.obj = response
															.toString();
												} else {
													message.obj = "";
												}
												// The index tells uploadHandler which image finished
												// and which one comes next.
												message.arg1 = index;
												uploadHandler
														.sendMessage(message);
											}
										}, new UploadOptions(null, null, false,
												new UpProgressHandler() {
													public void progress(
															String key,
															double percent) {
														LogUtils2
																.log("qqb",
																		key
																				+ ": "
																				+ percent);
														// percent runs from 0 to 1; for example 0.42 logs as
														// 42%.
														int message = (int) (100 * percent);
														LogUtils2
																.log("qqb",
																		key
																				+ ": "
																				+ message
																				+ "%");
														LogUtils2
																.log("qqb",
																		"发帖文字带图当前上传进度"
																				+ (index + 1)
																				+ "/"
																				+ totalImages
																				+ "----"
																				+ message
																				+ "%");
													}
												}, new UpCancellationSignal() {
													// Polled by the upload manager during the transfer;
													// true once cancelUploads has run.
													public boolean isCancelled() {
														return uploadCancelled;
													}
												}));
							}
						}
					}
				}).start();
			} else {
				try {
					ToastUtil.showShortToast(activity, "当前网络不好。。。");
					cancelUploads();
					progressDialog.cancel();
					progressDialog.dismiss();
				} catch (Exception e) {
					LogUtils2.log("qqb", "出问题了1");
				}
			}
		} catch (Exception e) {
		}
	}

	private void cancelUploads() {
		uploadCancelled = true;
	}

	/**
	 * Reads the extras that steer the screen: tagname and tagid fix the tag, backto picks the exit
	 * path, text selects the confirm branch, latitude and longitude seed the position, and
	 * parentid is only logged. It also builds the photo grid over ImageCompressor.queue.
	 */
	public void initFromIntent() {

		Intent intent = getIntent();
		initialTagName = intent.getStringExtra("tagname");
		initialTagId = intent.getStringExtra("tagid");
		backTarget = intent.getStringExtra("backto");
		sourceText = intent.getStringExtra("text");
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		emptyPopup = new PopupWindow(this);

		inputMethodManager = (InputMethodManager) this
				.getSystemService(this.INPUT_METHOD_SERVICE);
		View inflate = getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);
		tagGridView = (GridView) findViewById(R.id.gv_tag);

		popupLayout = (LinearLayout) inflate.findViewById(R.id.ll_popup);
		parentId = intent.getStringExtra("parentid");
		LogUtils2.log("qqb", "pub 打印parentid1     " + parentId);
		photoGrid = (MyGridView) findViewById(R.id.noScrollgridview);

		if (sourceText != null && sourceText.equals("1")) {

		}
		photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		photoAdapter = new PhotoGridAdapter(this);
		photoGrid.setAdapter(photoAdapter);

		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

				// The cell just past the queued images is the add cell: it stores "topub" as "2"
				// in preferences and opens the album picker; any other cell opens the gallery at
				// that image.
				if (position == ImageCompressor.queue.size()) {
					PreferencesUtils.putValue(PublicationDeclarationActivity.this, "topub", "2");
					Intent intent = new Intent(PublicationDeclarationActivity.this, QAlbumActivity.class);
					intent.putExtra("flg", 1);
					startActivity(intent);
				} else {
					Intent intent = new Intent(PublicationDeclarationActivity.this, QGalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * Confirm checks, in order, a rapid-click guard, non-empty content and a network connection,
	 * then shows the sending dialog and picks how the send starts. With queued images it fetches
	 * an upload token; with none it starts the address lookup, and LocationAddressListener then
	 * triggers publishPost. When the latitude is missing or fails the checks, the dialog is closed
	 * and nothing is sent.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tv_confirm :
				if (!ClickGuard.isRapidClick()) {

					if (initialTagName != null) {
						tagLoadState = 1;
					}

					LogUtils2.log("qqb", "看看标签aaaa");
					if (tagList == null) tagList = new ArrayList<FilterBean>();
					for (FilterBean filterBean : tagList) {
						LogUtils2.log("qqb", "看看标签bbbb");
						if (filterBean.isTagClick()) {
							LogUtils2.log("qqb", "看看标签cccc");
						}
					}
					LogUtils2.log("qqb", "看看标签dddd");
					LogUtils2.log("qqb", "看看标签ffff");
					// Empty text stops here with a toast; a lone space counts as content because
					// the length is not trimmed.
					if (contentEdit.getText().toString().length() < 1) {
						ToastUtil.showShortToast(this, "请输入内容");
						confirmView.setClickable(true);
						break;
					}
					LogUtils2.log("qqb", "看看标签gggg"
							+ contentEdit.getText().toString());
					if (NetworkUtils.isNetworkConnected(PublicationDeclarationActivity.this)) {
						showSendingDialog();
						// With text "1", a missing latitude is taken from SceneFragment before the
						// checks.
						if (sourceText != null && sourceText.equals("1")) {
							if (ImageCompressor.queue.size() > 0) {
								if (latitude == null) {

									latitude = SceneFragment.latitude + "";
									longitude = SceneFragment.longitude + "";

									// The latitude must be non-empty and differ from both literal
									// values compared here; only then does the send continue.
									if (!latitude.equals("0")
											&& latitude.length() > 0
											&& !latitude.equals("0E-7")) {
										fetchUploadToken();
									} else {
										progressDialog.dismiss();
									}

								} else {
									fetchUploadToken();
								}
							} else {

								if (latitude == null) {
									latitude = SceneFragment.latitude + "";
									longitude = SceneFragment.longitude + "";

									if (!latitude.equals("0")
											&& latitude.length() > 0
											&& !latitude.equals("0E-7")) {
										startLocating();
									} else {
										progressDialog.dismiss();
									}

								} else {
									if (!latitude.equals("0")
											&& latitude.length() > 0
											&& !latitude.equals("0E-7")) {
										startLocating();
									} else {
										progressDialog.dismiss();
									}
								}
							}
						} else {
							// Here there is no fallback: without a latitude from the intent or
							// from a location fix, the dialog closes at once.
							if (latitude != null) {
								if (ImageCompressor.queue.size() > 0) {
									if (!latitude.equals("0")
											&& latitude.length() > 0
											&& !latitude.equals("0E-7")) {
										fetchUploadToken();
									} else {
										progressDialog.dismiss();
									}
								} else {
									if (!latitude.equals("0")
											&& latitude.length() > 0
											&& !latitude.equals("0E-7")) {
										startLocating();
									} else {
										progressDialog.dismiss();
									}
								}
							} else {
								progressDialog.dismiss();
							}
						}

					} else {
						ToastUtil.showShortToast(this, "当前网络不好。。。");
					}

				}
				break;
			// Cancel marks the screen as cancelled and asks before leaving.
			case R.id.tv_cancel :

				LogUtils2.log("qqb", "str==" + str);
				cancelled = true;
				showDiscardDialog();

				break;
		}

	}

	/**
	 * Several message codes share this handler: 2 is an upload completion with the response JSON
	 * in obj and the image index in arg1, 3 starts the first upload, 21 closes the progress dialog
	 * after a failed image preparation, and an empty message
	 * comes from the address listener once an address is known.
	 */
	Handler uploadHandler = new Handler() {
		// For any message, once an address is known and no images are queued, the post goes out at
		// once and the rest is skipped; with images queued it falls through to the upload
		// handling.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String data = (String) msg.obj;

				if (address != null && address.length() > 0) {
					if (sourceText != null && sourceText.equals("1")) {
						if (ImageCompressor.queue.size() > 0) {

						} else {
							LogUtils2.log("qqb", "打印locationaddress" + address);
							publishPost();
							return;
						}
					} else {
						if (ImageCompressor.queue.size() > 0) {

						} else {
							publishPost();
							return;
						}
					}
				}
				// arg1 carries the image index only for message 2; other messages leave it at 0.
				int j = msg.arg1;
				LogUtils2.log("qqb", "谁知道2");

				if (!TextUtils.isEmpty(data) && data != null) {
					LogUtils2.log("qqb", "谁知道5");
					tokenJson = new JSONObject(data);
					String domain = "";
					try {
						// The image address is the CDN base joined with the key from the upload
						// response; if the key is missing the address stays empty but the image is
						// still recorded.
						domain = AppState.cdnBaseUrl + tokenJson.getString("key");
					} catch (Exception e) {
					}
					LogUtils2.log("qqb", "图片地址" + domain);
					try {
						PubPostsBean.Image image = postBean.new Image(domain, j);
						image.setLatitude(39.910632);
						image.setLongitude(116.517185);

						images.add(image);
						LogUtils2.log("qqb", "谁知道8");
						// Uploads run one at a time. For example, with three images the completion
						// for index 0 starts index 1, index 1 starts index 2, and index 2 goes to
						// the publish branch below.
						if (j + 1 < totalImages) {
							LogUtils2.log("qqb", "谁知道9");
							LogUtils2.log("qqb", "发表宣言4man");
							if (NetworkUtils.isNetworkConnected(PublicationDeclarationActivity.this)) {
								LogUtils2.log("qqb", "发表宣言4ssss");
								uploadPhoto(j + 1);

							} else {
								try {
									ToastUtil.showShortToast(activity, "当前网络不好。。。");
									cancelUploads();
									progressDialog.cancel();
									progressDialog.dismiss();
								} catch (Exception e) {
									LogUtils2.log("qqb", "出问题了2");
								}
							}

						} else {
							LogUtils2.log("qqb", "谁知道10");
							// All images are in: with an address the post goes out now; otherwise
							// the address lookup restarts, and its message publishes through the
							// branch for message 0 below.
							if (address != null) {
								if (address.length() > 0) {
									LogUtils2.log("qqb", "有地址");
									// Reset before publishing so a later address message does not
									// post a second time.
									totalImages = -1;
									publishPost();
								}
							} else {
								LogUtils2.log("qqb", "无地址");
								startLocating();
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					LogUtils2.log("qqb", "谁知道3");
					// An empty response on a completion is a failed upload: it ends this send.
					if (msg.what == 2) {
						LogUtils2.log("qqb", "谁知道4");
						// Dropping the uploaded images means the next confirm starts their list
						// from empty.
						images.clear();
						progressDialog.dismiss();
						ToastUtil.showShortToast(activity, "图片上传失败");
					} else if (msg.what == 0 && address != null && address.length() > 0
							&& totalImages > 0 && images.size() >= totalImages) {
						// The address arrived after the last upload, so the post goes out now.
						totalImages = -1;
						publishPost();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Message 3 passes through the checks above with no data and then starts the first
			// upload here.
			if (msg.what == 3) {
				LogUtils2.log("qqb", "发帖文字带图9");
				uploadPhoto(0);
			}
			if (msg.what == 21) {
				progressDialog.cancel();
				progressDialog.dismiss();
			}

			LogUtils2.log("qqb", "谁知道7");

		}
	};
	private String parentId;

	/**
	 * Builds the request body from the current state and posts it. Saved beacons become Beacon
	 * entries with the distance as text, latitude and longitude go into the app status, and the
	 * selected tags, the title, the full content, the uploaded images and the address are added
	 * before Gson serialises it all to a UTF-8 JSON body.
	 */
	private void publishPost() {
		LogUtils2.log("qqb", "发帖文字带图17");
		LogUtils2.log("qqb", "执行发帖pubpost");
		DbUtils db = DbUtils.create(MyApplication.appContext);
		LogUtils2.log("qqb", "执行发帖pubpost---");
		List<BeaconBean> beaconList = null;
		try {
			LogUtils2.log("qqb", "执行发帖pubpostry");
			// A database error leaves beaconList null, and the post goes out without beacons.
			beaconList = db.findAll(BeaconBean.class);
			LogUtils2.log("qqb", "执行发帖pubpostryhou");
		} catch (DbException e1) {
			e1.printStackTrace();
			LogUtils2.log("qqb", "执行发帖pubpost异常");
		}
		LogUtils2.log("qqb", "发帖文字带图18");
		LogUtils2.log("qqb", "执行发帖pubpostry11111111111");
		List<PubPostsBean.Beacon> beaconItems = new ArrayList<PubPostsBean.Beacon>();
		PubPostsBean.AppStatus pubAppStatus = postBean.new AppStatus();
		// setBeacons is called only when rows exist, so an empty table adds no beacon entries.
		if (beaconList != null && beaconList.size() > 0) {
			for (int i = 0; i < beaconList.size(); i++) {
				BeaconBean beaconBean = beaconList.get(i);
				PubPostsBean.Beacon beaconItem = postBean.new Beacon(
						beaconBean.getBeaconDistance() + "",
						beaconBean.getBeaconMajor(), beaconBean.getBeaconMinor(),
						beaconBean.getBeaconUuid());
				beaconItems.add(beaconItem);
			}
			pubAppStatus.setBeacons(beaconItems);
		}
		LogUtils2.log("qqb", "执行发帖pubpostry222222222222222");
		pubAppStatus.setLatitude(latitude);
		pubAppStatus.setLongitude(longitude);
		LogUtils2.log("qqb", "打铁打印经纬度" + latitude + "++++" + longitude);
		LogUtils2.log("qqb", "发帖文字带图19" + "经纬度" + latitude + "++++"
				+ longitude);
		final List<PubPostsBean.Tag> tags = new ArrayList<PubPostsBean.Tag>();

		// Only tags marked as clicked are sent; the unselected custom placeholder is skipped.
		for (int i = 0; i < tagList.size(); i++) {
			if (tagList.get(i).isTagClick()) {
				PubPostsBean.Tag tag = postBean.new Tag();
				tag.setId(tagList.get(i).getId());
				tag.setName(tagList.get(i).getName());
				tags.add(tag);
			}
		}
		LogUtils2.log("qqb", "用户发表宣言标签的集合" + tags.toString());
		LogUtils2.log("qqb", "上传客户端状态pub  3" + selectedTagId + "========"
				+ selectedTagIndex + "---" + tagList.size());

		String title = "";
		// The title is the first ten characters of the content; for example "Good morning all"
		// becomes "Good morni", and shorter text is used whole.
		if (contentEdit.getText().toString().length() >= 10) {
			title = contentEdit.getText().toString().substring(0, 10);
		} else {
			title = contentEdit.getText().toString();
		}

		LogUtils2.log("qqb", "父id" + parentId);
		PubPostsBean post = new PubPostsBean();
		post.setAppStatus(pubAppStatus);
		post.setImages(images);
		// A scene of type "1" overrides the looked-up address with its name.
		if (SceneFragment.sceneName != null && SceneFragment.sceneType.equals("1")) {
			address = SceneFragment.sceneName;
		}
		post.setLocation(address);
		LogUtils2.log("qqb", "执行发帖pubpostry44444444444444" + address);
		if (null != contentEdit.getText().toString()) {
			post.setTitle(title);
			post.setContent(contentEdit.getText().toString());
		}
		LogUtils2.log("qqb", "发帖文字带图19");

		post.setTags(tags);
		LogUtils2.log("qqb", "上传客户端状态pub  " + post.toString());
		String postJson = new Gson().toJson(post);
		LogUtils2.log("qqb", "执行发帖pubpost" + postJson);
		RequestParams params = NetworkUtils.getRequestParams(this);
		try {
			params.setBodyEntity(new StringEntity(postJson, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtils2.log("qqb", "发帖文字带图20");
		String url = ApiUrls.apiV1Url + "posts" + "?ver="
				+ ApiUrls.platformTag;
		LogUtils2.log("qqb", "当前上传进度--发表宣言的params" + postJson);
		LogUtils2.log("qqb", "发帖文字带图21" + url + "======" + postJson);
		// On success the media scanner broadcast is sent, SceneFragment is told to refresh, and
		// finishAndReturn clears the queue and leaves; a 401 hands control to loginHandler, which
		// publishes again after the login refresh.
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				sendBroadcast(intent);
				LogUtils2.log("qqb", "用户发表宣言成功" + responseInfo.statusCode + "   "
						+ responseInfo.result.toString());

				SceneFragment.needRefresh = true;
				// Only when returning to the caller: the new post is rebuilt locally into
				// collectionItem from the response id and the screen's own data.
				if (backTarget != null && backTarget.equals("1")) {
					String s = null;
					if (responseInfo.result.toString() != null) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
							s = jsonObject.getString("id");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					collectionItem = new MinePublicCollectionItem();
					collectionItem.setHasmore("0");
					collectionItem.setIscollection("0");
					collectionItem.setIslike("0");
					collectionItem.setListComments(null);
					collectionItem.setPostsDetailCommentList(null);
					collectionItem.setType(0);

					MinePublisCollectionBean minePublisCollectionBean = new MinePublisCollectionBean();
					minePublisCollectionBean.setId(s);

					minePublisCollectionBean.setLocation(address);
					minePublisCollectionBean.setCommentnum("0");
					minePublisCollectionBean.setContent(contentEdit.getText().toString());
					String createtime = String.valueOf(System.currentTimeMillis());

					// The creation time is now, formatted as relative time from its millisecond
					// string.
					minePublisCollectionBean.setCreatetime(DateUtils.getInstance()
							.formatRelativeTime(createtime));
					minePublisCollectionBean.setDeviceid("");
					ArrayList<String> s1 = new ArrayList<>();
					for (int i = 0; i < images.size(); i++) {
						s1.add(images.get(i).getImage());
					}
					minePublisCollectionBean.setImageList(s1);
					minePublisCollectionBean.setLatitude(latitude);
					minePublisCollectionBean.setLongitude(longitude);
					ArrayList<MinePublisCollectionBean.TagsBean> tagsCollectionBeen = new ArrayList<>();
					for (int i = 0; i < tags.size(); i++) {
						tagsCollectionBeen.add(new MinePublisCollectionBean.TagsBean(tags.get(i).getId(), tags
								.get(i).getName(), 0));
					}
					minePublisCollectionBean.setTags(tagsCollectionBeen);
					collectionItem.setMinePublisCollectionBean(minePublisCollectionBean);

				}
				finishAndReturn();
			}
			@Override
			public void onFailure(HttpException arg0, String failMsg) {
				LogUtils2.log("qqb", "用户发表宣言失败" + arg0.getExceptionCode()
						+ "   " + arg0.toString());
				// On 401 the login is refreshed, and loginHandler then republishes the post.
				if (401 == arg0.getExceptionCode()) {
					MainActivity.handleAuthError(activity, loginHandler, 401);

				}
				progressDialog.cancel();
				progressDialog.dismiss();
			}
		});
	}

	public String emptyIfNull(String data) {
		String data2 = null;
		if (data == null) {
			data2 = "";
		} else {
			for (int i = data.length() - 1; i > 0; i++) {
				data.charAt(i);
			}

		}

		return data2;
	}

	/**
	 * Shows the queued images plus one trailing add cell, reading ImageCompressor.queue on each
	 * call instead of keeping its own list.
	 */
	@SuppressLint("HandlerLeak")
	public class PhotoGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private boolean refreshing;

		public boolean isRefreshing() {
			return refreshing;
		}

		public void setRefreshing(boolean refreshing) {
			this.refreshing = refreshing;
		}

		public PhotoGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void refresh() {

			startLoadingThread();
		}
		@Override
		public int getCount() {

			// Example: three queued images give four cells, the fourth being the add cell; nine
			// images give nine cells and no add cell.
			return (ImageCompressor.queue.size()) != 9
					? ImageCompressor.queue.size() + 1
					: 9;

		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		private int selectedIndex = -1;

		public void setSelectedIndex(int i) {
			selectedIndex = i;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PhotoViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new PhotoViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			} else {
				holder = (PhotoViewHolder) convertView.getTag();
			}
			LogUtils2.log("qqb", "打印选择图片个数"
					+ ImageCompressor.queue.size() + "    position" + position);
			// The cell at queue size is the add cell and shows the add drawable.
			if (position == ImageCompressor.queue.size()) {
				AutoUtils.autoSize(holder.image);
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.add_pub));
				AutoUtils.autoSize(holder.image);
				if (position == 9) {
					AutoUtils.autoSize(holder.image);
					holder.image.setVisibility(View.GONE);
					AutoUtils.autoSize(holder.image);

				} else {
					holder.image.setVisibility(View.VISIBLE);
				}
			} else {
				AutoUtils.autoSize(holder.image);
				// Image cells show the bitmap of the queue entry at the same position.
				Bitmap pp = ImageCompressor.queue.get(position).getBitmap2();
				holder.image.setImageBitmap(pp);
				AutoUtils.autoSize(holder.image);
			}

			// The add cell never shows a delete button; an image cell always shows it.
			if (position == ImageCompressor.queue.size()) {
				holder.deleteButton.setVisibility(View.GONE);
			} else {
				holder.deleteButton.setVisibility(View.VISIBLE);
			}
			// Deleting drops the entry at this cell's position from the shared queue and lowers
			// sampleCount with it, keeping sampleCount equal to the queue size so the loading
			// thread sees no new image.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageCompressor.queue.remove(position);
					ImageCompressor.sampleCount--;
					photoAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		public class PhotoViewHolder {
			public ImageView image;
			public ImageView deleteButton;
		}

		/**
		 * Refreshes the grid one step per newly added image. While sampleCount differs from the
		 * queue size and is below 9, it is raised by one and a refresh is posted; when they match,
		 * one last refresh is posted and the thread ends. For example, sampleCount 2 with five
		 * queued images posts refreshes at 3, 4 and 5 and a final one, four in all.
		 */
		public void startLoadingThread() {
			LogUtils2.log("qqb", "打印选择图片个数点击完成5flagUpate"
					+ photoLoopRunning);
			photoLoopRunning = true;
			new Thread(new Runnable() {
				@Override
				public void run() {

					while (true) {
						if (photoLoopRunning) {
							LogUtils2.log("qqb", "打印选择图片个数点击完成6");
							LogUtils2.log("qqb", "选图片卡住问题1");
							if (ImageCompressor.sampleCount != ImageCompressor.queue
									.size()) {
								// At 9 the loop stops even if the two counts still differ.
								if (ImageCompressor.sampleCount < 9) {
									LogUtils2.log("qqb", "打印选择图片个数点击完成8");
									LogUtils2.log("qqb", "选图片卡住问题3     "
											+ ImageCompressor.sampleCount);
									ImageCompressor.sampleCount++;
									Message message = new Message();
									message.what = 1;
									PhotoGridAdapter.this.refreshHandler
											.sendMessage(message);
									continue;
								} else {
									LogUtils2.log("qqb", "打印选择图片个数点击完成9");
									LogUtils2.log("qqb", "选图片卡住问题4");
									photoLoopRunning = false;
									Message message = new Message();
									message.what = 1;
									PhotoGridAdapter.this.refreshHandler
											.sendMessage(message);
								}
							} else {
								LogUtils2.log("qqb", "打印选择图片个数点击完成7");
								LogUtils2.log("qqb", "选图片卡住问题2     "
										+ ImageCompressor.sampleCount);
								Message message = new Message();
								message.what = 1;
								PhotoGridAdapter.this.refreshHandler
										.sendMessage(message);
								break;
							}

						} else {
							break;
						}
					}
				}
			}).start();
		}

		/**
		 * Runs on the main thread, where notifyDataSetChanged must be called, for each message 1
		 * from the loading thread.
		 */
		Handler refreshHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1 :
						LogUtils2.log("qqb", "执行哦能热水他人了2");
						LogUtils2.log("qqb", "打印选择图片个数点击完成10");
						photoAdapter.notifyDataSetChanged();

						break;
				}
				super.handleMessage(msg);
			};
		};

	}

	/**
	 * Starts image capture for REQUEST_CAPTURE. The package from UiUtils, or "com.android.camera"
	 * when none is found, is pinned only if it has a launch intent; otherwise the system chooses
	 * the camera.
	 */
	public void openCamera() {
		Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String cameraPkgName = UiUtils.findCameraAppPackage(this);
		if (cameraPkgName == null) {
			cameraPkgName = "com.android.camera";
		}
		Intent launchIntent = getPackageManager()
				.getLaunchIntentForPackage(cameraPkgName);
		if (launchIntent != null) {
			intents.setPackage(cameraPkgName);
		}
		startActivityForResult(intents, REQUEST_CAPTURE);
	}

	/**
	 * A capture result is added to the shared queue only while fewer than nine images are queued
	 * and the result is OK; the bitmap from the "data" extra is also saved with the current time
	 * in milliseconds as its name.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case REQUEST_CAPTURE :
				if (ImageCompressor.queue.size() < 9) {
					if (resultCode == RESULT_OK) {
						String fileName = String.valueOf(System.currentTimeMillis());

						Bitmap bitmap = (Bitmap) data.getExtras().get("data");
						BitmapFileSaver.saveBitmap(bitmap, fileName);
						ImageItem opaqueImageItem = new ImageItem();
						opaqueImageItem.setBitmap(bitmap);
						ImageCompressor.queue.add(opaqueImageItem);
					}
				}
				break;
		}

	}

	/**
	 * Both onRestart and onResume start the grid loading thread, so images added to the queue
	 * while away are shown on return.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils2.log("qqb", "执行哦能热水他人了");
		photoAdapter.refresh();
	}

	@Override
	protected void onResume() {

		super.onResume();
		LogUtils2.log("qqb", "执行哦能热水他人了a");
		LogUtils2.log("qqb", "打印选择图片个数点击完成onresume");

		photoAdapter.refresh();
	}

	/**
	 * Every key press is consumed, so back never gets the default behaviour: it closes the custom
	 * tag popup when open, or asks whether to discard the post.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtils2.log("qqb", "点击返回键");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtils2.log("qqb", "点击返回键===" + popupState);
			if (popupState == 1) {
				tagPopup.dismiss();
				popupState = 0;
			} else {
				showDiscardDialog();
			}
		}
		return true;
	}

	/**
	 * On confirm, a screen opened with a fixed tag only deletes temporary files and finishes; any
	 * other screen goes through finishAndReturn, which returns to the caller or brings up
	 * MainActivity.
	 */
	private void showDiscardDialog() {
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.appexitdailog);

		TextView prompt = (TextView) dialog.findViewById(R.id.tv_notice);
		prompt.setText("确定要放弃发布吗?");
		dialog.findViewById(R.id.tv_confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (initialTagName != null) {
							deleteTempFiles();
							finish();
						}
						else
							finishAndReturn();
					}
				});
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Both exit paths clear temporary files and the queue first. With backto "1" the caller gets
	 * result 10 and the screen finishes; otherwise MainActivity is started with CLEAR_TOP and this
	 * method does not call finish.
	 */
	private void finishAndReturn() {
		deleteTempFiles();
		if (backTarget != null && backTarget.equals("1")) {
			LogUtils2.log("qqb", "返回到话题页面");
			setResult(10);
			finish();
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Deletes each saved copy that still exists and empties ImageCompressor.queue, so the next
	 * post starts with no images.
	 */
	private void deleteTempFiles() {
		if (tempImagePaths != null && tempImagePaths.size() > 0) {
			for (int i = 0; i < tempImagePaths.size(); i++) {
				File file = new File(tempImagePaths.get(i));
				if (file.exists()) {
					file.delete();
				}
			}
		}
		ImageCompressor.queue.clear();
	}

	public static Bitmap addPhotoBitmap;
	private View rootView;

	/**
	 * Binds tagList to the tag cloud. Click handling is added only when no tag came in through the
	 * intent. A click on the last item, the custom placeholder, opens the input popup while fewer
	 * than five tags are chosen. Any other click toggles the tag: deselecting lowers
	 * selectedCount, and selecting is refused once five are chosen.
	 */
	public void initTagGrid() {

		tagGridBackup = (GridView) findViewById(R.id.gv_tag);

		LogUtils2.log("qqb", "打印标签长度" + tagList.size());
		tagCloud = (TagCloudLayout) findViewById(R.id.container);

		tagCloudAdapter = new TagAdapter(
				PublicationDeclarationActivity.this, tagList);
		tagCloud.setAdapter(tagCloudAdapter);

		if(initialTagName == null) {

			tagCloud.setItemClickListener(new TagCloudLayout.OnTagClickListener() {
				@Override
				public void itemClick(int position) {
					if (position == tagList.size() - 1 && selectedCount < 5) {
						showTagInputPopup(findViewById(R.id.rl_pub), position);
						popupState = 1;
					}
					tagPosition = position;
					FilterBean tag = tagList.get(position);
					selectedTagIndex = position;

					if (tag.isTagClick()) {
						selectedCount--;
						tag.setIsTagClick(false);
						tagList.set(position, tag);

					} else {
						if (selectedCount >= 5) {
							ToastUtil.showShortToast(
									PublicationDeclarationActivity.this,
									"你已经选了五个标签");
							return;
						}
						// The placeholder itself is not marked, yet it still raises selectedCount;
						// the popup confirm marks the renamed entry, and the popup cancel lowers
						// the count again.
						if (position != tagList.size() - 1)
							tag.setIsTagClick(true);
						else
							tag.setIsTagClick(false);
						selectedCount++;
						tagList.set(position, tag);

					}

					selectedTagName = tag.getName();
					selectedTagId = tag.getId();

					LogUtils2.log("qqb", "tagnameposition" + position);
					tagCloudAdapter.notifyDataSetChanged();
				}
			});

		}

	}

	/**
	 * A single-choice variant for tagGridBackup: clicking an item clears the one at tagPosition,
	 * marks the new one and stores its name and id; the last item also opens the custom tag popup.
	 */
	public void bindTagItemClicks() {

		selectedTagId = tagList.get(tagPosition).getId();
		selectedTagName = tagList.get(tagPosition).getName();

		tagGridBackup
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
						final int position, long arg3) {
						if (position == tagList.size() - 1) {
							showTagInputPopup(findViewById(R.id.rl_pub),
									position);
							popupState = 1;
						}
						if (tagPosition != -1) {
							FilterBean textView1 = tagList.get(tagPosition);
							textView1.setIsTagClick(false);
							tagList.set(tagPosition, textView1);
						}

						tagPosition = position;
						FilterBean textView = tagList.get(position);
						selectedTagIndex = position;
						textView.setIsTagClick(true);
						tagList.set(position, textView);

						selectedTagName = textView.getName();
						selectedTagId = textView.getId();

						LogUtils2.log("qqb", "tagnameposition" + position);

						tagGridAdapter.notifyDataSetChanged();

					}
				});

	}

	/**
	 * Renders each tag as a text with a red marker image when it is selected, inflating a fresh
	 * view per call.
	 */
	class TagGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tagList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(PublicationDeclarationActivity.this)
					.inflate(R.layout.item_gridview, null);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_gv);
			ImageView img = (ImageView) convertView.findViewById(R.id.iv);
			FilterBean tagBean = tagList.get(position);
			tv.setText(tagBean.getName());
			if (tagBean.isTagClick()) {
				img.setImageResource(R.drawable.red);
			}

			return convertView;
		}

	}

	/**
	 * The only place progressDialog is created, so the later paths that close it depend on confirm
	 * having shown it first; the user can't cancel it.
	 */
	public void showSendingDialog() {
		progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在发送");
		progressDialog.show();
		progressDialog.setCancelable(false);
	}

	SweetAlertDialog progressDialog;

	/**
	 * Opens a full-screen focusable popup at the bottom of the given view for naming the custom
	 * tag at position. Confirm accepts 1 to 10 characters: a new placeholder is appended first so
	 * the list still ends with one, then the old placeholder takes the typed name and is marked.
	 * For example, "coffee" turns the placeholder at index 4 into a selected "coffee" tag and adds
	 * a new placeholder at index 5.
	 */
	private void showTagInputPopup(View viewById, final int position) {
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.custom_tag, null);
		tagPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		tagPopup.setTouchable(true);
		// Returning false lets every touch reach the popup's own views.
		tagPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtils2.log("touchdebug", "onTouch : ");
				return false;
			}
		});
		tagPopup.showAtLocation(viewById, Gravity.BOTTOM, 0, 0);

		Button confirmBtn = (Button) popupView.findViewById(R.id.btn_confirm);
		Button cancelBtn = (Button) popupView.findViewById(R.id.btn_cancel);
		final EditText editText = (EditText) popupView
				.findViewById(R.id.et_tag_name);
		editText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flg = false;
				// Back while typing closes the popup and clears popupState.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					tagPopup.dismiss();
					popupState = 0;
					flg = true;
				}
				return flg;
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customTagName = editText.getText().toString();
				if (customTagName.length() < 1) {
					ToastUtil.showShortToast(PublicationDeclarationActivity.this,
							"标签长度不能小于1个字");
				} else if (customTagName.length() > 10) {
					ToastUtil.showShortToast(PublicationDeclarationActivity.this,
							"标签长度不能超过10个字");
				} else {
					tagList.add(new FilterBean("", false, " +自定义 "));
					tagList.get(position).setName(customTagName);
					tagList.get(position).setIsTagClick(true);
					tagCloudAdapter.notifyDataSetChanged();
					tagPopup.dismiss();
					popupState = 0;
				}
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils2.log("qqb", "关闭软键盘0");
				selectedCount--;
				tagPopup.dismiss();
				LogUtils2.log("qqb", "关闭软键盘00");
			}
		});
	}

	protected void hideKeyboard() {
		LogUtils2.log("qqb", "关闭软键盘1");
		LogUtils2.log("qqb", "关闭软键盘2");
		if (getCurrentFocus() != null)
			LogUtils2.log("qqb", "关闭软键盘3");
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
			.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Receives results from the client made in startLocating. Once an address longer than one
	 * character arrives, the client stops and an empty message, what 0, tells uploadHandler the
	 * address is in.
	 */
	public class LocationAddressListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			address = location.getAddrStr();
			if (address != null && address.length() > 1) {
				locationClient.stop();
				uploadHandler.sendMessage(new Message());
			}
		}
	}

	private int tagPosition = 0;
	/**
	 * Fed by LocationHelper2 from onCreate. Only fixes accepted by LocationHelper.isFix update
	 * latitude and longitude; if a scene position is set and lies closer than
	 * MainActivity.sceneSwitchRange, the scene's coordinates are used instead, so posts near a
	 * scene carry its position.
	 */
	private BDLocationListener bdLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location == null)
				return;
			if (LocationHelper.isFix(location)) {
				Log.e("location", location.getLatitude() + ":"
					+ location.getLongitude());
				latitude = location.getLatitude() + "";
				longitude = location.getLongitude() + "";
				sceneLatitude = SceneFragment.changeLatitude;
				sceneLongitude = SceneFragment.changeLongitude;
				if (sceneLatitude != 0 && sceneLongitude != 0) {
					// getDistance takes longitude before latitude for each point.
					double ddd = DistanceCalculator.getInstance()
							.getDistance(location.getLongitude(),
									location.getLatitude(), sceneLongitude,
									sceneLatitude);
					LogUtils2.log("qqb", "打印两点距离" + ddd);
					Double ddd2 = new Double(ddd);

					if (ddd2 < MainActivity.sceneSwitchRange) {
						longitude = sceneLongitude + "";
						latitude = sceneLatitude + "";
					}
					LogUtils2.log("qqb",
							"现场位置的打印locationAddress得到的两点间距离" + ddd);
				}
			}
		}
	};

	/**
	 * Handles the photo option dialog: the dialog closes first, then the camera or the album
	 * picker opens.
	 */
	private View.OnClickListener photoOptionsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			photoDialog.dismiss();
			switch (v.getId()) {
				case R.id.declaration_photograph :
					openCamera();
					break;
				case R.id.declaration_photogallery :
					LogUtils2.log("qqb", "选图片卡住问题5");
					Intent intent = new Intent(PublicationDeclarationActivity.this, QAlbumActivity.class);
					intent.putExtra("flg", 1);
					startActivity(intent);
					LogUtils2.log("qqb", "选图片卡住问题6");
					break;
			}
		}
	};

	/**
	 * Counts remaining characters against a 500 limit and trims any overflow.
	 */
	class ContentTextWatcher implements TextWatcher {
		private final int limit = 500;
		private CharSequence previousText;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			if (printEnabled) {
				LogUtils2.log("qqb", "输入文本之前的状态");
			}
			previousText = arg0;
		}

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			if (printEnabled) {
				LogUtils2.log("qqb", "输入文字中的状态，count是一次性输入字符数");

			}
			// For example, with 480 characters the counter reads 20 left.
			wordCountView.setText("还能输入" + (limit - s.length()) + "个字");
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (printEnabled) {
				LogUtils2.log("qqb", "输入文字后的状态");
			}
			selectionStart = contentEdit.getSelectionStart();
			selectionEnd = contentEdit.getSelectionEnd();
			// When the text passed to beforeTextChanged reports more than 500 characters, the text
			// is cut back to 500, set again and the cursor moved to the end; for example, at 520
			// characters the delete removes indices 500 to 519.
			if ((previousText).length() > limit) {
				Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
				s.delete(limit, s.length());
				contentEdit.setText(s);
				contentEdit.setSelection(s.length());
			}
		}
	}

}
