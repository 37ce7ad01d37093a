package com.pritalio.weizi.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.GeTuiMessageBean;
import com.pritalio.weizi.fragment.MessageFragment;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;

/**
 * Handles push broadcasts. Action 10001 carries a JSON payload that becomes a notification and can
 * trigger badge counters and refresh broadcasts. Action 10002 carries the client id, kept in
 * MyApplication.clientId.
 */
public class MyGeTuiReceiver extends BroadcastReceiver {

    /**
     * Static, so it holds the type of the most recent payload across receiver instances.
     */
    public static String messageType = null;
    /**
     * Stored so the Handler below can send broadcasts. It refers to whatever context the latest
     * onReceive supplied.
     */
    private Context context;

    GeTuiMessageBean message = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        this.context=context;

        // getExtras() returns null when the intent has no extras, and that would throw here.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                bundle.getString("taskid");
                bundle.getString("messageid");

                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {

                    // Decodes with the platform default charset.
                    String data = new String(payload);

                    LogUtils2.debug("qqb", "透传信息过来=== data"+data);
                    // parseBean's result is used without a null check, so a payload it cannot
                    // parse would throw on the next line.
                    message = JsonParser.parseBean(data);
                    messageType = message.getType();

                    // Types 1–3 only notify. Types 4–6 notify, bump postNumber and post a "thumbs"
                    // refresh. Type 7 does the same using channelNumber. Any other type is ignored
                    // silently.
                    switch (message.getType()){
                        case "1":
                            showNotification(context,message.getContent());
                            LogUtils2.debug("qqb", "接收到透传消息:1");

                            break;
                        //h5页跳转
                        case "2":
                            showNotification(context,message.getContent());
                            LogUtils2.debug("qqb", "接收到透传消息:2");
                            break;
                        //系统消息跳转
                        case "3":
                            showNotification(context,message.getContent());
                            LogUtils2.debug("qqb", "接收到透传消息:3");
                            break;
                        case "4":
                            LogUtils2.debug("透传信息过来===4");
                            LogUtils2.debug("qqb", "接收到透传消息:4");
                            // The refresh broadcasts are posted through the handler, so they run
                            // on the thread that owns it rather than inline here.
                            handler.sendEmptyMessage(1);
                            showNotification(context,message.getContent());
                            MessageFragment.postNumber++;
                            break;
                        case "5":
                            LogUtils2.debug("qqb", "接收到透传消息:5");
                            handler.sendEmptyMessage(1);
                            showNotification(context, message.getContent());
                            MessageFragment.postNumber++;
                            break;
                        case "6":
                            LogUtils2.debug("qqb", "接收到透传消息:6");
                            handler.sendEmptyMessage(1);
                            showNotification(context,message.getContent());
                            MessageFragment.postNumber++;
                            break;
                        case "7":
                            LogUtils2.debug("qqb", "接收到透传消息:7");
                            handler.sendEmptyMessage(7);
                            showNotification(context,message.getContent());
                            MessageFragment.channelNumber++;
                            break;

                    }

                }

                break;

            case 10002:
                // 获取ClientID(CID)
                ((MyApplication) context.getApplicationContext()).clientId = bundle.getString("clientid");
                break;
            default:
                break;
        }

    }

    /**
     * Created on the thread that builds the receiver, normally the main thread, so messages are
     * handled there. what 7 sends the channel and thumbs refreshes, what 1 sends the thumbs-up and
     * thumbs refreshes.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 7:
                    Intent channelIntent = new Intent();
                    channelIntent.setAction("updatechannelnotification");
                    // The same Intent object is re-actioned and sent again, so both broadcasts
                    // carry identical extras, which are none.
                    context.sendBroadcast(channelIntent);

                    channelIntent.setAction("updatethumbs");
                    context.sendBroadcast(channelIntent);
                    break;
                case 1:
                    try {
                        Intent intent = new Intent();
                        intent.setAction("updatethumbsup");
                        context.sendBroadcast(intent);

                        intent.setAction("updatethumbs");
                        context.sendBroadcast(intent);
                    } catch (Exception e) {
                        LogUtils2.debug("qqb", "接收到透传消息 发送错误");

                    }
                    break;
            }
            // This is logged for every message, including when the catch above ran.
            LogUtils2.debug("qqb", "接收到透传消息 发送成功");

        }
    };
    /**
     * Attaches the field message, not just content, so the tap handler can route by type.
     */
    private void showNotification(Context context, String content){

        Intent notificationIntent = new Intent(context, NotificationReceiver.class);
        notificationIntent.putExtra("bean",message);
        // Request code 0 together with FLAG_CANCEL_CURRENT means each new notification invalidates
        // the previous pending intent. Only the latest bean is delivered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder1 = new NotificationCompat.Builder(context);
        builder1.setContentTitle("WeiZi").setContentText(content + "")
                .setContentIntent(pendingIntent).setAutoCancel(true).setTicker("有新消息").setSmallIcon(R.drawable.login_fsyzm_logo);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 2, so each push replaces the previous notification instead of adding one.
        notificationManager.notify(2, builder1.build());
        LogUtils2.debug("qqb", "接收到透传消息shownitication");


    }

}
