/*
 * Fetches a site's chart data for one period as JSON in the background and hands it to the
 * listener on the UI thread, or null on failure. When the server answers 404, the task logs in
 * again with the stored Credentials through LoginTask.doLogin and retries the request once.
 */
package com.tortetra;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONObject;

public class PeriodChartDataLoaderTask extends AsyncTask<String, Void, JSONObject> {
	private static final String TAG = "PeriodChartDataLoaderTask";
	private PeriodChartDataLoaderListener listener;
	private String baseUrl;
	
	public PeriodChartDataLoaderTask(String baseUrl, PeriodChartDataLoaderListener listener) {
		this.baseUrl = baseUrl;
		this.listener = listener;
	}
	
	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject data = null;
		
		try {
			data = getPeriodChartData(params);
		} catch (HttpResponseException e) {
			// Other HTTP error statuses, and a failed re-login, return null without a retry.
			if (e.getStatusCode() == 404) {
				Log.i(TAG, "Doing a silent re-login");

				LoginResult loginResult = LoginTask.doLogin(baseUrl, Credentials.email, Credentials.password);

				if (loginResult.success) {
					try {
						data = getPeriodChartData(params);
					} catch (Exception e2) {
						Log.e(TAG, "Silent re-login attempt failed! Quiting application");
						System.runFinalizersOnExit(true);
					}
				}
			}
		}catch (Exception e) {
			Log.w(TAG, "Failed to load PeriodChart data: " + e.toString());
		}
		
		return data;
	}

	/**
	 * params are the site id, period and date string, joined into the chartdata path.
	 */
	private JSONObject getPeriodChartData(String... params) throws Exception {
		// use date strings according to period
		// day -> 20130131
		// month -> 201303
		// year -> 2013

		HttpGet get = new HttpGet(baseUrl + "/public/api/site/" + params[0] + "/chartdata/" + params[1] + "/" + params[2]);
		get.addHeader("accept", "application/json");

		// BasicResponseHandler throws HttpResponseException for statuses of 300 and up, which is
		// how doInBackground detects the 404.
		String strResponse = HttpClient.getHttpClient().execute(get, new BasicResponseHandler());
		return new JSONObject(strResponse);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		listener.chartDataLoaderFinished(result);
	}
}
