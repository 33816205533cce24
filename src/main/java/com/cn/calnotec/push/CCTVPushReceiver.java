/*
 * Concrete push handler that C2DBaseReceiver.runIntentService starts by class name. It turns each
 * received message into a status-bar notification and leaves the registration, unregistration and
 * error callbacks empty. onMessage decodes the bytes with the platform default charset and parses
 * the JSON into a MessagePush. It then posts a notification whose ticker is the message URL, whose
 * text is the aps alert, and which opens SplashActivity when tapped.
 */
package com.cn.calnotec.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.cn.calnotec.R;
import com.cn.calnotec.activity.SplashActivity;
import com.cn.calnotec.domain.MessagePush;
import com.cn.calnotec.parser.JsonTools;

import java.io.IOException;

import org.codehaus.jackson.type.TypeReference;

public class CCTVPushReceiver extends C2DBaseReceiver{

    private NotificationManager manager;
    private Notification notification;

    @Override
    public void onRegistered(Context context, String id) throws IOException {}

    @Override
    public void onUnRegistered(Context context, boolean unregistered) {}

    @Override
    protected void onMessage(Context context, byte[] message) {
    	// A parse failure or a missing field such as a null aps is caught and printed. That
    	// message posts nothing, and the loop in handlerMessage still delivers the rest.
    	try {
    		System.out.println("接收的消息："+new String(message));
    		Log.e("pushmessage", new String(message));
			TypeReference<MessagePush>tr	=	new TypeReference<MessagePush>(){};
			MessagePush pushmsg	=	JsonTools.toObject(new String(message), tr);
			manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification();
			notification.icon = R.drawable.icon_news;
			notification.tickerText = pushmsg.getUrl();
			notification.when = System.currentTimeMillis();
			notification.defaults |= Notification.DEFAULT_SOUND;//设置默认铃声
			notification.sound=Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");//设置自定义的通知铃声
			notification.defaults |= Notification.DEFAULT_VIBRATE;//设置默认振动
			notification.vibrate = new long[] {0,100};//设置自定义的振动的模式，数组中数字的含义依次是[静止时长，振动时长，静止时长，振动时长。。。]
			notification.flags= Notification.FLAG_AUTO_CANCEL;//点击后自动清除通知
			Intent notificationIntent = new Intent(context, SplashActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
 			// 点击通知后打开SplashActivity
			notification.setLatestEventInfo(context, "CCTV News", pushmsg.getAps().getAlert(), contentIntent);
		    // The id is always 0, so each new message replaces the previous notification instead
		    // of adding another.
		    manager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
	public void onError(Context context, String error) {
	}
}
