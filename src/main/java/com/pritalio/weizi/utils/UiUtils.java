/*
 * Collects stateless static helpers that Activities call for screen chrome, post text, photo grids
 * and login bookkeeping. The tab and icon helpers only switch colours, drawables and visibility on
 * views the caller already holds. The text helpers build a "#tag#" prefix plus the body as one
 * SpannableString, and its click regions only line up because the offset helpers near the end use
 * the same separator widths. The login helpers share one local table of UserChatMessageBean rows
 * and delete existing rows before each save. Detail-page taps with showType 3, 4 or 5 put the
 * chosen list item into static AppState fields before starting the next screen for a result.
 */
package com.pritalio.weizi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.UserChatMessageBean;
import com.hyphenate.easeui.model.UserMessageBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.PostListActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.adapter.ShowBigImageViewAdapter;
import com.pritalio.weizi.bean.MineCollectionDeclearBean;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.bean.UserPhotoBeans;

import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UiUtils {

    /**
     * Opens the login screen on top of the given Activity without finishing the caller or adding
     * any intent flags.
     */
    public static void startLoginActivity(Activity activity){
        Intent intent1 = new Intent(activity,LoginActivity.class);
        activity.startActivity(intent1);
    }

    /**
     * Resolves a content Uri to a file path by reading the "_data" column of the first row the
     * content resolver returns. It returns null in three cases: the query yields no cursor, which
     * is silent; the row or column is missing; or the column holds null or the text "null". The
     * last two cases also show a short toast. The cursor is closed before the check, so only the
     * copied string is used after that.
     */
    public static String getImagePathFromUri(Uri uri,Activity mActivity){
        Cursor cursor = mActivity.getContentResolver().query(uri, null, null, null, null);
        String picName = null;
        if (cursor != null) {
            // Both checks are needed: moveToFirst fails on an empty result, and getColumnIndex
            // returns -1 when the provider has no such column.
            if (cursor.moveToFirst() && cursor.getColumnIndex("_data") != -1) {
                // 获取手机中照片路径
                picName = cursor.getString(cursor.getColumnIndex("_data"));
            }
            cursor.close();
            // 对获取的路径做一些判断
            if (picName == null || picName.equals("null")) {
                ToastUtil.showShortToast(mActivity, "找不到图片");
                picName = null;
            }
        }
        return picName;
    }

    /**
     * Highlights one of four bottom tabs. The tab chosen by i (0 to 3) gets the accent colour on
     * its label and a pressed drawable on its icon; the other three get grey text and unpressed
     * drawables. Labels and icons pair off with a shift: tv_tab1 goes with tv_deal_tab2, tv_tab2
     * with tv_deal_tab3, tv_tab3 with tv_deal_tab4 and tv_tab4 with tv_deal_tab1. For example, i =
     * 2 colours tv_tab3 and puts the pressed chat drawable on tv_deal_tab4. Any other i leaves
     * every view unchanged.
     */
    public static void setTabTextStyles(int i,TextView tv_tab1,TextView tv_deal_tab2 ,TextView tv_tab2 ,TextView tv_deal_tab3,TextView tv_tab3,TextView tv_deal_tab4 ,TextView tv_tab4,TextView tv_deal_tab1){
        switch (i) {
            case 0://第一个底部选项被选定
                tv_tab1.setTextColor(Color.parseColor("#5CE7CA"));
                tv_deal_tab2.setBackgroundResource(R.drawable.btn_home_tab_home_pressed);
                tv_tab2.setTextColor(Color.parseColor("#8E8E8E"));
                tv_deal_tab3.setBackgroundResource(R.drawable.btn_home_tab_fine_unpressed);
                tv_deal_tab4.setBackgroundResource(R.drawable.btn_home_tab_chat_unpressed);
                tv_tab3.setTextColor(Color.parseColor("#8E8E8E"));
                tv_tab4.setTextColor(Color.parseColor("#8E8E8E"));
                tv_deal_tab1.setBackgroundResource(R.drawable.btn_home_tab_mine_unpressed);
                break;
            case 1://第2个底部选项被选定
                tv_tab1.setTextColor(Color.parseColor("#8E8E8E"));
                tv_deal_tab2.setBackgroundResource(R.drawable.btn_home_tab_home_unpressed);
                tv_tab2.setTextColor(Color.parseColor("#5CE7CA"));
                tv_deal_tab3.setBackgroundResource(R.drawable.btn_home_tab_find_pressed);
                tv_deal_tab4.setBackgroundResource(R.drawable.btn_home_tab_chat_unpressed);
                tv_tab3.setTextColor(Color.parseColor("#8E8E8E"));
                tv_tab4.setTextColor(Color.parseColor("#8E8E8E"));
                tv_deal_tab1.setBackgroundResource(R.drawable.btn_home_tab_mine_unpressed);
                break;
            case 2://第3个底部选项被选定
                tv_tab1.setTextColor(Color.parseColor("#8E8E8E"));
                tv_deal_tab2.setBackgroundResource(R.drawable.btn_home_tab_home_unpressed);
                tv_tab2.setTextColor(Color.parseColor("#8E8E8E"));
                tv_deal_tab3.setBackgroundResource(R.drawable.btn_home_tab_fine_unpressed);
                tv_deal_tab4.setBackgroundResource(R.drawable.btn_home_tab_chat_pressed);
                tv_tab3.setTextColor(Color.parseColor("#5CE7CA"));
                tv_tab4.setTextColor(Color.parseColor("#8E8E8E"));
                tv_deal_tab1.setBackgroundResource(R.drawable.btn_home_tab_mine_unpressed);
                break;
            case 3://第4个底部选项被选定
                tv_tab1.setTextColor(Color.parseColor("#8E8E8E"));
                tv_deal_tab2.setBackgroundResource(R.drawable.btn_home_tab_home_unpressed);
                tv_tab2.setTextColor(Color.parseColor("#8E8E8E"));
                tv_deal_tab3.setBackgroundResource(R.drawable.btn_home_tab_fine_unpressed);
                tv_deal_tab4.setBackgroundResource(R.drawable.btn_home_tab_chat_unpressed);
                tv_tab3.setTextColor(Color.parseColor("#8E8E8E"));
                tv_tab4.setTextColor(Color.parseColor("#5CE7CA"));
                tv_deal_tab1.setBackgroundResource(R.drawable.btn_home_tab_mine_pressed);
                break;
            default:
                break;
        }
    }

    /**
     * Drives three independent pairs of views from three flags. A flag of 0 hides the first view
     * of its pair and shows the second; any other value does the reverse. GONE is used, so a
     * hidden view gives up its layout space. For example, i = 0, i1 = 1 and i2 = 0 leave v2, v3
     * and v6 visible.
     */
    public static void setViewVisibilityPairs(int i,int i1,int i2,TextView v1,TextView v2,TextView v3,TextView v4,TextView v5,TextView v6){
        if (i ==0) {//是否显示蓝条
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.VISIBLE);
        }else{
            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.GONE);
        }

        if (i1==0) {//是否显示蓝条
            v3.setVisibility(View.GONE);
            v4.setVisibility(View.VISIBLE);
        }else{
            v3.setVisibility(View.VISIBLE);
            v4.setVisibility(View.GONE);
        }

        if (i2==0) {//是否显示蓝条
            v5.setVisibility(View.GONE);
            v6.setVisibility(View.VISIBLE);
        }else{
            v5.setVisibility(View.VISIBLE);
            v6.setVisibility(View.GONE);
        }
    }

    /**
     * Reports whether this app is not in the foreground. It scans the running processes for one
     * whose name equals the package name and whose importance is IMPORTANCE_FOREGROUND. The result
     * starts as true and only such a match clears it, so a null process list or a backgrounded
     * main process both yield true.
     */
    public static boolean isOtherAppOnTop(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        boolean on_top = true;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process named exactly after the package counts; a process of the same
                // app with a ":suffix" name never matches.
                if (process.processName.equals(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    on_top = false;
                }
            }
        }
        return on_top;
    }

    /**
     * Logs in again with the username and password kept in preferences and passes the raw response
     * to the caller through the Handler. The token request is a GET whose query carries the
     * username, the password, a fixed grant_type, the client id held by MyApplication and the
     * platform tag. On HTTP 200 the caller receives a Message whose what is requestCode and whose
     * obj is the JSON string. Any other outcome shows a toast and sends nothing, so the caller
     * cannot rely on a message arriving.
     */
    public static void reLoginWithToken(final Activity activity, final Handler handler, final int requestCode){
        // Missing preferences fall back to empty strings, so the request is still sent, with empty
        // credentials.
        final String username = (String) PreferencesUtils.getValue(activity, "username", "");
        String password = (String) PreferencesUtils.getValue(activity, "password", "");
        String urlLogin = ApiUrls.apiV1Url +"token";
        urlLogin = urlLogin+"?username="+username;
        urlLogin = urlLogin+"&password="+password;
        urlLogin = urlLogin+"&grant_type=password";
        // The Activity's Application must be a MyApplication, or this cast throws
        // ClassCastException before any request is made.
        urlLogin = urlLogin+"&cid="+((MyApplication) activity.getApplication()).clientId;
        urlLogin = urlLogin+"&ver="+ApiUrls.platformTag ;
        LogUtils2.debug("url==重掉登录==="+ApiUrls.apiV1Url +"token");
        HttpUtils httpUtilsLogin = new HttpUtils();
        // Limits the cache lifetime for GET responses to 500 ms, so a repeated login after that
        // goes to the server rather than the cache.
        httpUtilsLogin.configCurrentHttpCacheExpiry(500);
        httpUtilsLogin.send(HttpRequest.HttpMethod.GET, urlLogin, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils2.debug("重掉登录====="+responseInfo.result);
                int statusCode = responseInfo.statusCode;
                if (statusCode==200) {
                    String JsonResult = responseInfo.result;
                    // Carrying requestCode in what lets a Handler shared by several requests tell
                    // this reply apart from the others.
                    Message message = new Message();
                    message.what = requestCode;
                    message.obj = JsonResult;
                    handler.sendMessage(message);
                }else{
                    ToastUtil.showShortToast(activity,"登录失败");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils2.debug("重掉登录=失败====");
                // The failure toast is picked by elimination. No network is reported first; then a
                // username that is not a phone number is reported as unknown; any remaining
                // failure is reported as a wrong password.
                if(!NetworkUtils.isNetworkAvailable(activity)){
                    ToastUtil.showShortToast(activity, "当前网络不好");
                }else{
                    if (!StringUtils.isPhoneNumber(username)) {
                        ToastUtil.showShortToast(activity,"用户名不存在");
                    } else {
                        ToastUtil.showShortToast(activity,"密码错误");
                    }
                }
            }
        });
    }


    /**
     * Searches the installed packages for an app whose visible label appears in a fixed list of
     * camera keywords and returns its package name. The test is keyString.contains(appLabel), so a
     * label matches when it is a substring of the keyword string. "相机" or "Camera" matches, while
     * a longer label such as "Camera Pro" does not. With no match, the empty starting value is
     * returned; null comes back only when the outer try catches an exception.
     */
    public static String findCameraAppPackage(Activity activity){
        try {
            PackageManager packageManager = activity.getPackageManager();
            String packageTemp="";
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            for (int i = 0; i <packageInfos.size() ; i++) {
                // The inner try lets a package whose label cannot be loaded be skipped without
                // ending the scan.
                try {
                    PackageInfo packageInfo = packageInfos.get(i);
                    String appLabel= packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                    String keyString="相机,照相机,照相,拍照,摄像,Camera,camera";
                    if(keyString.contains(appLabel)){
                        packageTemp=packageInfo.packageName;

                        // A matching system app ends the search. A matching user app only records
                        // its name and the scan goes on, so a later match replaces it.
                        if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                            break;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(packageTemp !=null){
                return packageTemp;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Deletes another app's cache directory on a background thread by writing an "rm -r" of that
     * directory into a "su" shell, so it needs root access on the device. createPackageContext
     * with CONTEXT_IGNORE_SECURITY supplies the other package's cache path; an unknown package
     * name throws, and the exception is only printed. The method returns at once, reports neither
     * success nor failure, and does not wait for the shell process.
     */
    public static void clearOtherAppCache(final Context context, final String packageName){
        new Thread(){
            @Override
            public void run() {
                try {
                    Context otherContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                    File cacheDir = otherContext.getCacheDir();
                    if (cacheDir != null) {
                        StringBuilder cmd = new StringBuilder();
                        cmd.append(" rm -r " + cacheDir.toString());
                        Process process = Runtime.getRuntime().exec("su");
                        DataOutputStream os = new DataOutputStream(process.getOutputStream());
                        // The trailing "exit" line closes the root shell after it has read the
                        // removal command.
                        os.writeBytes(cmd.toString()+"\n");
                        os.writeBytes("exit\n");
                        os.flush();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();

    }

    //展示相册图片
    public static void showPictureDialog(final Activity activity, ArrayList<UserPhotoBean> arrayList, int position){
        // Shows the photos in a dialog sized to the whole screen, with one PhotoView page per
        // photo and the pager opened at position. Each PhotoView receives the dialog through
        // setDialog, and a click on the pager dismisses it. The adapter gets both the views and
        // the photo list, which are built index-aligned, one view per photo. ViewPager clamps an
        // out-of-range position to the pages that exist.
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        // Removing the title must happen before setContentView; requesting a window feature after
        // content is added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_picture);
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = ScreenUtils.getScreenWidth(activity);
        p.height = ScreenUtils.getScreenHeight(activity);
        // Changes to the window attributes only take effect once they are written back with
        // setAttributes.
        dialog.getWindow().setAttributes(p);//设置生效
        ViewPager vp_viewPager = (ViewPager) dialog.findViewById(R.id.vp_viewPager);
        ArrayList<PhotoView> views = new ArrayList<>();
        for(int item=0;item<arrayList.size();item++){
            // Inflated without a parent, so the view has no layout params until the pager adds it.
            PhotoView photoView = (PhotoView) LayoutInflater.from(activity).inflate(R.layout.activity_img_detail,null);
            photoView.setDialog(dialog);

            views.add(photoView);
        }
        ShowBigImageViewAdapter adapter = new ShowBigImageViewAdapter(activity,views,arrayList);
        vp_viewPager.setAdapter(adapter);
        // Set after setAdapter, because the pager needs the adapter's page count before it can
        // move to a page.
        vp_viewPager.setCurrentItem(position);
        vp_viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds square LayoutParams for a grid of images. Each side is the screen width in pixels
     * divided by sizePerRow, minus 16, with 8 px of left and top margin. For example, a 1080 px
     * wide screen with sizePerRow = 3 gives 1080 / 3 - 16 = 344 px per side. The division is
     * integer division, and sizePerRow must be positive: 0 throws ArithmeticException.
     */
    public static LinearLayout.LayoutParams createImageLayoutParams(Activity activity,int sizePerRow) {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int screenWidthPixels = ScreenUtils.getScreenWidth(activity);
        layoutParams.width = screenWidthPixels/sizePerRow-16;
        layoutParams.height = screenWidthPixels/sizePerRow-16;
        layoutParams.leftMargin=8;
        layoutParams.topMargin=8;
        return layoutParams;
    }

    /**
     * Updates the nickname in the cached user row. It reads the first row, changes it in memory,
     * deletes every row and saves the changed object back. Nothing changes when no row exists or
     * when the nickname is null or empty. Database exceptions are only printed.
     */
    public static void saveNickname(Activity activity,String nickname){
        DbUtils db = DbUtils.create(activity);
        try {
            UserChatMessageBean m = db.findFirst(UserChatMessageBean.class);
            if (m!=null&&!TextUtils.isEmpty(nickname)) {
                m.setNickname(nickname);
                // Clearing the table first makes the saved object the only row left.
                db.deleteAll(UserChatMessageBean.class);
                db.save(m);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same read, delete-all, save-back sequence as saveNickname, applied to the head
     * image. A null or empty value, or an empty table, leaves the stored row untouched.
     */
    public static void saveHeadImage(Activity activity,String headimg){
        DbUtils db = DbUtils.create(activity);
        try {
            UserChatMessageBean m = db.findFirst(UserChatMessageBean.class);
            if (m!=null&&!TextUtils.isEmpty(headimg)) {
                m.setHeadimg(headimg);
                db.deleteAll(UserChatMessageBean.class);
                db.save(m);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Switches six tabs between a normal and a selected icon using INVISIBLE, so hidden icons keep
     * their space and the bar does not shift. Position 0 shows every normal icon. Positions 1 to 5
     * always show tab 1's selected icon and also show the selected icon of tab position + 1. For
     * example, position 3 shows the selected icons of tabs 1 and 4 and the normal icons of tabs 2,
     * 3, 5 and 6. The parameters alternate between normal-first and selected-first, so callers
     * must keep that order.
     */
    public static void setBottomIconVisibility(int position,ImageView iv_normal_tab1,ImageView iv_select_tab1,ImageView iv_select_tab2,ImageView iv_normal_tab2,ImageView iv_select_tab3,ImageView iv_normal_tab3,ImageView iv_select_tab4,ImageView iv_normal_tab4,ImageView iv_select_tab5,ImageView iv_normal_tab5,ImageView iv_select_tab6,ImageView iv_normal_tab6){
        switch (position) {
            case 0:
                iv_normal_tab1.setVisibility(View.VISIBLE);
                iv_select_tab1.setVisibility(View.INVISIBLE);
                iv_select_tab2.setVisibility(View.INVISIBLE);
                iv_normal_tab2.setVisibility(View.VISIBLE);
                iv_select_tab3.setVisibility(View.INVISIBLE);
                iv_normal_tab3.setVisibility(View.VISIBLE);
                iv_select_tab4.setVisibility(View.INVISIBLE);
                iv_normal_tab4.setVisibility(View.VISIBLE);
                iv_select_tab5.setVisibility(View.INVISIBLE);
                iv_normal_tab5.setVisibility(View.VISIBLE);
                iv_select_tab6.setVisibility(View.INVISIBLE);
                iv_normal_tab6.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv_normal_tab1.setVisibility(View.INVISIBLE);
                iv_select_tab1.setVisibility(View.VISIBLE);
                iv_select_tab2.setVisibility(View.VISIBLE);
                iv_normal_tab2.setVisibility(View.INVISIBLE);
                iv_select_tab3.setVisibility(View.INVISIBLE);
                iv_normal_tab3.setVisibility(View.VISIBLE);
                iv_select_tab4.setVisibility(View.INVISIBLE);
                iv_normal_tab4.setVisibility(View.VISIBLE);
                iv_select_tab5.setVisibility(View.INVISIBLE);
                iv_normal_tab5.setVisibility(View.VISIBLE);
                iv_select_tab6.setVisibility(View.INVISIBLE);
                iv_normal_tab6.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_normal_tab1.setVisibility(View.INVISIBLE);
                iv_select_tab1.setVisibility(View.VISIBLE);
                iv_select_tab2.setVisibility(View.INVISIBLE);
                iv_normal_tab2.setVisibility(View.VISIBLE);
                iv_select_tab3.setVisibility(View.VISIBLE);
                iv_normal_tab3.setVisibility(View.INVISIBLE);
                iv_select_tab4.setVisibility(View.INVISIBLE);
                iv_normal_tab4.setVisibility(View.VISIBLE);
                iv_select_tab5.setVisibility(View.INVISIBLE);
                iv_normal_tab5.setVisibility(View.VISIBLE);
                iv_select_tab6.setVisibility(View.INVISIBLE);
                iv_normal_tab6.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_normal_tab1.setVisibility(View.INVISIBLE);
                iv_select_tab1.setVisibility(View.VISIBLE);
                iv_select_tab2.setVisibility(View.INVISIBLE);
                iv_normal_tab2.setVisibility(View.VISIBLE);
                iv_select_tab3.setVisibility(View.INVISIBLE);
                iv_normal_tab3.setVisibility(View.VISIBLE);
                iv_select_tab4.setVisibility(View.VISIBLE);
                iv_normal_tab4.setVisibility(View.INVISIBLE);
                iv_select_tab5.setVisibility(View.INVISIBLE);
                iv_normal_tab5.setVisibility(View.VISIBLE);
                iv_select_tab6.setVisibility(View.INVISIBLE);
                iv_normal_tab6.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_normal_tab1.setVisibility(View.INVISIBLE);
                iv_select_tab1.setVisibility(View.VISIBLE);
                iv_select_tab2.setVisibility(View.INVISIBLE);
                iv_normal_tab2.setVisibility(View.VISIBLE);
                iv_select_tab3.setVisibility(View.INVISIBLE);
                iv_normal_tab3.setVisibility(View.VISIBLE);
                iv_select_tab4.setVisibility(View.INVISIBLE);
                iv_normal_tab4.setVisibility(View.VISIBLE);
                iv_select_tab5.setVisibility(View.VISIBLE);
                iv_normal_tab5.setVisibility(View.INVISIBLE);
                iv_select_tab6.setVisibility(View.INVISIBLE);
                iv_normal_tab6.setVisibility(View.VISIBLE);
                break;
            case 5:
                iv_normal_tab1.setVisibility(View.INVISIBLE);
                iv_select_tab1.setVisibility(View.VISIBLE);
                iv_select_tab2.setVisibility(View.INVISIBLE);
                iv_normal_tab2.setVisibility(View.VISIBLE);
                iv_select_tab3.setVisibility(View.INVISIBLE);
                iv_normal_tab3.setVisibility(View.VISIBLE);
                iv_select_tab4.setVisibility(View.INVISIBLE);
                iv_normal_tab4.setVisibility(View.VISIBLE);
                iv_select_tab5.setVisibility(View.INVISIBLE);
                iv_normal_tab5.setVisibility(View.VISIBLE);
                iv_select_tab6.setVisibility(View.VISIBLE);
                iv_normal_tab6.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * toggleSoftInput flips the soft keyboard: it shows it when hidden and hides it when shown.
     * HIDE_NOT_ALWAYS lets the hide go ahead unless the keyboard was shown with SHOW_FORCED.
     */
    public static void toggleKeyboard(Activity activity){
        InputMethodManager m = (InputMethodManager)activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 根据场景拆分集合 按照规则 每3个图片一组 不足3个的 有几个是几个 合并在一个里面
     */
    public static ArrayList<UserPhotoBeans> groupPhotosByScene(ArrayList<UserPhotoBean> lists){
        // Buckets the photos by scene name in a HashMap, so scenes come out in hash order rather
        // than input order, while photos within a scene keep their input order. A null scene name
        // is a valid key and forms its own bucket. Only the first row of each scene gets
        // showHeader true, so the header appears once per scene. For example, seven photos in one
        // scene give the rows [0,1,2] with a header, then [3,4,5] and [6] without.
        Map<String, UserPhotoBeans> re = new HashMap<>();
        for (int i = 0; i < lists.size(); i++) {
            UserPhotoBean envelopessrcto = lists.get(i);
            String scenename = envelopessrcto.getScenename();
            // The null lookup decides whether a scene is new. Later photos of that scene are
            // appended to the existing list, and putting the same object back leaves the map
            // unchanged.
            if (re.get(scenename)==null){
                UserPhotoBeans userPhotoBeans = new UserPhotoBeans();
                ArrayList<UserPhotoBean> arrayList = new ArrayList<>();
                arrayList.add(envelopessrcto);
                userPhotoBeans.setArrayList(arrayList);
                re.put(scenename, userPhotoBeans);
            }else{
                UserPhotoBeans userPhotoBeans = re.get(scenename);
                ArrayList<UserPhotoBean> arrayList = userPhotoBeans.getArrayList();
                arrayList.add(envelopessrcto);
                userPhotoBeans.setArrayList(arrayList);
                re.put(scenename, userPhotoBeans);
            }
        }

        ArrayList<UserPhotoBeans> groupPhotoLists = new ArrayList<>();
        Set<String> keySet = re.keySet();
        Iterator<String> iterator = keySet.iterator();

        while (iterator.hasNext()) {
            String next = iterator.next();
            UserPhotoBeans userPhotoBeans = re.get(next);
            ArrayList<UserPhotoBean> arrayList = userPhotoBeans.getArrayList();
            // A scene of up to three photos becomes a single header row that reuses the bucket's
            // list instead of copying it.
            if (arrayList.size() <= 3) {
                UserPhotoBeans photoBeans = new UserPhotoBeans();
                photoBeans.setArrayList(arrayList);
                photoBeans.setShowHeader(true);
                groupPhotoLists.add(photoBeans);
            } else {
                // size counts the full rows of three. Both branches of the modulo test run the
                // same full-row loop; only the second adds a header-less remainder row. Seven
                // photos give size 2 and a remainder row holding index 6 only.
                int size = arrayList.size() / 3;
                if (arrayList.size() % 3 == 0) {
                    for (int i = 0; i < size; i++) {
                        { UserPhotoBeans photoBeans = new UserPhotoBeans();
                            ArrayList<UserPhotoBean> userPhotoBeanArrayList = new ArrayList<>();
                            userPhotoBeanArrayList.add(arrayList.get(i * 3));
                            userPhotoBeanArrayList.add(arrayList.get(i * 3 + 1));
                            userPhotoBeanArrayList.add(arrayList.get(i * 3 + 2));
                            photoBeans.setArrayList(userPhotoBeanArrayList);
                            if (i == 0) {
                                photoBeans.setShowHeader(true);
                            } else {
                                photoBeans.setShowHeader(false);
                            }
                            groupPhotoLists.add(photoBeans);
                        }
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        { UserPhotoBeans photoBeans = new UserPhotoBeans();
                            ArrayList<UserPhotoBean> userPhotoBeanArrayList = new ArrayList<>();
                            userPhotoBeanArrayList.add(arrayList.get(i * 3));
                            userPhotoBeanArrayList.add(arrayList.get(i * 3 + 1));
                            userPhotoBeanArrayList.add(arrayList.get(i * 3 + 2));
                            photoBeans.setArrayList(userPhotoBeanArrayList);
                            if (i == 0) {
                                photoBeans.setShowHeader(true);
                            } else {
                                photoBeans.setShowHeader(false);
                            }
                            groupPhotoLists.add(photoBeans);
                        }
                    }
                    { UserPhotoBeans photoBeans = new UserPhotoBeans();
                        ArrayList<UserPhotoBean> userPhotoBeanArrayList = new ArrayList<>();
                        // Copies from index size * 3 to the end, which is one or two photos,
                        // because an exact multiple of three never reaches this branch.
                        for (int i = (size * 3); i < arrayList.size(); i++) {
                            userPhotoBeanArrayList.add(arrayList.get(i));
                        }
                        photoBeans.setArrayList(userPhotoBeanArrayList);
                        photoBeans.setShowHeader(false);
                        groupPhotoLists.add(photoBeans);
                    }

                }
            }
        }

    return groupPhotoLists;}

    //拆分图片列表
    public static ArrayList<UserPhotoBeans> splitPhotoGroups(ArrayList<UserPhotoBeans> groupPhotoLists){
        // Cuts each existing group into rows of at most three, keeping the groups in their given
        // order. The rules match the second half of groupPhotosByScene. A group of up to three
        // becomes one header row that shares the group's list. A larger group gets a header on its
        // first row only, plus a header-less remainder row. For example, groups of 2 and 5 photos
        // give [2 photos, header], [3, header], [2, no header]. A null or empty input gives an
        // empty list; a group whose list is null throws.
        ArrayList<UserPhotoBeans> lists=new ArrayList<>();
        if(groupPhotoLists != null && groupPhotoLists.size()!=0) {
            for (int i = 0; i < groupPhotoLists.size(); i++) {
                UserPhotoBeans groupBean = groupPhotoLists.get(i);
                ArrayList<UserPhotoBean> arrayList = groupBean.getArrayList();
                if (arrayList.size() <= 3) {
                    UserPhotoBeans photoBeans = new UserPhotoBeans();
                    photoBeans.setArrayList(arrayList);
                    photoBeans.setShowHeader(true);
                    lists.add(photoBeans);
                } else {
                    int size = arrayList.size() / 3;
                    if (arrayList.size() % 3 == 0) {
                        for (int j = 0; j < size; j++) {
                            { UserPhotoBeans photoBeans = new UserPhotoBeans();
                                ArrayList<UserPhotoBean> userPhotoBeanArrayList = new ArrayList<>();
                                userPhotoBeanArrayList.add(arrayList.get(j * 3));
                                userPhotoBeanArrayList.add(arrayList.get(j * 3 + 1));
                                userPhotoBeanArrayList.add(arrayList.get(j * 3 + 2));
                                photoBeans.setArrayList(userPhotoBeanArrayList);
                                if (j == 0) {
                                    photoBeans.setShowHeader(true);
                                } else {
                                    photoBeans.setShowHeader(false);
                                }
                                lists.add(photoBeans);
                            }
                        }
                    } else {
                        for (int j = 0; j < size; j++) {
                            { UserPhotoBeans photoBeans = new UserPhotoBeans();
                                ArrayList<UserPhotoBean> userPhotoBeanArrayList = new ArrayList<>();
                                userPhotoBeanArrayList.add(arrayList.get(j * 3));
                                userPhotoBeanArrayList.add(arrayList.get(j * 3 + 1));
                                userPhotoBeanArrayList.add(arrayList.get(j * 3 + 2));
                                photoBeans.setArrayList(userPhotoBeanArrayList);
                                if (j == 0) {
                                    photoBeans.setShowHeader(true);
                                } else {
                                    photoBeans.setShowHeader(false);
                                }
                                lists.add(photoBeans);
                            }
                        }
                        { UserPhotoBeans photoBeans = new UserPhotoBeans();
                            ArrayList<UserPhotoBean> userPhotoBeanArrayList = new ArrayList<>();
                            for (int x = (size * 3); x < arrayList.size(); x++) {
                                userPhotoBeanArrayList.add(arrayList.get(x));
                            }
                            photoBeans.setArrayList(userPhotoBeanArrayList);
                            photoBeans.setShowHeader(false);
                            lists.add(photoBeans);
                        }

                    }
                }
            }
        }
        return lists;
    }

    /**
     * 保存用户信息在手机
     */
    public static void saveLoginUser(final Activity activity,String clientId,String username,String userid,String password,String headimg,String nickname){
        // Stores the logged-in user as the single local row and starts the chat-server login, but
        // only when clientId and username are both non-null. The chat login is asynchronous and
        // starts before the database work, so its callback may run before or after the row is
        // written. Head image and nickname are copied only when non-empty; userid and password are
        // copied only when non-null. A failed delete is printed and the save still runs.
        if(clientId!=null&&username!=null){
            loginChatServer(activity,clientId,username);
            DbUtils db = DbUtils.create(activity);
            try{
                UserChatMessageBean m = db.findFirst(UserChatMessageBean.class);
                // The lookup only decides whether to clear the table; the contents of the found
                // row are not reused.
                if (m!=null) {
                    db.deleteAll(UserChatMessageBean.class);
                }
            }catch (DbException e){
                e.printStackTrace();
            }
            UserChatMessageBean bean = new UserChatMessageBean();
            if (!TextUtils.isEmpty(headimg)) {
                bean.setHeadimg(headimg);
            }
            if (!TextUtils.isEmpty(nickname)) {
                bean.setNickname(nickname);
            }
            if (username!=null) {
                bean.setUsername(username);
            }
            // The fixed id of 1 gives the stored user the same primary key after every login.
            bean.setId(1);
            if (userid!=null) {
                bean.setUserid(userid);
            }
            if (password!=null) {
                bean.setPassword(password);
            }
            try{
                db.save(bean);
            }catch(DbException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录环信服务器
     */
    public static void loginChatServer(final Activity activity,String clientId,String username){
        // Logs in to the chat server with username as the user name and clientId as the password;
        // a null or empty value skips the call entirely. On success, groups and conversations are
        // loaded on the UI thread of the given Activity, which is used only to reach that thread.
        // Progress is ignored and errors are only logged, so callers get no signal either way.
        if (!TextUtils.isEmpty(clientId)&&!TextUtils.isEmpty(username)) {

            EMClient.getInstance().login(username,clientId,new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EMClient.getInstance().groupManager().loadAllGroups();
                            EMClient.getInstance().chatManager().loadAllConversations();
                            LogUtils2.info("环信登录成功===");
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    LogUtils2.info("loginChat====登录环信失败");
                }
            });
        }
    }

    /**
     * Replaces the single local user row with data from a server user record. The mobile number
     * becomes the username, and clientId is stored in the password field. Unlike saveLoginUser, it
     * starts no chat login and accepts a null username. Fields are copied whenever they are
     * non-null, so empty strings are stored as given. A null userMessageBean throws before the old
     * row is touched.
     */
    public static void saveUserMessage(Activity activity,UserMessageBean userMessageBean,String clientId){
        DbUtils db = DbUtils.create(activity);
        String mobile = userMessageBean.getMobile();
        String id = userMessageBean.getId();
        String headimg = userMessageBean.getHeadimg();
        String nickname = userMessageBean.getNickname();

        try{
            UserChatMessageBean m = db.findFirst(UserChatMessageBean.class);
            if (m!=null) {
                db.deleteAll(UserChatMessageBean.class);
            }
        }catch (DbException e){
            e.printStackTrace();
        }
        UserChatMessageBean bean = new UserChatMessageBean();
        bean.setUsername(mobile);
        bean.setId(1);
        if (id!=null) {
            bean.setUserid(id);
        }

        if (headimg!=null) {
            bean.setHeadimg(headimg);
        }
        if (nickname!=null) {
            bean.setNickname(nickname);
        }
        if (clientId!=null) {
            bean.setPassword(clientId);
        }
        try{
            db.save(bean);
        }catch(DbException e){
            e.printStackTrace();
        }
    }

    //安装APK
    public static void installApk(Activity activity, String apkName){
        // Opens the system installer for an APK kept in the newsWeiziApkFile folder on external
        // storage; it does nothing when the file is absent. FLAG_ACTIVITY_NEW_TASK starts the
        // installer in its own task. Any exception is swallowed without a log or toast, so a
        // failed launch is silent to both user and caller.
        try{
            File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/newsWeiziApkFile/"+apkName);
            if(file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.fromFile(new File(file.getAbsolutePath()));
                // The package-archive MIME type is what routes this VIEW intent to the installer.
                intent.setDataAndType(data,"application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }catch (Exception e){

        }
}
    //根据不同的位置设置标签icon
    public static void setTabIcons(int position,ImageView tab1,ImageView tab2,ImageView tab3,ImageView tab4){
        // Sets the pressed drawable on the tab matching position and unpressed drawables on the
        // rest. Unlike setTabTextStyles, position here counts from 1: 1 selects tab1 and 4 selects
        // tab4, while 0 or anything above 4 leaves all four unpressed. Each icon is sized 248 by
        // 248 pixels in both branches. The views' layout params must be
        // RelativeLayout.LayoutParams, or the casts throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)tab1.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)tab2.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams)tab3.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams)tab4.getLayoutParams();
        if(position == 1){
            layoutParams1.width=248;
            layoutParams1.height=248;
            tab1.setImageResource(R.drawable.btn_home_tab_home_pressed);
        }else{
            layoutParams1.width=248;
            layoutParams1.height=248;
            tab1.setImageResource(R.drawable.btn_home_tab_home_unpressed);
        }

        if(position == 2){
            layoutParams2.width=248;
            layoutParams2.height=248;
            tab2.setImageResource(R.drawable.btn_home_tab_find_pressed);
        }else{
            layoutParams2.width=248;
            layoutParams2.height=248;
            tab2.setImageResource(R.drawable.btn_home_tab_fine_unpressed);
        }

        if(position == 3){
            layoutParams3.width=248;
            layoutParams3.height=248;
            tab3.setImageResource(R.drawable.btn_home_tab_chat_pressed);
        }else{
            layoutParams3.width=248;
            layoutParams3.height=248;
            tab3.setImageResource(R.drawable.btn_home_tab_chat_unpressed);
        }

        if(position == 4){
            layoutParams4.width=248;
            layoutParams4.height=248;
            tab4.setImageResource(R.drawable.btn_home_tab_mine_pressed);
        }else{
            layoutParams4.width=248;
            layoutParams4.height=248;
            tab4.setImageResource(R.drawable.btn_home_tab_mine_unpressed);
        }
        // Passing the edited params back through setLayoutParams is what makes each view request a
        // new layout at the new size.
        tab1.setLayoutParams(layoutParams1);
        tab2.setLayoutParams(layoutParams2);
        tab3.setLayoutParams(layoutParams3);
        tab4.setLayoutParams(layoutParams4);
    }

    /**
     * Overwrites six draft-related preference keys with empty strings rather than removing them.
     */
    public static void clearDraftPrefs(Activity activity){
        PreferencesUtils.putValue(activity,"qnImagePath","");
        PreferencesUtils.putValue(activity,"et_nickname","");
        PreferencesUtils.putValue(activity,"et_brief","");
        PreferencesUtils.putValue(activity,"sex","");
        PreferencesUtils.putValue(activity,"isfromLogin","");
        PreferencesUtils.putValue(activity,"path","");
    }
    /**
     * Puts the tag markers followed by the post body into tv_content as one SpannableString. Each
     * marker is "#", the name, "#" and three spaces, which is five characters beyond the name;
     * getTagStartOffset and getTagEndOffset add that same constant, so changing the separator
     * without them shifts every click region. Tag regions open PostListActivity for their tag. The
     * body region opens PostsDetailActivity in a mode chosen by showType. For tags "a" and "bc",
     * the text is "#a#   #bc#   " plus the body, the tag regions are [0,6) and [6,13), and the
     * body starts at 13.
     */
    public static void setTagsSpannableText(final Activity activity, final ArrayList<MinePublisCollectionBean.Tag> list,    String postcontent, TextView tv_content,final String id, final String postId,
                                            final String thumbsupnum,final String commentnum,final int index,final int showType,final ArrayList<MinePublicCollectionItem> minePublicCollectionItem,final ArrayList<MineCollectionDeclearBean> declears){

        //第一个tag设值给详情
        final String postTagName = list.size()>0 ? list.get(0).getName() : null;
        // With no tags, both first-tag values stay null and the body region starts at offset 0.
        final String postTagId = list.size()>0 ? list.get(0).getId() : null;

        StringBuffer sbf = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sbf.append("#"+list.get(i).getName()+"#   ");
        }
        sbf.append(postcontent);
        String contentStr = sbf.toString();
        SpannableString spanText = new SpannableString(contentStr);

        //实例化标签对应的实体对象，对应的标签点击进入列表界面
        for (int i = 0; i < list.size(); i++) {
            final MinePublisCollectionBean.Tag tagItem = list.get(i);
            // Each span covers its whole marker, including the trailing spaces, so a tap on the
            // gap after a tag still opens that tag's list.
            spanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(activity,PostListActivity.class);
                    intent.putExtra("tagid",tagItem.getId());
                    intent.putExtra("tagname",tagItem.getName());
                    intent.putExtra("istags",true);
                    intent.putExtra("id",id);
                    activity.startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // The accent colour is set after super.updateDrawState, which would otherwise
                    // leave the default link colour in place.
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#55E6BB"));
                    ds.setUnderlineText(false);
                }
            }, getTagStartOffset(i,list), getTagEndOffset(i,list), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //正文点击详情
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity,PostsDetailActivity.class);
                intent.putExtra("id",postId);
                intent.putExtra("tagname",postTagName);
                intent.putExtra("tagid",postTagId);
                intent.putExtra("thumbsupnum",thumbsupnum);
                intent.putExtra("commentnum",commentnum);
                // showType 1 and 2 start the detail screen normally and differ only in the
                // "goshow" value. Types 3 and 4 first put the item at index into
                // AppState.minePublicCollection, then start a fresh intent for a result with
                // request code 0. Type 5 puts the declears item into
                // AppState.mineCollectionDeclear and reuses this intent, so it also carries the
                // first tag's name and id. Any other showType makes a body tap do nothing. The
                // list that showType uses must hold an element at index, or the tap throws.
                if (showType==1) {
                    intent.putExtra("markid","1");
                    intent.putExtra("index",index);
                    intent.putExtra("goshow","2");
                    activity.startActivity(intent);
                }else if (showType==2) {
                    intent.putExtra("markid","1");
                    intent.putExtra("index",index);
                    intent.putExtra("goshow","4");
                    activity.startActivity(intent);
                }else if (showType==3) {
                    Intent intent2 = new Intent(activity,PostsDetailActivity.class);
                    AppState.minePublicCollection = minePublicCollectionItem.get(index);
                    intent2.putExtra("id",postId);
                    intent2.putExtra("thumbsupnum",thumbsupnum);
                    intent2.putExtra("commentnum",commentnum);
                    intent2.putExtra("callback","callback");
                    intent2.putExtra("position",index);
                    activity.startActivityForResult(intent2,0);
                }else if (showType==4) {
                    Intent intent2 = new Intent(activity,PostsDetailActivity.class);
                    AppState.minePublicCollection = minePublicCollectionItem.get(index);
                    intent2.putExtra("id",postId);
                    intent2.putExtra("callback","callback");
                    intent2.putExtra("position",index);
                    intent2.putExtra("tagname",postTagName);
                    intent2.putExtra("thumbsupnum",thumbsupnum);
                    intent2.putExtra("commentnum",commentnum);
                    activity.startActivityForResult(intent2,0);
                }else if (showType==5) {
                    AppState.mineCollectionDeclear = declears.get(index);
                    intent.putExtra("callback","callback2");
                    intent.putExtra("position",index);
                    intent.putExtra("thumbsupnum", thumbsupnum);
                    intent.putExtra("commentnum",commentnum);
                    activity.startActivityForResult(intent,0);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super.updateDrawState gives the body the link colour; only its underline is
                // removed afterwards.
                ds.setUnderlineText(false);
            }
        }, getTagStartOffset(list.size(),list), contentStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spanText);
        // LinkMovementMethod is what delivers touches to the ClickableSpans; without it, taps on
        // the text do nothing.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Uses the same construction as setTagsSpannableText, for TagsBean tags. Each marker here is
     * "#name# " with one trailing space, three characters beyond the name, matched by the +3 in
     * getTagsBeanStartOffset and getTagsBeanEndOffset. The body tap passes no tag id, and passes a
     * tag name only for showType 4. For tags "a" and "bc", the text is "#a# #bc# " plus the body,
     * with tag regions [0,4) and [4,9) and the body from 9.
     */
    public static void setTagsBeanSpannableText(final Activity activity, final ArrayList<MinePublisCollectionBean.TagsBean> list,    String postcontent, TextView tv_content,final String id, final String postId,
                                                final String thumbsupnum,final String commentnum,final int index,final int showType,final ArrayList<MinePublicCollectionItem> minePublicCollectionItem,final ArrayList<MineCollectionDeclearBean> declears){

        final String postTagName = list.size()>0 ? list.get(0).getName() : null;
        StringBuffer sbf = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sbf.append("#"+list.get(i).getName()+"# ");
        }
        sbf.append(postcontent);
        String contentStr = sbf.toString();
        SpannableString spanText = new SpannableString(contentStr);

        //实例化标签对应的实体对象，对应的标签点击进入列表界面
        for (int i = 0; i < list.size(); i++) {
            final MinePublisCollectionBean.TagsBean tagsBeanItem = list.get(i);
            spanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(activity,PostListActivity.class);
                    intent.putExtra("tagid",tagsBeanItem.getId());
                    intent.putExtra("tagname",tagsBeanItem.getName());
                    intent.putExtra("istags",true);
                    intent.putExtra("id",id);
                    activity.startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#55E6BB"));
                    ds.setUnderlineText(false);
                }
            }, getTagsBeanStartOffset(i,list), getTagsBeanEndOffset(i,list), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //正文点击详情
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity,PostsDetailActivity.class);
                intent.putExtra("id",postId);
                intent.putExtra("thumbsupnum",thumbsupnum);
                intent.putExtra("commentnum",commentnum);
                if (showType==1) {
                    intent.putExtra("markid","1");
                    intent.putExtra("index",index);
                    intent.putExtra("goshow","2");
                    activity.startActivity(intent);
                }else if (showType==2) {
                    intent.putExtra("markid","1");
                    intent.putExtra("index",index);
                    intent.putExtra("goshow","4");
                    activity.startActivity(intent);
                }else if (showType==3) {
                    Intent intent2 = new Intent(activity,PostsDetailActivity.class);
                    AppState.minePublicCollection = minePublicCollectionItem.get(index);
                    intent2.putExtra("id",postId);
                    intent2.putExtra("thumbsupnum",thumbsupnum);
                    intent2.putExtra("commentnum",commentnum);
                    intent2.putExtra("callback","callback");
                    intent2.putExtra("position",index);
                    activity.startActivityForResult(intent2,0);
                }else if (showType==4) {
                    Intent intent2 = new Intent(activity,PostsDetailActivity.class);
                    AppState.minePublicCollection = minePublicCollectionItem.get(index);
                    intent2.putExtra("id",postId);
                    intent2.putExtra("callback","callback");
                    intent2.putExtra("position",index);
                    intent2.putExtra("tagname",postTagName);
                    intent2.putExtra("thumbsupnum",thumbsupnum);
                    intent2.putExtra("commentnum",commentnum);
                    activity.startActivityForResult(intent2,0);
                }else if (showType==5) {
                    AppState.mineCollectionDeclear = declears.get(index);
                    intent.putExtra("callback","callback2");
                    intent.putExtra("position",index);
                    intent.putExtra("thumbsupnum", thumbsupnum);
                    intent.putExtra("commentnum",commentnum);
                    activity.startActivityForResult(intent,0);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, getTagsBeanStartOffset(list.size(),list), contentStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spanText);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns the end offset of tag i in the marker prefix. It sums the lengths of markers 0
     * through i, each being the name length plus 5 for two hashes and three spaces. For names "a"
     * and "bc", i = 1 gives (1 + 5) + (2 + 5) = 13. i must be a valid index and every name must be
     * non-null.
     */
    public static int getTagEndOffset(int i,ArrayList<MinePublisCollectionBean.Tag> list){
        int sum = 0;
        for (int j = 0; j <= i; j++) {
            sum += list.get(j).getName().length()+5;
        }
        return sum;
    }
    /**
     * Returns the start offset of tag i, the summed marker lengths of the tags before it. i =
     * list.size() is allowed and gives the length of the whole prefix, which is where the body
     * region begins. For names "a" and "bc", i = 1 gives 6 and i = 2 gives 13.
     */
    public static int getTagStartOffset(int i,ArrayList<MinePublisCollectionBean.Tag> list){
        int sum = 0;
        for (int j = 0; j < i; j++) {
            sum += list.get(j).getName().length()+5;
        }
        return sum;
    }
    /**
     * TagsBean counterpart of getTagEndOffset, counting 3 per marker for "#", "#" and one space.
     * For names "a" and "bc", i = 1 gives 4 + 5 = 9.
     */
    public static int getTagsBeanEndOffset(int i,ArrayList<MinePublisCollectionBean.TagsBean> list){
        int sum = 0;
        for (int j = 0; j <= i; j++) {
            sum += list.get(j).getName().length()+3;
        }
        return sum;
    }
    /**
     * Start offset for TagsBean markers; it also accepts i = list.size() and then returns the full
     * prefix length. For names "a" and "bc", i = 0, 1 and 2 give 0, 4 and 9.
     */
    public static int getTagsBeanStartOffset(int i,ArrayList<MinePublisCollectionBean.TagsBean> list){
        int sum = 0;
        for (int j = 0; j < i; j++) {
            sum += list.get(j).getName().length()+3;
        }
        return sum;
    }

    /**
     * 给正文分配tag 无监听的
     */
    public static void setTagsBeanTextNoListeners(final Activity activity, final ArrayList<MinePublisCollectionBean.Tag> list,    String postcontent, TextView tv_content,final String id, final String postId,
                                                  final String thumbsupnum,final String commentnum,boolean x){

        // Builds the same "#tag#   " prefix and body as setTagsSpannableText, but the tag regions
        // only restyle their text in a different colour and ignore taps. A body tap always opens
        // PostsDetailActivity with the post id, the counts and the first tag's name and id. There
        // are no showType modes and no result is expected.
        StringBuffer sbf = new StringBuffer();
        final String currentTagName = list.size()>0 ? list.get(0).getName() : null;
        final String currentTagId = list.size()>0 ? list.get(0).getId() : null;
        for (int i = 0; i < list.size(); i++) {
            sbf.append("#"+list.get(i).getName()+"#   ");
        }
        sbf.append(postcontent);
        String contentStr = sbf.toString();
        SpannableString spanText = new SpannableString(contentStr);

        //实例化标签对应的实体对象
        for (int i = 0; i < list.size(); i++) {
            final MinePublisCollectionBean.Tag tagItem = list.get(i);
            // Using a ClickableSpan still lets updateDrawState colour the marker, while the empty
            // onClick makes a tap on it do nothing.
            spanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View arg0) {

                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#00c9c3"));
                    ds.setUnderlineText(false);
                }
            }, getTagStartOffset(i,list), getTagEndOffset(i,list), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //正文点击详情
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity,PostsDetailActivity.class);
                intent.putExtra("id",postId);
                intent.putExtra("tagname",currentTagName);
                intent.putExtra("tagid",currentTagId);
                intent.putExtra("thumbsupnum",thumbsupnum);
                intent.putExtra("commentnum",commentnum);
                activity.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, getTagStartOffset(list.size(),list), contentStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spanText);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * TagsBean form of setTagsBeanTextNoListeners, using "#name# " markers and the +3 offsets. The
     * first tag is read without a size check, so the list must hold at least one tag or get(0)
     * throws IndexOutOfBoundsException.
     */
    public static void setTagsBeanPlainText(final Activity activity, final ArrayList<MinePublisCollectionBean.TagsBean> list,    String postcontent, TextView tv_content,final String id, final String sourceId, final String postId,
                                            final String thumbsupnum,final String commentnum,boolean x){

        StringBuffer sbf = new StringBuffer();
        final String currentTagName = list.get(0).getName();
        final String currentTagId = list.get(0).getId();
        for (int i = 0; i < list.size(); i++) {
            sbf.append("#"+list.get(i).getName()+"# ");
        }
        sbf.append(postcontent);
        String contentStr = sbf.toString();
        SpannableString spanText = new SpannableString(contentStr);

        //实例化标签对应的实体对象
        for (int i = 0; i < list.size(); i++) {
            final MinePublisCollectionBean.TagsBean tagItem = list.get(i);
            spanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View arg0) {

                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#00c9c3"));
                    ds.setUnderlineText(false);
                }
            }, getTagsBeanStartOffset(i,list), getTagsBeanEndOffset(i,list), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //正文点击详情
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity,PostsDetailActivity.class);
                intent.putExtra("id",postId);
                intent.putExtra("tagname",currentTagName);
                intent.putExtra("tagid",currentTagId);
                intent.putExtra("thumbsupnum",thumbsupnum);
                intent.putExtra("commentnum",commentnum);
                activity.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, getTagsBeanStartOffset(list.size(),list), contentStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spanText);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Turns the whole of contentText into one clickable region that opens PostsDetailActivity. It
     * offers the same five showType modes as the tag variants, but no tag data is passed in any of
     * them. The span runs from 0 to contentText.length(), which equals the built string's length
     * because nothing is added before or after the text.
     */
    public static void setPostLinkText(final Activity activity, String contentText,  TextView tv_content,final String postId,final String thumbsupnum,final String commentnum,final int index,final int showType,final ArrayList<MinePublicCollectionItem> minePublicCollectionItem,final ArrayList<MineCollectionDeclearBean> declears){
        StringBuffer sbf = new StringBuffer();
        sbf.append(contentText);
        String contentStr = sbf.toString();
        SpannableString spanText = new SpannableString(contentStr);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity,PostsDetailActivity.class);
                intent.putExtra("id",postId);
                intent.putExtra("thumbsupnum",thumbsupnum);
                intent.putExtra("commentnum",commentnum);
                if (showType==1) {
                    intent.putExtra("markid","1");
                    intent.putExtra("index",index);
                    intent.putExtra("goshow","2");
                    activity.startActivity(intent);
                }else if (showType==2) {
                    intent.putExtra("markid","1");
                    intent.putExtra("index",index);
                    intent.putExtra("goshow","4");
                    activity.startActivity(intent);
                }else if (showType==3) {
                    Intent intent2 = new Intent(activity,PostsDetailActivity.class);
                    AppState.minePublicCollection = minePublicCollectionItem.get(index);
                    intent2.putExtra("id",postId);
                    intent2.putExtra("thumbsupnum",thumbsupnum);
                    intent2.putExtra("commentnum",commentnum);
                    intent2.putExtra("callback","callback");
                    intent2.putExtra("position",index);
                    activity.startActivityForResult(intent2,0);
                }else if (showType==4) {
                    Intent intent2 = new Intent(activity,PostsDetailActivity.class);
                    AppState.minePublicCollection = minePublicCollectionItem.get(index);
                    intent2.putExtra("id",postId);
                    intent2.putExtra("callback","callback");
                    intent2.putExtra("position",index);
                    intent2.putExtra("thumbsupnum",thumbsupnum);
                    intent2.putExtra("commentnum",commentnum);
                    activity.startActivityForResult(intent2,0);
                }else if (showType==5) {
                    AppState.mineCollectionDeclear = declears.get(index);
                    intent.putExtra("callback","callback2");
                    intent.putExtra("position",index);
                    intent.putExtra("thumbsupnum", thumbsupnum);
                    intent.putExtra("commentnum",commentnum);
                    activity.startActivityForResult(intent,0);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spanText);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //判断是否安装了某个程序
    public static boolean isPackageInstalled(Context context, String str) {
        // Reports whether the package manager knows a package with this name.
        // GET_UNINSTALLED_PACKAGES also finds apps that were uninstalled but kept their data, so
        // such an app counts as installed. Only NameNotFoundException maps to false; any other
        // exception propagates to the caller.
        boolean z = false;
        try {
            context.getPackageManager().getApplicationInfo(str, PackageManager.GET_UNINSTALLED_PACKAGES);
            z = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return z;
    }


}
