/*
 * The bottom bar of a user profile screen, with a follow/unfollow button and a private-message
 * button. The host activity sets the relation code, user id and profile data. A click on the
 * follow button sends a follow or unfollow request through WeiziApi. The reply comes back to the
 * handler, which updates the button text and moves the relation to its new code. A click on the
 * message button checks the stored login type, then either opens the login screen or saves the
 * profile locally and opens a chat.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.model.UserMessageBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ChatActivity;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.UserMessageActivity;
import com.pritalio.weizi.bean.UserMessageBeans;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;

/**
 * 个人资料页layout
 */
public class UserMessageBottomRelativeLayout extends RelativeLayout implements
        View.OnClickListener {

    private final int relationAttention = 0;
    private final int relationFollow    = 1;

    private UserMessageActivity activity;
    private TextView            attentionView;
    private TextView            privateView;
    /**
     * Holds one of the codes "0" to "3". The follow button reads it to pick a request, and the
     * handler updates it after each successful reply.
     */
    private String              relation;     // 关注关系
    private String              userId;
    private UserMessageBeans    userMessage;

    /**
     * Built with no looper argument, so it runs on the thread that created the view. The what
     * values 1 and 0 match the codes passed to WeiziApi in onClick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 关注成功
                    LogUtils2.log("=ATTENTION==" + relation);
                    ToastUtil.showShortToast(activity,"用户关注成功");
                    attentionView.setText("取消关注");
                    // Following adds this side of the relation: "0" becomes "1" and "2" becomes
                    // "3". Any other code is left as it is.
                    switch (relation) {
                        case "0":// 无关系
                            relation = "1";
                            break;
                        case "2":// 关注我
                            relation = "3";
                            break;
                    }

                    break;
                case 0:// 取消关注成功
                    LogUtils2.log("=CANCEL_ATTENTION==" + relation);
                    ToastUtil.showShortToast(activity,"用户取消关注成功");
                    attentionView.setText("关注");
                    // Unfollowing removes this side: "1" becomes "0" and "3" becomes "2". This
                    // keeps the follow-back state that codes "2" and "3" carry.
                    switch (relation) {
                        case "1":// 已关注
                            relation = "0";
                            break;
                        case "3":// 互相关注
                            relation = "2";
                            break;
                    }
                    break;

                case 401:// 跳转登录页
                    Intent intent = new Intent(activity,LoginActivity.class);
                    activity.startActivity(intent);
                    break;
            }
        }
    };

    public UserMessageBottomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be hosted by a UserMessageActivity. Any other context makes this cast
        // throw a ClassCastException.
        activity = (UserMessageActivity) context;
    }

    public UserMessageBottomRelativeLayout(Context context, AttributeSet attrs,
                                           int defStyle) {
        super(context, attrs, defStyle);
        activity = (UserMessageActivity) context;
    }

    public UserMessageBottomRelativeLayout(Context context) {
        super(context);
        activity = (UserMessageActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both buttons are found only after inflation, so setRelation must not be called before
        // this method has run.
        attentionView = (TextView) findViewById(R.id.tv_attention);
        attentionView.setOnClickListener(this);
        privateView = (TextView) findViewById(R.id.tv_private);
        privateView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_attention:
                // With a null or empty relation, the follow button does nothing, so no request
                // goes out before the relation is known.
                if (!TextUtils.isEmpty(relation)) {
                    switch (relation) {
                        case "0":// 无关系
                        case "2":// 关注我

                            // Code 1 tells the handler this was a follow. The cancel request below
                            // uses code 0.
                            WeiziApi.followUser(activity, userId, handler,
                                                1);
                            break;

                        case "1":// 已关注
                        case "3":// 互相关注
                            WeiziApi.cancelFollowing(activity, userId, handler,
                                                     0);
                            break;
                    }

                }
                break;
            case R.id.tv_private:

                // Only the stored login type "1" opens the chat. A missing value falls back to
                // "-1" and, like any other value, sends the user to the login screen.
                String type = (String) PreferencesUtils.getValue(activity, "logintype", "-1");
                if(!"1".equals(type)){
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }else {
                    openChat();
                }
                break;

        }
    }

    // 打开与该用户的私聊
    private void openChat() {

        if(userMessage!=null){//不为空
            // The profile bean is saved to the local database before the chat opens. A database
            // failure is only printed and does not stop the chat.
            DbUtils db = DbUtils.create(activity);
            try {
                if(userMessage.getBean()!=null){
                    db.save(userMessage.getBean());
                }

            } catch (DbException e) {
                e.printStackTrace();
            }

            UserMessageBean bean = userMessage.getBean();
            //防止整个控件没有数据渲染
            if(bean != null && bean.getNickname()!=null){
                // The mobile number is passed as both userId and userName.
                activity.startActivity(new Intent(activity, ChatActivity.class)
                                               .putExtra("userId", bean.getMobile())
                                               .putExtra("nickName", bean.getNickname())
                                               .putExtra("userName",bean.getMobile()));
            }


        }
    }

    /**
     * @param relation 0或2表示未关注，显示“关注”；1或3表示已关注，显示“取消关注”
     */
    public void setRelation(String relation) {
        this.relation = relation;
        // A null relation throws a NullPointerException in this switch. An unknown code is still
        // stored but leaves the button text unchanged.
        switch (relation) {
            case "0":// 无关系
            case "2":// 关注我
                attentionView.setText("关注");
                break;
            case "1":// 已关注
            case "3":// 互相关注
                attentionView.setText("取消关注");
                break;
        }
    }

    /**
     * Returns the current code, including any change the handler has made since setRelation.
     */
    public String getRelation() {
        return relation;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserMessage(UserMessageBeans userMessage) {
        this.userMessage = userMessage;
    }
}
