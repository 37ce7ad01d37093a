/*
 * Shows a user's profile screen with three switchable lists: posts, photo groups and frequently
 * visited places. On create it requests the user record through WeiziApi with code MSG_USER_INFO;
 * the handler parses it into the static userMessage, saves a copy to the local database and then
 * requests page 1 of posts. Every network reply reaches UserMessageHandler under the message code
 * given with its request, so each code must match a case there. Several results live in public
 * static fields (userMessage, userId, isSelf, relation, the scene fields, the photo lists) where
 * other classes can read them, and only userPhotoGroups is cleared in onDestroy. For other users,
 * a popup offers blacklisting and reporting.
 */
package com.pritalio.weizi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.model.UserMessageBean;
import com.lidroid.xutils.DbUtils;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.UserMessageAdapter2;
import com.pritalio.weizi.adapter.UserPhotoAdapter2;
import com.pritalio.weizi.adapter.UserMessageAdapter3;
import com.pritalio.weizi.bean.AlwayGoBean;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.bean.MinePublishCollection;
import com.pritalio.weizi.bean.UserMessageBeans;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.bean.UserPhotoBeans;
import com.pritalio.weizi.bean.UserTabBean;
import com.pritalio.weizi.usermessage.UserPhotoFragment;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.utils.DensityUtil;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.view.UserMessageBottomRelativeLayout;
import com.pritalio.weizi.view.XListView;
import com.pritalio.weizi.view.swipepulltorefresh.pulltorefresh.listener.OnScrollListener;
import com.pritalio.weizi.view.swipepulltorefresh.util.RefreshTimeHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class UserMessageActivity extends BaseActivity implements
		XListView.OnXListViewListener {
	/**
	 * Created by saveUserMessage on first use and then kept for later saveOrUpdate calls.
	 */
	DbUtils dbUtils = null;
	private TextView titleNameText;
	private LinearLayout blacklistLayout;
	private LinearLayout reportLayout;
	private TextView blacklistText;
	private PopupWindow morePopup;
	/**
	 * Parsed profile from the MSG_USER_INFO reply; null until that reply arrives, which the scroll
	 * listener and showAlwaysGo depend on.
	 */
	public static UserMessageBeans userMessage;
	public static String userId;
	private XListView listOne;
	private XListView listTwo;
	private XListView listThree;

	private RelativeLayout headerLayout;
	/**
	 * Set by the scroll listener; it keeps its last value while the first visible position is not
	 * 1.
	 */
	int titleShown = 0; // 0-不显示 1-显示

	/**
	 * Also serves as the message code of the album request and its handler case, so the value must
	 * not clash with the other codes (0, 5, 7, 8, 10, 11, 12, 401).
	 */
	private static final int PAGE_SIZE = 20;
	private final int pageSize = 10;
	private static final int MSG_USER_INFO = 0;
	private static final int MSG_CANCEL_BLACKLIST = 7;
	private static final int MSG_BLACKLIST = 8;

	private static final int MSG_POSTS_REFRESH = 11;
	private static final int MSG_POSTS_LOAD_MORE = 12;
	/**
	 * The "flag" intent extra, -1 when absent; 1 makes the back button return the current relation
	 * to the caller.
	 */
	private int launchFlag;

	private UserMessageHandler handler;
	/**
	 * 帖子页码 默认为1
	 */
	private String page = 1 + "";
	/**
	 * "1" means the shown user is blacklisted; set from the user reply and flipped by the
	 * blacklist replies.
	 */
	private String blacklistState;
	public static String relation = "";

	/**
	 * True when the intent's userId equals the stored "userid"; if no userId extra is given it
	 * keeps its previous static value.
	 */
	public static boolean isSelf;
	private boolean firstPage = true;
	/**
	 * Updated by each posts reply; while true, load-more shows a toast instead of requesting.
	 */
	private boolean lastPage = false;
	private UserMessageAdapter2 postsAdapter;
	/**
	 * Backing list of postsAdapter; after each refresh reply index 0 holds a type-1 header item
	 * followed by the posts.
	 */
	private ArrayList<MinePublicCollectionItem> postItems = new ArrayList<MinePublicCollectionItem>();
	private ArrayList<UserTabBean> userTabs;
	/**
	 * Message code of the tab-name reply handled in UserMessageHandler.
	 */
	private final int tabNamesWhat = 5;
	public ArrayList<String> tabNames = new ArrayList<String>();

	private ImageView moreButton;
	private ImageView backButton;
	private TextView titleBackText;

	/**
	 * Photo groups from the album reply; switchTab reuses them instead of refetching when
	 * non-empty.
	 */
	public static ArrayList<UserPhotoBeans> userPhotoGroups;

	private UserPhotoAdapter2 photoAdapter;
	private String headImgUrl;

	private UserMessageBottomRelativeLayout bottomLayout;

	private UserMessageAdapter3 messageAdapter;

	public static String sceneName;
	public static String sceneId;
	public static String sceneLongitude;
	public static String sceneLatitude;
	private ArrayList<AlwayGoBean> alwaysGoList = new ArrayList<AlwayGoBean>();
	/**
	 * Every photo of every group, copied into UserPhotoFragment.allPhotos before the big-picture
	 * screen opens.
	 */
	public static ArrayList<UserPhotoBean> allUserPhotos = new ArrayList<UserPhotoBean>();
	private ArrayList<AlwayGoBean> userAlwaysGoList;
	// 判斷是否屬於哪項
	private int currentTab;

	/**
	 * Built once by showAlwaysGo and then reused as the places adapter's list.
	 */
	private ArrayList<AlwayGoBean> alwaysGoDisplayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_message_three);
		// Created before initViews, which hands it to the first network request.
		handler = new UserMessageHandler(this);
		initViews();
	}

	/**
	 * Packs nickname, phone, avatar and id into a UserMessageBean and writes it with xUtils
	 * saveOrUpdate, so a row with the same id is updated rather than added again; failures in
	 * either step are only logged.
	 */
	private void saveUserMessage(String nickname, String phone, String headimg,
			String userID) {
		UserMessageBean userBean = new UserMessageBean();
		try {
			LogUtils2.log("qqb", "手机号2 " + nickname + "---" + phone + "----"
					+ headimg + "====" + userID);
			userBean.setNickname(nickname);
			LogUtils2.log("qqb", "手机号2aaa ");
			userBean.setMobile(phone);
			LogUtils2.log("qqb", "手机号2bbb ");
			userBean.setHeadimg(headimg);
			LogUtils2.log("qqb", "手机号2ccc ");
			userBean.setId(userID);
			LogUtils2.log("qqb", "手机号2ddd ");

		} catch (Exception e) {
			LogUtils2.log("qqb", "接收到消息就存储到数据库环信得到发来的消息error "
					+ e.toString());
		}

		LogUtils2.log("qqb", "手机号2nnn " + nickname + "---" + phone + "----"
				+ headimg + "====" + userID);

		try {
			if (dbUtils != null) {
				LogUtils2.log("qqb", "接收到消息就存储到数据库环信得到发来的消息error 1");
				dbUtils.saveOrUpdate(userBean);
			} else {
				LogUtils2.log("qqb", "接收到消息就存储到数据库环信得到发来的消息error 2");
				dbUtils = DbUtils.create(UserMessageActivity.this);
				dbUtils.saveOrUpdate(userBean);
			}

		} catch (Exception e) {
			LogUtils2.log("qqb", "接收到消息就存储到数据库环信得到发来的消息error " + e.toString());
			e.printStackTrace();
		}

		LogUtils2.log("qqb", "手机号2eee ");
	}

	/**
	 * Binds the views, connects all three lists to this activity's refresh and load-more callbacks
	 * and a shared scroll listener, decides from the intent whether the profile is the viewer's
	 * own, and starts the user request.
	 */
	private void initViews() {
		if (dbUtils == null) {
			DbUtils.create(UserMessageActivity.this);
		}
		titleBackText = (TextView) findViewById(R.id.tv_back);
		listOne = (XListView) findViewById(R.id.lv_list_one);
		listOne.setPullLoadEnable(true);
		listOne.setXListViewListener(this);
		listOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's header row shifts positions by one, so position - 1 indexes
				// postItems; position 1 maps to the type-1 header item and is skipped below.
				MinePublisCollectionBean bean = postItems.get(position - 1)
						.getMinePublisCollectionBean();
				switch (position) {
				default:
					if (position != 1) {
						Intent detailIntent = new Intent(
								UserMessageActivity.this,
								PostsDetailActivity.class);
						// A post item without a collection bean shows a toast instead of opening
						// the detail screen.
						if (postItems.get(position - 1)
								.getMinePublisCollectionBean() != null) {
							detailIntent.putExtra("id", bean.getId());
							MinePublisCollectionBean.Tag tag = bean.getTag();
							if (tag != null) {
								detailIntent.putExtra("tagname", tag.getName());
							}

							detailIntent.putExtra("thumbsupnum",
									bean.getLikenum());
							detailIntent.putExtra("commentnum",
									bean.getCommentnum());
							startActivity(detailIntent);
						} else {
							ToastUtil.showShortToast(UserMessageActivity.this,
									"该帖子不存在");
						}

					}
					break;
				}
			}
		});

		moreButton = (ImageView) findViewById(R.id.iv_more);
		moreButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		titleNameText = (TextView) findViewById(R.id.tv_name);

		initMorePopup(UserMessageActivity.this);
		// The intent's relation holds until the user reply replaces it.
		relation = getIntent().getStringExtra("relation");

		listTwo = (XListView) findViewById(R.id.lv_list_two);
		listTwo.setPullLoadEnable(true);
		listTwo.setXListViewListener(this);

		listThree = (XListView) findViewById(R.id.lv_list_three);
		listThree.setPullLoadEnable(true);
		listThree.setXListViewListener(this);

		listOne.setOnScrollListener(scrollListener);

		listTwo.setOnScrollListener(scrollListener);

		listThree.setOnScrollListener(scrollListener);

		launchFlag = getIntent().getIntExtra("flag", -1);

		userId = getIntent().getStringExtra("userId");

		LogUtils2.d("userId==" + userId);
		// Compares against the stored login id to decide whether this is the viewer's own profile.
		if (userId != null) {
			if (userId.equals(PreferencesUtils.getValue(UserMessageActivity.this,
					"userid", ""))) {
				isSelf = true;

			} else {
				isSelf = false;
			}

		}

		bottomLayout = (UserMessageBottomRelativeLayout) findViewById(R.id.rl_bottom);

		LogUtils2.d("isself====" + isSelf);
		// Other users get the bottom bar, given the user id, plus the more button; one's own
		// profile hides both.
		if (isSelf == false) {
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.setUserId(userId);
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.INVISIBLE);
			bottomLayout.setVisibility(View.GONE);
		}
		// The reply arrives as MSG_USER_INFO, which parses the profile and then loads page 1 of
		// posts.
		WeiziApi.getUser(UserMessageActivity.this, userId, handler,
				MSG_USER_INFO);
	}

	/**
	 * Builds the blacklist/report popup once; being focusable and outside-touchable with a
	 * background drawable lets a tap outside close it.
	 */
	private void initMorePopup(Activity activity) {
		View view = getLayoutInflater().inflate(R.layout.lahei_pop, null);
		blacklistLayout = (LinearLayout) view.findViewById(R.id.ll_laihei);
		blacklistLayout.setOnClickListener(this);
		blacklistText = (TextView) view.findViewById(R.id.tv_laihei);
		reportLayout = (LinearLayout) view.findViewById(R.id.ll_report);
		reportLayout.setOnClickListener(this);
		morePopup = new PopupWindow(activity);
		// Fixed size of 100 by 80 dp, converted to pixels for this screen's density.
		morePopup.setWidth(DensityUtil.dip2px(activity, 100.0F));
		morePopup.setHeight(DensityUtil.dip2px(activity, 80.0F));
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		morePopup.setFocusable(true);
		morePopup.setOutsideTouchable(true);
		morePopup.setContentView(view);
	}

	/**
	 * 切换tab: 隐藏当前列表, 显示选中的列表并加载数据
	 */
	public void switchTab(int oldTab, int newTab) {
		// Nothing happens unless the tab changes; switching to posts reloads page 1 with code 10,
		// photos reuse userPhotoGroups when non-empty and otherwise fetch the album, and places
		// are built from userMessage.
		currentTab = newTab;
		switch (oldTab) {
		case 0:
			if (newTab != 0) {
				listOne.setVisibility(View.GONE);
				switch (newTab) {
				case 1:
					listTwo.setVisibility(View.VISIBLE);
					// The break inside the if skips loadPhotos when cached groups exist.
					if (userPhotoGroups != null && userPhotoGroups.size() != 0) {
						showPhotos();
						break;
					}
					loadPhotos();
					break;
				case 2:
					listThree.setVisibility(View.VISIBLE);
					showAlwaysGo();
					break;
				default:
					break;
				}
			}
			break;
		case 1:
			if (newTab != 1) {
				listTwo.setVisibility(View.GONE);
				switch (newTab) {
				case 0:
					listOne.setVisibility(View.VISIBLE);
					// Code 10 marks a first load: the reply rebuilds postItems and, when the
					// adapter is first created, stops the refresh animation.
					loadPosts("1", 10);
					break;
				case 2:
					listThree.setVisibility(View.VISIBLE);
					showAlwaysGo();
					break;
				default:
					break;
				}
			}
			break;
		case 2:
			if (newTab != 2) {
				listThree.setVisibility(View.GONE);
				switch (newTab) {
				case 0:
					listOne.setVisibility(View.VISIBLE);
					loadPosts("1", 10);
					break;
				case 1:
					listTwo.setVisibility(View.VISIBLE);
					if (userPhotoGroups != null && userPhotoGroups.size() != 0) {
						showPhotos();
						break;
					}
					loadPhotos();
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the posts tab refetches (page 1, MSG_POSTS_REFRESH); the photo and place tabs just
	 * stamp the time and stop the indicator.
	 */
	@Override
	public void onRefresh() {
		switch (currentTab) {
		case 0:
			setRefreshTime();
			listOne.stopRefresh();
			loadPosts("1", MSG_POSTS_REFRESH);

			break;

		case 1:
			// 图集
			setRefreshTime();
			listTwo.stopRefresh();

			break;
		case 2:
			// 常去的地点
			setRefreshTime();
			listThree.stopRefresh();

			break;
		}

	}

	/**
	 * Stamps the current time, formatted as year-month-day hours:minutes:seconds, on the list of
	 * the current tab.
	 */
	private void setRefreshTime() {
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String timeStr = simpleDateFormat.format(now);
		switch (currentTab) {
		case 0:
			// 帖子
			listOne.setRefreshTime(timeStr);

			break;

		case 1:
			// 图集
			listTwo.setRefreshTime(timeStr);

			break;
		case 2:
			// 常去的地点
			listThree.setRefreshTime(timeStr);
			break;
		}

	}

	/**
	 * Posts request another page unless lastPage is set; photos and places have no paging and only
	 * stop the footer.
	 */
	@Override
	public void onLoadMore() {
		switch (currentTab) {
		case 0:
			// 帖子
			if (lastPage) {
				ToastUtil.showShortToast(this, "没有更多数据");
				listOne.stopLoadMore();
				return;
			}
			loadPosts((Integer.parseInt(page) + 1 + 1) + "", MSG_POSTS_LOAD_MORE);
			break;

		case 1:
			// 图集
			ToastUtil.showShortToast(this, "没有更多数据");
			listTwo.stopLoadMore();
			break;

		case 2:
			// 常去的地点
			ToastUtil.showShortToast(this, "没有更多数据");
			listThree.stopLoadMore();
			break;

		}

	}

	/**
	 * On the first call, creates postsAdapter with its like handler and attaches it to listOne;
	 * later calls only notify it that postItems changed. what is the reply code, and only 10 stops
	 * the refresh animation here.
	 */
	public void refreshPosts(final int what) {
		if (postsAdapter == null) {
			postsAdapter = new UserMessageAdapter2(UserMessageActivity.this,
					postItems, userMessage);
			postsAdapter.setLikeListener(new UserMessageAdapter2.OnLikeClickListener() {

				@Override
				public void onLikeClick(int position, String isLike,
						String likeNum) {
					// Only logged-in users (logintype "1") can like; others are sent to
					// LoginActivity.
					if ("1".equals(PreferencesUtils.getValue(
							UserMessageActivity.this, "logintype", "-1"))) {
						// Updates locally at once: isLike "1" becomes "0", the server gets status
						// "1", and the count drops by one, e.g. likeNum "5" becomes "4"; the other
						// branch sends "0" and raises "5" to "6".
						if (isLike.equals("1")) {
							postItems.get(position).setIslike("0");
							likePost(position, "1");
							// An empty likeNum leaves the count unchanged; a non-numeric one would
							// make parseInt throw NumberFormatException.
							if (!TextUtils.isEmpty(likeNum)) {
								postItems
										.get(position)
										.getMinePublisCollectionBean()
										.setLikenum(
												(Integer.parseInt(likeNum) - 1)
														+ "");
							}
						} else {
							likePost(position, "0");
							postItems.get(position).setIslike("1");
							if (!TextUtils.isEmpty(likeNum)) {
								postItems
										.get(position)
										.getMinePublisCollectionBean()
										.setLikenum(
												(Integer.parseInt(likeNum) + 1)
														+ "");
							}
						}
					} else {
						Intent intent = new Intent(UserMessageActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}

					// Redraws the list even when the user was sent to log in.
					postsAdapter.notifyDataSetChanged();

				}
			});
			listOne.setAdapter(postsAdapter);
			if (what == 10) {
				listOne.stopRefresh();
			}
		} else {
			postsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends the like status for the post at position; no handler is passed, so no reply is
	 * processed.
	 */
	private void likePost(int position, String status) {
		WeiziApi.likePost(UserMessageActivity.this, status, postItems
				.get(position).getMinePublisCollectionBean().getId());
	}

	/**
	 * Builds the places list once from userMessage: a type-1 header AlwayGoBean goes to index 0 of
	 * the profile's list, or of a new list when it has none, and the result is cached in
	 * alwaysGoDisplayList so later calls do not add a second header.
	 */
	private void showAlwaysGo() {
		if (userMessage != null && alwaysGoDisplayList == null) {
			alwaysGoList = userMessage.getListAlwaysGo();

			// Places are not paged, so load-more is turned off.
			listThree.setPullLoadEnable(false);

			final AlwayGoBean bean = new AlwayGoBean();
			bean.setType(1);
			if (alwaysGoList == null) {
				alwaysGoList = new ArrayList<AlwayGoBean>();
			}
			alwaysGoList.add(0, bean);
			alwaysGoDisplayList = alwaysGoList;

		}
		if (messageAdapter == null) {
			messageAdapter = new UserMessageAdapter3(UserMessageActivity.this,
					alwaysGoDisplayList, userMessage);
			listThree.setAdapter(messageAdapter);
		} else {
			messageAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Shared by all three lists, but it always measures listOne's first child to decide whether
	 * the compact title shows.
	 */
	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onTouchView(View touchView) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// 这时的firstVisibleItemView是可能为空的,因此需要进行非空判断
			View firstVisibleItemView = null;
			firstVisibleItemView = listOne.getChildAt(0);
			// The title appears when position 1 is first visible and its top is at least 200 px
			// above the list top, e.g. top -250; at top -100 it hides; for any other first
			// position titleShown keeps its last value.
			if (firstVisibleItemView != null) {

				// 判斷是否為顯示title
				if (firstVisibleItemView.getTop() <= -200
						&& firstVisibleItem == 1) { // 第一个item的顶部值

					// 是否顯示
					titleShown = 1;

				} else if (firstVisibleItem == 1) {
					titleShown = 0;

				}
				if (titleShown == 0) {
					titleBackText.setVisibility(View.GONE);
					titleNameText.setVisibility(View.GONE);
				} else {
					titleBackText.setVisibility(View.VISIBLE);

					titleNameText.setVisibility(View.VISIBLE);

					// Requires userMessage to be loaded; the nickname is set only when not empty.
					String userName = userMessage.getBean().getNickname();
					if (!TextUtils.isEmpty(userName)) {
						titleNameText.setText(userName);

					}
				}

			}

		}
	};

	/**
	 * 加载帖子
	 */
	private void loadPosts(String page, int posts) {
		LogUtils2.log("qqb", "手机号2mmm");
		// Records the requested page before the call, and the reply later overwrites it with the
		// page number the server returns. Each request asks for 20 items, and posts is the message
		// code the reply carries.
		UserMessageActivity.this.page = page;

		String api = ApiUrls.apiV1Url + "users/" + userId + "/posts?" + "page=" + page
				+ "&page.size=" + 20 + "&ver=" + ApiUrls.platformTag;
		WeiziApi.fetchUrl(UserMessageActivity.this, handler, posts, api);

	}

	/**
	 * 加载用户图集
	 */
	private void loadPhotos() {
		// The album reply comes back under code PAGE_SIZE (20).
		WeiziApi.fetchUrlString(UserMessageActivity.this, handler, PAGE_SIZE,
				userId);

	}

	/**
	 * 显示图集
	 */
	private void showPhotos() {
		// UiUtils.splitPhotoGroups regroups the photos, and a type-1 header is put at index 0.
		final ArrayList<UserPhotoBeans> groups = UiUtils
				.splitPhotoGroups(userPhotoGroups);
		UserPhotoBeans bean = new UserPhotoBeans();
		bean.setType(1);

		groups.add(0, bean);

		// Only the first call gives groups to a new adapter; later calls just notify the existing
		// one.
		if (photoAdapter == null) {
			photoAdapter = new UserPhotoAdapter2(UserMessageActivity.this,
					groups);

			photoAdapter.setOnPhotoClickListener(new UserPhotoAdapter2.OnPhotoClickListener() {

				@Override
				public void onPhotoClick(int position) {
					Intent intent = new Intent(UserMessageActivity.this,
							SearchBigPictureActivity.class);
					// position is the tapped photo's index; the screen opens with flag 0 and
					// request code 0.
					intent.putExtra("position", position);
					intent.putExtra("flag", 0);
					// 大图页按位置读 UserPhotoFragment.allPhotos，先换成这个用户的照片
					UserPhotoFragment.allPhotos.clear();
					UserPhotoFragment.allPhotos.addAll(allUserPhotos);
					startActivityForResult(intent, 0);
				}
			});
			listTwo.setAdapter(photoAdapter);
		} else {
			photoAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View arg0) {
		// BaseActivity handles the click first, then this screen acts on its own view ids.
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.iv_back:
			// 判断是否从选择打开的
			if (launchFlag == 1) {
				// When launched with flag 1, the caller receives the bottom bar's current relation
				// with result code 1 before the screen finishes.
				Intent intent = getIntent();
				intent.putExtra("relation", bottomLayout.getRelation());
				setResult(1, intent);

			}
			finish();
			break;
		case R.id.iv_more:
			// 更多按钮
			if (morePopup.isShowing()) {
				morePopup.dismiss();
			} else {
				morePopup.showAsDropDown(moreButton, 0, 0);

			}
			break;

		case R.id.ll_laihei:
			// 解除拉黑或拉黑
			if ("1".equals(blacklistState)) {
				// State "1" sends a removal; anything else, including null before the user reply,
				// sends an add, and the reply updates the popup label.
				WeiziApi.removeBlacker(UserMessageActivity.this, userId,
						handler, MSG_CANCEL_BLACKLIST);
			} else {
				WeiziApi.addBlacker(UserMessageActivity.this, userId, handler,
						MSG_BLACKLIST);
			}
			break;
		case R.id.ll_report:
			String loginType = (String) PreferencesUtils.getValue(
					UserMessageActivity.this, "logintype", "-1");
			LogUtils2.d("login type===" + loginType);
			// Reporting requires logintype "1"; otherwise the login screen opens.
			if ("1".equals(loginType)) {
				Intent reportIntent = new Intent(UserMessageActivity.this,
						ReportActivity.class);
				reportIntent.putExtra("userId", userId);
				startActivity(reportIntent);
			} else {
				startActivity(new Intent(UserMessageActivity.this,
						LoginActivity.class));
			}

			break;
		}
	}

	/**
	 * Opens the mood record screen for result with request code 2, passing whether this is one's
	 * own profile, the user id and the avatar URL.
	 */
	public void openMoodRecord() {
		Intent moodRecord = new Intent(UserMessageActivity.this,
				MoodRecordActivity.class);
		moodRecord.putExtra("isSelf", isSelf);
		moodRecord.putExtra("id", userId);
		moodRecord.putExtra("heading", headImgUrl);
		LogUtil.i("userId==" + userId);
		moodRecord.putExtra("userMessage", "1");
		startActivityForResult(moodRecord, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 2 with result 2 is handled, reading the "mood" extra returned by the mood
		// screen.
		switch (requestCode) {
		case 2:
			switch (resultCode) {
			case 2:
				// 心情修改
				String mood = data.getStringExtra("mood");
				if (!TextUtils.isEmpty(mood)) {
				}
				break;

			default:
				break;
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Receives every network reply by message code on the thread that created it in onCreate; the
	 * weak reference lets replies that arrive after the activity has been collected be dropped.
	 */
	private class UserMessageHandler extends Handler {
		private WeakReference<UserMessageActivity> activityRef;

		private UserMessageHandler(UserMessageActivity activity) {
			activityRef = new WeakReference<UserMessageActivity>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			// Stops processing once the activity has been garbage collected.
			if (activityRef.get() == null) {
				return;
			}
			switch (msg.what) {
			// Blacklist replies flip the popup label and blacklistState, so the next tap sends the
			// opposite request.
			case MSG_BLACKLIST:
				ToastUtil.showShortToast(UserMessageActivity.this, "拉黑成功");
				blacklistText.setText("取消拉黑");
				blacklistState = "1";
				break;
			case MSG_CANCEL_BLACKLIST:
				ToastUtil.showShortToast(UserMessageActivity.this, "取消拉黑成功");
				blacklistText.setText("拉黑");
				blacklistState = "0";
				break;
			case MSG_USER_INFO:
				String rawUserInfo = (String) msg.obj;
				try {
					LogUtils3.writeLogToFile("查询用户信息==" + rawUserInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Parses the profile and overwrites the static userId with the id the server
				// returns.
				userMessage = JsonParser.parseUserMessages(rawUserInfo);

				blacklistState = userMessage.getIsblack();

				userId = userMessage.getBean().getId();
				userAlwaysGoList = userMessage.getListAlwaysGo();
				UserMessageBean.SceneBean bean = userMessage.getBean().getSceneBean();
				// The scene fields keep their earlier values when the profile has no scene.
				if (bean != null) {
					sceneName = bean.getName();
					sceneId = bean.getId();
					sceneLatitude = bean.getLatitude();
					sceneLongitude = bean.getLongitude();

				}
				headImgUrl = userMessage.getBean().getHeadimg();
				relation = userMessage.getRelation();
				// Only other users' profiles pass relation and profile to the bottom bar, which is
				// hidden on one's own.
				if (isSelf == false) {
					bottomLayout.setRelation(relation);

					bottomLayout.setUserMessage(userMessage);
				}

				String nickname = userMessage.getBean().getNickname();
				String phone = userMessage.getBean().getMobile();

				saveUserMessage(nickname, phone, headImgUrl, userId);
				// Posts load only after the profile arrives, because the posts adapter is built
				// with userMessage.
				loadPosts("1", 10);
				break;
			// First load (10) and MSG_POSTS_REFRESH share one path that rebuilds the list from
			// scratch as a header plus the returned posts.
			case 10:
			case MSG_POSTS_REFRESH:
				listOne.setRefreshTime(RefreshTimeHelper
						.getRefreshTime(UserMessageActivity.this));
				String result = (String) msg.obj;
				try {
					LogUtils3.writeLogToFile("我的帖子====:" + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(result)) {
					MinePublishCollection collections = JsonParser
							.parseMinePublishCollection(result);

					firstPage = collections.getFirstPage();

					lastPage = collections.isLastPage();

					page = collections.getNumber();
					ArrayList<MinePublicCollectionItem> posts = collections
							.getList();
					// Load-more stays on only while the server reports more pages; an empty page
					// also stops the footer.
					if (posts != null && posts.size() != 0) {

						if (lastPage) {
							listOne.setPullLoadEnable(false);
						} else {
							listOne.setPullLoadEnable(true);
						}
					} else {
						listOne.stopLoadMore();
						listOne.setPullLoadEnable(false);
					}
					// Clearing before re-adding keeps repeated refreshes from duplicating posts.
					postItems.clear();
					MinePublicCollectionItem items = new MinePublicCollectionItem();
					items.setType(1);
					postItems.add(items);
					postItems.addAll(posts);
					// Passing the reply code lets refreshPosts stop the refresh animation on the
					// first load.
					refreshPosts(msg.what);
				}

				break;
			// Appends the next page after the existing posts; postsAdapter must already exist from
			// an earlier posts reply.
			case MSG_POSTS_LOAD_MORE:
				MinePublishCollection collections = JsonParser
						.parseMinePublishCollection((String) msg.obj);
				firstPage = collections.getFirstPage();

				lastPage = collections.isLastPage();
				page = collections.getNumber();
				ArrayList<MinePublicCollectionItem> items = collections
						.getList();
				postItems.addAll(items);
				postsAdapter.notifyDataSetChanged();

				listOne.stopLoadMore();

				break;
			// showPhotos runs in both branches, so an empty album still shows its header row;
			// paging is then turned off because the album arrives in one reply.
			case PAGE_SIZE:
				// 获取相册
				String imageList = (String) msg.obj;
				userPhotoGroups = JsonParser.parseUserPhotoGroups(imageList);
				if (userPhotoGroups.size() > 0) {

					showPhotos();
					// Flattens every group's photos into allUserPhotos, which a photo click hands to
					// the big-picture screen. The list is cleared first on every load.
					allUserPhotos.clear();
					for (int i = 0; i < userPhotoGroups.size(); i++) {
						allUserPhotos.addAll(userPhotoGroups.get(i)
								.getArrayList());

					}

				} else {
					showPhotos();
				}

				listTwo.setPullLoadEnable(false);
				break;

			// Parses a JSON array of tabs and replaces tabNames with their names in order; a parse
			// failure leaves tabNames unchanged because clearing happens only after parsing.
			case tabNamesWhat:
				// 各种tab
				String userTabStr = (String) msg.obj;

				try {
					JSONArray userTabArray = new JSONArray(userTabStr);
					userTabs = JsonParser.parseUserTabs(userTabArray);

					ArrayList<String> userTabNames = new ArrayList<String>();
					for (int i = 0; i < userTabs.size(); i++) {
						userTabNames.add(userTabs.get(i).getName());
					}
					tabNames.clear();
					// After clear, tabNames.size() is 0, so the names are inserted from the start.
					tabNames.addAll(tabNames.size(), userTabNames);

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Stores the accessToken from the reply in preferences and repeats the user request;
			// any parse error is silently ignored.
			case 401:
				String raw = (String) msg.obj;
				String accessToken;
				try {
					JSONObject object = new JSONObject(raw);
					accessToken = object.getString("accessToken");
					PreferencesUtils.putValue(UserMessageActivity.this,
							"accessToken", accessToken);
					WeiziApi.getUser(UserMessageActivity.this, userId, handler,
							MSG_USER_INFO);
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static groups makes the next opening of this screen fetch the album again;
		// removing queued messages keeps late replies from reaching this activity.
		userPhotoGroups = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
}
