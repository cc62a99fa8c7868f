package com.tortetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;


import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * Runs the app from its start against the server stand-in, on the port that baseUrl names.
 */
public abstract class AppTestCase {
	static final String DATA = "stubs/server/data.json";
	static final String EMAIL = "jan@voorbeeld.nl";
	static final String PASSWORD = "zonnepaneel";

	StubServer server;
	/**
	 * Subclasses may set this in their constructor, which runs before startServer reads it.
	 */
	String dataPath = DATA;

	@Before
	public void startServer() throws Exception {
		// Credentials and the site list are static and outlast a test; they are reset so each test
		// starts logged out with no cached sites.
		Credentials.email = null;
		Credentials.password = null;
		UserSiteRepository.getInstance().setUserSites(null);
		// Same port as baseUrl, so the app's requests reach this server unchanged.
		server = new StubServer(dataPath, port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stops the server and starts a new one on the same data: its sessions are gone. */
	void restartServer() throws Exception {
		// Stopping first frees the port for the new server.
		server.stop();
		server = new StubServer(dataPath, port());
	}

	static int port() {
		return URI.create(RuntimeEnvironment.getApplication().getString(R.string.baseUrl)).getPort();
	}

	/** The shipped data with its readings of 2026-12-11 moved to today and of 2026-12-10 to yesterday. */
	static String todaysData() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Path path = Files.createTempFile("data", ".json");
		// The first date goes to a placeholder first, so if today equals the second date, the
		// second replace cannot turn today's readings into yesterday's; 86400000 ms is 24 h.
		Files.writeString(path, Files.readString(Path.of(DATA)).replace("2026-12-11", "today")
				.replace("2026-12-10", day.format(new Date(System.currentTimeMillis() - 86400000L)))
				.replace("today", day.format(new Date())));
		return path.toString();
	}

	/** Runs the main looper until the condition holds, while the AsyncTasks work on their threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of at least 20 ms: at least 10 s before it fails.
		for (int i = 0; i < 500; i++) {
			// Idling first runs posted main-thread work, such as a task's result, before the
			// check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Starts the activity that the given one started, as Android would. */
	static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the activity is live as on a device.
		return Robolectric.buildActivity(type, intent).setup();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		return start(from, type).get();
	}

	static boolean progressShowing() {
		// Reads the newest dialog of any kind; a dialog shown after the progress dialog answers in
		// its place.
		return ShadowDialog.getLatestDialog().isShowing();
	}

	/** Waits for the fatal dialog to follow the progress dialog, and returns its message. */
	static CharSequence fatalDialogMessage() throws InterruptedException {
		// ProgressDialog is itself an AlertDialog, so the latest alert dialog stays the progress
		// one until another replaces it.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	/** From the start, logs in on the login screen and waits for the sites list. */
	static UserSitesListActivity logIn() throws Exception {
		LoginActivity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
		((EditText) login.findViewById(R.id.emailEditText)).setText(EMAIL);
		((EditText) login.findViewById(R.id.pwdeditText)).setText(PASSWORD);
		login.findViewById(R.id.loginButton).performClick();
		// The login screen finishes only after a successful login, which has then started the
		// list.
		waitFor(() -> login.isFinishing());
		UserSitesListActivity list = next(login, UserSitesListActivity.class);
		waitFor(() -> list.getListAdapter() != null);
		return list;
	}

	/** Taps the site in the list and opens its details. */
	static UserSiteDetailsActivity openSite(UserSitesListActivity list, int position) {
		shadowOf(list.getListView()).performItemClick(position);
		return next(list, UserSiteDetailsActivity.class);
	}

	/** Taps a button of the site's details and opens the chart that it starts. */
	static <T extends Activity> ActivityController<T> openChart(UserSiteDetailsActivity details, int button, Class<T> type) {
		details.findViewById(button).performClick();
		return start(details, type);
	}
}
