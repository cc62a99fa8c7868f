/*
 * Runs the app from the splash screen through its login paths: stored credentials the server
 * accepts or refuses, no network, a typed login, a failed one, logout, and each loader's re-login
 * after the server forgets its session. Credentials is read both through its static fields and by
 * reloading from SharedPreferences, so a test can tell what is held in memory apart from what is
 * stored. restartServer drops the server's sessions while the app's one shared HTTP client keeps
 * its cookie, which is how the 404 case arises.
 */
package com.tortetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Start, log in, log out and silent re-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestCase {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void startWithStoredCredentialsLogsInAndOpensTheSitesList() throws Exception {
		Credentials.storeCredentials(context, EMAIL, PASSWORD);
		// Clearing only the field leaves the pair in SharedPreferences, so the splash screen has
		// to load the stored pair itself before it logs in.
		Credentials.email = null;

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		UserSitesListActivity list = next(splash, UserSitesListActivity.class);
		waitFor(() -> list.getListAdapter() != null);
		// Both sites in the data appear in the list.
		assertEquals(2, list.getListAdapter().getCount());
	}

	@Test
	public void startWithRefusedCredentialsDropsThemAndAsksForNewOnes() throws Exception {
		// A stored wrong password; after the refused login the splash opens the login screen, and
		// the reload shows that the stored pair is gone.
		Credentials.storeCredentials(context, EMAIL, "verkeerd");

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		next(splash, LoginActivity.class);
		Credentials.loadCredentials(context);
		assertFalse(Credentials.hasLoginCredentials());
	}

	@Test
	public void startWithoutNetworkShowsTheFatalDialog() throws Exception {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("Geen internet verbinding beschikbaar", fatalDialogMessage());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// The OK button finishes the splash; the looper is run after the click so the click's work
		// is done before the check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void logInStoresTheCredentialsAndOpensTheSitesList() throws Exception {
		logIn();

		// Clearing the field before the reload proves the values came from SharedPreferences and
		// not from memory.
		Credentials.email = null;
		Credentials.loadCredentials(context);
		assertEquals(EMAIL, Credentials.email);
		assertEquals(PASSWORD, Credentials.password);
	}

	@Test
	public void failedLogInShowsWhyAndDropsStoredCredentials() throws Exception {
		LoginActivity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);

		// Credentials are stored before the failed attempt, so the test can see that a refused
		// login removes them.
		Credentials.storeCredentials(context, EMAIL, PASSWORD);
		assertEquals("Onbekend e-mailadres of onjuist wachtwoord", tryLogIn(login, EMAIL, "verkeerd"));
		Credentials.loadCredentials(context);
		assertFalse(Credentials.hasLoginCredentials());

		// An empty password is refused with a message of its own.
		assertEquals("Vul e-mailadres en wachtwoord in", tryLogIn(login, EMAIL, ""));

		server.stop();
		// With the server stopped the error is the generic one and the login screen stays open.
		assertEquals("Login failed", tryLogIn(login, EMAIL, PASSWORD));
		assertFalse(login.isFinishing());
	}

	private static String tryLogIn(LoginActivity login, String email, String password) throws Exception {
		TextView error = login.findViewById(R.id.errorEditText);
		// Clearing the error first lets waitFor tell the new message from the last one.
		error.setText("");
		((EditText) login.findViewById(R.id.emailEditText)).setText(email);
		((EditText) login.findViewById(R.id.pwdeditText)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		waitFor(() -> error.getText().length() > 0);
		// The button is enabled again after each failure, so the same screen can try again.
		assertTrue(login.findViewById(R.id.loginButton).isEnabled());
		return error.getText().toString();
	}

	@Test
	public void logOutClearsTheCredentialsAndTheNextStartAsksForThem() throws Exception {
		UserSitesListActivity list = logIn();

		shadowOf(list).clickMenuItem(R.id.logout);
		// Logout clears the credentials at once; the list then opens the login screen, and a fresh
		// splash finds nothing stored and opens it too.
		assertFalse(Credentials.hasLoginCredentials());
		next(list, LoginActivity.class);
		next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
	}

	@Test
	public void eachLoaderThatGetsA404LogsInAgainAndRetries() throws Exception {
		UserSitesListActivity list = logIn();
		UserSiteDetailsActivity details = openSite(list, 0);

		// After the restart the old session cookie is refused with a 404, and each loader is
		// expected to log in again silently with the stored credentials and retry.
		restartServer();
		List<UserSite> before = UserSiteRepository.getInstance().userSites();
		shadowOf(list).clickMenuItem(R.id.refresh);
		// A successful load puts a new list object in the repository, so a reference comparison
		// detects the reload.
		waitFor(() -> UserSiteRepository.getInstance().userSites() != before);
		assertEquals(2, UserSiteRepository.getInstance().userSites().size());
		assertTrue(reLoggedIn("UserSiteLoaderTask"));

		restartServer();
		PeriodChartActivity chart = openChart(details, R.id.dayChartButton, PeriodChartActivity.class).get();
		waitFor(() -> !progressShowing());
		assertEquals(5, ReflectionHelpers.<XYMultipleSeriesDataset>getField(chart, "dataset").getSeriesCount());
		assertTrue(reLoggedIn("PeriodChartDataLoaderTask"));

		restartServer();
		ActivityController<RealtimeChartActivity> live = openChart(details, R.id.realtimeChartButton, RealtimeChartActivity.class);
		waitFor(() -> !progressShowing());
		assertEquals(4, ReflectionHelpers.<XYMultipleSeriesDataset>getField(live.get(), "dataset").getSeriesCount());
		assertTrue(reLoggedIn("RealtimeChartDataLoaderTask"));
		live.pause().stop().destroy();
	}

	private static boolean reLoggedIn(String tag) {
		// ShadowLog keeps the logs of the whole test, so the message from any earlier step under
		// the same tag also counts.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals("Doing a silent re-login"));
	}
}
