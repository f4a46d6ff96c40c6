/*
 * Receives a broadcast, fetches the leaderboard with GetData for level "0" and posts a
 * notification about the result. onReceive stores the context and NotificationManager in static
 * fields that the static showNotify relies on, so showNotify must not run before onReceive has.
 * goAsync holds the broadcast open until GetData's onPostExecute has called showNotify and then
 * finish. The notification is posted only if at least WAIT_TIME_ALARM has passed since
 * AlarmReceiver.lastTime.
 */
package com.sm.alarmManager.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentania.drcarparking.R;
import com.sm.LeaderBoard.utility.Constants;
import com.sm.LeaderBoard.utility.LeaderboardInit;

import org.cocos2dx.cpp.AppActivity;

public class TimeAlarm extends BroadcastReceiver {
	/**
	 * Static so that showNotify, called from GetData without a receiver instance, can reach them.
	 */
	static NotificationManager nm;
	static Context contextS;
	/**
	 * One fixed ID, so each posted notification replaces the previous one.
	 */
	public static int NotifID = 4;
	static int i = 0;
	String level = "0";

	@Override
	public void onReceive(Context context, Intent intent) {

		contextS = context;
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Constructed before the fetch so that its setup runs first; the instance itself is not
		// kept.
		new LeaderboardInit(context);
		
		
		// Keeps the broadcast, and so the process, alive until the fetch has ended and showNotify has run.
		final PendingResult pendingResult = goAsync();
		new GetData(context) {
			@Override
			protected void onPostExecute(Boolean result) {
				// super runs first, so showNotify finishes before the broadcast is released.
				super.onPostExecute(result);
				pendingResult.finish();
			}
		}.execute(level);

	}

	public	static void showNotify() {
		System.out.println("Debug ------1-showNotify showNotify");

		CharSequence message;
		// Falls back to the fixed message when no user name has been set.
		if (Constants.User_name!=null)
			message = Constants.User_name + " : "
					+ "Your Position is : " + Constants.yourPosition
					+ " and your scorr is : " + Constants.User_score
					+ " Top Scorer Name is : " + GetData.TOPSCORERNAME
					+ " and his score is : " + GetData.TOPSCORERSCORE
					+ "";
		else

			message = AlarmConstants.MSG_ON_ERROR;


		// Tapping the notification opens AppActivity; request code and flags are both 0.
		PendingIntent contentIntent = PendingIntent.getActivity(contextS, 0,
				new Intent(contextS, AppActivity.class), 0);

		Notification notif = new Notification(R.drawable.icon,
				AlarmConstants.NOTIFICATION, System.currentTimeMillis());

		notif.setLatestEventInfo(contextS, AlarmConstants.APPNAME, message, contentIntent);

		
		// Called before the check below reads AlarmReceiver.lastTime.
		AlarmReceiver.getLastTime(contextS);
		// notify only once the wait time has passed since the last alarm
		if (System.currentTimeMillis()-AlarmReceiver.lastTime >= AlarmConstants.WAIT_TIME_ALARM) {
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		// With a one-day wait, a lastTime only 23 hours ago gives a gap below INTERVAL_DAY, so
		// nothing is posted.
		nm.notify(NotifID, notif);
		}

	}

	
}
