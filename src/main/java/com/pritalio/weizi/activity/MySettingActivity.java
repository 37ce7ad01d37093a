/*
 * Runs the settings screen. Each row's click either opens another screen, shows a confirmation
 * dialog, or calls WeiziApi with the shared SettingHandler and a message code. The handler's cases
 * then apply the results on the main thread. Fields such as noticeStatus, nickName, downloadUrl,
 * apkFileName and downloadProgress carry state between a click, the handler case that follows it
 * and, for updates, a background download thread. An update runs in this order: case 8 compares
 * versions, the user confirms, a thread streams the APK to external storage while posting progress
 * as message 9, and message 10 hands the finished file to the installer.
 */
package com.pritalio.weizi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.UserChatMessageBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.VersionBean;
import com.pritalio.weizi.dialog.ExitDialog;
import com.pritalio.weizi.fragment.MineFragment;
import com.pritalio.weizi.utils.AppInfoUtils;
import com.pritalio.weizi.utils.CacheCleaner;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功  能：有关设置的界面
 */
public class MySettingActivity extends BaseActivity {

    private FrameLayout backLayout;
    /**
     * Shows the cache size; handler cases 0 and 4 refresh it.
     */
    private TextView cacheSizeText;
    //开关的背景
    private TextView switchBgText;
    //开关的off
    private TextView switchOffText;
    //开关的on
    private TextView switchOnText;
    //问题反馈
    private RelativeLayout problemLayout;
    //退出登录
    private TextView logOutText;
    //消息通知
    private RelativeLayout messageLayout;
    //更换昵称
    private RelativeLayout nickNameLayout;
    //清除缓存
    private RelativeLayout clearCacheLayout;
    //关于微姿
    private RelativeLayout aboutLayout;
    //修改昵称请求的消息码
    private int editRequestCode = 7;
    /**
     * Receives every message code this screen uses (0 to 4 and 7 to 10). It is created in onCreate
     * before initViews, which already passes it to WeiziApi.
     */
    private SettingHandler handler;
    //用户输入的昵称
    private String nickName;
    //编辑用户资料的dialog
    private Dialog editDialog;
    /**
     * Status value sent with the first notice call from initViews.
     */
    private final int defaultStatus = 0;
    /**
     * Last known notification state: 1 shows the switch as on, any other value as off. Cases 0, 1
     * and 2 update it, and the message row sends it back to WeiziApi.
     */
    private int noticeStatus = 0;
    //缓存的大小
    private String cacheSize = "0.0B";
    //版本更新
    private RelativeLayout updateLayout;
    /**
     * APK address taken from the version reply in case 8 and read by the download thread.
     */
    private String downloadUrl;
    //版本号
    private TextView versionText;
    //检测出的远程版本
    private String remoteVersion;
    /**
     * File name from case 8. It is used both as the download target inside newsWeiziApkFile and
     * for installation in case 10.
     */
    private String apkFileName;
    //下载对话框的进度条
    private ProgressBar progressBar;
    //下载的进度值
    private int downloadProgress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView must follow requestWindowFeature, because Android throws if a window
        // feature is requested after content is set.
        setContentView(R.layout.activity_mysetting);
        // The handler must exist before initViews, which passes it to WeiziApi.
        handler = new SettingHandler(this);
        initViews();
    }

    /**
     * Binds each row to the shared onClick, then calls WeiziApi with defaultStatus. Handler case 0
     * is the one that parses a notice reply and refreshes the cache size.
     */
    private void initViews() {

        //消息通知
        messageLayout = (RelativeLayout) findViewById(R.id.rl_message);
        messageLayout.setOnClickListener(this);
        //清除缓存
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clearcache);
        clearCacheLayout.setOnClickListener(this);
        //问题反馈
        problemLayout = (RelativeLayout) findViewById(R.id.rl_problemResponse);
        problemLayout.setOnClickListener(this);
        //更换昵称
        nickNameLayout = (RelativeLayout) findViewById(R.id.rl_change_nickName);
        nickNameLayout.setOnClickListener(this);
        //版本更新
        updateLayout = (RelativeLayout) findViewById(R.id.rl_update);
        updateLayout.setOnClickListener(this);
        //版本号
        versionText = (TextView) findViewById(R.id.tv_version);
        //开关的off
        switchOffText = (TextView) findViewById(R.id.switch_of);
        //开关的on
        switchOnText = (TextView) findViewById(R.id.switch_on);
        //开关的背景
        switchBgText = (TextView) findViewById(R.id.switch_bg);
        //退出登录
        logOutText = (TextView) findViewById(R.id.tv_logOut);
        logOutText.setOnClickListener(this);
        //关于微姿
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
        aboutLayout.setOnClickListener(this);
        //缓存大小
        cacheSizeText = (TextView) findViewById(R.id.tv_cacheSize);
        //头部的返回按钮
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        backLayout.setOnClickListener(this);

        //获取消息通知是否开启
        WeiziApi.setNoticeStatus(this, defaultStatus, handler);
        // The title is drawn in fake bold through its Paint rather than with a bold typeface.
        TextView titleText = (TextView) findViewById(R.id.setting_title);
        titleText.getPaint().setFakeBoldText(true);
    }

    /**
     * Dispatches on the clicked view's id after the base class's onClick has run.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //返回
            case R.id.fl_back:
                // Hands result code 10 with an empty Intent back to the caller before closing.
                setResult(10, new Intent());
                finish();
                break;
            //修改昵称
            case R.id.rl_change_nickName:
                // Opens the editor only when isLoggedIn passes; otherwise isLoggedIn has already
                // started LoginActivity.
                if (isLoggedIn())
                    showEditNameDialog();
                break;
            //开启/关闭消息通知
            case R.id.rl_message:
                LogUtils2.print("===status-===" + noticeStatus);
                // Sends the current noticeStatus. Handler cases 1 and 2 store the new value and
                // switch the display to on or off.
                WeiziApi.setNoticeStatus(MySettingActivity.this, noticeStatus, handler);
                break;
            //清除缓存
            case R.id.rl_clearcache:
                // Compares the formatted size string to "0.0B", so only that exact text counts as
                // empty; any other value opens the confirmation dialog.
                if ("0.0B".equals(CacheCleaner.getTotalCacheSize(MySettingActivity.this))) {
                    ToastUtil.showShortToast(MySettingActivity.this, "没有更多缓存");
                } else {
                    showClearCacheDialog();
                }
                break;
            //问题反馈
            case R.id.rl_problemResponse:
                openProblemResponse();
                break;
            //版本更新
            case R.id.rl_update:
                // Code 8 is the handler case that parses the version reply and compares versions.
                WeiziApi.getAppPatch(this, handler, 8);
                break;
            //关于微姿
            case R.id.rl_about:
                startActivity(new Intent(this, AboutAppMessageActivity.class));
                break;
            //退出登录
            case R.id.tv_logOut:
                // Logout is offered only when a network is available; otherwise a toast reports
                // failure and nothing changes.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    showLogoutDialog();
                } else {
                    ToastUtil.showShortToast(this, "当前网络不好,退出登录失败");
                }
                break;
        }
    }

    //判断是否是登录的，根据登录的方式判断是否需要登录
    private boolean isLoggedIn() {
        // Only a stored logintype of "1" counts as logged in. The default "-1", or any other
        // value, opens LoginActivity and returns false. Logout in case 3 writes "-1" back.
        boolean isLogin = true;

        String loginType = (String) PreferencesUtils.getValue(this, "logintype", "-1");
        LogUtils2.print("login type===" + loginType);
        if ("1".equals(loginType)) {

        } else {
            startActivity(new Intent(this, LoginActivity.class));
            isLogin = false;
        }
        return isLogin;
    }

    //显示编辑姓名对话框
    public void showEditNameDialog() {

        // A new dialog is built on each call and kept in editDialog so that handler case 7 can
        // dismiss it.
        editDialog = new Dialog(this, R.style.Dialog);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(R.layout.dialog_edit_message);

        CircleImageView closeButton = (CircleImageView) editDialog.findViewById(R.id.iv_delete);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDialog != null && editDialog.isShowing()) {
                    editDialog.dismiss();
                }
            }
        });

        final EditText editText = (EditText) editDialog.findViewById(R.id.et_content);

        View confirmText = editDialog.findViewById(R.id.tv_confirm);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so "  ab  " becomes "ab" and blank input counts as
                // empty.
                String editString = editText.getText().toString().trim();

                if (TextUtils.isEmpty(editString)) {
                    ToastUtil.showShortToast(MySettingActivity.this, "姓名不能为空");
                } else if (editString.length() > 10) {
                    ToastUtil.showShortToast(MySettingActivity.this, "姓名长度不能超过10");
                } else {
                        // Kept in a field because case 7 saves this value. Only the nickname
                        // argument is filled, the other string arguments go as empty strings, and
                        // editRequestCode 7 selects the handler case.
                        nickName = editString;
                        WeiziApi.editProfile(MySettingActivity.this, "", editString, "", "",
                                editRequestCode, handler);
                }
            }
        });
        editDialog.show();
    }

    //显示退出登录对话框
    private void showLogoutDialog() {
        // The dialog receives the handler and code 3; handler case 3 carries out the logout.
        new ExitDialog(this, R.style.Dialog, handler, 3, "是否退出登录？").show();
    }

    //退出登录
    private void logoutUser() {
        // Clears local chat history, marks the user as not logged in and signs out of EMClient. A
        // failure in either the database or the EMClient block is caught, so the final preference
        // write still runs.
        LogUtils2.printWithTag("qqb", "打印推出情况7");
        DbUtils db = DbUtils.create(MySettingActivity.this);
        LogUtils2.printWithTag("qqb", "打印推出情况8");
        // A DbException is only logged, so logout continues even if old chat rows remain.
        try {
            //把数据库中的旧的数据清除
            db.deleteAll(UserChatMessageBean.class);
        } catch (DbException e) {
            LogUtils2.printWithTag("qqb", "打印推出情况8"+e.toString());
            e.printStackTrace();
        }
        LogUtils2.printWithTag("ccc", "打印推出情况9");
        try {
            LogUtils2.printWithTag("ccc", "打印推出情况9"+EMClient.getInstance().isLoggedInBefore());
            PreferencesUtils.putValue(this, "logined", false);
            // The callbacks are empty, so the outcome of the EMClient logout is not acted on here.
            EMClient.getInstance().logout(false, new EMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String error) {
                }

                @Override
                public void onProgress(int progress, String status) {

                }

            });

        } catch (Exception e) {
            LogUtils2.printWithTag("ccc", "打印推出情况10"+e.toString());
        }
        LogUtils2.printWithTag("ccc", "打印推出情况11");
        // Placed after the try block so it runs even if the EMClient calls threw.
        PreferencesUtils.putValue(MySettingActivity.this, "myislogin", "0");
        LogUtils2.printWithTag("qqb","打印推出情况11");

    }

    // 显示清除缓存对话框
    private void showClearCacheDialog() {
        // Code 4 is the handler case that clears the cache and shows the new size.
        new ExitDialog(this, R.style.Dialog, handler, 4, "是否清除缓存").show();
    }


    private void openProblemResponse() {
        startActivity(new Intent(this, ProblemResponseActivity.class));
    }


    /**
     * Runs on the thread that created it, the main thread in onCreate, so progress posted from the
     * download worker reaches the views there. Messages are handled only while the weak reference
     * still returns the activity.
     */
    private class SettingHandler extends Handler {
        private WeakReference<MySettingActivity> activityRef;

        private SettingHandler(MySettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 0:
                        // Case 0 first refreshes the cache label, then reads the "notice" field of
                        // the JSON string in msg.obj: "1" shows the switch on and anything else
                        // shows it off. A JSON error leaves noticeStatus as it was.
                        cacheSize = CacheCleaner.getTotalCacheSize(MySettingActivity.this);
                        cacheSizeText.setText(cacheSize);

                        String response = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String json = jsonObject.getString("notice");

                            noticeStatus = Integer.parseInt(json);

                            if (noticeStatus == 1) {
                                switchOnText.setVisibility(View.VISIBLE);
                                switchOffText.setVisibility(View.GONE);
                            } else {
                                switchOnText.setVisibility(View.GONE);
                                switchOffText.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        // Cases 1 and 2 set the state directly without reading a reply body.
                        noticeStatus = 1;
                        switchOnText.setVisibility(View.VISIBLE);
                        switchOffText.setVisibility(View.GONE);
                        break;
                    case 2:
                        noticeStatus = 2;
                        switchOnText.setVisibility(View.GONE);
                        switchOffText.setVisibility(View.VISIBLE);
                        break;
                    // 处理退出登录情况
                    case 3:
                        // Order matters. Local chat data and login flags are cleared first, then
                        // MainActivity is finished and the stored token and ids are cleared. Only
                        // after that is MainActivity started afresh with CLEAR_TOP and this screen
                        // closed.
                        logoutUser();
                        MainActivity.activity.finish();
                        PreferencesUtils.putValue(MySettingActivity.this, "accessToken", "");
                        PreferencesUtils.putValue(MySettingActivity.this, "logintype", "-1");
                        PreferencesUtils.putValue(MySettingActivity.this, "userid", "");
                        PreferencesUtils.putValue(MySettingActivity.this, "isauth", "");
                        Intent intent = new Intent(
                                MySettingActivity.this, MainActivity.class);
                        // 清空task栈中除MainActivity之后的所有Activity
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    // 缓存对话框，确认按钮的handler
                    case 4:
                        // Clears the cache, then measures it again so the label shows what is
                        // actually left.
                        CacheCleaner.clearAllCaches(MySettingActivity.this);
                        ToastUtil.showShortToast(MySettingActivity.this, "缓存已成功清理");
                        // 得到计算结果
                        String filesize = CacheCleaner
                                .getTotalCacheSize(MySettingActivity.this);
                        // 显示新的缓存大小
                        cacheSizeText.setText(filesize);
                        break;
                    case 7:
                        // Code 7 matches editRequestCode. The dialog closes and, if a name was
                        // entered, it is saved locally and copied into MineFragment's static
                        // fields with nickNameChanged set to true.
                        if (editDialog != null && editDialog.isShowing()) {
                            editDialog.dismiss();
                        }

                        if (!TextUtils.isEmpty(nickName)) {
                            UiUtils.saveNickname(MySettingActivity.this, nickName);
                            MineFragment.nickName = nickName;
                            MineFragment.nickNameChanged = true;
                        }

                        break;
                    case 8:
                        // The url and name go into fields for the download thread and installer.
                        // Dots are then stripped from both versions and the digits compared as
                        // integers. For example, local "1.2.3" becomes 123 and remote "1.3.0"
                        // becomes 130, so 123 < 130 opens the update dialog; an equal or lower
                        // remote version shows a toast instead.
                        VersionBean bean = JsonParser.parseVersionBean((String) msg.obj);
                        String version = bean.getDescription();
                        downloadUrl = bean.getUrl();

                        apkFileName = bean.getName();

                        remoteVersion = bean.getVersion();
                        remoteVersion = remoteVersion.replace(".", "");
                        String locaVersion = AppInfoUtils.getVersionName(MySettingActivity.this);
                        locaVersion = locaVersion.replace(".", "");

                        if (Integer.parseInt(locaVersion) < Integer.parseInt(remoteVersion)) {
                            showUpdateDialog(version);
                        } else {
                            Toast.makeText(MySettingActivity.this, "没有更新", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 9:
                        // Copies the downloadProgress value written by the worker thread;
                        // progressBar is assigned in showDownloadProgressDialog before the thread
                        // starts.
                        progressBar.setProgress(downloadProgress);
                        break;
                    case 10:
                        // Installs the file named by apkFileName once the worker reaches the end
                        // of the stream.
                        UiUtils.installApk(MySettingActivity.this, apkFileName);
                        break;
                }
            }
        }
    }


    /**
     * Shows the description from the version reply. Confirming opens the progress dialog and
     * starts the download, while "以后再说" only dismisses.
     */
    private void showUpdateDialog(String version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("微姿更新");
        LogUtils2.printWithTag("qqb", "version==" + version);
        builder.setMessage(version);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadProgressDialog();

            }
        });

        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    //在版本更新时显示出使用的dialog
    private void showDownloadProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新中...");

        LayoutInflater inflater = LayoutInflater.from(this);
        View updateProgress = inflater.inflate(R.layout.update_prgress, null);
        // Must be assigned before startDownloadThread, because message 9 from the worker writes to
        // this bar.
        progressBar = (ProgressBar) updateProgress.findViewById(R.id.pb_update_progress);

        builder.setView(updateProgress);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Sets the flag that the download loop checks after each written chunk. The loop
                // then ends without sending message 10, so nothing is installed.
                downloadCancelled = true;
            }
        });

        builder.create().show();

        //开启子线程来下载
        startDownloadThread();
    }

    /**
     * Written on the main thread by the cancel button and read by the download thread.
     */
    private boolean downloadCancelled;

    //下载安装包的线程
    private void startDownloadThread() {
        // Runs downloadTask on a plain thread, keeping the network and file work off the main
        // thread.
        new Thread(downloadTask).start();
    }

    /**
     * Streams downloadUrl into newsWeiziApkFile/apkFileName on external storage in 1024-byte
     * chunks. It posts message 9 after each read and message 10 when a read returns no data.
     */
    private Runnable downloadTask = new Runnable() {

        @Override
        public void run() {

            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Content length from the response, used as the denominator of the percentage.
                int maxLength = conn.getContentLength();
                //读取数据的流
                InputStream is = conn.getInputStream();
                //下载到的本地的流
                File parent = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/newsWeiziApkFile/");

                if (!parent.exists()) {
                    // mkdir creates only this one folder level under external storage.
                    parent.mkdir();
                }

                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/newsWeiziApkFile/" + apkFileName;

                File file = new File(path);

                // Continues only if the resolved target lies inside the download folder. A file
                // name with ".." or separators that resolves elsewhere ends the thread without
                // writing anything.
                if (!file.getCanonicalPath().startsWith(parent.getCanonicalPath() + File.separator)) {
                    is.close();
                    return;
                }

                FileOutputStream fos = null;

                try {
                    // If the file cannot be opened, the input stream is closed and the thread ends
                    // without sending any message.
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    is.close();
                    return;
                }
                //保存数据的字节数组
                byte[] datas = new byte[1024];
                int len = 0;
                //保存下载的进度
                int progress = 0;

                do {
                    len = is.read(datas);
                    progress = progress + len;

                    // Percentage of bytes read so far, computed in float before the cast. For
                    // example, 512 of 2048 bytes gives 512 / 2048 * 100 = 25.
                    downloadProgress = (int) (progress * 1.0f / maxLength * 100);

                    handler.sendEmptyMessage(9);

                    // A read of 0 or -1 counts as the end: message 10 is sent and the loop stops
                    // before writing.
                    if (len <= 0) {
                        handler.sendEmptyMessage(10);
                        break;
                    }
                    fos.write(datas, 0, len);

                } while (!downloadCancelled);
                is.close();
                fos.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    };

    /**
     * Drops queued handler messages so none reach the views after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出界面的时候清空消息队列
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


}
