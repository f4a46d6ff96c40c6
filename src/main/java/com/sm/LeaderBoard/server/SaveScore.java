/*
 * Sends one score to the server in the background. The name, score and level given to execute are
 * combined with fields read from Constants into a form POST, and the reply is only printed, never
 * parsed.
 */
package com.sm.LeaderBoard.server;

import android.os.AsyncTask;

import com.sm.LeaderBoard.utility.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts one score to the "SaveScore" endpoint. Call execute(name, score, level) with all three,
 * since params[0] to params[2] are read without a length check.
 */
public class SaveScore extends AsyncTask<String,Integer,Double>{
	/**
	 * Collects the reply body; an AsyncTask instance runs only once, so this starts empty.
	 */
	String response = "";
	@Override
	protected Double doInBackground(String... params) {
		
		// Any failure is swallowed inside postData, and the null returned here reaches the default
		// onPostExecute, which does nothing with it.
		postData(params[0],params[1],params[2]);
		
		return null;
	}

	
	/**
	 * Being public, it can be called directly, but then the network request runs on the calling
	 * thread.
	 */
	public  void postData(String name, String score,String level) {
	    // Create a new HttpClient and Post Header
	    HttpClient httpclient = new DefaultHttpClient();
	    // The endpoint URL is built by appending to Constants.baseUrl.
	    HttpPost httppost = new HttpPost(Constants.baseUrl+"SaveScore");

	    
	    try {
	        // Add your data
	    	 
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        // Only name, level and score come from the caller; every other field is read from
	        // Constants when the request is built.
	        nameValuePairs.add(new BasicNameValuePair("smAppId", (Constants.Value_smAppId)));
	        nameValuePairs.add(new BasicNameValuePair("userId", (Constants.Value_userId)));
	        nameValuePairs.add(new BasicNameValuePair("userIdType", (Constants.Value_userIdType)));
	        nameValuePairs.add(new BasicNameValuePair("name", (name)));
	        nameValuePairs.add(new BasicNameValuePair("level", (level)));
	        nameValuePairs.add(new BasicNameValuePair("score", (score)));
	        nameValuePairs.add(new BasicNameValuePair("rank", (Constants.Value_rank)));
	        nameValuePairs.add(new BasicNameValuePair("pId", (Constants.Value_pId)));
	        nameValuePairs.add(new BasicNameValuePair("extra1", (Constants.Value_extra1)));
	        nameValuePairs.add(new BasicNameValuePair("extra2", (Constants.Value_extra2)));
	        nameValuePairs.add(new BasicNameValuePair("order", (Constants.Value_order)));
	        nameValuePairs.add(new BasicNameValuePair("leaderBordType", (Constants.Value_leaderBordType)));
	        // The pairs are sent as an application/x-www-form-urlencoded body.
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	        // Execute HTTP Post Request
	         
	        HttpResponse res = httpclient.execute(httppost);
	        
	        InputStream content = res.getEntity().getContent();
	        BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
	        String s = "";
	        // readLine drops line breaks, so the reply is joined into one line.
	        while ((s = buffer.readLine()) != null) {
	        	response += s;
	        }
	        // response starts as "" and only grows, so this always prints, even an empty reply.
	        if(response!=null){

	        	System.out.println(response);
	        }
	        
	        
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    } finally {
	        // Closes the connection, and with it the response stream.
	        httpclient.getConnectionManager().shutdown();
	    }
	
	    
	    
	}

}
