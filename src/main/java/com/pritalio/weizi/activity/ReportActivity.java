/*
 * Lets a logged-in user file a report against a channel or against a user, post or comment,
 * depending on which intent extras arrived. initViews wires the six option frames and the back and
 * confirm buttons to onClick, and reads the target ids from the intent. onClick keeps the chosen
 * option in selectedIndex and reportType, and on confirm it builds a JSON body from those ids, the
 * type and the trimmed text, then hands it to WeiziApi.submitReport. A touch that reaches the
 * activity hides the soft keyboard, and the weakly referenced handler is emptied in onDestroy.
 */
package com.pritalio.weizi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.utils.WeiziApi;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity {
    private ImageView backButton;
    private TextView confirmButton;
    private ImageView oneSelectIcon,oneUnselectIcon;
    private ImageView twoSelectIcon,twoUnselectIcon;
    private ImageView threeSelectIcon,threeUnselectIcon;
    private ImageView fourSelectIcon,fourUnselectIcon;
    private ImageView fiveSelectIcon,fiveUnselectIcon;
    private ImageView sixSelectIcon,sixUnselectIcon;
    private FrameLayout oneLayout;
    private FrameLayout twoLayout;
    private FrameLayout threeLayout;
    private FrameLayout fourLayout;
    private FrameLayout fiveLayout;
    private FrameLayout sixLayout;
    /**
     * Index 0–5 of the highlighted option. It starts at 0 to match reportType "1", so option one
     * counts as chosen before any tap.
     */
    private int selectedIndex = 0;
    private EditText contentEditText;

    private String reportedUserId;
    private String postId;
    private String commentId;
    /**
     * Type code sent to the server; every option case keeps it equal to selectedIndex + 1 as a
     * string.
     */
    private String reportType = "1";
    /**
     * Non-null only when the caller passed "channelid". That alone makes onClick send the channel
     * body instead of the user/post/comment body.
     */
    private String channelId;
    /**
     * Kept so onDestroy can drop any queued messages.
     */
    private WeakActivityHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏actionbar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come after requestWindowFeature, because Android throws if a window feature is
        // requested once content has been set.
        setContentView(R.layout.activity_report);
        handler = new WeakActivityHandler(this);
        initViews();
    }

    /**
     * Looks up every view used later, so it must run after setContentView. onClick reads the
     * select/unselect icons and contentEditText stored here.
     */
    private void initViews(){
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        oneSelectIcon = (ImageView) findViewById(R.id.iv_one_select);
        oneUnselectIcon = (ImageView) findViewById(R.id.iv_one_unselect);
        twoSelectIcon = (ImageView) findViewById(R.id.iv_two_select);
        twoUnselectIcon = (ImageView) findViewById(R.id.iv_two_unselect);
        threeSelectIcon = (ImageView) findViewById(R.id.iv_three_select);
        threeUnselectIcon = (ImageView) findViewById(R.id.iv_three_unselect);
        fourSelectIcon = (ImageView) findViewById(R.id.iv_four_select);
        fourUnselectIcon = (ImageView) findViewById(R.id.iv_four_unselect);
        fiveSelectIcon = (ImageView) findViewById(R.id.iv_five_select);
        fiveUnselectIcon = (ImageView) findViewById(R.id.iv_five_unselect);
        sixSelectIcon = (ImageView) findViewById(R.id.iv_six_select);
        sixUnselectIcon = (ImageView) findViewById(R.id.iv_six_unselect);
        oneLayout = (FrameLayout) findViewById(R.id.fl_one);
        oneLayout.setOnClickListener(this);
        twoLayout = (FrameLayout) findViewById(R.id.fl_two);
        twoLayout.setOnClickListener(this);
        threeLayout = (FrameLayout) findViewById(R.id.fl_three);
        threeLayout.setOnClickListener(this);
        fourLayout = (FrameLayout) findViewById(R.id.fl_four);
        fourLayout.setOnClickListener(this);
        fiveLayout = (FrameLayout) findViewById(R.id.fl_five);
        fiveLayout.setOnClickListener(this);
        sixLayout = (FrameLayout) findViewById(R.id.fl_six);
        sixLayout.setOnClickListener(this);
        contentEditText = (EditText) findViewById(R.id.et_content);

        // The extra keys are case-sensitive and mixed ("userId" against the lower-case others).
        // Any extra that is absent reads as null.
        reportedUserId = getIntent().getStringExtra("userId");
        commentId = getIntent().getStringExtra("commentid");
        postId = getIntent().getStringExtra("postid");
        channelId = getIntent().getStringExtra("channelid");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                // A missing logintype falls back to "-1", so only a stored "1" lets the report go
                // out. Otherwise the login screen opens and nothing is sent.
                if(!"1".equals(PreferencesUtils.getValue(ReportActivity.this, "logintype", "-1"))){
                    startActivity(new Intent(ReportActivity.this, LoginActivity.class));
                    return;
                }
                // A channel report sends only channelid, type and content. The user, post and
                // comment ids are left out even if present.
                if(channelId!=null){
                    JSONObject channelJo = new JSONObject();
                    try {
                        channelJo.put("channelid", channelId);
                        channelJo.put("type", reportType);
                        channelJo.put("content", contentEditText.getText().toString().trim());
                        // If put or the StringEntity constructor throws, submitReport is skipped
                        // and the failure is only printed, so the user sees nothing.
                        WeiziApi.submitReport(ReportActivity.this,new StringEntity(channelJo.toString(), "UTF-8"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    JSONObject jo = new JSONObject();
                    try {
                        // JSONObject.put with a null value removes the key, so ids the caller did
                        // not pass are left out of the body rather than sent as null.
                        jo.put("reportedid", reportedUserId);
                        jo.put("postid", postId);
                        jo.put("commentid", commentId);
                        jo.put("type", reportType);
                        jo.put("content", contentEditText.getText().toString().trim());
                        WeiziApi.submitReport(ReportActivity.this,new StringEntity(jo.toString(), "UTF-8"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Each option case sets reportType even on a repeat tap, but redraws the icons only
            // when the index changes. For example, tapping the third frame while option one is
            // chosen sets type "3", calls the helper with 2 and stores 2. Tapping it again changes
            // nothing visible.
            case R.id.fl_one:
                reportType = "1";
                if(selectedIndex != 0){
                    // The index passed here, the twelve icons listed as select/unselect pairs in
                    // option order, and the selectedIndex stored below must stay aligned.
                    UiUtils.setBottomIconVisibility(0, oneSelectIcon,oneUnselectIcon,twoSelectIcon,twoUnselectIcon, threeSelectIcon, threeUnselectIcon
                            , fourSelectIcon, fourUnselectIcon, fiveSelectIcon, fiveUnselectIcon, sixSelectIcon, sixUnselectIcon);
                    selectedIndex = 0;
                }
                break;
            case R.id.fl_two:
                reportType = "2";
                if(selectedIndex != 1){
                    UiUtils.setBottomIconVisibility(1, oneSelectIcon,oneUnselectIcon,twoSelectIcon,twoUnselectIcon, threeSelectIcon, threeUnselectIcon
                            , fourSelectIcon, fourUnselectIcon, fiveSelectIcon, fiveUnselectIcon, sixSelectIcon, sixUnselectIcon);
                    selectedIndex = 1;
                }
                break;
            case R.id.fl_three:
                reportType = "3";
                if(selectedIndex != 2){
                    UiUtils.setBottomIconVisibility(2, oneSelectIcon,oneUnselectIcon,twoSelectIcon,twoUnselectIcon, threeSelectIcon, threeUnselectIcon
                            , fourSelectIcon, fourUnselectIcon, fiveSelectIcon, fiveUnselectIcon, sixSelectIcon, sixUnselectIcon);
                    selectedIndex = 2;
                }
                break;
            case R.id.fl_four:
                reportType = "4";
                if(selectedIndex != 3){
                    UiUtils.setBottomIconVisibility(3, oneSelectIcon,oneUnselectIcon,twoSelectIcon,twoUnselectIcon, threeSelectIcon, threeUnselectIcon
                            , fourSelectIcon, fourUnselectIcon, fiveSelectIcon, fiveUnselectIcon, sixSelectIcon, sixUnselectIcon);
                    selectedIndex = 3;
                }
                break;
            case R.id.fl_five:
                reportType = "5";
                if(selectedIndex != 4){
                    UiUtils.setBottomIconVisibility(4, oneSelectIcon,oneUnselectIcon,twoSelectIcon,twoUnselectIcon, threeSelectIcon, threeUnselectIcon
                            , fourSelectIcon, fourUnselectIcon, fiveSelectIcon, fiveUnselectIcon, sixSelectIcon, sixUnselectIcon);
                    selectedIndex = 4;
                }
                break;
            case R.id.fl_six:
                reportType = "6";
                if(selectedIndex != 5){
                    UiUtils.setBottomIconVisibility(5, oneSelectIcon,oneUnselectIcon,twoSelectIcon,twoUnselectIcon, threeSelectIcon, threeUnselectIcon
                            , fourSelectIcon, fourUnselectIcon, fiveSelectIcon, fiveUnselectIcon, sixSelectIcon, sixUnselectIcon);
                    selectedIndex = 5;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) clears every pending callback and message for this
        // handler, so none of them runs after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hide the keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() is null when no view has focus.
        return getCurrentFocus() != null
                && inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Reaches the activity only through a weak reference. handleMessage returns early once that
     * reference has been cleared.
     */
    private class WeakActivityHandler extends Handler {
        private WeakReference<ReportActivity> activityRef;
        private WeakActivityHandler(ReportActivity reference) {
            activityRef = new WeakReference<>(reference);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {

            }
        }
    }
}
