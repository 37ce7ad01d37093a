/*
 * Collects a student's name, school and card number plus front and back photos of the card, and
 * submits them for verification. A tap on either photo stores "0" or "1" under the "positive"
 * preference and opens QAlbumActivity. onResume then reads the picked "path" preference and hands
 * it to handlePhotoPath, which shows thumbnails and calls compressImage, which in turn calls
 * uploadPhoto on a background thread. Upload results come back through UploadResultHandler, which
 * turns the returned key into a CDN URL and saves it as "positiveUrl" or "oppositeUrl". The commit
 * button reads those two URLs from preferences, so it submits only when both are non-empty, and
 * onDestroy wipes every preference key the flow used.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.ImageSaver;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.WeiziApi;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 学生认证表单界面
 */
public class AuthenticationActivity extends BaseActivity {

    /**
     * Side code for the front photo; it travels as Message.what, so it must match case 0 in
     * UploadResultHandler.
     */
    private static final int ZERO_CODE = 0;
    @BindView(R.id.channel_create_toobar)
    Toolbar channelCreateToobar;
    @BindView(R.id.authention_name)
    EditText authentionName;
    @BindView(R.id.authention_school)
    EditText authentionSchool;
    @BindView(R.id.authention_studentCard)
    EditText authentionStudentCard;
    @BindView(R.id.iv_positive)
    ImageView ivPositive;
    @BindView(R.id.iv_opposite)
    ImageView ivOpposite;
    @BindView(R.id.tv_commit)
    Button tvCommit;

