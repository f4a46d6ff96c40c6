/*
 * Sends the player's name to the server on a background thread, so the server stores it under this
 * app's and this device's ids. The request is form-encoded with the app id, the user id and the
 * given name, posted to baseUrl plus "SaveName". The reply is read to its end and only printed to
 * standard output, and the task always returns null.
 */
package com.sm.LeaderBoard.server;

import android.os.AsyncTask;

import com.sm.LeaderBoard.utility.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the player's name to the "SaveName" endpoint. Call execute(name).
 */
public class SaveName extends AsyncTask<String, Integer, Double> {

	@Override
	protected Double doInBackground(String... params) {
		// A new client is made for each run, and the finally block shuts its connection manager
		// down, so runs share no connections.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Constants.baseUrl + "SaveName");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("smAppId", Constants.Value_smAppId));
			nameValuePairs.add(new BasicNameValuePair("userId", Constants.Value_userId));
			// The name comes from execute's first argument; calling execute() with no arguments
			// throws an ArrayIndexOutOfBoundsException, which the IOException handler does not
			// catch.
			nameValuePairs.add(new BasicNameValuePair("name", params[0]));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse res = httpclient.execute(httppost);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					res.getEntity().getContent()));
			String s;
			// Reading the whole body only logs it; no check is made on what the server answered.
			while ((s = buffer.readLine()) != null) {
				System.out.println(s);
			}
		} catch (IOException e) {
		} finally {
			// Closes the connection, and with it the response stream.
			httpclient.getConnectionManager().shutdown();
		}
		// Nothing is passed on to onPostExecute.
		return null;
	}

}
