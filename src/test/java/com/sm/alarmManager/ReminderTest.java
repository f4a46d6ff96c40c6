/*
 * Robolectric tests of the reminder that starts when the game starts. JUnit runs ServerTest's
 * @Before before startApp. startApp therefore sets a device id and starts AppActivity after the
 * server is up, which replaces Value_userId with "device-1". fire() holds the leaderboard fetch so
 * it can check that TimeAlarm keeps its broadcast open during the fetch. It then releases the
 * fetch and returns whatever notification was posted.
 */
package com.sm.alarmManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.sm.LeaderBoard.ServerTest;
import com.sm.LeaderBoard.utility.Constants;
import com.sm.alarmManager.activities.AlarmConstants;
import com.sm.alarmManager.activities.TimeAlarm;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends ServerTest {

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startApp() {
		// Has to come before the activity starts, because LeaderboardInit reads ANDROID_ID when
		// the activity is created.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	/**
	 * Returns the repeating alarm that AlarmReceiver.setAlarm scheduled during startApp.
	 */
	private ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
	}

	/** As if the game was last started a whole wait ago. */
	private void dayPasses() {
		// Sets lastTime to exactly one WAIT_TIME_ALARM before now, so the full wait has passed
		// when the alarm fires.
		context.getSharedPreferences("myData", Context.MODE_PRIVATE).edit().putLong("lastTime",
				System.currentTimeMillis() - AlarmConstants.WAIT_TIME_ALARM).commit();
	}

	/** Delivers the scheduled alarm and returns the reminder it posts, if any. */
	private Notification fire() throws Exception {
		// Holds the fetch until the open broadcast is checked.
		CountDownLatch held = hold();
		// Delivers the broadcast to TimeAlarm, and idle() runs its onReceive on the main looper.
		alarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast stays open while the fetch runs, and ends once the reminder is handled.
		BroadcastReceiver receiver = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()
				.stream().map(w -> w.broadcastReceiver).filter(r -> r instanceof TimeAlarm).findFirst().get();
		// TimeAlarm must have called goAsync(), and its pending result must stay unfinished while
		// the fetch is held.
		assertTrue(shadowOf(receiver).wentAsync());
		Future<?> broadcast = shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture();
		assertFalse(broadcast.isDone());
		// Releasing the latch lets the fetch run. drain() then runs its onPostExecute, which has
		// to finish the broadcast.
		held.countDown();
		drain();
		assertTrue(broadcast.isDone());
		// Gives null when TimeAlarm posted nothing under NotifID.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(TimeAlarm.NotifID);
	}

	@Test
	public void startSetsIdsAndSchedulesReminder() {
		assertEquals("device-1", Constants.Value_userId);
		// Value_smAppId comes from context.getPackageName().
		assertEquals("com.rentania.drcarparking", Constants.Value_smAppId);
		// The alarm repeats every WAIT_TIME_ALARM.
		assertEquals(AlarmConstants.WAIT_TIME_ALARM, alarm().getIntervalMs());
		assertEquals(TimeAlarm.class.getName(),
				shadowOf(alarm().operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void reminderShowsPlayerAndTopScorer() throws Exception {
		score("other", "Alexander", "90", "0");
		// "device-1" is the player because it is the ANDROID_ID. Level "0" is the initial value of
		// Constants.Value_level.
		score("device-1", "Ann", "40", "0");
		dayPasses();

		Notification notif = fire();
		String text = notif.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		// The player's line comes first and the top scorer's line comes last, with the name cut to
		// six characters.
		assertTrue(text, text.startsWith("Ann : Your Position is : 2 and your scorr is : 40"));
		assertTrue(text, text.endsWith("Top Scorer Name is : Alexan and his score is : 90"));
		// Tapping the reminder opens AppActivity.
		assertEquals(AppActivity.class.getName(),
				shadowOf(notif.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void reminderWaitsADayAndFallsBackWithoutPlayerInfo() throws Exception {
		score("other", "Bob", "90", "0");
		// setAlarm wrote lastTime when the app started only moments ago, so no reminder is posted
		// yet.
		assertNull(fire());

		dayPasses();
		// Once the wait has passed, the player has no score on this level, so the text falls back
		// to MSG_ON_ERROR.
		assertEquals(AlarmConstants.MSG_ON_ERROR,
				fire().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

}
