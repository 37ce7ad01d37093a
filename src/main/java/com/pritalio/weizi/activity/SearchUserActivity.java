/*
 * Lists the users matching a keyword passed in the "content" extra. onCreate requests the search
 * through WeiziApi with code 801. UserSearchHandler then parses the reply into users and hands
 * that list to UserNearbyAdapter. Tapping a row opens the user detail screen with that user's id,
 * and repeat taps inside clickIntervalMs are ignored.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.UserNearbyAdapter;
import com.pritalio.weizi.bean.UserBean;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.WeiziApi;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

/**
 * Displaying the result of search users
 */
public class SearchUserActivity extends BaseActivity {

    private UserSearchHandler handler;
    private String keyword;
    private ListView resultList;
    private UserNearbyAdapter userAdapter;
    private ImageButton backButton;
    /**
     * Last parsed result; row taps index into it, so it must match what the adapter shows.
     */
    private List<UserBean> users;

    /**
     * Minimum gap between accepted taps. Example: an accepted tap at 10,000 ms blocks one at
     * 11,000 ms (gap 1,000) and lets one at 11,600 ms through (gap 1,600).
     */
    public int clickIntervalMs = 1500;
    /**
     * Starts at 0, so the first tap always passes.
     */
    private long lastClickTime = 0;// 上次点击时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        keyword = getIntent().getStringExtra("content");
        resultList = (ListView) findViewById(R.id.search_user_listview);
        backButton = (ImageButton) findViewById(R.id.iv_back);
        TextView textView = ((TextView) findViewById(R.id.textView9));
        textView.getPaint().setFakeBoldText(true);

        // Handler
        handler = new UserSearchHandler(this);

        // Search Users
        searchUsers();

        // Listener for back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchUserActivity.this.finish();
            }
        });

        // Adapter
        userAdapter = new UserNearbyAdapter(this);
        resultList.setAdapter(userAdapter);

        //OnItemListener for jumping the user info activity
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long clickTime = Calendar.getInstance().getTimeInMillis();
                if (clickTime - lastClickTime > clickIntervalMs) {
                    lastClickTime = clickTime;
                    Intent intent = new Intent(SearchUserActivity.this, UserMessageActivityInfo.class);
                    // The list has no header, so the row position indexes users directly.
                    intent.putExtra("userId", users.get(position).getId());// 传递所点用户的id
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Search users
     */
    private void searchUsers(){
        // Without a keyword no request is sent and the list stays empty.
        if(keyword != null){
            WeiziApi.searchUsers(this, keyword, handler, 801);
        }
    }

    private class UserSearchHandler extends Handler {
        private WeakReference<SearchUserActivity> activityRef;
        public UserSearchHandler(SearchUserActivity activity){
            activityRef = new WeakReference<SearchUserActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Replies arriving after the activity is collected are dropped.
            if(activityRef.get() == null){
                return;
            }
            switch (msg.what){
                case 801:
                    String result = (String) msg.obj;
                    // A null reply leaves the list unchanged, and a parse failure keeps the
                    // previous users value; only a non-null list reaches the adapter.
                    if(result != null){
                        try {
                            users = JsonParser.parseUserList(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(users != null){
                            userAdapter.setUsers(users);
                        }
                    }
                    break;
            }
        }
    }

}
