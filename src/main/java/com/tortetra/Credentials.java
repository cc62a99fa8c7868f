/*
 * Keeps one email and password pair in a private SharedPreferences file and mirrors it in two
 * static fields, so readers of the fields depend on loadCredentials or storeCredentials having run
 * first. Both writers use commit, which writes before it returns, and only then set the fields to
 * match.
 */
package com.tortetra;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login credentials, kept in the app's SharedPreferences and in these static fields, which the
 * loaders read for a silent re-login.
 */
public class Credentials {
	private static final String PREFS_NAME = "credentials";
	public static String email;
	public static String password;

	public static void loadCredentials(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		email = prefs.getString("email", null);
		password = prefs.getString("password", null);
	}

	public static boolean hasLoginCredentials() {
		// Both values must be set; a pair with either part missing counts as no credentials.
		return email != null && password != null;
	}

	public static void storeCredentials(Context context, String email, String password) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("email", email).putString("password", password).commit();
		Credentials.email = email;
		Credentials.password = password;
	}

	public static void removeCredentials(Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		email = null;
		password = null;
	}
}
