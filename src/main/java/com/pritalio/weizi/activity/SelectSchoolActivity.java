/*
 * Lets the user choose a school (scene) and go on to registration with it. At start it asks
 * WeiziApi whether registration is open. SchoolHandler's case 1 reads that flag and, when it is
 * "1", requests the scene list. Case 0 parses that list and preselects its first entry. The arrow
 * toggles a dropdown of schools, and picking one updates the shown name. The next button opens
 * RegisterActivity only while canRegister is "1". Case 204 shows the server's "des" text.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.SchoolAdapter;
import com.pritalio.weizi.bean.NearByBean;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：选择学校
 */
public class SelectSchoolActivity extends BaseActivity{

    private FrameLayout backLayout;
    private TextView schoolNameView,nextButton;
    private ImageView arrowIcon;
    private ListView schoolList;
    /**
     * Set only by the handler's case 0 and null until then, which the arrow click checks before
     * building an adapter.
     */
    ArrayList<NearByBean> schools;
    /**
     * sceneId and sceneName hold the current choice sent to RegisterActivity. canRegister holds
     * the "result" value from case 1.
     */
    private String sceneId,sceneName,canRegister;
    /**
     * Flipped on every arrow click and every list pick; it picks the arrow's rotation direction.
     */
    private boolean dropdownOpen;
    private final int modeSchool = 0;
    private final int modeScene = 1;
    /**
     * Row last picked, passed to SchoolAdapter. It starts at 0 to match the first entry that case
     * 0 preselects.
     */
    private int selectedIndex = 0;
    private SchoolHandler   handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_school);
        // The handler must exist before initViews, which passes it to WeiziApi straight away.
        handler = new SchoolHandler(this);
        initViews();
    }

    private void initViews() {
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        backLayout.setOnClickListener(this);

        schoolNameView = (TextView) findViewById(R.id.tv_school_select);
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);

        arrowIcon = (ImageView) findViewById(R.id.iv_selectSchool);
        arrowIcon.setOnClickListener(this);
        schoolList = (ListView) findViewById(R.id.lv_listView);
        schoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                NearByBean nearByBean = schools.get(position);
                sceneId = nearByBean.getId();
                sceneName = nearByBean.getName();
                // An empty name leaves the shown text and the button state as they were.
                if (!TextUtils.isEmpty(sceneName)){
                    schoolNameView.setText(sceneName);
                    nextButton.setBackgroundResource(R.drawable.login_button);
                    nextButton.setClickable(true);
                }
                schoolList.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                // A pick only happens while the list is open, so flipping the flag marks it closed
                // and the arrow turns back down.
                dropdownOpen = !dropdownOpen;
                rotateArrow(arrowIcon,dropdownOpen);
            }
        });

        //检测学校是否开放注册
        WeiziApi.checkSchoolRegisterable(SelectSchoolActivity.this,handler,modeScene);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.fl_back:
                finish();
                break;
            case R.id.iv_selectSchool:
                if (dropdownOpen){
                    schoolList.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }else{
                    schoolList.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.INVISIBLE);
                    // The adapter is rebuilt on each open so it gets the current selectedIndex.
                    // With one school or none, no adapter is set and the list keeps whatever it
                    // had.
                    if (schools != null && schools.size() > 1){
                        SchoolAdapter schoolAdapter = new SchoolAdapter(schools,SelectSchoolActivity.this,selectedIndex);
                        schoolList.setAdapter(schoolAdapter);
                    }
                }
                dropdownOpen = !dropdownOpen;
                rotateArrow(arrowIcon,dropdownOpen);
                break;
            case R.id.tv_next:
                // A null flag or any value other than "1" makes the button unclickable instead.
                if (!TextUtils.isEmpty(canRegister) && canRegister.equals("1")){
                    Intent intent = new Intent(SelectSchoolActivity.this,RegisterActivity.class);
                    intent.putExtra("sceneid",sceneId);
                    intent.putExtra("sceneName",sceneName);
                    startActivity(intent);
                }else{
                    nextButton.setClickable(false);
                }
                break;
        }
    }

    /**
     * 箭头动画
     */
    private void rotateArrow(final ImageView view, boolean isOpen){
        RotateAnimation animation = null;
        if (isOpen){
            //图标向上
             animation = new RotateAnimation(0,180, RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        }else{
            //图标向下
             animation = new RotateAnimation(180,360, RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        }
        animation.setDuration(300);                 //设置动画时长
        animation.setFillAfter(true);                       //保持动画结束时的状态
        view.startAnimation(animation);

    }


    /**
     * Drops messages once the weak reference is cleared; otherwise it updates the enclosing
     * activity's fields and views.
     */
    private class SchoolHandler extends Handler {

        private WeakReference<SelectSchoolActivity> activityRef;

        private SchoolHandler(SelectSchoolActivity activity) {
            activityRef = new WeakReference<SelectSchoolActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what){
                case 0:
                    String resultStr0 = (String) msg.obj;
                    if (resultStr0 != null){
                        // Replaces the whole list with the parsed result.
                        schools = JsonParser.parseNearByList(resultStr0);
                        // Preselecting the first entry makes next usable without opening the
                        // dropdown.
                        if (schools.size() > 0){
                            NearByBean nearByBean = schools.get(0);
                            sceneId = nearByBean.getId();
                            LogUtils2.log("sceneid=="+sceneId);
                            sceneName = nearByBean.getName();
                            LogUtils2.log("sceneName=="+sceneName);
                            LogUtils2.log("==type="+nearByBean.getType());
                            if (!TextUtils.isEmpty(sceneName)){
                                schoolNameView.setText(sceneName);
                                nextButton.setBackgroundResource(R.drawable.login_button);
                                nextButton.setClickable(true);
                            }
                        }
                    }
                    break;
                case 1:
                    String resultStr1 = (String) msg.obj;
                    if (resultStr1 != null){
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(resultStr1);
                            // getString throws JSONException when "result" is missing, which is
                            // caught and leaves canRegister unchanged.
                            canRegister = jsonObject.getString("result");
                            if (canRegister.equals("1")){
                                // The school list is fetched only when registration is open, so
                                // otherwise schools stays null.
                                WeiziApi.getSceneRegister(SelectSchoolActivity.this,handler,modeSchool);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 204:
                    String reStr = (String) msg.obj;
                    // A null body disables the next button; a body's non-empty "des" string is
                    // shown as a toast.
                    if (reStr == null){
                        nextButton.setClickable(false);
                    }
                    if (reStr != null){
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(reStr);
                            String str = jsonObject.getString("des");
                            if (!TextUtils.isEmpty(str)){
                                ToastUtil.showShortToast(SelectSchoolActivity.this,str);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears pending messages so none reach the handler after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
