/*
 * Shows the user's profile page: avatar, nickname, sex, place, follow and fan counts, popularity,
 * credits, coupons, mood note, verification state and a row of custom tags, with entries that open
 * related screens. Server calls go through WeiziApi with this fragment's handler and a message
 * code. MineHandler receives the replies and fills the views, so each code must match a case
 * there: 0 user info, 3 tags, 5 upload result, 6 head image saved, 400/401 login needed. When a
 * new avatar path sits in preferences, onResume fetches the user, and that reply compresses and
 * uploads the file, which chains to the head-image update. Nickname, tag list and frequent places
 * live in static fields shared across instances.
 */
package com.pritalio.weizi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.model.UserMessageBean;
import com.lidroid.xutils.BitmapUtils;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.AddTabActivity;
import com.pritalio.weizi.activity.AuthenticationActivity;
import com.pritalio.weizi.activity.ChannelMineActivity;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.activity.ImageFilterCropActivity;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.MineAttentionActivity;
import com.pritalio.weizi.activity.MineAwayGo;
import com.pritalio.weizi.activity.MineCollectionActivity;
import com.pritalio.weizi.activity.MineCouponActivity;
import com.pritalio.weizi.activity.MineDeclearActivity;
import com.pritalio.weizi.activity.MineFansActivity;
import com.pritalio.weizi.activity.MinePayActivity;
import com.pritalio.weizi.activity.MoodRecordActivity;
import com.pritalio.weizi.activity.MyPhotoActivity;
import com.pritalio.weizi.activity.MySettingActivity;
import com.pritalio.weizi.activity.QAlbumActivity;
import com.pritalio.weizi.bean.AlwayGoBean;
import com.pritalio.weizi.bean.UserMessageBeans;
import com.pritalio.weizi.bean.UserTabBean;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.view.Flowlayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Lint's valid-fragment check is suppressed because the fragment takes its host Activity through a
 * constructor. That activity, stored in activity6, is the context used for most views,
 * preferences, API calls and intents.
 */
@SuppressLint("ValidFragment")
public class MineFragment extends BaseFragment implements View.OnClickListener {
	private ImageLoader dataManager;
	// "我-写东西"
	private RelativeLayout postLayout;
	// "我-相册"
	private RelativeLayout photolayout;
	// "常去地点"
	private RelativeLayout alwaysGoLayout;
	// 优惠券
	private RelativeLayout couponLayout;
	// "我的收藏"
	private RelativeLayout collectinLayout;
	// "我的积分"
	private RelativeLayout pointsLayout;
	// “设置”
	private ImageButton settingButton;
	/**
	 * Tags of the current user as last parsed by handler case 3; static, so shared across
	 * instances, and reset to null in onDestroyView.
	 */
	public static ArrayList<UserTabBean> userTabList;
	private Dialog dialog;
	private BitmapUtils bitmapUtils;
	/**
	 * Local path of a newly chosen avatar, read from the "path" preference on each resume. A
	 * non-empty value makes the next user-info reply upload the file, and the field is emptied
	 * before that upload starts.
	 */
	private String photoPath;
	/**
	 * Set by other code together with nickNameChanged; onResume copies it into the view once and
	 * clears the flag. Each user-info reply also overwrites it with the server nickname.
	 */
	public static String nickName = " ";
	public static boolean nickNameChanged = false;

	private RelativeLayout moodLayout;
	private TextView moodText;

	/**
	 * Raw server verification status, which picks the branch of the switch in handler case 0.
	 */
	private String authStatus;
	private String authType;

	private TextView popularityView;
	private TextView creditsView;
	private TextView couponView;

	private Activity activity6;

	/**
	 * The handler is built here, so it exists before any view or network call; a Handler made with
	 * no Looper argument binds to the looper of the calling thread.
	 */
	public MineFragment(Activity activity6) {
		this.activity6 = activity6;
		dataManager = ImageLoader.getInstance();
		handler = new MineHandler(this);
	}