    private int selectedSide = -1;
    /**
     * CDN URLs of the uploaded front and back photos; the handler fills them, and the commit
     * branch reloads them from preferences before checking.
     */
    private String positiveUrl;
    private String oppositeUrl;
    private UploadResultHandler uploadHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_authention);
        ButterKnife.bind(this);
        channelCreateToobar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //处理图片上传结果
        uploadHandler = new UploadResultHandler(this);
        // Asks the server for a fresh upload token only when the stored refresh time lies in the
        // past; uploadPhoto reads the token from AppState.uploadToken.
        if (AppState.lastRefreshTime < System.currentTimeMillis()) {
            WeiziApi.fetchUploadToken(this);
        }

    }

    @Override
    @OnClick({R.id.iv_positive, R.id.iv_opposite, R.id.tv_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_positive:
                final Intent intent = new Intent(AuthenticationActivity.this, QAlbumActivity.class);
                // Remembers which side is being picked; the preference outlasts the trip to
                // QAlbumActivity, and handlePhotoPath switches on it when this screen resumes.
                PreferencesUtils.putValue(this, "positive", "0");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", "AuthenticationActivity");
                intent.putExtra("photoNumber", 1);
                intent.putExtra("taggg", true);
                // Both sides use request code 7; the picked path is read from the "path"
                // preference in onResume, not from a result Intent.
                startActivityForResult(intent, 7);
                break;
            case R.id.iv_opposite:
                selectedSide = 1;
                final Intent intent1 = new Intent(AuthenticationActivity.this, QAlbumActivity.class);
                PreferencesUtils.putValue(this, "positive", "1");
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("taggg", true);
                intent1.putExtra("photoNumber", 1);
                intent1.putExtra("type", "AuthenticationActivity");
                startActivityForResult(intent1, 7);
                break;
            case R.id.tv_commit:

                final String name = authentionName.getText().toString();
                final String school = authentionSchool.getText().toString();
                final String number = authentionStudentCard.getText().toString();
                // Any blank field stops here with a toast; whitespace-only text counts as filled
                // because only an exact "" is tested.
                if (name.equals("") || school.equals("") || number.equals("")) {
                    Toast.makeText(this, "请正确填写信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Reads the URLs the upload handler stored; both must be non-empty before anything
                // is sent.
                positiveUrl = (String) PreferencesUtils.getValue(this, "positiveUrl", "");
                oppositeUrl = (String) PreferencesUtils.getValue(this, "oppositeUrl", "");
                if (TextUtils.isEmpty(positiveUrl) || TextUtils.isEmpty(oppositeUrl)) {
                    // The default here is a single space, so when "path" was never written the
                    // value is not "" and the in-progress toast shows; only an explicitly cleared
                    // path gives the prompt to upload.
                    String path = (String) PreferencesUtils.getValue(this, "path", " ");
                    if (path.equals("")) {
                        ToastUtil.showShortToast(this, "请上传学生证正反面照片");
                        break;
                    } else {
                        ToastUtil.showShortToast(this, "学生证上传中,请稍后....");
                    }
                    break;
                }
                WeiziApi.submitAuth(this, name, 1, school, number, positiveUrl, oppositeUrl);
                break;
        }
    }


    /**
     * Called from onResume with the picked file path; the "positive" tag decides which preview and
     * upload slot the file belongs to. Tag "0" makes it the front image uploaded with side 0, and
     * tag "1" the back image with side 1. Any other tag, such as the " " default when nothing is
     * stored, matches no case and does nothing.
     */
    private void handlePhotoPath(String path) {

        String tag = (String) PreferencesUtils.getValue(this, "positive", " ");
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(tag))
            return;

        switch (tag) {
            case "0":
                // Clearing "path" and "positive" first keeps the next onResume from handling and
                // uploading the same file again.
                PreferencesUtils.putValue(this, "path", "");
                PreferencesUtils.putValue(this, "positive", "");
                // Kept as "leftPath" so the front thumbnail can be redrawn after a later back-side
                // pick.
                PreferencesUtils.putValue(this, "leftPath", path);
                Bitmap bitmap = ImageSaver.decodeBitmapSized(path, 75, 75);
                ivPositive.setImageBitmap(bitmap);
                // Redraws the other side's thumbnail from its saved path, so both previews show
                // after returning from the album.
                String path1 = (String) PreferencesUtils.getValue(this, "rightPath", " ");
                if (!TextUtils.isEmpty(path1)) {
                    Bitmap bitmap1 = ImageSaver.decodeBitmapSized(path1, 75, 75);
                    ivOpposite.setImageBitmap(bitmap1);
                }
                compressImage(new File(path), ZERO_CODE);

                break;
            case "1":
                PreferencesUtils.putValue(this, "path", "");
                PreferencesUtils.putValue(this, "positive", "");
                Bitmap bitmap1 = ImageSaver.decodeBitmapSized(path, 75, 75);
                PreferencesUtils.putValue(this, "rightPath", path);
                ivOpposite.setImageBitmap(bitmap1);
                String path2 = (String) PreferencesUtils.getValue(this, "leftPath", " ");
                if (!TextUtils.isEmpty(path2)) {
                    Bitmap bitmap2 = ImageSaver.decodeBitmapSized(path2, 75, 75);
                    ivPositive.setImageBitmap(bitmap2);
                }
                compressImage(new File(path), 1);
                break;
        }
    }

    /**
     * Compresses with Luban at THIRD_GEAR and uploads the compressed file on success, carrying
     * side through to tag the upload result. On a compression error nothing is uploaded and no
     * message is shown.
     */
    private void compressImage(File file, final int side) {
        Luban.get(this)
                .load(file)                    //传人要压缩的图片
                .putGear(Luban.THIRD_GEAR)      //设定压缩档次
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadPhoto(file, side);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();    //启动压缩
    }

    public void uploadPhoto(final File photoFile, final int side) {
        // Uses the UploadManager held by MyApplication and calls put from a new thread; the
        // completion callback posts a Message, so the URL bookkeeping runs through the handler
        // created in onCreate.
        final UploadManager uploadManager = ((MyApplication) getApplication()).uploadManager;
        new Thread(new Runnable() {
            @Override
            public void run() {
                //必须要传递一个token和UpLoadCompleteHandler(对上传结果回调)
                final String uid = LogUtils3.generateRandomId();
                uploadManager.put(photoFile, uid, AppState.uploadToken,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                final Message msg = new Message();
                                // what carries the side (0 front, 1 back); obj stays null when the
                                // response is null, and the handler then treats it as no result.
                                msg.what = side;
                                if (response != null) {
                                    msg.obj = response.toString();
                                }
                                uploadHandler.sendMessage(msg);
                            }
                        }, null);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same " " default as in onClick: a missing key still reaches handlePhotoPath, where the
        // tag switch filters it out, while an empty "" path is skipped here.
        String path = (String) PreferencesUtils.getValue(this, "path", " ");
        if (!TextUtils.isEmpty(path)) {
            handlePhotoPath(path);
        }
    }

    /**
     * Created in onCreate on the main thread, so its default constructor ties it to that thread's
     * Looper and upload messages are handled there. The weak reference makes it ignore messages
     * once the activity has been collected.
     */
    private class UploadResultHandler extends Handler {
        private WeakReference<AuthenticationActivity> activityRef;

        public UploadResultHandler(AuthenticationActivity activity) {
            activityRef = new WeakReference<AuthenticationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 0:
                    case 1:
                        //回调成功,获取图片的key
                        final String result = (String) msg.obj;
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                final JSONObject obj = new JSONObject(result);
                                // The response's "key" appended to AppState.cdnBaseUrl gives the
                                // image URL; a missing key throws JSONException, which is only
                                // printed, and the stored URL stays unchanged.
                                final String key = AppState.cdnBaseUrl + obj.getString("key");
                                if (msg.what == 0) {
                                    positiveUrl = key;
                                    //同时保存至数据持久化文件中
                                    PreferencesUtils.putValue(AuthenticationActivity.this, "positiveUrl", positiveUrl);
                                } else {
                                    oppositeUrl = key;
                                    PreferencesUtils.putValue(AuthenticationActivity.this, "oppositeUrl", oppositeUrl);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears all six keys so a new visit starts with empty previews and cannot submit URLs
        // uploaded in an earlier session.
        PreferencesUtils.putValue(this, "path", "");
        PreferencesUtils.putValue(this, "positive", "");
        PreferencesUtils.putValue(this, "leftPath", "");
        PreferencesUtils.putValue(this, "rightPath", "");
        PreferencesUtils.putValue(this, "positiveUrl", "");
        PreferencesUtils.putValue(this, "oppositeUrl", "");

    }
}
