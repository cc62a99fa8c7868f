/*
 * Startup screen that routes the user by network state and stored credentials. With a connection
 * and saved credentials, it logs in in the background. When the login ends, loginTaskFinished
 * opens the sites list, or on failure drops the credentials and opens the login screen. Without
 * saved credentials it goes straight to login, and without a connection it shows a fatal dialog.
 */
package com.tortetra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class SplashActivity extends Activity implements LoginTaskListener
{
	private ProgressDialog progressDialog;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        if (isOnline()) {
	        Context context = getBaseContext();

			Credentials.loadCredentials(context);
			if (Credentials.hasLoginCredentials()) {

		        // Logging in automatically
		        progressDialog = ProgressDialog.show(SplashActivity.this, "", "Bezig met inloggen...", true);
		        new LoginTask(context.getString(R.string.baseUrl), this).execute(Credentials.email, Credentials.password);
			} else {
				finish();
				startActivity(new Intent(this, LoginActivity.class));
			}
        } else {
        	HttpClient.showFatalDialog("Geen internet verbinding beschikbaar", this);
        }
    }

	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // A missing connectivity service, or no connected active network, counts as offline.
	    if (cm != null) {
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    if (netInfo != null && netInfo.isConnected()) {
		        return true;
		    }
	    }
	    return false;
	}

	public void loginTaskFinished(LoginResult result) {
		// The dialog exists here because this callback only follows the login started in onCreate.
		progressDialog.dismiss();

		// Closes the splash so that back navigation skips it, whichever screen follows.
		finish();

		if (result.success) {
			// Continue to sites list
			startActivity(new Intent(this, UserSitesListActivity.class));
		} else {
			// Login failed, drop stored credentials and ask for new ones
			Credentials.removeCredentials(getBaseContext());
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
}
