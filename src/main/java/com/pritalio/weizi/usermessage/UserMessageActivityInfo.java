/*
 * Shows a user's profile screen for the "userId" passed in the intent. It sends a profile request
 * and a tag request through WeiziApi, and a shared MessageHandler receives both replies, sorted by
 * the codes 700 and 703, to fill the header, counters, badges and tag strip. Follow, unfollow,
 * block and unblock taps send further requests with codes 704, 705, 701 and 702, whose replies
 * update the button or menu title. The fields messageBean, userBean, relation and blackStatus stay
 * null or at their defaults until the 700 reply is parsed, so click handlers check them first.
 * Each parsed profile is also saved to a local database, and chat start saves the user bean before
 * opening the chat.
 */
package com.pritalio.weizi.usermessage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.easeui.model.UserMessageBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ChatActivity;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.MoodRecordActivity;
import com.pritalio.weizi.activity.MyAutoLayoutActivity;
import com.pritalio.weizi.activity.ReportActivity;
import com.pritalio.weizi.bean.UserMessageNewBean;
import com.pritalio.weizi.bean.UserTabBean;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.IntHolder;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.view.CircleImageView;
import com.pritalio.weizi.view.Flowlayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The views below are bound by ButterKnife in onCreate, so they are null before ButterKnife.bind
 * runs.
 */
public class UserMessageActivityInfo extends MyAutoLayoutActivity {
	@BindView(R.id.user_message_info_userLogo)
	CircleImageView userMessageInfoUserLogo;
	@BindView(R.id.user_message_info_nickName)
	TextView userMessageInfoNickName;
	@BindView(R.id.user_message_info_schoolName)
	TextView userMessageInfoSchoolName;
	@BindView(R.id.usermessage_fansNum)
	TextView userMessageInfoRenqiNum;
	@BindView(R.id.usermessage_followNum)
	TextView usermessageFollowNum;
	@BindView(R.id.usermessage_aut2)
	Button usermessageAut2;
	@BindView(R.id.usermessage_aut)
	Button usermessageAut;
	@BindView(R.id.user_message_info_sexImage)
	ImageView userMessageInfoSexImage;
	@BindView(R.id.user_message_info_mood)
	TextView userMessageInfoMood;
	@BindView(R.id.user_message_info_tab)
	TabLayout userMessageInfoTab;
	@BindView(R.id.user_message_info_vp)
	ViewPager userMessageInfoVp;
	@BindView(R.id.user_message_info_title)
	TextView userMessageInfoTitle;
	@BindView(R.id.user_message_info_rg)
	RadioGroup userMessageInfoRg;
	@BindView(R.id.user_message_info_tips)
	LinearLayout userMessageInfoTips;
	@BindView(R.id.user_message_info_sendhx)
	RadioButton radioButtonHX;
	@BindView(R.id.user_message_info_gzhu)
	RadioButton radioButtonGZ;
	@BindView(R.id.user_message_info_toobar)
	Toolbar toobar;

	@BindView(R.id.tv_renqi_number)
	TextView tvRenqiNumber;

	@BindView(R.id.user_message_info_moodMore)
	TextView userMessageInfoMoodMore;
	@BindView(R.id.user_message_info_appBarLayout)
	AppBarLayout userMessageInfoAppBarLayout;

	private UserMessageNewBean messageBean;
	private MessageHandler handler;
	private String userId;
	private ImageLoader imageLoader;
	/**
	 * Set from the server on each 700 reply, and also flipped right away when the block menu item
	 * sends its request, before any reply arrives.
	 */
	private int blackStatus = 0; // 0：未拉黑   1：已拉黑
	// 标签
	private ArrayList<String> tips = new ArrayList<String>();

	/**
	 * Stays -1 until the profile is parsed, and onClick ignores -1, so follow taps before loading
	 * send nothing; the 704 and 705 replies set it to 1 or 0.
	 */
	private int relation = -1;
	private UserMessageNewBean.UserBean userBean;
	/**
	 * Stays false when the intent carries no userId, since neither branch in onCreate runs then.
	 */
	private boolean isSelf;

