/*
 * Runs the leaderboard flow for the level passed in the "level" extra. On first use, marked by a
 * missing "firstTime" preference, a dialog asks for a name, which SaveName submits if it is not
 * empty, and either button then starts the fetch; later launches fetch at once. The inner
 * serverData task POSTs to the GetScore endpoint, parses the JSON reply into static Constants
 * fields and rows of Constants.list, then opens MainActivity and finishes this activity. Pressing
 * back cancels a running fetch, so MainActivity is not opened.
 */
package com.sm.LeaderBoard.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sm.LeaderBoard.server.SaveName;
import com.sm.LeaderBoard.utility.Constants;
import com.sm.demo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoard extends Activity {

	/**
	 * Set only when a "level" extra exists, so it can stay null, which onBackPressed checks.
	 */
	serverData fetchTask;
	LinearLayout progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leader_board);
		progressView = findViewById(R.id.progressbar_view);
		
		SharedPreferences prefs = LeaderBoard.this.getSharedPreferences(
				"myData", MODE_PRIVATE);
		// Only the OK and CANCEL handlers write this key, so dismissing the dialog any other way
		// shows it again on the next launch.
		String firstTime = prefs.getString("firstTime", null);
		if (firstTime == null) {
			// Hidden while the dialog is up; each button makes it visible again before fetching.
			progressView.setVisibility(View.INVISIBLE);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			final EditText edittext = new EditText(getApplicationContext());
			alert.setMessage("Enter Your Name");
			alert.setTitle("LEADERBOARD");

			alert.setView(edittext);

			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String name = edittext.getText().toString();

					SharedPreferences.Editor editor = LeaderBoard.this
							.getSharedPreferences("myData", MODE_PRIVATE).edit();
					// Stored before the length check, so leaving the name empty still ends the
					// first-run dialog.
					editor.putString("firstTime", "false");
					editor.commit();

					if (name.length() > 0) {
						// The name upload is started but not awaited; the fetch below is started
						// right after it.
						new SaveName().execute(name);
					}
					progressView.setVisibility(View.VISIBLE);
					Bundle b = getIntent().getExtras();
					// Without extras no fetch starts, and the activity stays on the progress view.
					if (b != null) {
						String level = b.getString("level");
						Constants.Value_level = level;

						fetchTask = new serverData();
						fetchTask.execute(level);
					}
				}
			});

			// Does the same as OK except that no name is sent.
			alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					SharedPreferences.Editor editor = LeaderBoard.this
							.getSharedPreferences("myData", MODE_PRIVATE).edit();
					editor.putString("firstTime", "false");
					editor.commit();
					
					progressView.setVisibility(View.VISIBLE);
					Bundle b = getIntent().getExtras();
					if (b != null) {
						String level = b.getString("level");
						Constants.Value_level = level;

						fetchTask = new serverData();
						fetchTask.execute(level);
					}
				}
			});
			alert.show();
		} else {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				String level = b.getString("level");
				Constants.Value_level = level;
				fetchTask = new serverData();
				fetchTask.execute(level);
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity; cancel(true) then stops the task, so onPostExecute, which
		// would open MainActivity, never runs.
		super.onBackPressed();
				if (fetchTask != null
						&& fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
					fetchTask.cancel(true);
		}
	}

	/**
	 * Fetches the leaderboard scores from the server
	 */
	public class serverData extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Collects the reply body; an AsyncTask instance runs only once, so this starts empty for
		 * each fetch.
		 */
		String response = "";

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				// Emptied before the request, so a failed fetch leaves no rows rather than the old
				// ones.
				Constants.list.clear();
				// Parse errors are caught here and network errors inside postData; the null result
				// is ignored by onPostExecute.
				postData(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Runs after any caught failure too, so MainActivity opens even when no rows were
			// loaded.
			Intent intent = new Intent(LeaderBoard.this, MainActivity.class);
			startActivity(intent);
			finish();

		}

		public void postData(String level) throws JSONException {
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Constants.baseUrl + "GetScore");

			try {
				// Add your data

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs
						.add(new BasicNameValuePair("smAppId",
								(Constants.Value_smAppId)));
				nameValuePairs.add(new BasicNameValuePair("userId",
						(Constants.Value_userId)));
				nameValuePairs.add(new BasicNameValuePair("level", (level)));
				nameValuePairs.add(new BasicNameValuePair("limit",
						(Constants.Value_limit)));
				nameValuePairs.add(new BasicNameValuePair("duration",
						(Constants.Value_duration)));
				nameValuePairs.add(new BasicNameValuePair("leaderBordType",
						(Constants.Value_leaderBordType)));
				nameValuePairs.add(new BasicNameValuePair("order",
						(Constants.Value_order)));
				nameValuePairs.add(new BasicNameValuePair("order1",
						(Constants.Value_order1)));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request

				HttpResponse res = httpclient.execute(httppost);
				InputStream content = res.getEntity().getContent();
				BufferedReader buffer = new BufferedReader(
						new InputStreamReader(content));
				String s = "";
				// readLine drops line breaks, so the lines are joined into one JSON string.
				while ((s = buffer.readLine()) != null) {
					response += s;
				}

				System.out.println(response);

				// response starts as "" and only grows, so this branch always runs; an empty body
				// makes the JSONObject constructor throw, and the parse ends in the catch in
				// doInBackground.
				if (response != null) {
					JSONObject json = new JSONObject(response);

					JSONArray array = json.getJSONArray("score");

					// A missing key here or below throws JSONException midway, leaving some
					// Constants fields updated and others not.
					Constants.totalUsers = json.getInt("totalUsers");

					// Compared as text: a JSON null and the string "null" in any case both mean
					// the user has no entry.
					if (!json.getString("userInfo").equalsIgnoreCase("null")) {

						JSONObject j_object = json.getJSONObject("userInfo");

						Constants.User_pic = j_object.getString("profilePic");
						Constants.User_name = j_object.getString("name");

						SharedPreferences prefs = LeaderBoard.this
								.getSharedPreferences("myData", MODE_PRIVATE);
						String userName = prefs.getString("userName", null);
						// The first name the server returns is kept; later fetches do not
						// overwrite it.
						if (userName == null) {

							SharedPreferences.Editor editor = LeaderBoard.this
									.getSharedPreferences("myData", MODE_PRIVATE).edit();
							editor.putString("userName", Constants.User_name);
							editor.commit();

						}

						// Only leaderboard type "4" carries a level per entry.
						if (Constants.Value_leaderBordType.equalsIgnoreCase("4"))
							Constants.User_level = j_object.getString("level");
						Constants.User_score = j_object.getString("score");
						Constants.User_flag = j_object.getString("flag");
						Constants.yourPosition = json.getInt("user-position");

					} else {

						// -1 marks that the user is not on the board.
						Constants.yourPosition = -1;

					}

					for (int i = 0; i < array.length(); i++) {

						JSONObject object = array.getJSONObject(i);

						HashMap<String, String> temp = new HashMap<String, String>();

						// Rank comes from the array position, not from a server field: index 0
						// gives "1".
						temp.put("First", ("" + (i + 1)));

						String str = object.getString("name");
						// Names over 7 characters are cut to 6: "Alexander" (9) becomes "Alexan",
						// while a 7-character name is kept whole.
						if (str.length() > 7) {
							temp.put("Second", str.substring(0, 6));
						} else
							temp.put("Second", str);

						temp.put("Third", object.getString("score"));
						temp.put("Fourth", object.getString("profilePic"));
						temp.put("Fifth", object.getString("flag"));
						if (Constants.Value_leaderBordType.equalsIgnoreCase("4"))
							temp.put("Sixth", object.getString("level"));

						temp.put("id", object.getString("id"));

						// Rows are added to the shared list from the background thread.
						Constants.list.add(temp);
					}

				}

			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} finally {
				// Closes the connection, and with it the response stream.
				httpclient.getConnectionManager().shutdown();
			}

		}

	}

}
