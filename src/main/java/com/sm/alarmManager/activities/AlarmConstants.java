/*
 * Holds the notification title, ticker text, fallback message and minimum gap between
 * notifications, used by TimeAlarm.
 */
package com.sm.alarmManager.activities;

import android.app.AlarmManager;

public class AlarmConstants {
	
	
	public static String APPNAME="Dr. Car Parking";
	public static String NOTIFICATION = APPNAME+" Notification";
	public static String MSG_ON_ERROR ="Play And Enjoy The Game";
	/**
	 * 24 hours in milliseconds.
	 */
	public static long WAIT_TIME_ALARM = AlarmManager.INTERVAL_DAY;
	
	
	

}