	/**
	 * Called to obtain the page view; all view fields are bound here, and handler messages write
	 * into them.
	 */
	@Override
	protected View createContentView() {
		View contentView = View.inflate(activity6, R.layout.fragment_mine_two,
				null);
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// 修改用户名称
		if (nickNameChanged) {
			nickNameView.setText(nickName);
			nickNameChanged = false;
		}

		// 获取头像路径
		photoPath = (String) PreferencesUtils.getValue(activity6, "path", "");

		// 超过有效期时重新获取
		if (AppState.lastRefreshTime < System.currentTimeMillis()) {
			// AppState.lastRefreshTime is compared as an expiry time in epoch milliseconds: if it
			// is earlier than now, a new upload token is requested.
			WeiziApi.fetchUploadToken(activity6);
		}

		// Resume shows the file at once and requests user info only when a local avatar is
		// pending. The reply in handler case 0 then finds photoPath still set and starts the
		// upload.
		if (!TextUtils.isEmpty(photoPath)) {
			bitmapUtils = new BitmapUtils(activity6);
			bitmapUtils
					.configDefaultLoadFailedImage(R.drawable.placeholder_usericonchat);
			new BitmapUtils(activity6).display(iconView, photoPath);
			WeiziApi.getUser(activity6, "", handler, 0);
		}
	}

	private RelativeLayout myChannelLayout;
	private Button authButton;
	private Button authedButton;

