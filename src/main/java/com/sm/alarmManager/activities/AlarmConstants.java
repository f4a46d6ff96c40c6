package com.sm.alarmManager.activities;

public class AlarmConstants {
	
	
	public static String APPNAME="Dr. Car Parking";
	public static String NOTIFICATION = APPNAME+" Notification";
	public static String MSG_ON_ERROR ="Play And Enjoy The Game";
	/**
	 * 24 hours in milliseconds: 24*60*60*1000 = 86,400,000.
	 */
	public static long WAIT_TIME_ALARM = 24*60*60*1000;
	
	
	

}
