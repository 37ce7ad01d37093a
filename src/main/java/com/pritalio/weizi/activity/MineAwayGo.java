/*
 * Shows, in a two-column pull-to-refresh grid, the places visited by the user whose id arrives in
 * the "userId" extra. WeiziApi.getUserPlaces gets the handler and code 720, and the handler stops
 * the refresh, parses the JSON reply into AwayGoPlace and gives its content list to the adapter.
 * Tapping a cell, at most once per clickInterval ms, opens ExploreLocationInfoActivity for that
 * place's scene, started through SceneFragment.activity7.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.AwayGoPlace;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.usermessage.UserAwayGoAdapter;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.WeiziApi;

import java.util.Calendar;
import java.util.List;

/**
 * 个人中心里的去过的地方
 */
public class MineAwayGo extends BaseActivity {
    /**
     * Static field shared by every instance of this activity; onCreate assigns it each time the
     * screen is created.
     */
    private static XRecyclerView recyclerView;
    private UserAwayGoAdapter adapter;
    private String userId;
    private static List<AwayGoPlace.ContentBean> places;
    /**
     * Null until the first reply is parsed; item clicks look up the tapped place in it by
     * position.
     */
    private List<AwayGoPlace.ContentBean> contentList;

    // 当用户多次点击一个item时的时间间隔
    private int clickInterval = 1500;
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_away_go);
        userId = getIntent().getStringExtra("userId");
        // The reply comes back as message code 720 on the handler, which uses the adapter set up
        // below.
        loadPlaces();
        recyclerView = (XRecyclerView) findViewById(R.id.mine_away_go);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineAwayGo.this.finish();
            }
        });
        TextView mine_away_go_title= (TextView) findViewById(R.id.mine_away_go_title);
        mine_away_go_title.getPaint().setFakeBoldText(true);

        // The grid has two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new UserAwayGoAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pulling down reloads the whole list; onLoadMore is left empty, so pulling up
                // loads nothing.
                loadPlaces();
            }

            @Override
            public void onLoadMore() {

            }
        });
        adapter.setOnRecycleItemListener(new UserAwayGoAdapter.OnRecycleItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                ActivityFinisher.finishActivity(2);
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Taps within clickInterval ms of the last accepted one are dropped.
                if (currentTime - lastClickTime > clickInterval) {
                    lastClickTime = currentTime;
                    AwayGoPlace.ContentBean.SceneBean sceneBean = contentList.get(position).getScene();
                    Intent intent = new Intent(MineAwayGo.this, ExploreLocationInfoActivity.class);
                    intent.putExtra("id", sceneBean.getId());
                    intent.putExtra("place", sceneBean.getName());
                    intent.putExtra("longitude", sceneBean.getLongitude());
                    intent.putExtra("latitude", sceneBean.getLatitude());
                    intent.putExtra("type", String.valueOf(sceneBean.getType()));
                    // The detail screen is started from SceneFragment.activity7 rather than from
                    // this activity.
                    SceneFragment.activity7.startActivity(intent);
                }
            }
        });
    }

    private void loadPlaces() {
        // 720 is the message code the handler matches for this reply.
        WeiziApi.getUserPlaces(this, userId, handler, 720);
    }


    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 720:
                    // The refresh indicator stops on every 720 reply; a null or unparsable body
                    // leaves the current list on screen.
                    recyclerView.refreshComplete();
                    String result = (String) msg.obj;
                    if (result != null) {
                        AwayGoPlace awayGoPlace = JsonParser.parseAwayGoPlace(result);
                        if (awayGoPlace != null) {
                            contentList = awayGoPlace.getContent();
                            adapter.setAwayGoPlaces(contentList);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the child views of the shared recyclerView when this screen is destroyed.
        recyclerView.removeAllViews();
    }
}
