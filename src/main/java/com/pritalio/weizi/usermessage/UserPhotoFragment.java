/*
 * Loads a user's photos from the server, shows them grouped in a list, and opens a full-screen
 * viewer on tap. onCreate reads the user id and self flag from the arguments and sends the
 * request. The reply comes back as a message to handler, which parses the string into groups,
 * splits them for the adapter and rebuilds the flat photo list. On a tap, that flat list is copied
 * into the static allPhotos before the viewer starts, so the viewer reads the photos of the
 * fragment that was tapped.
 */
package com.pritalio.weizi.usermessage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.SearchBigPictureActivity;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.bean.UserPhotoBeans;
import com.pritalio.weizi.fragment.BaseFragment;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.utils.UiUtils;

import java.util.ArrayList;

public class UserPhotoFragment extends BaseFragment {

    public XRecyclerView recyclerView;

    /**
     * Static, so it is shared by every instance and by the viewer activity; each tap overwrites
     * it.
     */
    public static ArrayList<UserPhotoBean> allPhotos = new ArrayList<UserPhotoBean>();
    /**
     * Holds this instance's photos only, flattened group by group, and is refilled on each
     * non-empty reply.
     */
    private final ArrayList<UserPhotoBean> photos = new ArrayList<UserPhotoBean>();
    private UserPhotoAdapter adapter;
    public ArrayList<UserPhotoBeans> photoBeans;
    private FragmentActivity hostActivity;

    private String userId;
    private ImageView placeholderView;
    private boolean isMyself = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_photo, container, false);
    }

    /**
     * The view is supplied by onCreateView instead.
     */
    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (XRecyclerView) view.findViewById(R.id.user_message_photo_recy);
        // Pulling does not trigger a refresh, and loading more is disabled below, so requests go
        // through loadPhotos.
        recyclerView.setPullRefreshEnabled(false);
        placeholderView = (ImageView) view.findViewById(R.id.user_message_info_photo_placeload);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);// 禁止嵌套滚动
        adapter = new UserPhotoAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnPhotoClickListener(new UserPhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int position) {
                // The viewer gets the flat position and flag 0, and is started for a result with
                // request code 0.
                Intent intent = new Intent(getActivity(), SearchBigPictureActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("flag", 0);
                allPhotos.clear();
                allPhotos.addAll(photos);
                startActivityForResult(intent, 0);
            }
        });

        recyclerView.setLoadingMoreProgressStyle(4);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPhotos();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must be set by the creator, as UserMessageAdapter.getItem does, using the
        // same "userId" and "ismyslef" keys.
        userId = bundle.getString("userId");
        isMyself = bundle.getBoolean("ismyslef");
        hostActivity = getActivity();
        loadPhotos();
    }

    private void loadPhotos() {
        // The same 711 code is passed here and matched in handleMessage, so both must change
        // together.
        WeiziApi.fetchUrlString(getActivity(), handler, 711, userId);
    }


    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 711:
                    // 请求信息下来
                    recyclerView.refreshComplete();
                    String photoData = (String) msg.obj;
                    if (photoData == null) {
                        // Context.getDrawable(int) exists only from API 21, so older devices get
                        // no placeholder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            placeholderView.setVisibility(View.VISIBLE);
                            if (isMyself) {
                                placeholderView.setImageDrawable(BaseFragment.getAppContext().getDrawable(R.drawable.usermessage_me_pho));
                            } else {
                                placeholderView.setImageDrawable(BaseFragment.getAppContext().getDrawable(R.drawable.usermessage_photo));
                            }
                        }
                    }
                    //判断数据
                    photoBeans = JsonParser.parseUserPhotoGroups(photoData);
                    // allPhotos is refilled on each reply, so its order matches the adapter's flat indices.
                    if (photoBeans.size() > 0) {
                        // Only a non-empty result replaces the adapter data and the photo lists;
                        // an empty result leaves what was shown before.
                        ArrayList<UserPhotoBeans> photoGroupBeans = UiUtils.splitPhotoGroups(photoBeans);//拆分组合数据,
                        adapter.setData(hostActivity, photoGroupBeans);

                        allPhotos.clear();
                        photos.clear();

                        // photos is rebuilt from the unsplit photoBeans groups, one group after
                        // another.
                        for (int i = 0; i < photoBeans.size(); i++) {
                            photos.addAll(photoBeans.get(i).getArrayList());
                        }
                        allPhotos.addAll(photos);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing on destroy empties the static list for every instance; a photo click refills
        // it from that fragment's own photos.
        allPhotos.clear();
        recyclerView.removeAllViews();
    }
}
