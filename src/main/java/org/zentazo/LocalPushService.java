/*
 * Schedules daily local notifications and shows them when they fire. addNotification saves the
 * notification as JSON in the activity's private preferences and sets a repeating alarm whose
 * PendingIntent starts this service with that JSON as the "data" extra; onStartCommand parses it
 * and posts it to a handler, which builds the notification under the JSON id. removeNotification
 * reads the saved JSON back and cancels the alarm through an equal PendingIntent. Both static
 * methods need AppActivity.getContent() to return a live activity.
 */
package org.zentazo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.calvalia.taman.R;

import java.util.Calendar;
import java.util.TimeZone;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalPushService extends Service {
	private static final String TAG = "cocos2d";
	private Handler      handler;
	public static LocalPushService instance;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		
		// A Handler built without a Looper binds to the thread running onCreate, the main thread
		// for a service, so notifications are posted there.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int id = msg.arg1;
				
				try {
					JSONObject obj = (JSONObject)msg.obj;
					Log.v(TAG, "\u5bee\u7470\u56ad\u5a11\u581f\u4f05 " + obj.toString());
					String title = obj.getString("title");
					String message = obj.getString("message");
					
					Intent intent  = new Intent(getApplicationContext(), AppActivity.class);
					PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
					
					NotificationManager mgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
					Notification.Builder nfb = new Notification.Builder(getBaseContext());

					nfb.setContentText(message);
					nfb.setSmallIcon(R.drawable.icon);
					nfb.setContentTitle(title);
					nfb.setTicker(title);
					nfb.setWhen(System.currentTimeMillis());
					nfb.setAutoCancel(true);
					nfb.setContentIntent(pendingIntent);
					nfb.setDefaults(Notification.DEFAULT_ALL);

					// Using the JSON id as notification id makes a later alarm with the same id
					// replace the shown notification rather than add another; tapping it opens
					// AppActivity and autoCancel then removes it.
					mgr.notify(id, nfb.build());
				} catch (JSONException e) {
					Log.w(TAG, e);
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system passes a null intent when it restarts this START_STICKY service after killing
		// it, so there is nothing to show then.
		if (intent != null) {
			Log.v(TAG, "\u95c2\u5f52\u6313\u7459\ufe40\u5f42 "+ startId +"  " + intent.getDataString());
			
			String data = intent.getStringExtra("data");
			try {
				JSONObject obj = new JSONObject(data);
				long id = obj.getLong("id");
				
				Message msg = new Message();
				// The long id is narrowed to int here and for the PendingIntent request code, so
				// ids outside the int range wrap.
				msg.arg1 = (int)id;
				msg.obj  = obj;

				handler.sendMessage(msg);
			} catch (JSONException e) {
				Log.w(TAG, e);
			}
		}
		return START_STICKY;
	}

	public static void addNotification(long id, String title, String content, String daytime) {
		Log.v(TAG, "addNotification " + id +" " + title +" " + content + " " + daytime);
		
		try {
			Activity activity = AppActivity.getContent();
			JSONObject obj = new JSONObject();
			obj.put("id", id);
			obj.put("title", title);
			obj.put("message", content);
			obj.put("daytime", daytime);
			
			SharedPreferences sharedPreferences = AppActivity.getContent().getPreferences(Context.MODE_PRIVATE);
			String         key = "H2_PUSH_" + id;
			SharedPreferences.Editor     editor = sharedPreferences.edit();
			editor.putString(key, obj.toString());
			editor.commit();
			
			Intent intent = new Intent(activity, LocalPushService.class);
			intent.putExtra("data", obj.toString());
			
			AlarmManager mgr = (AlarmManager)activity.getSystemService(ALARM_SERVICE);
			// Request code (int)id with FLAG_CANCEL_CURRENT replaces any earlier alarm intent for
			// the same id; extras play no part in PendingIntent matching, which removeNotification
			// relies on.
			PendingIntent pi = PendingIntent.getService(activity, (int)id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			// Delay until the next occurrence of daytime (HH:mm), then repeat daily
			String[] tmp = daytime.split(":");
			// A daytime without a colon or with non-numeric parts throws out of this method, since
			// only JSONException is caught.
			int hour = Integer.parseInt(tmp[0].trim());
			int minute = Integer.parseInt(tmp[1].trim());
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			// Calendar is lenient, so hour + 24 rolls to hour:minute tomorrow, keeping the current
			// seconds; at 10:30 with "12:00" the target is 25.5 hours away and the modulo below
			// leaves 1.5 hours, so the first alarm is today at 12:00, while "08:00" gives 21.5
			// hours.
			calendar.set(Calendar.HOUR_OF_DAY, hour + 24);
			calendar.set(Calendar.MINUTE, minute);
			long ms = calendar.getTimeInMillis() - System.currentTimeMillis();
			long day = AlarmManager.INTERVAL_DAY;
			ms = ms % day;
			
			// Splits the delay into hours and minutes only for the log line; 21.5 hours gives
			// 21:30.
			hour = (int)(ms / 1000L / 60/ 60);
			minute = (int)(ms / 1000L/60 - hour * 60);
			Log.v(TAG, "newtime " + hour + ":" + minute + " ms" + ms + "   dayMs " + day);
			
			// Inexact repeating lets the system batch daily wakeups, so delivery can drift from
			// the set time.
			mgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ms, day, pi);
		} catch (JSONException e) {
			Log.w(TAG, e);
		}
	}

	public static void removeNotification(long id) {
		Log.v(TAG, "removeNotification " + id);
		
		try {
			Activity activity = AppActivity.getContent();
			SharedPreferences sharedPreferences = AppActivity.getContent().getPreferences(Context.MODE_PRIVATE);
			String         key = "H2_PUSH_" + id;
			// An empty value means no saved entry for this id, so nothing is cancelled.
			String         value = sharedPreferences.getString(key, "");
			Log.v(TAG, "\u7ec9\u5a5a\u6ace\u5a11\u581f\u4f05 " + id + " " + value);
			if (!"".equals(value)) {
				JSONObject obj = new JSONObject(value);
				
				Intent intent = new Intent(activity, LocalPushService.class);
				intent.putExtra("data", obj.toString());
				
				AlarmManager mgr = (AlarmManager)activity.getSystemService(ALARM_SERVICE);
				// Same component and request code as in addNotification, so cancel matches the
				// scheduled alarm.
				PendingIntent pi = PendingIntent.getService(activity, (int)id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				mgr.cancel(pi);
			}
		} catch (JSONException e) {
			Log.w(TAG, e);
		}
	}
}
