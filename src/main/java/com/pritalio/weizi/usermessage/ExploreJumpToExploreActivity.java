/*
 * Acts as a pass-through screen. On creation it reads the scene id, place, type, longitude and
 * latitude string extras from the launching intent and starts ExploreLocationInfoActivity with the
 * same values plus an isself extra of 1. It then finishes itself.
 */
package com.pritalio.weizi.usermessage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;

/**
 * 描述： 取出传入的场景信息，转交给 ExploreLocationInfoActivity 启动，然后结束自身
 */
public class ExploreJumpToExploreActivity extends AppCompatActivity {

    private String id;
    private String place;
    private String type;
    private String longt;
    private String lat;

    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_jump_to_explore) ;

        Intent i = getIntent();
        this.id = i.getStringExtra("id");
        this.place = i.getStringExtra("place");
        this.type = i.getStringExtra("type");
        this.longt = i.getStringExtra("longitude");
        this.lat = i.getStringExtra("latitude");

        /** 启动 ExploreLocationInfoActivity，isself 传 1 */
        Intent intent = new Intent(this, ExploreLocationInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("place", place);
        // isself is stored as an int extra, unlike the other values, which are all strings.
        intent.putExtra("isself", 1);
        intent.putExtra("longitude", longt);
        intent.putExtra("latitude", lat);
        startActivity(intent);
        // Finishing right after startActivity removes this relay, so going back from the new
        // screen skips it.
        this.finish();
    }

}