	/**
	 * Binds every view field and sets this fragment as click listener for most entries, so onClick
	 * dispatches on the view id.
	 */
	private void initViews(View contentView) {
		// 显示频道信息
		myChannelLayout = (RelativeLayout) contentView
				.findViewById(R.id.my_channel);
		myChannelLayout.setOnClickListener(this);

		// 认证情况
		authButton = (Button) contentView.findViewById(R.id.mine_fragment_aut);
		authedButton = (Button) contentView.findViewById(R.id.mine_fragment_aut2);
		authButton.setClickable(false);
		// Opens the verification screen; the button's visibility and state are set from the
		// verification status in handler case 0.
		authButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AuthenticationActivity.class));
			}
		});

		// 头像
		iconView = (ImageView) contentView.findViewById(R.id.ic_icon);
		iconView.setOnClickListener(this);
		// 昵称
		nickNameView = (TextView) contentView.findViewById(R.id.tv_nickName);
		sexView = (ImageView) contentView.findViewById(R.id.iv_sex);

		// 认证图标
		authTypeView = (ImageView) contentView.findViewById(R.id.iv_authType);
		authTypeView.setOnClickListener(this);

		// 个性签名
		signatureView = (TextView) contentView
				.findViewById(R.id.tv_underWrite);
		placeView = (TextView) contentView.findViewById(R.id.tv_auth_place);

		// 我关注的人数
		followingView = (TextView) contentView
				.findViewById(R.id.tv_following_number);
		// 粉丝数
		fansView = (TextView) contentView.findViewById(R.id.tv_fans_number);
		// 我写的

		postLayout = (RelativeLayout) contentView.findViewById(R.id.ll_post);
		postLayout.setOnClickListener(this);

		// 我的相册
		photolayout = (RelativeLayout) contentView.findViewById(R.id.ll_photo);
		photolayout.setOnClickListener(this);
		// 常去地点
		alwaysGoLayout = (RelativeLayout) contentView
				.findViewById(R.id.ll_alwaysgo);
		alwaysGoLayout.setOnClickListener(this);

		// 优惠券
		couponLayout = (RelativeLayout) contentView
				.findViewById(R.id.ll_coupon);
		couponLayout.setOnClickListener(this);

		// 我的收藏
		collectinLayout = (RelativeLayout) contentView
				.findViewById(R.id.ll_collection);
		collectinLayout.setOnClickListener(this);
		// "我的积分"
		pointsLayout = (RelativeLayout) contentView
				.findViewById(R.id.ll_points);
		pointsLayout.setOnClickListener(this);
		// 设置
		settingButton = (ImageButton) contentView.findViewById(R.id.ll_setting);
		settingButton.setOnClickListener(this);

		// 心情日记
		moodLayout = (RelativeLayout) contentView.findViewById(R.id.rl_mood);
		moodLayout.setOnClickListener(this);
		moodText = (TextView) contentView.findViewById(R.id.tv_mood);

		// 我的关注、粉丝数目
		followerLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_follower);
		followerLayout.setOnClickListener(this);
		followingLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_following);
		followingLayout.setOnClickListener(this);

		// 人气指数
		popularityView = (TextView) contentView
				.findViewById(R.id.tv_renqi_number);
		// 积分
		creditsView = (TextView) contentView.findViewById(R.id.tv_credits);

		couponView = (TextView) contentView.findViewById(R.id.tv_coupon);

		// Holder of the tag row; renderTags appends a freshly built Flowlayout to it, so callers
		// clear it first.
		tagContainer = (LinearLayout) contentView
				.findViewById(R.id.id_flowlayout);
	}

	/**
	 * 加载用户信息
	 */
	public void loadUserInfo() {
		WeiziApi.getUser(activity6, "", handler, 0);
	}

	/**
	 * 判断是否已登录，未登录时打开登录页
	 */
	private boolean checkLogin() {
		String loginType = (String) PreferencesUtils.getValue(activity6,
				"logintype", "-1");
		LogUtils2.log("login type===" + loginType);
		boolean result = false;
		if ("1".equals(loginType)) {
			result = true;
		} else {
			startActivity(new Intent(activity6, LoginActivity.class));
			result = false;
		}
		return result;
	}

	/**
	 * 点击监听方法事件
	 */
	@Override
	public void onClick(View view) {
		Intent intent5;
		switch (view.getId()) {
		// "我写的帖子" 点击事件
		case R.id.ll_post:
			if (checkLogin()) {
				startActivityForResult(new Intent(activity6,
						MineDeclearActivity.class), REQUEST_POST);
			}
			break;
		// "相册"点击事件
		case R.id.ll_photo:
			if (checkLogin()) {
				intent5 = new Intent(activity6, MyPhotoActivity.class);
				// userId3 stays null until the first user-info reply, so a tap before it arrives
				// passes a null id.
				intent5.putExtra("id", userId3);
				startActivityForResult(intent5, REQUEST_PHOTO);
			}
			break;
		// 常去点击
		case R.id.ll_alwaysgo:
			if (checkLogin()) {
				intent5 = new Intent(activity6, MineAwayGo.class);
				intent5.putExtra("userId", userId3);
				startActivityForResult(intent5, REQUEST_ALWAYS_GO);
			}
			break;
		// 优惠券
		case R.id.ll_coupon:
			if (checkLogin()) {
				startActivityForResult(new Intent(activity6,
						MineCouponActivity.class), REQUEST_COUPON_TAG);

			}
			break;
		// 从相册获取头像
		case R.id.ic_icon:
			// The picked image is not read from this result, because onActivityResult has no case
			// for REQUEST_PHOTO. The new avatar arrives through the "path" preference read in
			// onResume.
			if (checkLogin()) {
				intent5 = new Intent(activity6, QAlbumActivity.class);
				intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent5.putExtra("type", "MineFragment");
				intent5.putExtra("photoNumber", 1);
				intent5.putExtra("taggg", true);
				startActivityForResult(intent5, REQUEST_PHOTO);
			}

			break;
		// 我的Channel
		case R.id.my_channel:
			ActivityFinisher.finishActivity(1);
			// Throttle example with the 1500 ms interval: taps at 10,000 and 11,000 ms open the
			// screen once, and a tap at 11,600 ms opens it again. lastClickTime starts at 0, so
			// the first tap always passes.
			long nowTimeMillis = Calendar.getInstance().getTimeInMillis();
			// 两次点击间隔需大于clickIntervalMillis
			if (nowTimeMillis - lastClickTime > clickIntervalMillis) {
				lastClickTime = nowTimeMillis;
				startActivity(new Intent(getActivity(), ChannelMineActivity.class));
			}
			break;

		// 关注
		case R.id.ll_following:
			if (checkLogin()) {
				intent5 = new Intent(MineFragment.this.activity6,
						MineAttentionActivity.class);
				intent5.putExtra("id", userId3);
				startActivityForResult(intent5, REQUEST_ATTENTION);
			}
			break;

		// 粉丝
		case R.id.ll_follower:
			if (checkLogin()) {
				intent5 = new Intent(MineFragment.this.activity6,
						MineFansActivity.class);
				intent5.putExtra("id", userId3);
				startActivityForResult(intent5, REQUEST_FANS);
			}
			break;

		case R.id.ll_collection:
			if (checkLogin()) {
				startActivityForResult(new Intent(activity6,
						MineCollectionActivity.class), REQUEST_COLLECTION);
			}
			break;
		// 我的积分
		case R.id.ll_points:
			if (checkLogin()) {
				intent5 = new Intent(activity6, MinePayActivity.class);
				// credits holds the last string from the user-info reply and is null before that
				// reply.
				intent5.putExtra("credits", credits);
				startActivityForResult(intent5, REQUEST_POINTS);
			}
			break;

		// 设置
		case R.id.ll_setting:
			if (checkLogin()) {
				startActivityForResult(new Intent(activity6,
						MySettingActivity.class), REQUEST_SETTING);
			}
			break;
		// 心情日记
		case R.id.rl_mood:
			if (checkLogin()) {
				intent5 = new Intent(activity6, MoodRecordActivity.class);
				intent5.putExtra("id", userId3);
				// The head image is attached only once user info has arrived; mood is the current
				// brief and may be null.
				if (userMessage != null) {
					intent5.putExtra("heading", userMessage.getHeadimg());
				}
				intent5.putExtra("passMood", mood);
				startActivityForResult(intent5, REQUEST_MOOD);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Minimum gap in milliseconds between two accepted taps on the channel entry; it is public and
	 * non-final, so it can be changed at runtime.
	 */
	public int clickIntervalMillis = 1500;
	private long lastClickTime = 0;
	private static final int RESULT_NONE = 0;
	private static final int REQUEST_LOGIN = 401;
	private final int REQUEST_CROP = 11;// 裁切界面
	private static final int TAG_LIMIT = 12;
	private ArrayList<String> tabNames = new ArrayList<String>();
	/**
	 * Same value as REQUEST_TAB_EDIT, which AddTabActivity is started with, so tag-editor results
	 * land in the REQUEST_ADD_TAB case of onActivityResult.
	 */
	private final int REQUEST_ADD_TAB = 3; // 再添加标签
	private static final int REQUEST_COUPON = 7;
	/**
	 * Request codes for the screens opened in onClick. Some are also reused as handler message
	 * codes (REQUEST_TAB_EDIT 3 for tags, REQUEST_PHOTO 5 for upload results) and must stay equal
	 * to the matching handler cases.
	 */
	private final int REQUEST_ATTENTION = 0;// 关注
	private final int REQUEST_FANS = 1;// 粉丝
	private final int REQUEST_MOOD = 2; // 心情日记
	private final int REQUEST_TAB_EDIT = 3; // 编辑标签
	private final int REQUEST_POST = 4;
	private final int REQUEST_PHOTO = 5;
	private final int REQUEST_ALWAYS_GO = 6;
	private final int REQUEST_COUPON_TAG = 7;
	private final int REQUEST_COLLECTION = 8;
	private final int REQUEST_POINTS = 9;
	private final int REQUEST_SETTING = 10;
	/**
	 * Server id of the shown user, set in handler case 0 and used for the tag query and as the id
	 * extra of most screens.
	 */
	private String userId3;
	/**
	 * Frequent places from the last user-info reply, kept in a static field.
	 */
	public static ArrayList<AlwayGoBean> alwaysGoList;
	private UserMessageBean userMessage;
	// 头像
	private ImageView iconView;
	// 昵称
	private TextView nickNameView;
	// 性别
	private ImageView sexView;
	// 签名
	private TextView signatureView;
	// 地点
	private TextView placeView;
	// 认证
	private ImageView authTypeView;
	/**
	 * Brief text from the server, replaced by the mood screen's result and passed on as
	 * "passMood".
	 */
	private String mood;

	private MineHandler handler;

	// 标签容器
	LinearLayout tagContainer;
	// 我关注的
	private TextView followingView;
	// 粉丝
	private TextView fansView;

	private String followingCount;// 我关注的人数
	private String followerCount;// 我的粉丝数量
	private String credits;
	private LinearLayout followerLayout;
	private LinearLayout followingLayout;

	/**
	 * Holds the fragment weakly and does nothing once it has been collected. Otherwise it
	 * dispatches on msg.what, the code each WeiziApi call was given, and writes the outer
	 * fragment's fields and views directly.
	 */
	private class MineHandler extends Handler {
		private WeakReference<MineFragment> fragmentRef;

		private MineHandler(MineFragment fragment) {
			fragmentRef = new WeakReference<MineFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MineFragment fragment = fragmentRef.get();
			if (fragment != null) {
				switch (msg.what) {

				// 接收用户信息
				case 0:
					// User-info reply: the JSON string in msg.obj is parsed once, then each part
					// fills its view.
					String result = (String) msg.obj;
					final UserMessageBeans messageBean = JsonParser
							.parseUserMessages(result);
					alwaysGoList = messageBean.getListAlwaysGo();
					// The verification status is also kept in preferences under "isauth".
					final String isauth = messageBean.getBean().getIsauth();
					PreferencesUtils.putValue(getActivity(), "isauth", isauth);

					userMessage = messageBean.getBean();
					if (userMessage == null) {
						return;
					}
					// -----------------------场景名称
					final UserMessageBean.SceneBean scene = userMessage
							.getSceneBean();
					// The place row becomes clickable only when the scene has a non-empty name.
					if (scene != null && !TextUtils.isEmpty(scene.getName())) {
						placeView.setText(scene.getName());
						placeView.setOnClickListener(new SafeClickListener() {

							@Override
							public void onSafeClick(View view0) {
								ActivityFinisher.finishActivity(2);
								Intent intent2 = new Intent(activity6,
										ExploreLocationInfoActivity.class);
								String type = scene.getType();
								// Type "1" sends only id and name; any other type also sends
								// longitude and latitude to the location screen.
								if ("1".equals(type)) {
									intent2.putExtra("id", scene.getId());
									intent2.putExtra("place", scene.getName());
								} else {
									intent2.putExtra("longitude",
											scene.getLongitude());
									intent2.putExtra("latitude",
											scene.getLatitude());
									intent2.putExtra("id", scene.getId());
									intent2.putExtra("place", scene.getName());
								}

								intent2.putExtra("type", type);
								activity6.startActivity(intent2);
							}
						});
					}

					// --------------------我关注
					followingCount = messageBean.getFollowingnum();
					followingView.setText(followingCount);

					// -------------------我的粉丝
					followerCount = messageBean.getFollowernum();
					fansView.setText(followerCount);

					// userId3 must be set before the tag request, which uses it; that reply
					// arrives as message 3 (REQUEST_TAB_EDIT).
					userId3 = userMessage.getId();
					// ----------------------我的标签
					WeiziApi.getUserTags(activity6, handler, userId3,
							REQUEST_TAB_EDIT);

					if (TextUtils.isEmpty(photoPath)) {// 是否更换头像

						// With no pending local avatar, the server head image is loaded with a
						// fixed query suffix carrying 350 width and height, center-cropped,
						// showing the chat placeholder meanwhile.
						Glide.with((Activity) activity6)
								.load(userMessage.getHeadimg() + "?imageView2"
										+ "/1/w/350/h/350").centerCrop()
								.placeholder(R.drawable.placeholder_usericonchat)
								.into(iconView);
					} else {
						// Both preference paths and the field are cleared before compressing, so
						// the next user-info reply does not upload the same file again.
						// compressAndUpload then leads to messages 5 and 6.
						PreferencesUtils.putValue(activity6, "path", "");
						PreferencesUtils.putValue(activity6, "imagePath", "");
						File file = new File(photoPath);
						photoPath = "";
						compressAndUpload(file);
					}
					nickName = userMessage.getNickname();
					if (!TextUtils.isEmpty(nickName)) {
						nickNameView.setText(nickName);
					}
					if ("1".equals(userMessage.getSex())) {// 判断性别，显示相应图片
						sexView.setImageResource(R.drawable.update_male);
					} else if ("2".equals(userMessage.getSex())) {
						sexView.setImageResource(R.drawable.update_female);
					}
					String popularity = userMessage.getPopular();
					if (!TextUtils.isEmpty(popularity)) {
						popularityView.setText(" " + popularity);
					}
					authStatus = userMessage.getIsauth();
					authType = userMessage.getAuthtype();
					// Status "0" shows the clickable verify button, "1" swaps in the verified
					// button, "2" disables it and relabels it as pending, and "3" only makes it
					// clickable again. Other values change nothing, and views not touched keep
					// their earlier state.
					switch (authStatus) {
					case "0": // 未验证
						authButton.setVisibility(View.VISIBLE);
						authButton.setClickable(true);
						authedButton.setVisibility(View.GONE);
						break;
					case "1": // 成功
						authButton.setVisibility(View.GONE);
						authedButton.setVisibility(View.VISIBLE);
						break;
					case "2": // 认证审核中
						authButton.setClickable(false);
						authButton.setText("认证中");
						authedButton.setVisibility(View.GONE);
						break;
					case "3": // 被拒绝
						authButton.setClickable(true);
						break;
					default:
						break;
					}
					mood = userMessage.getBrief();
					if (!TextUtils.isEmpty(mood)) {
						moodText.setText("心情日记：" + mood);
					} else {
						moodText.setText("这家伙现在没什么心情~(‧_‧？)");
						moodText.setTextColor(Color.parseColor("#BCBCBC"));
					}
					// Credits are shown as received; an empty coupon count is shown as "0".
					credits = messageBean.getCredits();
					creditsView.setText(credits);
					String coupons = messageBean.getCoupons();
					if (TextUtils.isEmpty(coupons)) {
						couponView.setText("0");
					} else {
						couponView.setText(coupons);
					}
					break;
				// Tag reply: an empty body leaves only the "last" sentinel, which renderTags draws
				// as the edit button. Otherwise names are collected in server order and the
				// sentinel is appended, so tags a and b give [a, b, last]. If the JSON cannot be
				// parsed, the stack trace is printed and the existing row stays.
				case 3:
					LogUtils2.log("查询用户标签");
					// 查询当前用户定制标签
					String result2 = (String) msg.obj;
					if (TextUtils.isEmpty(result2)) {
						tabNames.clear();
						tabNames.add("last");
						tagContainer.removeAllViews();
						renderTags();
					} else {
						try {
							userTabList = JsonParser.parseUserTabs(new JSONArray(result2));
							ArrayList<String> tags = new ArrayList<String>();
							for (int i = 0; i < userTabList.size(); i++) {
								tags.add(userTabList.get(i).getName());
							}
							tabNames.clear();
							// Inserting at size() right after clear() places the names from index
							// 0, and the sentinel always goes last.
							tabNames.addAll(tabNames.size(), tags);
							int tagsSize = tabNames.size();
							tabNames.add(tagsSize, "last");
							tagContainer.removeAllViews();
							renderTags();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// 上传图片后获取url
				case 5:
					String result3 = (String) msg.obj;
					JSONObject object;
					try {
						object = new JSONObject(result3);
						LogUtils2.log("==object=" + object.toString());
						// The upload reply must hold a "key"; the public URL is
						// AppState.cdnBaseUrl followed by that key. The update result returns as
						// message 6, and a missing key or bad JSON is only printed.
						String key = object.getString("key");
						String headIcon = AppState.cdnBaseUrl + key;
						// 用上传后的地址更新用户头像
						WeiziApi.updateHeadImg(activity6, headIcon,
								handler, 6, userMessage.getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 6:
					LogUtils2.log("进入保存图像");
					// msg.obj is taken as the head image URL and handed to UiUtils.saveHeadImage.
					String headImgUrl = (String) msg.obj;
					UiUtils.saveHeadImage(activity6, headImgUrl);
					break;
				// Codes 400 and 401 both open the login screen for a result with flag 1.
				// REQUEST_LOGIN is 401, so that result arrives in the REQUEST_LOGIN case of
				// onActivityResult.
				case 400:
				case 401:
					Intent intent = new Intent(activity6, LoginActivity.class);
					intent.putExtra("flag", 1);
					startActivityForResult(intent, REQUEST_LOGIN);
					break;
				default:
					break;
				}

			}
		}
	}

	private ImageView mChannelIconImage;
	private TextView mMineChannelText;

	/**
	 * 处理各页面返回的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on requestCode only; request codes without a case, such as those for posts,
		// photos or settings, are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils2.log("fragment  里面的onActivityResult" + requestCode);

		Bitmap bitmap = null;
		switch (requestCode) {
		case REQUEST_CROP:

			// A null intent ends here. Otherwise the preference tag is set to
			// "MineFragment_Camera" and the bitmap from the "data" extra is forwarded to the
			// filter-crop screen.
			if (data == null) {
				return;
			}
			bitmap = data.getParcelableExtra("data");

			Intent mIntent = new Intent();
			mIntent.setClass(activity6, ImageFilterCropActivity.class);
			PreferencesUtils.putValue(activity6, "tag",
					"MineFragment_Camera");
			mIntent.putExtra("data", bitmap);
			startActivity(mIntent);

			break;
		case REQUEST_LOGIN:
			// The login screen signals through a resultCode equal to REQUEST_LOGIN, and only a
			// "type" extra of "login" reloads user info.
			if (resultCode == REQUEST_LOGIN) {
				String type = data.getStringExtra("type");
				// 如果点击登陆
				if (!TextUtils.isEmpty(type) && type.equals("login")) {
					loadUserInfo();
				}
			}
			break;
		case REQUEST_ADD_TAB:

			// Only an "isChange" value of "1" triggers a fresh tag query; resultCode is not
			// checked in this case.
			if (data != null && !TextUtils.isEmpty(data.getStringExtra("isChange"))) {
				String isChange = data.getStringExtra("isChange");
				if (!TextUtils.isEmpty(isChange)) {
					if ("1".equals(isChange)) {
						WeiziApi.getUserTags(activity6, handler, userId3,
								REQUEST_TAB_EDIT);
					}
				}
			}
			break;
		case REQUEST_MOOD:
			// The mood screen reports with a resultCode equal to REQUEST_MOOD. An empty "mood"
			// extra clears the stored mood and restores the grey placeholder text.
			if (resultCode == REQUEST_MOOD) {
				String currentMood = data.getStringExtra("mood");
				if (!TextUtils.isEmpty(currentMood)) {
					mood = currentMood;
					moodText.setText("心情日记：" + currentMood);
				} else {
					mood = "";
					moodText.setText("这家伙现在没什么心情~(‧_‧？)");
					moodText.setTextColor(Color.parseColor("#BCBCBC"));
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Compresses with Luban's THIRD_GEAR setting and, on success, uploads the compressed file with
	 * message code REQUEST_PHOTO (5), which handler case 5 turns into a head-image update. The
	 * start and error callbacks do nothing, so a failed compression ends the chain there.
	 */
	private void compressAndUpload(File file) {
		Luban.get(activity6).load(file).putGear(Luban.THIRD_GEAR)
				.setCompressListener(new OnCompressListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(File file) {// 上传压缩后的文件
						WeiziApi.uploadFile(
								file,
								activity6, handler, REQUEST_PHOTO);
					}

					@Override
					public void onError(Throwable e) {

					}
				}).launch();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		userTabList = null;
	}

	/**
	 * Builds a new Flowlayout with one TextView per tabNames entry and appends it to tagContainer.
	 * Entries before the last are green bordered tags, and the last is the grey edit button.
	 */
	private void renderTags() {

		Flowlayout mContainer = new Flowlayout(activity6);
		mContainer.setBackgroundColor(Color.parseColor("#ffffff"));
		// setPadding takes pixels while the text size is given in dip, so the spacing does not
		// scale with screen density as the text does.
		mContainer.setPadding(13, 13, 13, 13);

		for (int i = 0; i < tabNames.size(); i++) {
			// 自定义标签属性和视图
			final TextView newTags = new TextView(activity6);
			newTags.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			if (i != tabNames.size() - 1) {
				newTags.setTextColor(Color.rgb(103, 230, 172));
				newTags.setBackgroundResource(R.drawable.tag_border_normal);
				newTags.setText(" " + tabNames.get(i) + " ");

			} else {
				newTags.setTextColor(Color.GRAY);
				newTags.setBackgroundResource(R.drawable.border_gray);
				newTags.setText("<编辑标签> ");
			}
			newTags.setGravity(Gravity.CENTER);
			newTags.setPadding(7, 4, 7, 4);
			newTags.setClickable(true);

			// Each listener captures its own index. Only the last index opens AddTabActivity;
			// tapping any other tag runs only the login check.
			final int position = i;
			// 最后一个标签用于编辑标签
			newTags.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean checkLogin = checkLogin();
					LogUtils2.log("===checkloginType=====" + checkLogin);
					if (checkLogin) {
						if (position == tabNames.size() - 1) {
							Intent intent0 = new Intent(activity6,
									AddTabActivity.class);
							intent0.putExtra("id", userId3);
							// Started with REQUEST_TAB_EDIT (3), which onActivityResult handles in
							// its REQUEST_ADD_TAB case.
							startActivityForResult(intent0, REQUEST_TAB_EDIT);
						}
					}
				}
			});

			mContainer.addView(newTags, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		LinearLayout.LayoutParams newlayoutParams = (LinearLayout.LayoutParams) tagContainer
				.getLayoutParams();
		tagContainer.setLayoutParams(newlayoutParams);
		tagContainer.addView(mContainer);

	}
}
