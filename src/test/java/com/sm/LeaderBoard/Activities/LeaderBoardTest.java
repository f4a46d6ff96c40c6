/*
 * Robolectric tests that drive LeaderBoard against the server that ServerTest starts fresh for
 * each test. A test first stores scores through score(), then opens LeaderBoard with a "level"
 * extra. It either answers the name prompt or marks the prompt as already answered, and waits with
 * drain(). Finally it checks what the fetch left in Constants and in the MainActivity that
 * LeaderBoard starts. The helpers have to be called in that order, because drain() is what lets
 * the fetch and its onPostExecute run.
 */
package com.sm.LeaderBoard.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sm.LeaderBoard.ServerTest;
import com.sm.LeaderBoard.server.SaveName;
import com.sm.LeaderBoard.server.SaveScore;
import com.sm.LeaderBoard.utility.Constants;
import com.sm.demo.R;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest extends ServerTest {

	/**
	 * setup() runs the whole create, start and resume sequence, which is enough for the prompt to
	 * show or the fetch to start.
	 */
	private static LeaderBoard open(String level) {
		return Robolectric.buildActivity(LeaderBoard.class,
				new Intent().putExtra("level", level)).setup().get();
	}

	/**
	 * Stores firstTime as "false", which LeaderBoard treats as the prompt having been answered
	 * before; the second open in promptSendsOnlyAGivenNameAndIsAskedOnce shows this.
	 */
	private static void promptAnswered() {
		RuntimeEnvironment.getApplication().getSharedPreferences("myData", Context.MODE_PRIVATE).edit()
				.putString("firstTime", "false").commit();
	}

	/** Opens the leaderboard with the name prompt already answered, and waits for the fetch. */
	private static LeaderBoard fetch(String level) throws Exception {
		promptAnswered();
		LeaderBoard board = open(level);
		drain();
		return board;
	}

	/** Answers the name prompt with the given button, then waits for the fetch. */
	private static void answer(String name, int button) throws Exception {
		// The latest dialog has to be the name prompt; this fails if LeaderBoard skipped the
		// prompt.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enter Your Name", shadowOf(alert).getMessage());
		((EditText) shadowOf(alert).getView()).setText(name);
		alert.getButton(button).performClick();
		// Clicking runs the button handler, idle() runs what that handler posted, and drain() then
		// waits for the save and fetch tasks it started.
		shadowOf(Looper.getMainLooper()).idle();
		drain();
	}

	/**
	 * Joins the rank, name and score of each row, with the rows separated by spaces; for example,
	 * rows 1/Bo/30 and 2/Ann/20 give "1Bo30 2Ann20".
	 */
	private static String names() {
		StringBuilder out = new StringBuilder();
		for (HashMap<String, String> row : Constants.list)
			out.append(row.get("First")).append(row.get("Second")).append(row.get("Third")).append(' ');
		return out.toString().trim();
	}

	private static MainActivity shown(LeaderBoard board) {
		// Fails if LeaderBoard did not start MainActivity. The same intent is then used to build
		// MainActivity, so what it shows can be checked.
		Intent next = shadowOf(board).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	@Test
	public void openingAsksNameThenFetchesAndShowsBoard() throws Exception {
		score("p1", "Alexander", "300", "5");
		// "me" is the Value_userId that ServerTest sets, so this is the player's own score.
		score("me", "x", "200", "5");
		score("p2", "Cy", "100", "5");

		LeaderBoard board = open("5");
		answer("Ann", DialogInterface.BUTTON_POSITIVE);

		assertTrue(board.isFinishing());
		shown(board);
		// Names are cut to six characters ("Alexander" becomes "Alexan"). The player's row reads
		// "Ann" because answering the prompt replaced the stored name "x".
		assertEquals("1Alexan300 2Ann200 3Cy100", names());
		assertEquals(3, Constants.totalUsers);
		assertEquals(2, Constants.yourPosition);
		assertEquals("200", Constants.User_score);
		// The "level" extra is copied into Constants.Value_level.
		assertEquals("5", Constants.Value_level);
	}

	@Test
	public void promptSendsOnlyAGivenNameAndIsAskedOnce() throws Exception {
		score("me", "x", "10", "1");

		LeaderBoard board = open("1");
		// An empty name is not sent, so the row keeps the name "x".
		answer("", DialogInterface.BUTTON_POSITIVE);
		assertEquals("1x10", names());
		shown(board);

		// The prompt was answered in the first open, so a plain drain is enough this time and the
		// board opens without a dialog.
		board = open("1");
		drain();
		shown(board);

		// Clearing the preferences brings the prompt back. Cancelling it does not send "Bob".
		RuntimeEnvironment.getApplication().getSharedPreferences("myData", Context.MODE_PRIVATE).edit().clear().commit();
		open("1");
		answer("Bob", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1x10", names());
	}

	@Test
	public void backWhileFetchingOpensNothing() throws Exception {
		score("me", "x", "10", "1");
		promptAnswered();
		// Holds the fetch until back is pressed.
		CountDownLatch held = hold();
		LeaderBoard board = open("1");
		// Back is pressed while the held fetch has not finished yet. Releasing the fetch
		// afterwards must not start MainActivity.
		board.onBackPressed();
		held.countDown();
		drain();
		assertTrue(board.isFinishing());
		assertNull(shadowOf(board).getNextStartedActivity());
	}

	@Test
	public void boardShowsRowsAndPlayerLine() throws Exception {
		score("p1", "Bo", "30", "2");
		score("me", "Ann", "20", "2");
		MainActivity main = shown(fetch("2"));

		TextView you = main.findViewById(R.id.your_position);
		// Format: position, " of ", total users, two spaces, the player's name, " : ", and the
		// score.
		assertEquals("Your Position : 2 of 2  Ann : 20", you.getText().toString());
		ListView list = main.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Index 1 is the second row, which is the player's row.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2", ((TextView) row.findViewById(R.id.rank)).getText().toString());
		assertEquals("Ann", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("20", ((TextView) row.findViewById(R.id.score)).getText().toString());

		// Level 3 has no scores, so the server reports position -1 and MainActivity hides the
		// player line.
		main = shown(fetch("3"));
		assertEquals(-1, Constants.yourPosition);
		assertEquals(View.GONE, main.findViewById(R.id.your_position).getVisibility());
	}

	@Test
	public void submittedScoreIsRanked() throws Exception {
		score("p1", "Bo", "30", "4");
		score("p2", "Cy", "10", "4");
		// The arguments are name, score and level, and the score is sent under the current
		// Value_userId, "me".
		new SaveScore().execute("Ann", "20", "4");
		drain();

		fetch("4");
		assertEquals("1Bo30 2Ann20 3Cy10", names());
		assertEquals(2, Constants.yourPosition);
	}

	@Test
	public void savedNameIsShown() throws Exception {
		score("me", "Old", "50", "6");
		score("p1", "Bo", "30", "6");
		// The server stores names by app id and user id only, so the new name replaces "Old" on
		// every level.
		new SaveName().execute("Zed");
		drain();

		fetch("6");
		assertEquals("Zed", Constants.User_name);
		// With the new name, the player's 50 still ranks above 30.
		assertEquals("1Zed50 2Bo30", names());
	}

}
