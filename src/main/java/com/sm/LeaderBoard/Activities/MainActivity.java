package com.sm.LeaderBoard.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sm.LeaderBoard.utility.Constants;
import com.sm.demo.R;

/**
 * Shows the rows of the last fetch (rank, name, score and level) and the player's own place.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		TextView you = findViewById(R.id.your_position);
		// -1 means the server has no entry for this player, so the User_* fields may be stale.
		if (Constants.yourPosition == -1)
			you.setVisibility(View.GONE);
		else
			you.setText("Your Position : " + Constants.yourPosition + " of "
					+ Constants.totalUsers + "  " + Constants.User_name + " : "
					+ Constants.User_score);

		ListView list = findViewById(R.id.list);
		list.setAdapter(new SimpleAdapter(this, Constants.list, R.layout.list_row,
				new String[] { "First", "Second", "Third", "Sixth" },
				new int[] { R.id.rank, R.id.name, R.id.score, R.id.level }));
	}

}
