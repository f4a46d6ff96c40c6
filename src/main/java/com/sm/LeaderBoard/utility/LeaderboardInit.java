package com.sm.LeaderBoard.utility;

import android.content.Context;
import android.provider.Settings;

/**
 * Puts the player's ids into Constants: the device's id and the app's package name.
 */
public class LeaderboardInit {

	public LeaderboardInit(Context context) {
		Constants.Value_userId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Constants.Value_smAppId = context.getPackageName();
	}

}
