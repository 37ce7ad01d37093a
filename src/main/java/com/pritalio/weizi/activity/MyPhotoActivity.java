/*
 * Shows the user's photos grouped by scene name in a pull-to-refresh list and uploads images
 * picked on an album screen. Server replies come back as messages on the inner handler, keyed by
 * the code passed to each WeiziApi call: 0 for each uploaded file, 2 for the photo groups, 3 for
 * the nearby scene list and 4 for photos registered after an upload, plus 401 and 403. An upload
 * batch starts in onActivityResult: each queued image is compressed and uploaded, and once every
 * image has replied the collected URLs are sent off with code 4. That reply is then merged into
 * the group with the current scene name. The groups and a flat photo list are also kept in static
 * AppState fields, which back and onDestroy clear.
 */
package com.pritalio.weizi.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.UserPhotoAdapter5;
import com.pritalio.weizi.bean.NearByBean;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.bean.UserPhotoBeans;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.utils.ImageCompressor;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.ImageItem;
import com.pritalio.weizi.view.XListView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MyPhotoActivity extends BaseActivity implements XListView.OnXListViewListener {
    /**
     * Serves both as the request code for the big picture screen and as the result code that
     * screen must return before a deletion is acted on.
     */
    private static final int REQUEST_BIG_PICTURE = 1;
    private static final int REQUEST_CODE_EXTRA = 2;

    private MyPhotoHandler handler;
    /**
     * Replies the current batch still expects a URL for. It starts at the batch size and drops by
     * one for each failed reply, so the batch is done once the number of collected URLs equals it.
     */
    private int pendingCount;
    private ProgressDialog progressDialog;

    /**
     * CDN URLs collected for the current batch, each built from AppState.cdnBaseUrl plus the key
     * in an upload reply; cleared once they are sent.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();


    private String userId;
    private UserPhotoAdapter5 adapter;
    private XListView photoListView;
    /**
     * Name of the first entry in the code 3 reply, sent along with uploaded URLs; it stays null
     * until that reply arrives.
     */
    private String sceneName;
    // 用来保存到AppState中
    public static ArrayList<UserPhotoBean> allPhotos = new ArrayList<UserPhotoBean>();


    @Override
    public void onRefresh() {
        // Only stamps the current time on the list header and ends the refresh; no data is
        // requested again.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateText = sFormat.format(date);
        photoListView.setRefreshTime(dateText);
        photoListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // There is no paging, so every load-more gesture just shows a toast and stops.
        ToastUtil.showShortToast(this, "没有更多数据");
        photoListView.stopLoadMore();
    }

 
    /**
     * Rebuilds the adapter from scratch on every call, using the groups as reshaped by
     * UiUtils.splitPhotoGroups, and replaces the list's adapter; any progress dialog is closed
     * first.
     */
    private void showPhotoGroups(ArrayList<UserPhotoBeans> photoGroups) {

        if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();

        final ArrayList<UserPhotoBeans> groups = UiUtils.splitPhotoGroups(photoGroups);

        adapter = new UserPhotoAdapter5(this, groups);
        adapter.setOnPhotoClickListener(new UserPhotoAdapter5.OnPhotoClickListener() {

            @Override
            public void onPhotoClick(int groupPosition, int childPosition) {
                Intent intent = new Intent(MyPhotoActivity.this, SearchBigPictureActivity.class);
                // The id is read from the split list the adapter shows, not from the argument, so
                // the group and child positions index the same structure the user tapped.
                String id = groups.get(groupPosition).getArrayList().get(childPosition).getId();
                intent.putExtra("photoId", id);
                startActivityForResult(intent, REQUEST_BIG_PICTURE);
            }
        });
        photoListView.setAdapter(adapter);
        photoListView.setPullLoadEnable(false);
    }

    private FrameLayout backLayout;
    private FrameLayout addLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myphoto);

        handler = new MyPhotoHandler(this);
        initViews();

        // Fetches the upload token when lastRefreshTime is zero or any time before now; for
        // example a value of 0 always triggers it.
        if (AppState.lastRefreshTime < System.currentTimeMillis() || AppState.lastRefreshTime == 0) {
            WeiziApi.fetchUploadToken(this);
        }
    }

    private void initViews() {
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        backLayout.setOnClickListener(this);

        addLayout = (FrameLayout) findViewById(R.id.fl_add);
        addLayout.setOnClickListener(this);

        photoListView = (XListView) findViewById(R.id.lv_list);
        photoListView.setXListViewListener(this);
        // 上拉加载，下拉刷新
        photoListView.setPullLoadEnable(true);

        TextView photoTitle = (TextView) findViewById(R.id.my_photo_title);
        TextPaint paint = photoTitle.getPaint();
        paint.setFakeBoldText(true);

        userId = getIntent().getStringExtra("id");

        // Both requests start at creation: code 2 loads the photo groups for the id from the
        // launching intent, code 3 loads the scene list that supplies sceneName.
        WeiziApi.fetchUrlString(this, handler, 2, userId);
        WeiziApi.getSceneRegister(this, handler, 3);
    }

    private void compressAndUpload (File file) {
        // Each file is compressed on its own. An image whose compression fails posts an empty
        // case 0 reply.
        Luban.get(this).load(file).putGear(3).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                LogUtils2.log("after  size:" + file.length());
                WeiziApi.uploadFile(file, MyPhotoActivity.this, handler, 0);
            }

            @Override
            public void onError(Throwable e) {
                // The message carries no object, so the handler finds the reply empty and counts
                // it as a failed upload.
                handler.obtainMessage(0).sendToTarget();
            }
        }).launch();
    }

    /**
     * Acts only once every selected image has replied, because pendingCount equals the batch size
     * less failed replies. The collected URLs go to the server with reply code 4, and the list is
     * cleared so the next batch counts from zero; when none uploaded, the dialog closes.
     */
    private void finishUploadsIfDone() {
        if (uploadedUrls.size() != pendingCount) return;
        // Example: a batch of 3 with one failure leaves pendingCount at 2, so the second collected
        // URL makes the sizes match and the batch is sent.
        if (uploadedUrls.size() > 0) {
            WeiziApi.uploadImages(this, uploadedUrls, sceneName, handler, 4);
            uploadedUrls.clear();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 上传照片
     */
    private void uploadImages(final ArrayList<ImageItem> selectImages) {
        // A null or empty selection returns before pendingCount is touched, so an earlier count
        // stays in place.
        if (selectImages == null || selectImages.size() == 0) return;

        // Set before any compression starts so that every reply is compared against the whole
        // batch.
        pendingCount = selectImages.size();
        for (int i = 0; i < selectImages.size(); i++) {
            compressAndUpload(new File(selectImages.get(i).getImagePath()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_back:
                // Returns result code 5 with the launching intent, and empties the shared flat
                // photo list on leaving.
                setResult(5, getIntent());
                finish();
                AppState.userPhotoBeans.clear();
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
                break;
            case R.id.fl_add:
                // Opens the album picker with request code 5; the chosen images come back through
                // ImageCompressor.queue, not through the result intent.
                Intent uploadIntent = new Intent(this, QAlbumActivity.class);
                uploadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                uploadIntent.putExtra("type", "MyPhotoActivity");
                startActivityForResult(uploadIntent, 5);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_BIG_PICTURE:
                // Reloads the groups only when the picture screen returns result 1 and marks the
                // photo as deleted with "1".
                if ((resultCode == REQUEST_BIG_PICTURE && "1".equals(data.getStringExtra("isDelete")))) {
                    WeiziApi.fetchUrlString(this, handler, 2, userId);
                }
                break;
            case 5:
                // One dialog is reused across batches, made non-cancelable, and shown only when
                // there is something to upload.
                if (progressDialog == null) progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("图片上传中 . . . . . .");
                // This is the same list object as ImageCompressor.queue. uploadImages starts every
                // compression before the clear below runs, so the loop sees the full batch.
                ArrayList<ImageItem> uploadSheet = ImageCompressor.queue;
                if (uploadSheet != null && uploadSheet.size() > 0) {
                    if (!progressDialog.isShowing()) progressDialog.show();
                    pendingCount = uploadSheet.size();
                    uploadImages(uploadSheet);
                }
                PreferencesUtils.putValue(this,"select","");
                ImageCompressor.queue.clear();
                break;
            // After the login screen returns 401, the photo groups are requested again.
            case 401:
                switch (resultCode) {
                    case 401:
                        WeiziApi.fetchUrlString(this, handler, 2, userId);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none reach views after destruction, then resets the shared
        // groups and the stored selection and scene name.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        AppState.userPhotoBeans.clear();
        AppState.userPhotoGroups.clear();
        PreferencesUtils.putValue(this,"select", "-1");
        PreferencesUtils.putValue(this,"sceneName","");
    }

    /**
     * Uses the activity's fields through the outer instance; the weak reference serves only as a
     * null check before each message is handled.
     */
    private class MyPhotoHandler extends Handler {
        private WeakReference<MyPhotoActivity> activityRef;

        private MyPhotoHandler(MyPhotoActivity activity) {
            activityRef = new WeakReference<MyPhotoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) return;
            switch (msg.what) {
                case 0:
                    // The reply to one file upload: its "key" is appended to the CDN base URL to
                    // form the photo's address.
                    String response = (String) msg.obj;
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject tokenObj;
                        try {
                            tokenObj = new JSONObject(response);
                            String key = tokenObj.getString("key");
                            String cdnUrl = AppState.cdnBaseUrl + key;
                            // 保存下返回的url
                            uploadedUrls.add(cdnUrl);
                            // 如果所有的图片都上传完毕，通知服务器
                            finishUploadsIfDone();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed is counted as a failed upload, the
                            // same as an empty one.
                            pendingCount--;
                            finishUploadsIfDone();
                        }
                    } else {
                        pendingCount--;
                        finishUploadsIfDone();
                    }
                    break;
                case 2:
                    // Code 2 replaces AppState.userPhotoGroups with the freshly parsed groups,
                    // whether or not any photos came back.
                    ArrayList<UserPhotoBeans> photoList = JsonParser.parseUserPhotoGroups((String) msg.obj);
                    // 保存PhotoList到AppState
                    AppState.userPhotoGroups = photoList;
                    // 给ListView设置数据，给Adapter设置数据并通知更新
                    photoListView.setPullLoadEnable(false);
                    if (photoList.size() != 0) {
                        showPhotoGroups(photoList);
                        // 保存所有的照片到BeanList中
                        allPhotos.clear();
                        for (int i = 0; i < photoList.size(); i++) {
                            // Photos from every group are flattened into the static list, refilled
                            // on each reply. For example, groups of 3 and 2 photos give 5 entries,
                            // and AppState.userPhotoBeans ends up as the same list object.
                            allPhotos.addAll(photoList.get(i).getArrayList());
                        }
                        AppState.userPhotoBeans = allPhotos;
                    } else {
                        showPhotoGroups(null);
                        if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
                    }
                    // Closes the dialog on both branches, so a finished reload always clears it.
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
                    break;
                case 3:
                    String json = (String) msg.obj;
                    // A null reply or an empty list leaves sceneName as it was.
                    if (json == null) return;
                    ArrayList<NearByBean> nearBys = JsonParser.parseNearByList(json);
                    if (nearBys.size() <= 0) return;
                    NearByBean nearByBean = nearBys.get(0);
                    // Only the first scene in the list is used; a blank name is not stored in
                    // preferences.
                    sceneName = nearByBean.getName();
                    if (!TextUtils.isEmpty(sceneName)) {
                        PreferencesUtils.putValue(MyPhotoActivity.this,"sceneName",sceneName);
                    }
                    break;
                case 4:
                    // 判断用不用取消
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();

                    // Code 4 parses the photos the server just registered. The scene name comes
                    // from preferences, which hold the last non-blank name from code 3.
                    ArrayList<UserPhotoBean> newPhotos = JsonParser.parseUserPhotos((String) msg.obj);

                    String curSceneName = (String) PreferencesUtils.getValue(MyPhotoActivity.this,"sceneName","");
                    if (newPhotos.size() != 0) {
                        // New photos are added to the flat list as well as to a group.
                        AppState.userPhotoBeans.addAll(newPhotos);
                        ArrayList<UserPhotoBeans> photoGroups = AppState.userPhotoGroups;
                        UserPhotoBeans photoBeans = new UserPhotoBeans();
                        photoBeans.setArrayList(newPhotos);
                        photoBeans.setSceneName(curSceneName);
                        // With no groups yet, the new photos form the only group.
                        if (photoGroups.size() == 0) {
                            ArrayList<UserPhotoBeans> newGroups = new ArrayList<UserPhotoBeans>();
                            newGroups.add(photoBeans);
                            showPhotoGroups(newGroups);
                            AppState.userPhotoGroups = newGroups;
                        } else {
                            //放到对应位置
                            ArrayList<String> sceneNames = new ArrayList<String>();
                            for (int i = 0; i < photoGroups.size(); i++) {
                               String sceneName = photoGroups.get(i).getSceneName();
                                sceneNames.add(sceneName);
                            }
                            // An unknown scene adds a new group at the end. A known one gets the
                            // photos added to its list, and its group is replaced at the same
                            // index. For example, with groups [A, B] and scene B holding 2 photos,
                            // 3 new ones make a list of 5 put back at index 1, so the order is
                            // kept.
                            if (!sceneNames.contains(curSceneName)) {
                                UserPhotoBeans newPhotoBeans = new UserPhotoBeans();
                                newPhotoBeans.setArrayList(newPhotos);
                                newPhotoBeans.setSceneName(curSceneName);
                                photoGroups.add(newPhotoBeans);
                            } else {
                                int k = sceneNames.indexOf(curSceneName);
                                ArrayList<UserPhotoBean> existPhotos = photoGroups.get(k).getArrayList();
                                existPhotos.addAll(newPhotos);
                                UserPhotoBeans oldPhotoBeans = new UserPhotoBeans();
                                oldPhotoBeans.setArrayList(existPhotos);
                                oldPhotoBeans.setSceneName(curSceneName);
                                photoGroups.remove(k);

                                // When k was the only group, the list is empty after removal, and
                                // add makes the merged group its sole entry.
                                if (photoGroups.size() == 0) {
                                    photoGroups.add(oldPhotoBeans);
                                } else {
                                    photoGroups.add(k, oldPhotoBeans);
                                }
                            }
                            // The whole adapter is rebuilt from the merged groups rather than
                            // updated in place.
                            showPhotoGroups(photoGroups);
                            AppState.userPhotoGroups = photoGroups;
                        }
                    }
                    break;
                case 401:
                    //未登录错误
                    Intent intent401 = new Intent(MyPhotoActivity.this, LoginActivity.class);
                    intent401.putExtra("flag", 1);
                    startActivityForResult(intent401, 401);
                    break;
                case 403:
                    // Closes the upload dialog and shows the album limit message.
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
                    ToastUtil.showShortToast(MyPhotoActivity.this, "相册数量超过限制");
                    break;
                default:
                    break;
            }
        }
    }
}
