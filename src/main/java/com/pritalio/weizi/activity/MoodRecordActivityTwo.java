/*
 * Shows the mood entries for the id passed in the intent in a pull-to-refresh RecyclerView, and
 * lets the user add a new one. onCreate wires the views and sends the first request; MoodHandler
 * then takes message 2 (replace the list), 4 (append a page) or 3 (redraw after a local insert).
 * Each of these paths mutates the shared moods list before calling showMoods. Every parsed
 * response overwrites lastPage and pageNumber, which the load-more listener reads to choose the
 * next page. Text written in EditMoodActivity comes back through onActivityResult and is inserted
 * locally at the top.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.UserMoodRecorderAdapterTwo;
import com.pritalio.weizi.bean.UserMoodBean;
import com.pritalio.weizi.bean.UserMoodBeans;
import com.pritalio.weizi.utils.DateUtil;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.RequestUtil;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.view.CircleImageView;
import com.pritalio.weizi.view.ScrollListView;
import com.pritalio.weizi.view.SuperSwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public class MoodRecordActivityTwo extends BaseActivity {

	private FrameLayout backButton;
	private FrameLayout editButton;
	private ScrollListView moodList;
	private String moodId;
	private UserMoodBeans moodBeans;
	/**
	 * Created once and only mutated in place: the adapter keeps this same list reference, so
	 * reassigning the field would detach the displayed data.
	 */
	private ArrayList<UserMoodBean> moods = new ArrayList<UserMoodBean>();
	private UserMoodRecorderAdapterTwo adapter;
	/**
	 * Created in onCreate before loadMoods, so the first request already has a target.
	 */
	private MoodHandler handler;
	private String heading;
	private TextView dayText;
	private TextView weekText;
	private TextView yearMonthText;
	private CircleImageView iconView;
	ProgressBar headProgressBar;
	TextView headText;
	ImageView headArrow;
	SuperSwipeRefreshLayout swipeRefresh;
	private LinearLayoutManager layoutManager;
	private RecyclerView recyclerView;
	private RelativeLayout headerLayout;
	ProgressBar footerProgressBar;
	ImageView footerArrow;
	TextView footerText;
	/**
	 * Load type sent by pull-to-refresh; loadType below is sent once from onCreate.
	 */
	private final int startPage = 0;
	private final int loadType = 2;
	private static final int PAGE_SIZE = 3;
	/**
	 * Starts true, so a load-more gesture before the first response arrives installs the
	 * cancel-only listener, and the original listener is never put back.
	 */
	private boolean lastPage = true;
	// 上次解析到的页码（从 0 起）
	private String pageNumber = "0";

	/**
	 * The first call builds the adapter around the given list; later calls ignore the argument and
	 * only notify, so callers must have changed this same moods list.
	 */
	public void showMoods(ArrayList<UserMoodBean> Moods) {
		if (adapter == null) {
			adapter = new UserMoodRecorderAdapterTwo(this, Moods, heading);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mood_record_two);
		handler = new MoodHandler(this);
		initViews();
		loadMoods(loadType);
	}

	private void initViews() {
		// Used as the image URI for the header icon and handed to the adapter for row 0.
		heading = getIntent().getStringExtra("heading");
		editButton = (FrameLayout) findViewById(R.id.fl_edit);
		editButton.setOnClickListener(this);
		moodId = getIntent().getStringExtra("id");
		backButton = (FrameLayout) findViewById(R.id.fl_back);
		backButton.setOnClickListener(this);
		headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
		dayText = (TextView) findViewById(R.id.tv_day);
		weekText = (TextView) findViewById(R.id.tv_week);
		yearMonthText = (TextView) findViewById(R.id.tv_year_month);
		dayText.setText(DateUtil.getDay());
		weekText.setText(DateUtil.getWeek());
		// Joined as the year, a comma and space, then the month followed by 月.
		yearMonthText.setText(DateUtil.getYear() + ", " + DateUtil.getMonth() + "月");
		moodList = (ScrollListView) findViewById(R.id.ll_mood_list);
		iconView = (CircleImageView) findViewById(R.id.iv_icon);
		ImageLoader.getInstance().displayImage(heading, iconView, ImageConfigs.createDisplayOptions(2));
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		swipeRefresh = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		swipeRefresh.setHeaderViewBackgroundColor(0xFF888888);
		swipeRefresh.setHeaderView(createHeaderView());
		swipeRefresh.setFooterView(createFooterView());
		swipeRefresh.setTargetScrollWithLayout(true);
		swipeRefresh
				.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

					@Override
					public void onRefresh() {
						// Requests with startPage (0) and then stops the spinner at once, so the
						// indicator does not wait for the response.
						loadMoods(startPage);
						swipeRefresh.setRefreshing(false);
					}

					@Override
					public void onPullDistance(int distance) {
					}

					@Override
					public void onPullEnable(boolean enable) {
						// When enable is true the hint reads release-to-refresh and the arrow
						// turns 180 degrees; otherwise it reads pull-to-refresh and points back.
						headText.setText(enable ? "松开刷新" : "下拉刷新");
						headArrow.setVisibility(View.VISIBLE);
						headArrow.setRotation(enable ? 180 : 0);
						headProgressBar.setVisibility(View.GONE);
					}
				});
		swipeRefresh
				.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// Once the server reports the last page, this listener replaces itself
						// with one that only cancels load-more, so no further pages are requested.
						// Before that it asks for the next page, which message 4 appends.
						if (lastPage) {
							swipeRefresh
									.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
										@Override
										public void onLoadMore() {
											// Only ends the load-more state; nothing is requested
											// from here on.
											swipeRefresh.setLoadMore(false);
										}

										@Override
										public void onPushDistance(int distance) {
										}

										@Override
										public void onPushEnable(
												boolean enable) {
											footerArrow
													.setVisibility(View.VISIBLE);
											footerArrow.setRotation(enable ? 180
													: 0);
											footerProgressBar
													.setVisibility(View.GONE);

											footerText
													.setText(enable ? "松开加载更多...."
															: "上拉加载更多....");
										}
									});
						} else {
							// Asks for pageNumber plus 2 and routes the reply to message 4; for
							// example, pageNumber "0" sends "2". pageNumber must hold a decimal
							// integer, or parseInt throws NumberFormatException.
							WeiziApi.getBriefs(MoodRecordActivityTwo.this, moodId, 4, handler,
									"" + (Integer.parseInt(pageNumber) + 2));
						}
						// Runs on both branches, ending the load-more indicator right away instead
						// of when the reply comes.
						swipeRefresh.setLoadMore(false);
					}

					@Override
					public void onPushDistance(int distance) {
					}

					@Override
					public void onPushEnable(boolean enable) {
						// Same hint and arrow logic as the pull header, applied to the footer.
						footerArrow.setVisibility(View.VISIBLE);
						footerArrow.setRotation(enable ? 180 : 0);
						footerProgressBar.setVisibility(View.GONE);

						footerText
								.setText(enable ? "松开加载更多...." : "上拉加载更多....");

					}
				});
	}

	/**
	 * Stores the progress bar, text and arrow in fields that onPullEnable updates later; it runs
	 * inside initViews before the listeners, so those fields are set before any pull.
	 */
	private View createHeaderView() {
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.layout_head, null);
		headProgressBar = (ProgressBar) headerView
				.findViewById(R.id.pb_view);
		headText = (TextView) headerView.findViewById(R.id.text_view);
		headText.setText("下拉刷新");
		headArrow = (ImageView) headerView
				.findViewById(R.id.image_view);
		headArrow.setVisibility(View.VISIBLE);
		headArrow.setImageResource(R.drawable.xlistview_arrow);
		headProgressBar.setVisibility(View.GONE);
		return headerView;
	}

	/**
	 * Fills the footer fields used by both onPushEnable implementations.
	 */
	private View createFooterView() {
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.layout_footer, null);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.footer_pb_view);
		footerArrow = (ImageView) footerView
				.findViewById(R.id.footer_image_view);
		footerText = (TextView) footerView
				.findViewById(R.id.footer_text_view);
		footerProgressBar.setVisibility(View.GONE);
		footerArrow.setVisibility(View.VISIBLE);
		footerArrow.setImageResource(R.drawable.xlistview_arrow);
		footerText.setText("上拉加载更多...");
		return footerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fl_back:
			Intent intent = new Intent();
			// Returns the first entry's brief as "mood" under result code 2; with an empty list
			// the intent carries no extra.
			if (moods != null && moods.size() > 0) {
				intent.putExtra("mood", moods.get(0).getBrief());
			}
			setResult(2, intent);
			finish();
			break;
		case R.id.fl_edit:
			intent = new Intent(this, EditMoodActivity.class);
			intent.putExtra("id", moodId);
			// Request code 0 is the only one onActivityResult handles.
			startActivityForResult(intent, 0);
			break;
		}
	}

	private void loadMoods(int loadType) {
		// The parameter shadows the loadType field; callers pass either that field or startPage.
		RequestUtil.getUserMoods(this, moodId, loadType, handler);
	}

	/**
	 * Holds the activity weakly and ignores messages once it has been collected; otherwise it
	 * reads and writes the activity's fields directly.
	 */
	private class MoodHandler extends Handler {

		private WeakReference<MoodRecordActivityTwo> activityRef;

		private MoodHandler(MoodRecordActivityTwo activity) {
			activityRef = new WeakReference<MoodRecordActivityTwo>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				switch (msg.what) {
				case 2:
					String handlerContent = (String) msg.obj;
					try {
						moodBeans = JsonParser.parseUserMoods(handlerContent);
						lastPage = moodBeans.isLastPage();
						pageNumber = moodBeans.getNumber();
						// Clears and refills rather than replacing the list, so the adapter's
						// reference stays valid.
						moods.clear();
						moods.addAll(moodBeans.getList());
						// The activity's own header with date and icon shows only for an empty
						// list; otherwise adapter row 0 draws the same header.
						if (moods.size() == 0) {
							headerLayout.setVisibility(View.VISIBLE);
						} else {
							headerLayout.setVisibility(View.GONE);
						}
						showMoods(moods);
					} catch (JSONException e) {
						// A JSONException is only printed; nothing is retried.
						e.printStackTrace();
					}
					break;
				case 4:
					// Message 4 is the next page, added after the moods shown.
					try {
						moodBeans = JsonParser.parseUserMoods((String) msg.obj);
						lastPage = moodBeans.isLastPage();
						pageNumber = moodBeans.getNumber();
						// Appends without checking for entries already present.
						moods.addAll(moodBeans.getList());
						showMoods(moods);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					// Message 3 follows a local insert; showMoods creates the adapter if no load
					// has done so yet.
					showMoods(moods);
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops queued messages so no response is handled after destroy.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils2.log("requestCode:==" + requestCode);
		LogUtils2.log("resultCode==" + resultCode);
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			// Result code 0 from the edit screen carries the new text under "brief".
			case 0:
				LogUtils2.log("设置心情过来");
				// 动态添加回来的数据
				Date date = new Date();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Stamped with the device's local time in the pattern "yyyy-MM-dd HH:mm:ss".
				String time = simpleDateFormat.format(date);
				String mood = data.getStringExtra("brief");
				UserMoodBean moodBean = new UserMoodBean();
				moodBean.setCreatetime(time);
				moodBean.setBrief(mood);
				// The list exists from the start, so this works before any load has completed.
				moods.add(0, moodBean);
				// Redraws through the handler as message 3.
				handler.sendEmptyMessage(3);
				break;
			case 1:
				LogUtils2.log("点击返回过来");
				break;
			}
			break;
		}
	}

}
