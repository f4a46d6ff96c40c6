package com.sm.alarmManager.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Records when the game was last started and schedules TimeAlarm, so the reminder shows only
 * once the game has not been started for AlarmConstants.WAIT_TIME_ALARM.
 */
public class AlarmReceiver {

	public static long lastTime;

	public static void getLastTime(Context context) {
		lastTime = context.getSharedPreferences("myData", Context.MODE_PRIVATE).getLong("lastTime", 0);
	}

	/**
	 * Saves the current time and sets a repeating alarm, every WAIT_TIME_ALARM, for TimeAlarm.
	 */
	public static void setAlarm(Context context) {
		long now = System.currentTimeMillis();
		context.getSharedPreferences("myData", Context.MODE_PRIVATE).edit().putLong("lastTime", now).commit();

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context, TimeAlarm.class), 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, now + AlarmConstants.WAIT_TIME_ALARM,
				AlarmConstants.WAIT_TIME_ALARM, pendingIntent);
	}

}
