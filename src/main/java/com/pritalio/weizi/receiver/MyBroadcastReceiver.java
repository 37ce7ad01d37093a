package com.pritalio.weizi.receiver;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.List;

/**
 * Handles a single action, the logout broadcast; every other action is ignored.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // getAction() can be null for an explicit intent, and calling equals on it would then
        // throw, so keep the literal on the left if the action may be missing.
        if(intent.getAction().equals("退出登录")){
            handleLogout(context,intent);
        }

    }

    /**
     * While the app is in the foreground, a non-cancelable system-alert dialog offers to log in
     * again. While it is in the background, a vibrating notification with id 105 is posted
     * instead.
     */
    private void handleLogout(final Context context , final Intent intent) {

        isAppInBackground(context);
        LogUtils2.print("=isb=="+isAppInBackground(context));
        if(!isAppInBackground(context)){ //在前台
            LogUtils2.print("===在前台");
            final AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).create();
            // A receiver context has no window token, so the dialog must be a system-level window
            // type to show at all.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
            // setContentView must run after show(); the views looked up below exist only once the
            // layout is set.
            dialog.setContentView(R.layout.dialog_login);
            dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the incoming broadcast intent, so its action and extras go along to
                    // LoginActivity.
                    intent.setClass(context, LoginActivity.class);
                    // A receiver context is not an activity, so startActivity needs NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }else{  //在后台
            LogUtils2.print("===在后台");
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // 实例化通知栏
            Notification.Builder builder = new Notification.Builder(context);
            // 通知栏显示所用到的图片
            builder.setSmallIcon(R.drawable.login_fsyzm_logo);
            builder.setContentTitle("微籽");
            builder.setContentText("您的账号在其他地方登陆");
            Notification notification = builder.build();
            // 通知方式
            notification.defaults = Notification.DEFAULT_VIBRATE;
            notification.contentIntent = PendingIntent.getActivity(context,
                    0, new Intent(context, LoginActivity.class), 0);
            // Id 105 is fixed, so repeated logout notices replace one another and never stack.
            manager.notify(105, notification);
        }
    }

    // 判断app是否在后台
    public static boolean isAppInBackground(Context context ){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for only the frontmost task.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (!runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;

    }
}
