package com.pritalio.weizi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.activity.BannerActivity;
import com.pritalio.weizi.activity.ChannelNoticeActvity;
import com.pritalio.weizi.activity.SystemNotificationActivity;
import com.pritalio.weizi.activity.ThumbsUpCommentActivity;
import com.pritalio.weizi.bean.GeTuiMessageBean;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.TaskUtils;

/**
 * Handles a tap on a push notification. A cold app is relaunched from its launcher. A running app
 * gets MainActivity plus a screen chosen by the bean type.
 */
public class NotificationReceiver extends BroadcastReceiver{

        /**
         * The fields survive between deliveries only if the same instance is reused. They are
         * reset only when a bean is present.
         */
        String type = null;
    GeTuiMessageBean message = null;

        @Override
        public void onReceive(Context context, Intent intent) {


            message= (GeTuiMessageBean) intent.getSerializableExtra("bean");
            if (message != null){
                type = message.getType();
            }

                LogUtils2.debug("qqb", "接收到透传消息   NotificationReceiver ");

                //如果程序未启动
                if (3 == TaskUtils.getPackageStatus(context, "com.pritalio.weizi")) {
                    LogUtils2.debug("qqb", "接收到透传消息   程序未启动 ");
                    // getLaunchIntentForPackage can return null, which would throw on the next
                    // line.
                    Intent newIntent = context.getPackageManager().getLaunchIntentForPackage("com.pritalio.weizi");
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle b = new Bundle();
                    b.putBoolean("KILL", true);
                    newIntent.putExtra("CONTENT", b);
                    context.startActivity(newIntent);
                } else {
                    LogUtils2.debug("qqb", "接收到透传消息   程序启动 ");
                    Intent intentMain = new Intent(context, MainActivity.class);
                    intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // setFlags replaces the previous call, so only NEW_TASK applies; CLEAR_TOP is
                    // discarded. Use addFlags to keep both.
                    intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent intent1 = null;
                    if (type != null){
                        // Type 1 leaves intent1 null, so nothing is started for it.
                        if (type.equals("1")){

                        }else if (type.equals("2")){
                            intent1 = new Intent(context, BannerActivity.class);
                            intent1.putExtra("bannerurl",message.getUrl());
                        }else if (type.equals("3")){
                            intent1= new Intent(context, SystemNotificationActivity.class);
                        } else if (type.equals("4")){
                            intent1= new Intent(context, ThumbsUpCommentActivity.class);
                        } else if (type.equals("5")){
                            intent1= new Intent(context, ThumbsUpCommentActivity.class);
                        } else if (type.equals("6")){
                            intent1= new Intent(context, ThumbsUpCommentActivity.class);
                        } else if (type.equals("7")){
                            intent1= new Intent(context, ChannelNoticeActvity.class);
                            LogUtils2.debug("qqb", "打印频道通知的id" + message.getId());
                            intent1.putExtra("channelid",message.getId());
                        }
                        if (intent1 != null) {
                            // startActivities puts MainActivity under the target, so Back from the
                            // target lands on the main screen.
                            context.startActivities(new Intent[]{intentMain,intent1});
                        }
                    }
                }

        }
    }
