/*
 * Tests for push registration and push messages. Robolectric only records started services, so the
 * runStartedServices helper idles the main looper and then, for each recorded intent, resolves the
 * service class through the package manager. It builds, creates and starts that service, idling
 * after each one, and returns the last. Services started along the way are picked up too, because
 * the queue is read again on every pass. The storedClientId helper reads the registered id from
 * the preferences file and key both named by C2DBaseReceiver.CID.
 */
package com.cn.calnotec.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.cctv.c2u.Service.OAidlService;
import com.cn.calnotec.R;
import com.cn.calnotec.Waits;
import com.cn.calnotec.activity.Multi;
import com.cn.calnotec.activity.NotificationTest;
import com.cn.calnotec.activity.SplashActivity;
import com.cn.calnotec.util.AfmobiUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Robolectric only records startService: runs each recorded service, as the system would, and returns the last. */
	@SuppressWarnings("unchecked")
	private Service runStartedServices() throws Exception {
		Service service = null;
		shadowOf(Looper.getMainLooper()).idle();
		// Ends when no recorded start is left.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
			// Starts the service with flags 0 and start id 1.
			service = Robolectric.buildService((Class<Service>) Class.forName(name), intent).create().startCommand(0, 1).get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return service;
	}

	private String storedClientId() {
		return app.getSharedPreferences(C2DBaseReceiver.CID, Context.MODE_PRIVATE).getString(C2DBaseReceiver.CID, null);
	}

	@Test
	public void theAppRegistersWhenItStartsAndStoresItsClientId() throws Exception {
		runStartedServices(); // the requests App.onCreate sent, then the push service's answer
		// Polls instead of asserting at once, so an id stored after the services have run still
		// counts.
		Waits.until(() -> storedClientId() != null);
		assertEquals(OAidlService.getInstance().getClientId(app), storedClientId());
	}

	@Test
	public void registerAndUnregisterHandOnAnImmutablePendingIntentForThisAppOnly() {
		final List<Intent> requests = new ArrayList<Intent>();
		// Records each service request instead of starting it, so the intents built by register
		// and unregister can be inspected.
		Context recording = new ContextWrapper(app) {
			@Override
			public ComponentName startService(Intent service) {
				requests.add(service);
				return null;
			}
		};
		AfmobiUtil.afmobiRegister(recording);
		AfmobiUtil.afmobiUnRegister(recording);
		// One request each for register and unregister.
		assertEquals(2, requests.size());
		for (Intent request : requests) {
			PendingIntent sender = request.getParcelableExtra("app");
			// Each request carries under "app" a PendingIntent that is immutable and whose intent
			// names this app's package.
			assertTrue(shadowOf(sender).isImmutable());
			assertEquals(app.getPackageName(), shadowOf(sender).getSavedIntent().getPackage());
		}
	}

	@Test
	public void aRefusedServiceStartLeavesTheWakeLockReleased() throws Exception {
		// Clears the static lock, so the one checked at the end is the lock taken during this
		// call.
		Field lock = C2DBaseReceiver.class.getDeclaredField("mWakeLock");
		lock.setAccessible(true);
		lock.set(null, null);
		Context refusing = new ContextWrapper(app) {
			@Override
			public ComponentName startService(Intent service) {
				throw new IllegalStateException("Not allowed to start service Intent");
			}
		};
		try {
			C2DBaseReceiver.runIntentService(refusing, new Intent(app.getPackageName() + ".MESSAGE"));
			// Reached only if the refused start does not propagate its exception.
			fail();
		} catch (IllegalStateException expected) {
		}
		// After the exception, the lock exists but is no longer held.
		assertFalse(((PowerManager.WakeLock) lock.get(null)).isHeld());
	}

	@Test
	public void aRegistrationErrorStoresNothing() throws Exception {
		// Drops the starts recorded at application start, so only this broadcast's services are
		// run.
		shadowOf(app).clearStartedServices();
		// The explicit package makes the broadcast reach this app's receiver; the error extra
		// marks a failed registration.
		app.sendBroadcast(new Intent(app.getPackageName() + ".REGISTRATION").setPackage(app.getPackageName())
				.putExtra("error", "SERVICE_NOT_AVAILABLE"));
		final Service receiver = runStartedServices();
		// Once the service has stopped itself, no client id has been stored.
		Waits.until(() -> shadowOf(receiver).isStoppedBySelf());
		assertNull(storedClientId());
	}

	@Test
	public void aMessageBecomesNotificationZeroThatOpensTheSplash() throws Exception {
		shadowOf(app).clearStartedServices();
		// Delivers a message whose aps alert text becomes the notification text.
		OAidlService.deliver(app, "{\"id\":\"7\",\"url\":\"http://app.newsclient.example/a/7\","
				+ "\"aps\":{\"alert\":\"Storm warning for the coast\",\"badge\":1,\"sound\":\"ring.aiff\"}}");
		runStartedServices();
		// The notification is posted under id 0 with the news icon, and its content intent opens
		// the splash screen.
		Waits.until(() -> shadowOf(manager).getNotification(0) != null);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(R.drawable.icon_news, notification.icon);
		assertEquals("Storm warning for the coast", shadowOf(notification).getContentText());
		assertEquals(SplashActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void theTestScreensButtonShowsItsNotification() {
		NotificationTest screen = Robolectric.buildActivity(NotificationTest.class).setup().get();
		// Button 1 posts notification 0 with the text "cntv2"; tapping it opens Multi.
		screen.findViewById(R.id.button1).performClick();
		Notification notification = shadowOf(manager).getNotification(0);
		assertNotNull(notification);
		assertEquals("cntv2", shadowOf(notification).getContentText());
		assertEquals(Multi.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
