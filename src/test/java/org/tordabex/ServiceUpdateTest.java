/*
 * Tests ServiceUpdate's poll. One run posts a notification, keyed by user id, for each stored
 * login with a new post, and each notification opens ActivityThreads for its user. The same run
 * stores fetched user info, schedules the next alarm and sends a broadcast. A second poll over the
 * same posts posts nothing. Sending the connectivity broadcast starts the service, but after
 * setConnected false a boot broadcast starts nothing.
 */
package org.tordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.tordabex.database.DbSetting;
import org.tordabex.myobject.ReqResult;
import org.tordabex.myobject.Thread;
import org.tordabex.myobject.User;
import org.tordabex.request._req.GetListThreads;

public class ServiceUpdateTest extends AppTest {

	/**
	 * Creates the service through Robolectric and calls onHandleIntent directly, so the poll runs
	 * synchronously on the test thread.
	 */
	void poll() {
		ServiceUpdate service = Robolectric.setupService(ServiceUpdate.class);
		service.onHandleIntent(new Intent(app, ServiceUpdate.class));
	}

	@Test
	public void pollNotifiesOncePerNewPostForEveryLogin() {
		User ivanov = signIn("ivanov", "secret1");
		User petrov = signIn("petrov", "secret2");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		poll();

		List<Notification> posted = shadowOf(nm).getAllNotifications();
		// Two stored logins give two notifications, one for each.
		assertEquals(2, posted.size());
		Notification forIvanov = shadowOf(nm).getNotification(ivanov.id);
		assertEquals("Новое сообщение в \"Нет интернета\".", shadowOf(forIvanov).getContentText());
		assertEquals("ivanov. Не прочитанные сообщения.", shadowOf(forIvanov).getContentTitle());
		Intent open = shadowOf(forIvanov.contentIntent).getSavedIntent();
		assertEquals(ActivityThreads.class.getName(), open.getComponent().getClassName());
		assertEquals(ivanov.id, open.getIntExtra("userId", -1));
		// The poll also stores the second account's full name as fetched from the server.
		assertEquals("Петров Петр Петрович", DbSetting.getInstance(app).getUserInfo(petrov.id).fio);

		// Read in the background, the posts stay unread on the server.
		app.setCurrentUser(ivanov);
		ReqResult threads = new GetListThreads(app, null).getInfo(20, false);
		assertTrue(((Thread[]) threads.object)[0].new_posts);

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The next alarm must fall within one minute of 20 minutes from now, that is 1,200,000 ms
		// ahead, give or take 60,000 ms.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 20 * 60 * 1000) < 60000);
		// The first broadcast sent during the poll carries the RESPONSE action.
		assertEquals("org.tordabex.RESPONSE", shadowOf(app).getBroadcastIntents().get(0).getAction());

		// Clearing the notifications and polling again posts none, so a post is notified once, not
		// on every poll.
		nm.cancelAll();
		poll();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void broadcastStartsPollOnlyWhenConnected() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertEquals(ServiceUpdate.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		setConnected(app, false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		settle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void greetingNamesThePlatform() {
		assertEquals("Hello, Android 35!", new Greeting().greet());
	}
}
