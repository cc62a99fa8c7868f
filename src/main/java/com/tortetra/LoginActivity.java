/*
 * Login screen. A button press disables the button, shows a progress dialog and runs LoginTask in
 * the background with the entered email and password. The result comes back through
 * loginTaskFinished, which either saves the credentials and opens the site list, or clears the
 * credentials and shows the server's message.
 */
package com.tortetra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class LoginActivity extends Activity implements LoginTaskListener, View.OnClickListener {
	private EditText email;
	private EditText pwd;
	private TextView error;
	private Button loginButton;
	
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// creates view from resources
		setContentView(R.layout.login);

		// gets element from view
		email = (EditText) findViewById(R.id.emailEditText);
		pwd = (EditText) findViewById(R.id.pwdeditText);

		error = (TextView) findViewById(R.id.errorEditText);

		loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loginButton) {
			// The button stays disabled until loginTaskFinished, so a second login cannot be
			// started while one is running.
			loginButton.setEnabled(false);
			
			progressDialog = ProgressDialog.show(this, "", "Bezig met inloggen...", true);
			new LoginTask(getBaseContext().getString(R.string.baseUrl), this).execute(email.getText().toString(), pwd.getText().toString());
		}
	}

	@Override
	public void loginTaskFinished(LoginResult result) {
		if (result.success) {
			// The credentials saved are what the fields hold when the result arrives, and finish()
			// takes the login screen off the back stack before the site list opens.
			Credentials.storeCredentials(getBaseContext(), email.getText().toString(), pwd.getText().toString());
			
			finish();
			startActivity(new Intent(this, UserSitesListActivity.class));
		} else {
			// always remove our credentials
			Credentials.removeCredentials(getBaseContext());
			error.setText(result.message);
		}

		loginButton.setEnabled(true);
		
		progressDialog.dismiss();
	}
}
