/*
 * Logs in by POSTing the email and password as JSON to the login endpoint and turning the JSON
 * reply into a LoginResult. doLogin is static and blocking: here it runs inside doInBackground,
 * and the chart loader also calls it directly for a silent re-login. onPostExecute hands the
 * result to the listener on the UI thread.
 */
package com.tortetra;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, LoginResult> {
	private static final String TAG = "LoginTask";
	private String baseUrl;
	private LoginTaskListener listener;
	
	public LoginTask(String baseUrl, LoginTaskListener listener) {
		this.baseUrl = baseUrl;
		this.listener = listener;
	}
	
	@Override
	protected LoginResult doInBackground(String... params) {
		// params must hold the email at index 0 and the password at index 1.
		return doLogin(baseUrl, params[0], params[1]);
	}
	
	public static LoginResult doLogin(String baseUrl, String email, String password) {
		LoginResult result;

		try {
			JSONObject data = new JSONObject();
			data.put("email", email);
			data.put("password", password);
			
			HttpPost post = new HttpPost(baseUrl + "/public/api/login"); 
			post.setEntity(new StringEntity(data.toString()));
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/json");

			String strResponse = HttpClient.getHttpClient().execute(post, new BasicResponseHandler());
			JSONObject json = new JSONObject(strResponse);
			
			JSONObject status = json.getJSONObject("result");
			
			int statusCode = status.getInt("code");
			
			// Only code 105 counts as success; any other code fails and carries the server's
			// message.
			if (statusCode == 105) 
				result = new LoginResult(true, status.getString("message"));
			else
				result = new LoginResult(false, status.getString("message"));
		} catch (Exception e) {
			// Network errors, HTTP statuses of 300 and up (BasicResponseHandler throws on them)
			// and malformed JSON all land here with a generic message.
			Log.w(TAG, "Login attempt failed" + e.toString());
			result = new LoginResult(false, "Login failed"); 
		}
		
		return result;	
	}

	@Override
	protected void onPostExecute(LoginResult result) {
		listener.loginTaskFinished(result);
	}
}
