/*
 * Shows the places a user has visited in a two-column XRecyclerView and opens a place's detail
 * screen on tap. onCreate reads userId and the ismyslef flag from the fragment arguments and sends
 * WeiziApi.getUserPlaces with what code 712. The handler receives the reply, parses it with
 * JsonParser into the places list and hands that list to the adapter. When the result is null, it
 * shows a placeholder image instead. The request is sent from onCreate, before onViewCreated
 * creates the views, adapter and item listener that the handler and the taps use.
 */
package com.pritalio.weizi.usermessage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.bean.AwayGoPlace;
import com.pritalio.weizi.fragment.BaseFragment;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.WeiziApi;

import java.util.List;

public class UserAwayGoFragment extends BaseFragment {

    public XRecyclerView recyclerView;
    private UserAwayGoAdapter adapter;
    private String userId4;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * replies are handled on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 712 matches the what code passed in loadPlaces, which marks a reply to the
                // places request.
                case 712:
                    // refreshComplete is called first, so the refresh indicator stops whether or
                    // not data arrived.
                    recyclerView.refreshComplete();
                    String results = (String) msg.obj;
                    if (results != null) {

                        AwayGoPlace data = JsonParser.parseAwayGoPlace(results);
                        // places is also kept in the fragment because the item click listener
                        // looks up entries by position in this same list.
                        places = data.getContent();
                        adapter.setAwayGoPlaces(places);

                    } else {

                        // 没有数据时显示占位图
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            placeLoadImage.setVisibility(View.VISIBLE);
                            // isMyself chooses between the own-profile and other-user variants of
                            // the placeholder.
                            if (isMyself) {
                                placeLoadImage.setImageDrawable(BaseFragment.getAppContext().getDrawable(R.drawable.usermessage_me_awaygo));
                            } else {
                                placeLoadImage.setImageDrawable(BaseFragment.getAppContext().getDrawable(R.drawable.usermessage_awaygo));
                            }
                        }
                    }
                    break;
            }
        }
    };
    private List<AwayGoPlace.ContentBean> places;
    private boolean isMyself;
    private ImageView placeLoadImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_away_go, container, false);
    }

    @Override
    protected View createContentView() {
        // Returns null because the view is inflated directly in onCreateView.
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        recyclerView = ((XRecyclerView) view.findViewById(R.id.user_message_awaygo_recy));
        placeLoadImage = ((ImageView) view.findViewById(R.id.user_message_info_awaygo_placeload));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list does not dispatch nested scroll events to a parent.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setPullRefreshEnabled(false);

        adapter = new UserAwayGoAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Pull refresh and load more are both turned off, so the loading listener below is
        // registered while the gestures that fire it are disabled.
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPlaces();
            }

            @Override
            public void onLoadMore() {

            }
        });

        adapter.setOnRecycleItemListener(new UserAwayGoAdapter.OnRecycleItemListener() {
            @Override
            public void onItemClick(View v, int pos) {

                //关闭已打开的场景页面
                    ExploreLocationInfoActivity exploreLocationInfoActivity = (ExploreLocationInfoActivity) MyApplication.getActivity(2);
                    // The activity MyApplication holds at index 2 is cast to
                    // ExploreLocationInfoActivity and finished if present, so an open place screen
                    // closes before the new one starts.
                    if (exploreLocationInfoActivity!=null){
                        exploreLocationInfoActivity.finish();
                    }

                // pos indexes the same list the adapter was given, because both hold the parsed
                // places list.
                AwayGoPlace.ContentBean contentBean = places.get(pos);
                AwayGoPlace.ContentBean.SceneBean scene = contentBean.getScene();
                Intent intent = new Intent(getActivity(), ExploreLocationInfoActivity.class);

                // The scene type is converted so that it travels as a string extra, like the other
                // values.
                String type = String.valueOf(scene.getType());

                String id = scene.getId();
                String name = scene.getName();
                String longitude = scene.getLongitude();
                String latitude = scene.getLatitude();
                intent.putExtra("id", id);
                intent.putExtra("place", name);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                intent.putExtra("type", type);
                // The activity is started through SceneFragment.activity7, not through this
                // fragment's own host activity.
                SceneFragment.activity7.startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Arguments must be set before creation. The flag is read under the exact key ismyslef and
        // defaults to false when absent.
        userId4 = arguments.getString("userId");
        isMyself = arguments.getBoolean("ismyslef");

        loadPlaces();
    }

    private void loadPlaces() {
        // Passing handler and 712 makes the reply come back as message 712 on this fragment's
        // handler.
        WeiziApi.getUserPlaces(getActivity(), userId4, handler, 712);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Clears the list's child views when the fragment is destroyed.
        recyclerView.removeAllViews();
    }
}
