/*
 * Relays the userId extra from the launching intent to UserMessageActivityInfo. Before starting
 * it, it finishes the activity that MyApplication holds at index 0, if there is one. Then it
 * finishes itself.
 */
package com.pritalio.weizi.usermessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;

/**
 * 跳转到用户资料页面的中转页面
 *1.包装 id
 *2.打开 用户资料页面
 *3.然后关闭掉这个页面
 */

public class HxJumpToUserMessageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hx_jump_to_user_message);

        Intent i = getIntent();

        //1.包装 id
        String userId = i.getStringExtra("userId");
        Intent intent = new Intent(this, UserMessageActivityInfo.class);
        intent.putExtra("userId", userId);

        //2.关闭已记录的页面，打开 用户资料页面
        Activity mineActivity = MyApplication.getActivity(0);
        // getActivity(0) can return null when nothing is stored at that index, so the finish call
        // is guarded.
        if (mineActivity!=null){
            mineActivity.finish();
        }
        startActivity(intent);

        //3.然后关闭掉这个页面
        finish();
    }
}
