/*
 * Parses a fixed JSON push payload into a MessagePush when button1 is tapped, then posts a
 * status-bar notification that uses the payload's url as its title and aps.alert as its text, and
 * opens Multi when touched.
 */
package com.cn.calnotec.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.cn.calnotec.R;
import com.cn.calnotec.domain.MessagePush;
import com.cn.calnotec.parser.JsonTools;

import java.io.File;

import org.codehaus.jackson.type.TypeReference;

/**
 * Test screen that builds and shows a notification from a fixed push payload when button1 is tapped.
 */
public class NotificationTest  extends  BaseActivity implements OnClickListener{
	private Button button1;
	private NotificationManager manager;
	private String pushString ="{\"id\":\"0\",\"url\":\"cntv1\",\"aps\":{\"alert\":\"cntv2\",\"badge\":1,\"sound\":\"ring.aiff\"}}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notificationtest);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		TypeReference<MessagePush> type = new TypeReference<MessagePush>(){};
		try {
			MessagePush messagePush	 = (MessagePush) JsonTools.toObject(pushString, type);
			manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.icon_news, "tickertext", System.currentTimeMillis());
			// The aps.sound value is used as a file path, not as a resource name.
			notification.sound = Uri.fromFile(new File(messagePush.getAps().getSound()));
			// Plain assignment replaces any default flags, so the notification is left in place by
			// the user's clear-all action.
			notification.flags = Notification.FLAG_NO_CLEAR;
			Intent intent = new Intent(this, Multi.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			notification.setLatestEventInfo(this, messagePush.getUrl(), messagePush.getAps().getAlert(), pendingIntent);
			// The id is always 0, so another tap replaces the shown notification rather than
			// adding a second one.
			manager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
