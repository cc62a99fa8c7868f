/*
 * Fetches chart data for one site on a background thread and hands the parsed JSON, or null on any
 * failure, to the listener on the UI thread. The first parameter picks the request: cached
 * history, or latest values after sleeping for the number of milliseconds given as the second
 * parameter. A 404 response triggers one login with the stored credentials and a single retry.
 */
package com.tortetra;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONObject;

public class RealtimeChartDataLoaderTask extends AsyncTask<Long, Void, JSONObject> {

    /**
     * Mode codes passed as the first execute parameter.
     */
    public final static int LOAD_CACHED_DATA = 0;
    public final static int LOAD_LATEST_DATA = 1;

	private static final String TAG = "RealtimeChartDataLoaderTask";
    private String baseUrl;
    private String siteId;
    private RealtimeChartDataLoaderListener listener;

    public RealtimeChartDataLoaderTask(String baseUrl, String siteId, RealtimeChartDataLoaderListener listener) {
        this.baseUrl = baseUrl;
        this.siteId = siteId;
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(Long... params) {

        JSONObject result = null;

        try {
            result = executeTask(params);
        } catch (HttpResponseException e) {
           // BasicResponseHandler throws HttpResponseException for error statuses; only 404 leads
           // to a re-login.
           if (e.getStatusCode() == 404) {
                // Attempt to re-login
                Log.i(TAG, "Doing a silent re-login");
                LoginResult loginResult = LoginTask.doLogin(baseUrl, Credentials.email, Credentials.password);
                if (loginResult.success) {
                    try {
                        // Retried with the same parameters, so a latest-values retry sleeps again.
                        result = executeTask(params);
                    } catch (Exception e1) {
                        Log.e(TAG, "Silent re-login attempt failed! Quiting application");
                        System.runFinalizersOnExit(true);
                    }
                }
            }
        } catch (InterruptedException e) {
            // Raised when cancel(true) interrupts the sleep.
            Log.d(TAG, "Chart loading stopped");
        } catch (Exception e) {
            Log.w(TAG, "Failed to load RealtimeChart data: " + e.toString());
        }

        return result;
    }

    private JSONObject executeTask(Long... params) throws Exception {
        JSONObject result;
        // LOAD_LATEST_DATA also reads params[1], so that mode needs two parameters.
        switch ((int)(params[0].longValue())) {
            case LOAD_CACHED_DATA:
                Log.d(TAG, "Load cached values");
                result = getCachedData();
                break;

            case LOAD_LATEST_DATA:
                Log.d(TAG, "Load latest values");
                Thread.sleep(params[1]);
                result = getLatestValues();
                break;

            default:
                Log.e(TAG, "Invalid param");
                result = null;
                break;
        }
        return result;
    }

    private JSONObject getCachedData() throws Exception {
        HttpGet httpGet = new HttpGet(baseUrl + "/public/api/site/" + siteId + "/realtimechartdata");
        httpGet.addHeader("accept", "application/json");
        String jsonString = HttpClient.getHttpClient().execute(httpGet, new BasicResponseHandler());
        return new JSONObject(jsonString);
    }

    private JSONObject getLatestValues() throws Exception {
        // The activity reads the "realtimePowerDetails" array from this response.
        HttpGet httpGet = new HttpGet(baseUrl + "/api/latest-values/" + siteId);
        httpGet.addHeader("accept", "application/json");
        String jsonString = HttpClient.getHttpClient().execute(httpGet, new BasicResponseHandler());
        return new JSONObject(jsonString);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Runs on the UI thread, so the listener may update views directly.
        listener.realtimeChartDataLoaderFinished(result);
    }
}
