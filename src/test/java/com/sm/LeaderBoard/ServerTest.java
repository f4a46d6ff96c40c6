package com.sm.LeaderBoard;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.sm.LeaderBoard.server.SaveScore;
import com.sm.LeaderBoard.utility.Constants;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import leaderboard.LeaderboardServer;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the stand-in server of stubs/ on a free port, points Constants at it and clears what an
 * earlier test fetched.
 */
public abstract class ServerTest {

	protected HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = LeaderboardServer.start(0);
		Constants.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
		Constants.Value_smAppId = "com.rentania.drcarparking";
		Constants.Value_userId = "me";
		Constants.User_name = null;
		Constants.User_score = null;
		Constants.yourPosition = -1;
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Waits for the AsyncTasks run so far, then delivers their onPostExecute. */
	protected static void drain() throws Exception {
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds the AsyncTasks started from now on until the returned latch is counted down. */
	protected static CountDownLatch hold() {
		CountDownLatch held = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
			}
		});
		return held;
	}

	/** Submits a score as another player. */
	protected static void score(String userId, String name, String score, String level) throws Exception {
		String me = Constants.Value_userId;
		Constants.Value_userId = userId;
		new SaveScore().execute(name, score, level);
		drain();
		Constants.Value_userId = me;
	}

}
