/*
 * Shows a two-tab pager of channel content, either for the current user or for another user named
 * in the launching intent. onCreate reads the "otheruser" and "userid" extras and picks the bold
 * black header text from them and IntHolder.value. It then builds matching tab-title and fragment
 * lists, gives both lists to a ChannelMineAdapter, and links the TabLayout to the ViewPager. The
 * activity registers itself with MyApplication under key 1 in onCreate and removes that key again
 * in onDestroy.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ChannelMineAdapter;
import com.pritalio.weizi.utils.FragmentFactory;
import com.pritalio.weizi.utils.IntHolder;

import java.util.ArrayList;
import java.util.List;

//频道

public class ChannelMineActivity extends MyAutoLayoutActivity {

    /**
     * Kept parallel with fragments: index 0 pairs "帖子" with FragmentFactory.getFragment(3) and
     * index 1 pairs "频道" with getFragment(4), so both lists must be filled in the same order.
     */
    List<String> titles;
    List<Fragment> fragments;

    @BindView(R.id.channel_mine_tablayout)
    TabLayout channelMineTablayout;
    @BindView(R.id.channel_mine_vp)
    ViewPager channelMineVp;
    @BindView(R.id.channel_mine_toolbar)
    Toolbar channelMineToolbar;
    @BindView(R.id.channel_mine_or_he)
    TextView channelMineOrHe;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_mine);
        ButterKnife.bind(this);

        // The same key 1 is used here and in onDestroy, so the registration made in onCreate is
        // the one removed when the activity is destroyed.
        MyApplication.removeActivity(1);
        MyApplication.putActivity(this,1);
        Intent intent = getIntent();

        // A missing "otheruser" extra defaults to false, and then userid is never read; a missing
        // "userid" extra gives null.
        final boolean otheruser = intent.getBooleanExtra("otheruser",false);
        final String userid = intent.getStringExtra("userid");




        fragments = new ArrayList<>();
        int value = IntHolder.value;

        titles = new ArrayList<>();
        // The header is drawn fake-bold through its TextPaint rather than with a bold typeface.
        TextPaint tp1 = channelMineOrHe.getPaint();
        tp1.setFakeBoldText(true);
        channelMineOrHe.setTextColor(Color.BLACK);

        // For another user, IntHolder.value 1 gives "他的频道", 2 gives "她的频道" and any other value
        // gives "频道"; the own-channel view always shows "频道".
        if (otheruser == true){

            if (value == 1){

                channelMineOrHe.setText("他的频道");

            }else if (value == 2){

                channelMineOrHe.setText("她的频道");
            }else {
                channelMineOrHe.setText("频道");
            }
        }else {

            channelMineOrHe.setText("频道");
        }
        titles.add("帖子");
        titles.add("频道");


        if (otheruser == true){
            // One Bundle instance is given to both fragments, so each sees the same otheruser flag
            // and the caller's userid.
            Bundle bundle = new Bundle();
            bundle.putBoolean("otheruser",otheruser);
            bundle.putString("userid",userid);
            Fragment myChannelPost = FragmentFactory.getFragment(3);
            myChannelPost.setArguments(bundle);
            Fragment myChannel = FragmentFactory.getFragment(4);
            myChannel.setArguments(bundle);
            fragments.add(myChannelPost);
            fragments.add(myChannel);

        }else {

            // The own view ignores the intent's userid and always passes otheruser false with
            // userid "-1".
            Bundle bundle = new Bundle();
            bundle.putBoolean("otheruser",false);
            bundle.putString("userid","-1");
            Fragment myChannelPost = FragmentFactory.getFragment(3);
            Fragment myChannel = FragmentFactory.getFragment(4);
            myChannelPost.setArguments(bundle);
            myChannel.setArguments(bundle);
            fragments.add(myChannelPost);
            fragments.add(myChannel);
        }


        ChannelMineAdapter adapter = new ChannelMineAdapter(getSupportFragmentManager(),fragments,titles);


        channelMineVp.setAdapter(adapter);
        // This runs after setAdapter so that TabLayout builds its tabs from the adapter's pages
        // and titles.
        channelMineTablayout.setupWithViewPager(channelMineVp);

        // The toolbar's navigation icon only closes this screen.
        channelMineToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MyApplication.removeActivity(1);
    }
}
