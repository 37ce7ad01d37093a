/*
 * Shows a user's mood entries in a pull-to-refresh list, lets the owner add entries through
 * EditMoodActivity and, when the stored user id matches the viewed one, delete them with a swipe
 * menu. Network results arrive as messages on MoodRecordHandler. Its cases parse a first or
 * refreshed page (0, 1), append a further page (2), or react to an added (MSG_ADDED) or deleted
 * (MSG_DELETED) entry, and they read or change the shared moods list and the adapter built over
 * it. lastPage and pageNumber, set from each parsed page, steer onLoadMore. On leaving, the newest
 * entry's text or an empty string goes back to the caller with result code 2.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.UserMoodAdapter;
import com.pritalio.weizi.bean.UserMoodBean;
import com.pritalio.weizi.bean.UserMoodBeans;
import com.pritalio.weizi.utils.DensityUtil;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.DateUtil;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.view.CircleImageView;
import com.pritalio.weizi.view.swipepulltorefresh.PullToRefreshSwipeMenuListView;
import com.pritalio.weizi.view.swipepulltorefresh.pulltorefresh.interfaces.IXListViewListener;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.bean.SwipeMenu;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.bean.SwipeMenuItem;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.interfaces.OnMenuItemClickListener;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.interfaces.OnSwipeListener;
import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.interfaces.SwipeMenuCreator;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

/**
 * 心情记录页面
 */

public class MoodRecordActivity extends BaseActivity implements IXListViewListener {

    /**
     * Built over moods in setupAdapter; null until the first non-empty page or an added entry
     * reaches the handler.
     */
    private UserMoodAdapter moodAdapter;
    private PullToRefreshSwipeMenuListView moodListView;
    private TextView yearMonthText;
    private TextView weekText,dayText;
    private ImageView avatarImage;
    /**
     * Avatar image address the caller passes in the "heading" extra.
     */
    private String heading;

    /**
     * Last parsed page; its last-page flag and number are copied into lastPage and pageNumber.
     */
    private UserMoodBeans moodPage;
    private String mood;
    /**
     * Created in onCreate before initViews, because initViews ends by sending the first request
     * that reports through it.
     */
    private MoodRecordHandler handler;
    private static final int MSG_ADDED = 3;
    private static final int MSG_SPARE = 4;
    private static final int MSG_DELETED = 5;
    private final int startIndex = 0;
    /**
     * True until a page says otherwise, so a load-more before any response only closes the
     * indicator.
     */
    private boolean lastPage = true;
    /**
     * Page number as reported in the last parsed page; null until a page has been parsed.
     */
    private String pageNumber;
    /**
     * Set when row 0 is deleted, and cleared when a page is appended or an entry is added; it
     * decides what onBackPressed returns.
     */
    private boolean moodDeleted;
    /**
     * Text handed back on the back key; it starts as the "passMood" extra, is replaced by a newly
     * written entry and is emptied when row 0 is deleted.
     */
    private String passMood;
    private ArrayList<UserMoodBean> moods = null;

    /**
     * Row picked in the swipe menu, kept so the MSG_DELETED case knows which row to remove.
     */
    private int selectedPosition = -1;

    /**
     * Owner of the shown moods, from the "id" extra; it goes into every request and decides
     * whether deleting is offered.
     */
    private String userId;

    private FrameLayout backButton, editButton;
    private boolean isSelf = true;//是否为自己的心情记录

    /**
     * @Description 创建适配器并设置给心情列表
     */
    public void setupAdapter() {
        // A new adapter is made each time a non-empty first page arrives, so a refresh replaces
        // the adapter rather than updating it.
        moodAdapter = new UserMoodAdapter(MoodRecordActivity.this, moods);
        moodListView.setAdapter(moodAdapter);
    }

    @Override
    public void onRefresh() {
        // Stamps the header with the current time in yyyy-MM-dd HH:mm:ss form, closes the
        // indicator and asks for page "1" again with flag 1.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(date);
        moodListView.setRefreshTime(dateStr);
        moodListView.stopRefresh();
        requestMoods(1, "1");
    }

