package com.tortetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * The one HTTP client of the app, so the session cookie set by the login goes with every later
 * request, whichever task makes it.
 */
public class HttpClient {
	/**
	 * Built on first use and kept for the life of the process; nothing here resets it.
	 */
	private static org.apache.http.client.HttpClient httpClient;

	/**
	 * Synchronized so two tasks asking at once get the same client, not one each.
	 */
	public static synchronized org.apache.http.client.HttpClient getHttpClient() {
		if (httpClient == null) {
			DefaultHttpClient client = new DefaultHttpClient();
			ClientConnectionManager manager = client.getConnectionManager();
			HttpParams params = client.getParams();
			// A thread-safe connection manager, since the AsyncTasks share the client.
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, manager.getSchemeRegistry()), params);
		}
		return httpClient;
	}

	/**
	 * Shows the message; its button finishes the activity.
	 */
	public static void showFatalDialog(String message, final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}
}
