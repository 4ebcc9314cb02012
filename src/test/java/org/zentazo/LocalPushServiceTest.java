/*
 * Robolectric tests of LocalPushService's daily local notifications. addNotification stores the
 * push as JSON in the launched AppActivity's preferences under H2_PUSH_ plus the id. It also sets
 * a daily repeating alarm whose intent carries that JSON as the data extra. Starting the service
 * with that intent posts a notification under the push id that opens AppActivity. Data that is not
 * JSON is logged and posts nothing, and removeNotification cancels only the alarm for its id.
 */
package org.zentazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LocalPushServiceTest {
	/**
	 * One day in ms, 86,400,000, the repeat interval expected for every alarm.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private AppActivity activity;

	@Before
	public void startApp() {
		// Each test launches AppActivity first, because the stored JSON and the system services
		// are read through this activity.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private List<Notification> startService(Intent intent) {
		// Creates the service and delivers the intent to onStartCommand with flags 0 and start id
		// 1.
		Robolectric.buildService(LocalPushService.class, intent).create().startCommand(0, 1);
		// Runs any work posted to the main looper before the notifications are read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void addNotificationStoresJsonAndSetsDailyAlarmAtNextTime() {
		Calendar inTwoHours = Calendar.getInstance();
		inTwoHours.add(Calendar.HOUR_OF_DAY, 2);
		// For example, at 22:15 this gives "00:15", which falls on the next day, yet the alarm is
		// still expected about two hours ahead.
		String daytime = String.format("%02d:%02d", inTwoHours.get(Calendar.HOUR_OF_DAY), inTwoHours.get(Calendar.MINUTE));

		LocalPushService.addNotification(7, "Title", "Message", daytime);

		String stored = activity.getPreferences(Context.MODE_PRIVATE).getString("H2_PUSH_7", "");
		// The exact string fixes the key order as id, title, message, daytime.
		assertEquals("{\"id\":7,\"title\":\"Title\",\"message\":\"Message\",\"daytime\":\"" + daytime + "\"}", stored);

		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(DAY, alarm.interval);
		long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
		// A 5 s margin covers the time between scheduling and this check.
		assertTrue("fires in about two hours: " + delay, Math.abs(delay - 2 * 60 * 60 * 1000) < 5000);
		Intent started = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(LocalPushService.class.getName(), started.getComponent().getClassName());
		// The alarm carries the same JSON that was stored, and the service parses it when the
		// alarm fires.
		assertEquals(stored, started.getStringExtra("data"));
	}

	@Test
	public void alarmIntentPostsNotificationThatOpensAppActivity() {
		LocalPushService.addNotification(7, "Title", "Message", "08:30");

		// Replays the alarm's saved intent directly instead of waiting for the alarm.
		List<Notification> posted = startService(shadowOf(alarms().get(0).operation).getSavedIntent());

		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("Title", shadowOf(notification).getContentTitle().toString());
		assertEquals("Message", shadowOf(notification).getContentText().toString());
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted under the push id 7, so a later push with the same id replaces it.
		assertEquals(notification, shadowOf(manager).getNotification(7));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void dataThatIsNotJsonIsLoggedAndShowsNothing() {
		Intent intent = new Intent(activity, LocalPushService.class).putExtra("data", "not json");

		assertTrue(startService(intent).isEmpty());
		// Only a log line that carries a throwable under the tag cocos2d marks the parse failure.
		assertTrue(ShadowLog.getLogsForTag("cocos2d").stream().anyMatch(log -> log.throwable != null));
	}

	@Test
	public void removeNotificationCancelsOnlyThatIdsAlarm() {
		LocalPushService.addNotification(7, "Title", "Message", "08:30");
		LocalPushService.addNotification(8, "Other", "Message", "09:00");

		// An id with no alarm leaves both alarms in place.
		LocalPushService.removeNotification(9);
		assertEquals(2, alarms().size());

		LocalPushService.removeNotification(7);
		assertEquals(1, alarms().size());
		// The remaining alarm is told apart by the id inside its data extra.
		assertTrue(shadowOf(alarms().get(0).operation).getSavedIntent().getStringExtra("data").contains("\"id\":8"));
	}
}
