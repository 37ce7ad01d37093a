/*
 * Hosts an EaseChatFragment in the R.id.rl container and handles the keys around it. onCreate
 * passes the intent's extras to the fragment, adds any "conversation" and "sceneId" strings, and
 * sets the fragment's user id, nickname and head image from the first UserChatMessageBean row
 * stored with DbUtils. onNewIntent keeps this screen when the incoming "userId" matches the
 * current one, and otherwise restarts the activity with the new intent. onKeyDown consumes every
 * key: the volume keys change the music stream, and back closes the fragment's right drawer if it
 * is open, or else writes 0 under "chatroom" and finishes.
 */
package com.pritalio.weizi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.baidu.mapapi.SDKInitializer;
import com.hyphenate.easeui.model.ChatRoomUserBean;
import com.hyphenate.easeui.model.UserChatMessageBean;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//你好 (聊天页面)
public class ChatActivity extends MyAutoLayoutActivity {

    private EaseChatFragment chatFragment;
    private String userId;


        private HttpUtils httpUtils;
        private List<ChatRoomUserBean> chatUsers;

        /**
         * Builds chatUsers from a JSON array of objects, each of which must have "headimg", "id"
         * and "nickname" strings. The list is created before parsing, so a malformed element or
         * missing key stops the loop but keeps the users parsed before it.
         */
        private void parseUsers(String json){
            chatUsers = new ArrayList<ChatRoomUserBean>();

            try {

                JSONArray jsonArray=new JSONArray(json);


                for (int i=0;i<jsonArray.length();i++){

                    JSONObject jsonObject= (JSONObject) jsonArray.get(i);
                    String headimg = jsonObject.getString("headimg");
                    String id = jsonObject.getString("id");
                    String nickname = jsonObject.getString("nickname");
                    ChatRoomUserBean chatRoomUserBean = new ChatRoomUserBean(headimg,nickname,id);

                    chatUsers.add(chatRoomUserBean);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        RequestParams requestParams;
        /**
         * The client kept is the one built with a 10000 ms connection timeout, and its cache
         * expiry is set to 500 ms.
         */
        private void initHttp(){
            //实例化
            httpUtils = new HttpUtils();
            httpUtils = new HttpUtils(10000);
            httpUtils.configCurrentHttpCacheExpiry(500);

        }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The map SDK is initialized with the application context before any layout is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_chat);
        LogUtils2.log("qqb","点击讨论4");
        initHttp();
        Bundle bundle = getIntent().getExtras();
        LogUtils2.log("qqb","点击讨论5");
        // When the intent has no extras, userId stays null.
        if(bundle != null){
            //环信
            userId = (String) bundle.getString("userId");

        }
        LogUtils2.log("qqb","点击讨论6");
        chatFragment = new EaseChatFragment(this);
        DbUtils db = DbUtils.create(ChatActivity.this);
        try {
            // Only the first stored row is read; when the table is empty the fragment gets no id,
            // nickname or head image.
            UserChatMessageBean messageBean = db.findFirst(UserChatMessageBean.class);
            if(messageBean != null){
                chatFragment.setUserId(messageBean.getUserid());
                chatFragment.setNickName(messageBean.getNickname());
                chatFragment.setHeadImg(messageBean.getHeadimg());

                LogUtils2.log("qqb","用户信息---" + messageBean.toString());
            }
        } catch (DbException e) {
            LogUtils2.log("qqb","点击讨论7");
            LogUtils2.log("qqb", "用户信息长度error   "+e.toString());
            e.printStackTrace();
        }
        LogUtils2.log("qqb","点击讨论8");
        if(getIntent().getStringExtra("conversation") != null){
            bundle.putString("conversation",getIntent().getStringExtra("conversation"));
        }
        if(getIntent().getStringExtra("sceneId") != null){
            bundle.putString("sceneId",getIntent().getStringExtra("sceneId"));
        }

        // The fragment receives the intent's own extras bundle, which now also holds the
        // conversation and scene id when they were sent.
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl, chatFragment).commit();
        LogUtils2.log("qqb","点击讨论9");
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils2.log("qqb","环信username判断是否新建页面1111111111");
        String userIds = intent.getStringExtra("userId");
        LogUtils2.log("qqb","环信username判断是否新建页面" + userIds + "=====" + userId);
        // The same userId keeps this screen. A different one finishes it and starts a new instance
        // with the new intent, so the chat fragment is built again for the other user.
        if(userId.equals(userIds)) {
            super.onNewIntent(intent);
        }else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                AudioManager audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AudioManager audiomanage2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audiomanage2.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_BACK:
                // When isOpen is 1, back closes the right drawer instead of leaving the chat.
                if (chatFragment.isOpen == 1) {
                    LogUtils2.log("qqb", "今天点击返回1---开着");
                    chatFragment.drawerLayout.closeDrawer(chatFragment.right_drawer);
                } else {
                    LogUtils2.log("qqb","你好聊天室2");
                    // The "headimg" preferences are opened in mode 0, private, and commit writes
                    // "chatroom" = 0 synchronously before the activity finishes.
                    SharedPreferences headimgs = getSharedPreferences("headimg", 0);
                    SharedPreferences.Editor edit = headimgs.edit();
                    edit.putInt("chatroom",0);
                    edit.commit();
                    finish();
                }
                break;
            default:

                break;
        }

        // Returning true for every key, including those in default, means no key press here
        // reaches the superclass's key handling.
        return true;
    }

}
