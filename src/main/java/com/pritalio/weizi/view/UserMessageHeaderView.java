/*
 * Fills the header of the personal-info page from the profile that UserMessageActivity keeps in
 * its static userMessage field and from the scene name on the hosting activity, and passes header
 * clicks back to that activity. Once the view is inflated its children are bound. bindData then
 * fills in the name, mood, popularity, badge, sex, avatar and the three tab indicators, and
 * requests the user's tags while no tag names are cached. The reply arrives on the handler, which
 * rebuilds tabNames and appends a wrapping row of tag labels. currentTab is shared by
 * setCurrentTab, bindData and the click handler, and the click handler reports each tab switch to
 * the activity as an old and a new index.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.hyphenate.easeui.model.UserMessageBean;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.PostListActivity;
import com.pritalio.weizi.activity.SearchBigPictureActivity;
import com.pritalio.weizi.activity.UserMessageActivity;
import com.pritalio.weizi.bean.UserMessageBeans;
import com.pritalio.weizi.bean.UserTabBean;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.utils.ImageConfigs;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 个人信息管理页面顶部View
 * 使用到: UserMessageActivity
 */
public class UserMessageHeaderView extends RelativeLayout implements View.OnClickListener{
    /**
     * Hosting activity. Every constructor casts the context to it, so inflating this view under
     * any other context throws ClassCastException.
     */
    private UserMessageActivity activity;
    private TextView authPlaceText, nameText, moodText, cardTab, photoTab, alwaysGoTab, popularText;
    private ImageView authIcon, sexIcon, tabIconOne, tabIconTwo, tabIconThree, avatarView;
    private LinearLayout tagContainer;
    private RelativeLayout moodLayout;
    private UserMessageBeans userMessage;
    /**
     * Index of the selected tab, starting at 0. The click cases use 0 for card, 1 for photo and 2
     * for always-go when they call switchTab.
     */
    private int currentTab;
    private ArrayList<UserTabBean> tabs;
    /**
     * Tag names copied out of tabs by the handler. While this list is empty, bindData requests
     * tags, so after a non-empty reply later binds do not request again.
     */
    private ArrayList<String> tabNames = new ArrayList<>();
    /***********************************************个人信息参数*****************************************************/
    // 偏移量
    private  final int tabOffset = 0;


    public UserMessageHeaderView(Context context) {
        super(context);
        activity = (UserMessageActivity) context;
    }

