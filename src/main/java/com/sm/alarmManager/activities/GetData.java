/*
 * Fetches the leaderboard for one level in the background and turns its top entry into data for a
 * notification. postData sends the same GetScore form POST as the leaderboard screen, stores the
 * user's details in static Constants fields and keeps only the first scorer, both as a row in
 * Constants.list and in the static TOPSCORERNAME and TOPSCORERSCORE fields. onPostExecute then
 * calls TimeAlarm.showNotify on the UI thread, which reads those statics, so the notification is
 * built only after the parse has ended.
 */
package com.sm.alarmManager.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.sm.LeaderBoard.utility.Constants;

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

public class GetData  extends AsyncTask<String, Integer, Boolean>{
	/**
	 * Collects the reply body; an AsyncTask instance runs only once, so this starts empty.
	 */
	String response = "";
	/**
	 * Static and only overwritten by a successful parse, so a failed fetch leaves the values from
	 * an earlier run, or "" if there was none.
	 */
	public static String TOPSCORERNAME="";
	public static String TOPSCORERSCORE="";
	
	/**
	 * Used only to reach the "myData" preferences, since this task has no activity of its own.
	 */
	Context context;
	public GetData(Context c) {
		context=c;
	}
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// Emptied before the request, so after a failure the list holds no rows.
			Constants.list.clear();
			postData(params[0]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
// Runs after any caught failure as well, so a notification is still attempted with whatever
// Constants already holds.
System.out.println("Debug -------response completed");
//show notification
		TimeAlarm.showNotify();
		System.out.println("Debug -------response completed");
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
			while ((s = buffer.readLine()) != null) {
				response += s;
			}

			System.out.println(response);
System.out.println("Debug -----"+response);
			// response starts as "" and only grows, so this branch always runs; an empty body
			// throws JSONException, which propagates to doInBackground.
			if (response != null) {
				JSONObject json = new JSONObject(response);

				JSONArray array = json.getJSONArray("score");

				Constants.totalUsers = json.getInt("totalUsers");

				// Compared as text: a JSON null and the string "null" in any case both mean the
				// user has no entry.
				if (!json.getString("userInfo").equalsIgnoreCase("null")) {

					JSONObject j_object = json.getJSONObject("userInfo");

					Constants.User_pic = j_object.getString("profilePic");
					Constants.User_name = j_object.getString("name");

					SharedPreferences prefs = context.getSharedPreferences(
							"myData", Context.MODE_PRIVATE);
					String userName = prefs.getString("userName", null);
					// The first name the server returns is kept; later fetches do not overwrite
					// it.
					if (userName == null) {

						SharedPreferences.Editor editor = context
								.getSharedPreferences("myData", Context.MODE_PRIVATE).edit();
						editor.putString("userName", Constants.User_name);
						editor.commit();

					}

					if (Constants.Value_leaderBordType.equalsIgnoreCase("4"))
						Constants.User_level = j_object.getString("level");
					Constants.User_score = j_object.getString("score");
					Constants.User_flag = j_object.getString("flag");
					// The hyphenated "user-position" key is read from the top-level object, not
					// from userInfo.
					Constants.yourPosition = json.getInt("user-position");

				} else

					Constants.yourPosition = -1;

				// only the top scorer is needed for the notification
				for (int i = 0; i < 1; i++) {

					// The loop runs exactly once with index 0; an empty "score" array throws
					// JSONException here, leaving the top-scorer fields unchanged.
					JSONObject object = array.getJSONObject(i);

					HashMap<String, String> temp = new HashMap<String, String>();

					temp.put("First", ("" + (i + 1)));

					String str = object.getString("name");
					// Names over 7 characters are cut to 6, as on the leaderboard screen:
					// "Alexander" (9) becomes "Alexan", and that shortened name is what the
					// notification shows.
					if (str.length() > 7) {
						String st = str.substring(0, 6);
						temp.put("Second", st);
						TOPSCORERNAME=st;
					} else
						{temp.put("Second", str);
						TOPSCORERNAME=str;}

					temp.put("Third", object.getString("score"));
					// The score is read as a string and kept both in the row and in the static
					// field.
					TOPSCORERSCORE=object.getString("score");
					temp.put("Fourth", object.getString("profilePic"));
					temp.put("Fifth", object.getString("flag"));
					if (Constants.Value_leaderBordType.equalsIgnoreCase("4"))
						temp.put("Sixth", object.getString("level"));

					temp.put("id", object.getString("id"));

					// After a successful parse the list holds at most this one row.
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