	/**
	 * Created on first use by saveUserToDb and reused after that.
	 */
	DbUtils dbUtils = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Key 0 is the same key used in onCreate and onKeyDown, so this screen is registered under
		// it only while alive.
		MyApplication.removeActivity(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message_info);
		ButterKnife.bind(this);

		MyApplication.removeActivity(0);
		MyApplication.putActivity(this, 0);

		// The handler must exist before the WeiziApi calls below and in initViews, which pass it
		// with the codes 700 and 703. isSelf must also be set before initViews, because the pager
		// adapter receives it.
		handler = new MessageHandler(this);
		imageLoader = ImageLoader.getInstance();
		userId = getIntent().getStringExtra("userId");
		if (userId != null) {
			// Compared with the stored "userid" preference; if that preference is missing, the
			// default "-1" is used, which a real id does not match.
			if (userId.equals(PreferencesUtils.getValue(this, "userid", "-1"))) { // 是本人
				isSelf = true;
			} else { // 不是本人
				userMessageInfoRg.setVisibility(View.VISIBLE);
				isSelf = false;
			}
		}
		// 获取更多用户信息
		WeiziApi.getUser(this, userId, handler, 700);

		// 初始化控件
		initViews();

		initAppBarListener();
	}

	 /**
	  * Follow taps within this many milliseconds of the last accepted tap are ignored. For
	  * example, with a tap accepted at 10000, a tap at 11000 (gap 1000) is dropped and one at
	  * 11600 (gap 1600) is accepted. Only accepted taps update lastClickTime.
	  */
	 public  int clickInterval = 1500;//设置点击的频率
	 private long lastClickTime = 0l;//上次点击时间
	@OnClick({R.id.user_message_info_sendhx,R.id.user_message_info_gzhu})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_message_info_sendhx:
			String loginType = (String) PreferencesUtils.getValue(this, "logintype", "-1");
			// Only the value "1" counts as logged in here; any other value, including the default
			// "-1", opens the login screen.
			if (!"1".equals(loginType)) {
				startActivity(new Intent(this, LoginActivity.class));
			}else{
				startChat();
			}
			break;
		case R.id.user_message_info_gzhu: {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime > clickInterval) {
				lastClickTime = currentTime;
				String loginState = (String) PreferencesUtils.getValue(this, "logintype", "-1");
				if (!"1".equals(loginState)) {
					startActivity(new Intent(UserMessageActivityInfo.this, LoginActivity.class));
				} else {
					String id = userId;
					// Relation 0 or 2 sends a follow request and 1 or 3 an unfollow request; any
					// other value, such as -1 before loading, sends nothing.
					if (relation == 0 || relation == 2) {
						WeiziApi.followUser(this, id, handler, 704);
					} else if (relation == 1 || relation == 3) {
						WeiziApi.cancelFollowing(this, id, handler, 705);
					}
				}
			}
			break;
		}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.usermessagetoobar, menu);
		return true;
	}

	/**
	 * Builds three tabs, and the adapter receives userId and isSelf so each page can load data for
	 * the shown user.
	 */
	private void initViews() {
		ArrayList<String> titles=new ArrayList<>();
		titles.add("主页");
		titles.add("相册");
		titles.add("常去地点");
		UserMessageAdapter messageAdapter = new UserMessageAdapter(getSupportFragmentManager(), titles,userId,isSelf);
		userMessageInfoVp.setAdapter(messageAdapter);
		// With three pages, a limit of 2 keeps every page alive whichever tab is selected.
		userMessageInfoVp.setOffscreenPageLimit(2);
		userMessageInfoTab.setupWithViewPager(userMessageInfoVp);
		userMessageInfoTab.setTabsFromPagerAdapter(messageAdapter);

		// 获取用户标签
		WeiziApi.getUserTags(UserMessageActivityInfo.this, handler, userId,703);

		userMessageInfoMoodMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// userBean is null until the 700 reply is parsed, so taps before then do nothing.
				if (userBean == null){
					return;
				}
				Intent intent = new Intent(UserMessageActivityInfo.this, MoodRecordActivity.class);


				intent.putExtra("isSelf",isSelf);
				intent.putExtra("id",userBean.getId());
				intent.putExtra("heading",userBean.getHeadimg());
				intent.putExtra("userMessage","1");
				// Request code 2 is the one onActivityResult handles.
				startActivityForResult(intent,2);
			}
		});
		// Keeps the collapsed title drawn above the other header views; its visibility is toggled
		// by initAppBarListener.
		userMessageInfoTitle.bringToFront();
		userMessageInfoTitle.getPaint().setFakeBoldText(true);

		toobar.inflateMenu(R.menu.usermessagetoobar);
		toobar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toobar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()) {
				case R.id.user_message_info_jubao:
					if (!isSelf && userBean != null) {
						Intent intent = new Intent(UserMessageActivityInfo.this, ReportActivity.class);
						intent.putExtra("userId", userBean.getId());
						startActivity(intent);
					}
					break;
				case R.id.user_message_info_lahei:
					// Only the default "-1" counts as logged out here, while the chat and follow
					// checks require "1".
					String logintype = (String) PreferencesUtils.getValue(UserMessageActivityInfo.this, "logintype", "-1");
					// 判断用户是否登录，如果没有登录，跳转到登录页面
					if (logintype.equals("-1")) {
						Intent intent = new Intent(UserMessageActivityInfo.this, LoginActivity.class);
						startActivity(intent);
					} else {
						// 不是自己并且messagebean不为空
						if (!isSelf && messageBean != null) {
							// The state flips as soon as the request is sent; the 701 and 702
							// replies change only the menu title.
							if (blackStatus == 0) {
								// 未拉黑，调用拉黑
								WeiziApi.addBlacker(UserMessageActivityInfo.this, userBean.getId(), handler, 701);
								blackStatus = 1;
							} else if (blackStatus == 1) {
								// 已拉黑，取消拉黑
								WeiziApi.removeBlacker(UserMessageActivityInfo.this, userBean.getId(), handler, 702);
								blackStatus = 0;
							}
						}
					}
					break;
				}
				return true;
			}
		});
	}

	private void initAppBarListener() {
		// 监听滑动，完全折叠时显示标题
		userMessageInfoAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// verticalOffset is 0 when fully expanded and falls to minus the scroll range when
				// fully collapsed. For example, with a range of 400, an offset of -400 shows the
				// title and -399 hides it.
				if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
					userMessageInfoTitle.setVisibility(View.VISIBLE);
				} else {
					userMessageInfoTitle.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The handler holds the activity only weakly. Its what codes 700 to 705 match the codes passed
	 * to the WeiziApi calls in this class.
	 */
	private class MessageHandler extends Handler {
		private WeakReference<UserMessageActivityInfo> activityRef;

		private MessageHandler(UserMessageActivityInfo activityClass) {
			activityRef = new WeakReference<UserMessageActivityInfo>(activityClass);
		}

		@Override
		public void handleMessage(Message msg) {
			final UserMessageActivityInfo activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case 700:
					// msg.obj holds the profile JSON text. If parsing throws, the UI steps in this
					// try are skipped, and the null checks after the catch stop the block-title
					// and database steps when no bean was ever parsed.
					String str_info = (String) msg.obj;
					try {
						messageBean = JsonParser.parseUserMessage(str_info);
						relation = messageBean.getRelation();
						if (relation == 1 || relation == 3) {
							radioButtonGZ.setText("已关注");
						}
						userBean = messageBean.getUser();

						String userName = userBean.getNickname();
						if (userName != null) {
							userMessageInfoNickName.setText(userName);
							userMessageInfoTitle.setText(userName);
						}

						// Stays "" when there is no base scene; getName may also return null,
						// which the check below skips.
						String baseName = "";
						if (userBean.getBasescene() != null) {
							baseName = userBean.getBasescene().getName();
						}
						String hotstr = String.valueOf(userBean.getPopular());
						tvRenqiNumber.setText(" " + (hotstr));
						if (baseName != null) {
							userMessageInfoSchoolName.setText(baseName);
							userMessageInfoSchoolName.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(UserMessageActivityInfo.this, ExploreLocationInfoActivity.class);
									if (userBean == null) {
										return;
									}
									UserMessageNewBean.UserBean.BasesceneBean basescene = userBean.getBasescene();
									if (basescene == null) {
										return;
									}
									// Any location screen registered under key 2 is closed before
									// a new one is started.
									ExploreLocationInfoActivity activity = (ExploreLocationInfoActivity) MyApplication.getActivity(2);
									if (activity != null){
										activity.finish();
									}

									int type = basescene.getType();
									intent.putExtra("place",basescene.getName());
									// Type 1 passes the place id and type 3 passes coordinates;
									// other types pass only the name and the type, which is sent
									// as a string.
									if(type==1){
										intent.putExtra("id",basescene.getId());
									}else if(type==3){
										intent.putExtra("latitude",basescene.getLatitude());
										intent.putExtra("longitude",basescene.getLongitude());
									}

									intent.putExtra("type",String.valueOf(type));
									startActivity(intent);
								}
							});
						}
						// Follower count goes to the fans view and following count to the follow
						// view.
						int fanNum = messageBean.getFollowernum();
						int followNum = messageBean.getFollowingnum();
						usermessageFollowNum.setText(followNum + "");
						userMessageInfoRenqiNum.setText(fanNum + "");
						// isauth 1 shows the second badge and 0, 2 or 3 show the first; any other
						// value leaves both badges as they were.
						switch (userBean.getIsauth()) {
						case 0:
						case 2:
						case 3:
							usermessageAut.setVisibility(View.VISIBLE);
							usermessageAut2.setVisibility(View.GONE);
							break;
						case 1:
							usermessageAut.setVisibility(View.GONE);
							usermessageAut2.setVisibility(View.VISIBLE);
							break;
						}

						userMessageInfoMood.setText("心情日记：" + userBean.getBrief());
						int sex = userBean.getSex();
						// The sex value is also written to the static IntHolder.value, where other
						// code can read it.
						IntHolder.value = sex;
						// Only 1 and 2 set a drawable; other values leave the image background
						// unchanged.
						if (sex == 1) {
							userMessageInfoSexImage.setBackgroundResource(R.drawable.update_male);
						} else if (sex == 2) {
							userMessageInfoSexImage.setBackgroundResource(R.drawable.update_female);
						}
						imageLoader.displayImage(userBean.getHeadimg(), userMessageInfoUserLogo, ImageConfigs.createDisplayOptions(2));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (messageBean != null) {
						// 获取拉黑状态并设置title
						blackStatus = messageBean.getIsblack();
						if (blackStatus == 0) {
							toobar.getMenu().findItem(R.id.user_message_info_lahei).setTitle("拉黑");
						} else {
							toobar.getMenu().findItem(R.id.user_message_info_lahei).setTitle("已拉黑");
						}
					}

					// 用户数据存入数据库
					if (messageBean != null) {
						// The mobile number is stored as the user name, matching how startChat
						// passes it to the chat screen.
						UserMessageNewBean.UserBean beanuser = messageBean.getUser();
						String nickName = beanuser.getNickname();
						String userName = beanuser.getMobile();
						String icon = beanuser.getHeadimg();
						String id = beanuser.getId();
						// 存入数据库
						saveUserToDb(nickName, userName, icon, id);
					}
					break;
				case 701:
					toobar.getMenu().findItem(R.id.user_message_info_lahei).setTitle("已拉黑");
					break;
				case 702:
					toobar.getMenu().findItem(R.id.user_message_info_lahei).setTitle("拉黑");
					break;
				case 703:
					// 获取标签内容
					String str = (String) msg.obj;

					// A null reply is skipped. The list is rebuilt and a "last" marker appended;
					// for example, tags "a" and "b" give tips a, b, last, which showTips turns
					// into three text views with the last left blank.
					if (str != null) {
						try {
							List<UserTabBean> bean = JsonParser.parseUserTabs(new JSONArray(str));
							ArrayList<String> dataSources = new ArrayList<String>();
							for (int i = 0; i < bean.size(); i++) {
								dataSources.add(bean.get(i).getName());
							}
							tips.clear();
							// 开始初始化对应数据
							tips.addAll(tips.size(), dataSources);
							// 添加最后标记
							int index = tips.size();
							tips.add(index, "last");
							// 移除所有数据
							userMessageInfoTips.removeAllViews();
							showTips();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 704:
					// relation is set locally from the reply code, not from server data, so a
					// later tap toggles to the opposite request.
					radioButtonGZ.setClickable(true);
					radioButtonGZ.setText("已关注");
					relation = 1;
					break;
				case 705:
					radioButtonGZ.setClickable(true);
					radioButtonGZ.setText("关注");
					relation = 0;
					break;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 2 with result 2 is handled; an empty mood leaves the current text, and a
		// new one is shown with a shorter prefix than the one set from the profile.
		switch (requestCode) {
			case 2:
				switch (resultCode) {
					case 2:
						String mood =data.getStringExtra("mood");
						if (!TextUtils.isEmpty(mood)){
							userMessageInfoMood.setText("心情:"+mood);
						}

						break;
				}
				break;
		}

	}

	/**
	 * 显示用户标签
	 */
	private void showTips() {
		// Each call adds a new Flowlayout; the caller clears the container first. The padding
		// values here and below are in pixels, while the text size is in dp.
		Flowlayout flowlayout = new Flowlayout(UserMessageActivityInfo.this);// 创建对象
		flowlayout.setBackgroundColor(Color.parseColor("#ffffff"));
		flowlayout.setPadding(13, 13, 13, 13);

		for (int i = 0; i < tips.size(); i++) {// 根据tips数量生成tv数量
			TextView tv = new TextView(this);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			// The blank last view still gets padding and layout params, so it takes space at the
			// end of the strip.
			if (i == tips.size() - 1) {// 最后一个为结尾标记，不设置文字

			} else {// 普通标签
				tv.setTextColor(Color.rgb(103, 230, 172));
				tv.setBackgroundResource(R.drawable.tag_border_normal);
				tv.setText(" " + tips.get(i) + " ");
			}
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(7, 4, 7, 4);
			tv.setClickable(true);

			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(l);

			flowlayout.addView(tv);
		}
		// The container's existing layout params are set back unchanged before the strip is added.
		LinearLayout.LayoutParams l1 = (LinearLayout.LayoutParams) userMessageInfoTips.getLayoutParams();
		userMessageInfoTips.setLayoutParams(l1);
		userMessageInfoTips.addView(flowlayout);
	}

	/**
	 * Does nothing before the profile is loaded. A failed save is only printed and the chat still
	 * opens; the mobile number is sent as both userId and userName.
	 */
	private void startChat() {
		if (userBean != null) {

			// 保存至数据库中
			DbUtils dbUtils = DbUtils.create(UserMessageActivityInfo.this);
			try {
				dbUtils.save(userBean);
			} catch (DbException e) {
				e.printStackTrace();
			}
			// 环信跳转到聊天界面
			if (userBean.getNickname() != null) {
				Intent intent = new Intent(this, ChatActivity.class)
						.putExtra("userId", userBean.getMobile())
						.putExtra("nickName", userBean.getNickname())
						.putExtra("userName", userBean.getMobile());
				startActivity(intent);
			}
		}
	}

	/**
	 * 把用户存到数据库中
	 */
	private void saveUserToDb(String nickName, String userName, String icon, String id) {
		// 存入数据库
		UserMessageBean userMessage = new UserMessageBean();
		// Any exception from the setters is swallowed, so the save below still runs with whatever
		// fields were set.
		try {
			userMessage.setNickname(nickName);
			userMessage.setMobile(userName);
			userMessage.setHeadimg(icon);
			userMessage.setId(id);
		} catch (Exception e) {
		}
		// 放入数据库
		try {
			// saveOrUpdate updates a stored row with the same key instead of inserting another, so
			// repeated profile loads do not duplicate the user.
			if (dbUtils!=null){
				dbUtils.saveOrUpdate(userMessage);
			}else {
				dbUtils = DbUtils.create(this);
				dbUtils.saveOrUpdate(userMessage);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen, drops the key-0 registration and consumes the event;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			MyApplication.removeActivity(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
