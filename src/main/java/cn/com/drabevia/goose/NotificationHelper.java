/*
 * Builds and posts a system notification for one push message. The constructor registers the
 * maximum-importance "pushChannel" channel that every built notification names, so the helper
 * needs Android O or later. showNotification turns a BDataBean into a big-text notification whose
 * tap opens BuildOneselfActivity with the message's action, url and params as extras. A static
 * counter shared by all instances supplies both notification ids and PendingIntent request codes.
 */
package cn.com.drabevia.goose;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.alipay.pushsdk.data.BDataBean;

public class NotificationHelper extends ContextWrapper {

    /**
     * Incremented twice per message: showNotification evaluates its notificationId++ argument
     * before buildNotification runs, so starting from 0 the first notification gets id 0 and
     * request code 1, and the next gets id 2 and request code 3.
     */
    private static int notificationId=0;
    private NotificationManager notificationManager;

    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationHelper(Context base) {
        super(base);
        String channelId = "pushChannel";
        String channelName = "push渠道";
        int importance = NotificationManager.IMPORTANCE_MAX;
        // Runs on every construction; creating a channel whose id already exists does not add a
        // second channel.
        createChannel(channelId, channelName, importance);
        
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setLightColor(Color.GRAY);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * 获得NotificationManager对象
     */
    private NotificationManager getNotificationManager() {
        // Looked up once per helper and then cached; the constructor already needs it through
        // createChannel.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 根据消息内容创建通知
     */
    private Notification buildNotification(BDataBean mMessage, Bitmap res) {
        String content = null;

        String actionType = mMessage.getAction();
        String url = mMessage.getUrl();
        String params = mMessage.getParams();
        String title = mMessage.getTitle();;
        content  = mMessage.getContent();;

        Intent intent = null;
        try {
            Context applicationContext = getApplicationContext();
            // The target activity is loaded by name, so it is resolved only at run time.
            Class<?> clazz = Class.forName("cn.com.drabevia.goose.BuildOneselfActivity");
            intent = new Intent(applicationContext, clazz);
        } catch (Exception e) {
        }

        Bundle bundle = new Bundle();
        bundle.putString("actionType", actionType);
        bundle.putString("url", url);
        bundle.putString("params", params);
        // "1" marks a tap on a notification built here; PushMsgService's vendor-channel click
        // broadcast sends the same keys with "0".
        bundle.putString("isSelfChannel", "1");
        intent.putExtras(bundle);

        PendingIntent pendingIntent = null;
        // Android 12 (API 31) and later reject a PendingIntent without a mutability flag, so both
        // branches set one. Each intent gets its own request code, so FLAG_UPDATE_CURRENT cannot
        // overwrite the extras of an earlier notification's intent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            //31以前
            pendingIntent = PendingIntent.getActivity(this, (notificationId++), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            //31及以后
            pendingIntent = PendingIntent.getActivity(this, (notificationId++), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }

        Notification.Builder builder = new Notification.Builder(this)
                .setStyle(new Notification.BigTextStyle())
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setChannelId("pushChannel")
                .setSmallIcon(getApplicationContext().getApplicationInfo().icon)//通知栏小图标
                .setLargeIcon(res)//传入大图
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        return builder.build();
    }

    public void showNotification(BDataBean mMessage, Bitmap bitmap) {
        getNotificationManager().notify(notificationId++, buildNotification(mMessage,bitmap));
    }


}