    @Override
    public void onLoadMore() {

        // Example: with lastPage false and pageNumber "1", page "3" is requested with flag 2, and
        // the handler appends that response.
        if (lastPage) {
            moodListView.stopLoadMore();
        } else {
            requestMoods(2, "" + (Integer.parseInt(pageNumber) + 2));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why these calls come in
        // this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mood_record);
        handler = new MoodRecordHandler(this);
        initViews();
    }

    /**
     * @Description 初始化界面
     */
    private void initViews() {
        heading = getIntent().getStringExtra("heading");//获取用户头像地址
        // A missing extra counts as viewing one's own record.
        isSelf = getIntent().getBooleanExtra("isSelf", true);//是否是自己查看
        passMood = getIntent().getStringExtra("passMood");
        editButton = (FrameLayout) findViewById(R.id.fl_edit);
        if (!isSelf) {
            /**如果是查看别人心情,则隐藏编辑按钮*/
            editButton.setVisibility(View.INVISIBLE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            // Only in the owner's view does the edit button listen; onClick opens EditMoodActivity
            // from it.
            editButton.setOnClickListener(this);
        }

        userId = getIntent().getStringExtra("id");

        backButton = (FrameLayout) findViewById(R.id.fl_back);
        backButton.setOnClickListener(this);

        moodListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_listview);
        moodListView.setPullRefreshEnable(true);// 设置能够下拉刷新
        moodListView.setPullLoadEnable(true);// 设置能够加载更多
        moodListView.setXListViewListener(this);


        CircleImageView moodUserAvatar = (CircleImageView) findViewById(R.id.iv_icon);

        dayText = (TextView) findViewById(R.id.tv_day);
        weekText = (TextView) findViewById(R.id.tv_week);
        yearMonthText = (TextView) findViewById(R.id.tv_year_month);

        //显示当前日期
        dayText.setText(DateUtil.getDay());
        weekText.setText(DateUtil.getWeek());
        // The header shows today's day, weekday and year and month from DateUtil, not a date taken
        // from the loaded entries.
        yearMonthText.setText(DateUtil.getYear() + ", " + DateUtil.getMonth() + "月");

        ImageLoader.getInstance().displayImage(heading, moodUserAvatar, ImageConfigs.createDisplayOptions(2));

        // A missing "userid" preference falls back to a single space, so the equals call below
        // never runs on null.
        final String ListCurrentUserId = (String) PreferencesUtils.getValue(this, "userid",
                " ");


        TextView title = (TextView) findViewById(R.id.mood_title);
        TextPaint tp = title.getPaint();
        tp.setFakeBoldText(true);

        /**判断是否为自己查看的心情记录*/
        if (userId != null && ListCurrentUserId.equals(userId)) {

            // The delete menu is attached only when the viewed id equals the signed-in user id, so
            // other users' records get no delete menu.
            SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem item1 = new SwipeMenuItem(MoodRecordActivity.this);
                    // A single item 90 dp wide, converted to pixels for the screen, titled 删除心情 in
                    // white size-16 text.
                    item1.setBackground(new ColorDrawable(Color.rgb(0xF9, 63, 37)));
                    item1.setWidth(DensityUtil.dp2px(MoodRecordActivity.this, 90f));
                    item1.setTitle("删除心情");
                    item1.setTitleSize(16);
                    item1.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item1);
                }
            };
            moodListView.setMenuCreator(menuCreator);
        }

        moodListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                // Index 0 is the only item the menu creator adds, the delete entry.
                switch (index) {

                    case 0:
                        selectedPosition = position;
                        UserMoodBean mood = moods.get(position);
                        String moodId = mood.getId();
                        // Entries without an id are not sent for deletion and stay in the list.
                        if( !TextUtils.isEmpty(moodId)){
                            //删除心情
                            WeiziApi.deleteBrief(MoodRecordActivity.this, userId, moodId, handler, MSG_DELETED);
                        }
                        break;
                }
            }
        });

        // set SwipeListener
        moodListView.setOnSwipeListener(new OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        // The first load uses flag 0 and page "1", which the handler's case 0 handles together
        // with case 1.
        requestMoods(0, "1");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.fl_back:
                intent = new Intent();
                // The back button returns row 0's text whenever the list is non-empty, whether or
                // not a delete moved a new entry there; moodDeleted only adds the clearing of
                // passMood.
                if (moods != null && moods.size() > 0) {
                    if (moodDeleted) {
                        UserMoodBean mood = moods.get(0);
                        intent.putExtra("mood", mood.getBrief());
                        passMood = "";
                    } else {
                        UserMoodBean mood = moods.get(0);
                        intent.putExtra("mood", mood.getBrief());
                    }
                } else {
                    intent.putExtra("mood", "");
                }
                setResult(resultCode, intent);
                finish();
                break;
            case R.id.fl_edit:
                intent = new Intent(this, EditMoodActivity.class);
                intent.putExtra("id", userId);
                // Request code 0 is what onActivityResult checks to pick up a newly written entry.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    //返回键监听
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (moods != null && moods.size() > 0) {
            // When the newest mood was deleted, the new newest one is passed back, as the 返回
            // button does.
            if (!moodDeleted) {
                // While row 0 is unchanged, passMood is returned: the passed-in text or the last
                // entry written here.
                intent.putExtra("mood", passMood);
            } else {
                intent.putExtra("mood", moods.get(0).getBrief());
            }
        } else {
            intent.putExtra("mood", "");
        }
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Result code sent to the caller on both ways out: the back button and the back key.
     */
    private final int resultCode = 2;

    /**
     * @Description 获取心情记录
     */
    private void requestMoods(int flag, String pageNumber) {
        // Flag 0 marks the first load, 1 a refresh and 2 a further page, the same numbers the
        // handler's cases test; the page number is sent as text.
        WeiziApi.getBriefs(this, userId, flag, handler, pageNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils2.log("requestCode:==" + requestCode);
        LogUtils2.log("resultCode==" + resultCode);
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    // Result 0 with a "brief" extra means a new entry was written; it is built
                    // from the returned extras and put at the top of moods.
                    case 0:
                        LogUtils2.log("设置心情过来");
                        if (data != null) {
                            String brief = data.getStringExtra("brief");
                            if (brief != null) {
                                LogUtils2.log("====进来===");
                                passMood = brief;
                                LogUtils2.log("设置心情回来=passMood==" + passMood);
                                UserMoodBean moodBean = new UserMoodBean();
                                moodBean.setCreatetime(data.getStringExtra("createtime"));
                                String id = data.getStringExtra("id");
                                // id and userid are set only when present, otherwise the bean
                                // keeps its defaults.
                                if (!TextUtils.isEmpty(id)) {
                                    moodBean.setId(id);
                                }

                                String userid = data.getStringExtra("userid");
                                if (!TextUtils.isEmpty(userid)) {
                                    moodBean.setUserid(userid);
                                }
                                moodBean.setBrief(brief);
                                // Covers an entry written before any page has loaded.
                                if (moods == null) {
                                    moods = new ArrayList<>();
                                }
                                moods.add(0, moodBean);
                                // The list is changed right away, but the adapter is told through
                                // the handler, which builds it if no page has loaded.
                                handler.sendEmptyMessage(MSG_ADDED);
                            }
                        }
                        break;
                    // Result 1 is only logged and changes nothing.
                    case 1:
                        LogUtils2.log("点击返回过来");
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description 心情记录界面的handler
     */
    private class MoodRecordHandler extends Handler {
        /**
         * Held weakly, and every case is skipped once the activity has been collected.
         */
        private WeakReference<MoodRecordActivity> activityRef;

        private MoodRecordHandler(MoodRecordActivity activity) {
            activityRef = new WeakReference<MoodRecordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 0:
                    case 1:
                        // First page or refresh: the parsed list replaces moods outright.
                        String string = (String) msg.obj;
                        moodListView.stopRefresh();
                        try {
                            moodPage = JsonParser.parseUserMoods(string);
                            lastPage = moodPage.isLastPage();
                            pageNumber = moodPage.getNumber();
                            moods = moodPage.getList();
                            // An empty page leaves the current adapter in place.
                            if (moods != null && moods.size() > 0) {
                                LogUtils2.log("查询用户心情==" + moods.size());
                                // Load-more is turned on when a non-empty page arrives, and off
                                // below when it is the last page.
                                moodListView.setPullLoadEnable(true);
                                setupAdapter();
                            }
                            if (lastPage) {
                                moodListView.setPullLoadEnable(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 2:
                        // Further page: its entries are appended to moods and shown through the
                        // existing adapter.
                        String strements = (String) msg.obj;
                        moodListView.stopLoadMore();
                        try {
                            moodPage = JsonParser.parseUserMoods(strements);
                            lastPage = moodPage.isLastPage();
                            pageNumber = moodPage.getNumber();
                            ArrayList<UserMoodBean> moodS = moodPage.getList();
                            moods.addAll(moodS);
                            moodAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Appending a page resets moodDeleted, so the back key goes back to
                        // returning passMood.
                        moodDeleted = false;
                        if (moodAdapter != null) {
                            moodAdapter.notifyDataSetChanged();
                        }
                        break;
                    case MSG_ADDED://添加心情
                        moodDeleted = false;
                        if (moodAdapter != null) {
                            moodAdapter.notifyDataSetChanged();
                        } else {
                            setupAdapter();
                        }
                        break;
                    case MSG_DELETED://删除心情
                        // Deleting row 0 means passMood no longer matches the newest entry, so it
                        // is emptied, and moodDeleted makes the back key return the new row 0.
                        if (selectedPosition == 0) {
                            moodDeleted = true;
                            passMood = "";
                            LogUtils2.log("=DELETE_MOOD  =passMood==" + passMood);
                        }
                        LogUtils2.log("==="+selectedPosition);
                        LogUtils2.log("list size=="+moods.size());
                        // remove(int) shifts the later rows up by one; selectedPosition is the
                        // index the swipe menu reported.
                        moods.remove(selectedPosition);
                        LogUtils2.log("list size=2222=="+moods.size());
                        moodAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }
}