    public UserMessageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (UserMessageActivity) context;
    }

    public UserMessageHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (UserMessageActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 绑定控件
        initViews();
    }

    /**
     * Must run after inflation, because findViewById only finds children once they exist. bindData
     * and onClick rely on these fields being non-null.
     */
    private void initViews() {
        authIcon = (ImageView) findViewById(R.id.iv_isauth);
        nameText = (TextView) findViewById(R.id.tv_userName);
        sexIcon = (ImageView) findViewById(R.id.iv_sex);
        authPlaceText = (TextView) findViewById(R.id.tv_auth_place);
        authPlaceText.setOnClickListener(this);
        sexIcon = (ImageView) findViewById(R.id.iv_sex);
        avatarView = (ImageView) findViewById(R.id.iv_acatar);
        popularText = (TextView) findViewById(R.id.tv_renqi_number);
        cardTab = (TextView) findViewById(R.id.tv_card);
        photoTab = (TextView) findViewById(R.id.tv_photo);
        alwaysGoTab = (TextView) findViewById(R.id.tv_always_go);
        tabIconOne = (ImageView) findViewById(R.id.iv_one);
        tabIconTwo = (ImageView) findViewById(R.id.iv_two);
        tabIconThree = (ImageView) findViewById(R.id.iv_three);
        cardTab = (TextView) findViewById(R.id.tv_card);
        cardTab.setOnClickListener(this);
        photoTab = (TextView) findViewById(R.id.tv_photo);
        photoTab.setOnClickListener(this);
        alwaysGoTab = (TextView) findViewById(R.id.tv_always_go);
        alwaysGoTab.setOnClickListener(this);
        moodLayout = (RelativeLayout) findViewById(R.id.rl_mood);
        moodLayout.setOnClickListener(this);
        moodText = (TextView)findViewById(R.id.tv_mood);
        tagContainer = (LinearLayout) findViewById(R.id.id_flowlayout);
        // Starts the tag area empty. addTagViews only appends, so this is the only place where
        // earlier tag rows are removed.
        tagContainer.removeAllViews();
    }

    /**
     * 添加标签View
     */
    private void addTagViews() {
        // Builds one wrapping row with a white-text label for each entry of tabNames and appends
        // it to tagContainer. The padding values are raw pixels, while the text size is in dip.
        Flowlayout flowlayout = new Flowlayout(activity);
        flowlayout.setBackgroundColor(Color.parseColor("#ffffff"));
        flowlayout.setPadding(13, 13, 13, 13);
        for (int i = 0; i < tabNames.size() ; i++) {
             TextView tv = new TextView(activity);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tv.setTextColor(Color.WHITE);
             tv.setBackgroundResource(R.drawable.tag_border_normal);
             // The spaces on both sides widen each label inside its border drawable, so a
             // three-character tag is set as five characters.
             tv.setText(" " + tabNames.get(i) + " ");
             tv.setGravity(Gravity.CENTER);
             tv.setPadding(7, 4, 7, 4);
             tv.setClickable(true);
            flowlayout.addView(tv, new LinearLayout.LayoutParams(
                     ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        tagContainer.addView(flowlayout);
    }

    /**
     * Call this after inflation and after UserMessageActivity.userMessage has been set, since a
     * null profile or bean throws here. Fields with empty values keep what the layout or an
     * earlier bind left, except the mood line, which gets a grey placeholder.
     */
    public void bindData(){
        // 获取用户个人信息
        userMessage = UserMessageActivity.userMessage;
        final UserMessageBean bean = userMessage.getBean();
        if(!TextUtils.isEmpty(bean.getNickname())){
            nameText.setText(bean.getNickname());
        }
        String brief = bean.getBrief();
        if (!TextUtils.isEmpty(brief)){
            moodText.setText("心情:"+brief);
        }else {
            moodText.setText("这家伙现在没什么心情~(‧_‧？)");
            moodText.setTextColor(Color.parseColor("#BCBCBC"));
        }
        String popular = bean.getPopular();
        if (!TextUtils.isEmpty(popular)) {
            popularText.setText(popular);
        }
        String isauth = bean.getIsauth();
        String authtype = bean.getAuthtype();
        // When isauth is "1", authtype picks the enabled drawable ("1" the _student one, "2" the
        // _normal one, anything else vip_disabled). Otherwise only authtype "1" or "2" changes the
        // icon, and other values leave it as it was.
        if ("1".equals(isauth)){
            if("1".equals(authtype)){
                authIcon.setImageResource(R.drawable.vip_enabled_student);
            }else if("2".equals(authtype)){
                authIcon.setImageResource(R.drawable.vip_enabled_normal);
            }else {
                authIcon.setImageResource(R.drawable.vip_disabled);
            }
        }else {
            if("1".equals(authtype)){
                authIcon.setImageResource(R.drawable.vip_disabled_student);
            }else if("2".equals(authtype)){
                authIcon.setImageResource(R.drawable.vip_disabled_normal);
            }
        }
        String sceneName = activity.sceneName;
        if (!TextUtils.isEmpty(sceneName)){
            // Long scene names are cut to ten characters plus "...". For example, a 14-character
            // name shows as its first 10 characters and then "...", 13 characters in all.
            if(sceneName.length()>10){
                sceneName = sceneName.substring(0,10)+"...";
            }
            authPlaceText.setText(sceneName);
        }
        String sex = bean.getSex();
        if (!TextUtils.isEmpty(sex)){
            // Only "1" and "2" set an icon, and any other value leaves the layout's default.
            switch (sex){
                case "1":
                    sexIcon.setImageResource(R.drawable.male);
                    break;
                case "2":
                    sexIcon.setImageResource(R.drawable.female);
                    break;
            }
        }
        final String headimg = bean.getHeadimg();
        // Universal Image Loader loads the avatar asynchronously, with display options built from
        // argument 2.
        ImageLoader.getInstance().displayImage(headimg, avatarView, ImageConfigs.createDisplayOptions(2));
        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                int flag=0;//头像的 页面
                // Opens the picture viewer on the avatar URL with position 0 and flag 0. Its
                // result comes back to the activity under request code 10.
                Intent intent = new Intent(activity,
                        SearchBigPictureActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("flag", flag);
                intent.putExtra("photoUrl", headimg);
                activity.startActivityForResult(intent, 10);
            }
        });

        //设置初始上部状态栏三个tab状态
        switch (currentTab-tabOffset){
            // A currentTab outside 0 to 2 matches no case and leaves all three icons unchanged.
            case 0:
                tabIconOne.setVisibility(VISIBLE);
                tabIconTwo.setVisibility(INVISIBLE);
                tabIconThree.setVisibility(INVISIBLE);
                break;
            case 1:
                tabIconOne.setVisibility(INVISIBLE);
                tabIconTwo.setVisibility(VISIBLE);
                tabIconThree.setVisibility(INVISIBLE);
                break;
            case 2:
                tabIconOne.setVisibility(INVISIBLE);
                tabIconTwo.setVisibility(INVISIBLE);
                tabIconThree.setVisibility(VISIBLE);
                break;
        }
        if(tabNames.size()==0) {
            // Tags are fetched only while none are cached, and the handler passed here treats
            // message code 0 as the tag JSON.
            WeiziApi.getUserTags(activity, handler, bean.getId(), 0);
        }
    }
    /**
     * Built with the no-argument constructor while the view is being constructed, so it is tied to
     * the Looper of the constructing thread. A thread without a Looper makes construction throw.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    String json = (String) msg.obj;
                    JSONArray jsonArray;
                    try {
                        // If parsing fails, the exception is caught and printed before tabNames is
                        // cleared, so the cached names and the tag area stay as they were.
                        jsonArray = new JSONArray(json);
                        tabs = JsonParser.parseUserTabs(jsonArray);
                        tabNames.clear();
                        for (int i = 0; i < tabs.size(); i++) {
                            tabNames.add(tabs.get(i).getName());
                        }
                        LogUtils2.log("请求之后 size=="+tabNames.size());
                        // An empty reply hides the tag area instead of adding an empty row.
                        if(tabNames.size()!=0){
                            tagContainer.setVisibility(VISIBLE);
                            addTagViews();
                        }else {
                            tagContainer.setVisibility(GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Only stores the index for the next bindData and the next tab click. It does not update any
     * icons itself.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_card:
                // The icons follow the index selected before this click. switchTab gets the old
                // index and then 0, and currentTab is only updated afterwards, so the activity
                // still sees the previous tab.
                switch (currentTab-tabOffset) {
                    case 1:
                        tabIconOne.setVisibility(INVISIBLE);
                        tabIconTwo.setVisibility(VISIBLE);
                        tabIconThree.setVisibility(INVISIBLE);
                        break;
                    case 2:
                        tabIconOne.setVisibility(INVISIBLE);
                        tabIconTwo.setVisibility(INVISIBLE);
                        tabIconThree.setVisibility(VISIBLE);
                        break;
                }
                //0 card
                activity.switchTab(currentTab, 0);
                currentTab = 0;
                break;
            case R.id.tv_auth_place:
                // Reads the scene from the profile's bean. A null scene leaves the activity fields
                // untouched and opens nothing.
                UserMessageBean.SceneBean sceneBean = activity.userMessage.getBean().getSceneBean();
                if(sceneBean!=null){
                    activity.sceneName = sceneBean.getName();
                    activity.sceneId = sceneBean.getId();
                }
                if(sceneBean==null){
                    break;
                }
                String type = sceneBean.getType();
                Intent intent = new Intent(activity,PostListActivity.class);
                intent.putExtra("id", activity.sceneId);
                intent.putExtra("place", sceneBean.getName());
                // Coordinates are only sent when the scene type is not "1".
                if(!"1".equals(type)){
                    intent.putExtra("longitude", sceneBean.getLongitude());
                    intent.putExtra("latitude", sceneBean.getLatitude());
                }
                intent.putExtra("type", type);
                activity.startActivity(intent);
                break;
            case R.id.tv_photo:
                // Same pattern as the card case: icons follow the previous index, and currentTab
                // becomes 1 only after switchTab.
                switch (currentTab-tabOffset) {
                    case 0:
                        tabIconOne.setVisibility(VISIBLE);
                        tabIconTwo.setVisibility(INVISIBLE);
                        tabIconThree.setVisibility(INVISIBLE);
                        break;
                    case 2:
                        tabIconOne.setVisibility(INVISIBLE);
                        tabIconTwo.setVisibility(INVISIBLE);
                        tabIconThree.setVisibility(VISIBLE);
                        break;
                }
                //1 photo
                activity.switchTab(currentTab, 1);
                currentTab = 1;
                break;
            case R.id.tv_always_go:
                // Same pattern again, with 2 as the new index passed to switchTab.
                switch (currentTab-tabOffset) {
                    case 0:
                        tabIconOne.setVisibility(VISIBLE);
                        tabIconTwo.setVisibility(INVISIBLE);
                        tabIconThree.setVisibility(INVISIBLE);
                        break;
                    case 1:
                        tabIconOne.setVisibility(INVISIBLE);
                        tabIconTwo.setVisibility(VISIBLE);
                        tabIconThree.setVisibility(INVISIBLE);
                        break;
                }
                //2 alwaysgo
                activity.switchTab(currentTab, 2);
                currentTab = 2;
                break;
            case R.id.rl_mood:
                // The mood row hands off to the activity's mood record.
                activity.openMoodRecord();
                break;
        }
    }
}
