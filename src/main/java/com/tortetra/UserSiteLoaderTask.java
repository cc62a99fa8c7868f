/*
 * Loads the user's site list off the UI thread. It sends a GET to baseUrl plus "/api/sites", asks
 * for JSON, and builds a UserSite from each entry of "userSites". A 404 triggers one silent login
 * with the stored credentials and one retry. Any other failure leaves the result null, and
 * onPostExecute passes the list or null to the listener.
 */
package com.tortetra;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserSiteLoaderTask extends AsyncTask<Void, Void, List<UserSite>>
{
	private static final String TAG = "UserSiteLoaderTask";
	private String baseUrl;
	UserSiteLoaderListener listener;
	
	public UserSiteLoaderTask(String baseUrl, UserSiteLoaderListener listener)
	{
		this.baseUrl = baseUrl;
		this.listener = listener;
	}
	
	/**
	 * @return null if the user sites could not be retrieved
	 */
  protected List<UserSite> doInBackground(Void... ignored)
  {
    List<UserSite> userSites = null;
    try
    {
    	userSites = getUserSites();
    }
    catch (HttpResponseException e)
    {
      if (e.getStatusCode() == 404)
      {
        // on 404: re-login and retry once
        Log.i(TAG, "Doing a silent re-login");
        // If the login fails, or the retry throws, the result stays null.
        LoginResult loginResult = LoginTask.doLogin( baseUrl, Credentials.email, Credentials.password );
        if (loginResult.success)
          try
          {
            userSites = getUserSites();
          }
          catch (Exception e2)
          {
          	Log.e(TAG, "Silent re-login attempt failed! Quiting application");
          	System.runFinalizersOnExit(true);
          }
      }
    }
    catch (Exception e)
    {
    	Log.w(TAG, "Failed to load user sites: " + e.toString());
    }
    
	  return userSites;
  }
  
	private List<UserSite> getUserSites()
	throws Exception
	{
    HttpGet get = new HttpGet(baseUrl + "/api/sites");
    get.addHeader("accept", "application/json");
    // BasicResponseHandler throws HttpResponseException for status codes of 300 and above, which
    // is what leads doInBackground into its 404 branch.
    String responseString = HttpClient.getHttpClient().execute(get, new BasicResponseHandler());
    JSONObject result = new JSONObject(responseString);
    JSONArray jsonUserSites = result.getJSONArray("userSites");
    List<UserSite> userSites = new ArrayList<UserSite>(jsonUserSites.length()); 
    for (int i=0; i<jsonUserSites.length(); i++)
    {
      // A site whose JSON is partly bad is logged by UserSite and still added, with defaults for
      // the missing fields.
      userSites.add(new UserSite(jsonUserSites.getJSONObject(i)));
    }
    return userSites;
	}
  
  /**
   * Runs on the UI thread, so the listener may touch views; AsyncTask skips it once the task is
   * cancelled.
   */
  protected void onPostExecute(List<UserSite> result)
  {
  	listener.userSitesLoaded(result);
	}
}
