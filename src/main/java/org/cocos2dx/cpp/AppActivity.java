package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.sm.LeaderBoard.utility.LeaderboardInit;
import com.sm.alarmManager.activities.AlarmReceiver;

/**
 * Stand-in for the game's cocos2d-x activity. The engine and the game are not part of this
 * project, so this starts only the Java side: the leaderboard's settings and the daily reminder.
 */
public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new LeaderboardInit(this);
		AlarmReceiver.setAlarm(this);
	}

}
