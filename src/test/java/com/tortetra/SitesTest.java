/*
 * Checks the sites list, its reuse of loaded sites by a new list screen, its reload after the
 * screen is recreated mid-load and its refresh, then the details screen and the chart intents it
 * sends, and last UserSite's parsing and parcel round trip on hand-written JSON. The list screens
 * read the sites from UserSiteRepository, which AppTestCase clears before each test, so a second
 * list screen can show what the first one loaded.
 */
package com.tortetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The sites list, its refresh, a site's details and the rules of UserSite. */
@RunWith(RobolectricTestRunner.class)
public class SitesTest extends AppTestCase {

	@Test
	public void theListShowsTheSitesKeepsThemAndRefreshes() throws Exception {
		UserSitesListActivity list = logIn();
		// The rows show the site names in the order of the data.
		assertEquals("Woonhuis Dorpsstraat", ((TextView) list.getListAdapter().getView(0, null, list.getListView())).getText().toString());
		assertEquals("Kantoor Havenweg", ((TextView) list.getListAdapter().getView(1, null, list.getListView())).getText().toString());

		UserSitesListActivity again = Robolectric.buildActivity(UserSitesListActivity.class).setup().get();
		// A new list screen shows both sites without any wait, since the repository still holds
		// them.
		assertEquals(2, again.getListAdapter().getCount());

		// Turned while it loads, the old screen drops its load and its dialog, and the new one loads the sites;
		// a socket that accepts no call keeps the load waiting.
		server.stop();
		ServerSocket silent = new ServerSocket(port());
		// Emptying the repository makes the new screen load instead of reusing the sites.
		UserSiteRepository.getInstance().setUserSites(null);
		ActivityController<UserSitesListActivity> turned = Robolectric.buildActivity(UserSitesListActivity.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		turned.recreate();
		// recreate destroys and rebuilds the activity, and the old screen's loading dialog must be
		// dismissed.
		assertFalse(loading.isShowing());
		silent.close();
		restartServer();
		// Closing the socket and restarting the server lets the recreated screen's own load
		// finish.
		waitFor(() -> turned.get().getListAdapter() != null);

		List<UserSite> before = UserSiteRepository.getInstance().userSites();
		shadowOf(list).clickMenuItem(R.id.refresh);
		// A refresh replaces the repository's list object, so the reference comparison shows it
		// has finished.
		waitFor(() -> UserSiteRepository.getInstance().userSites() != before);
		assertEquals(2, list.getListAdapter().getCount());

		server.stop();
		shadowOf(list).clickMenuItem(R.id.refresh);
		assertEquals("Fout tijdens het laden van locaties", fatalDialogMessage());
		// A failed refresh shows the fatal dialog and leaves the list with the sites it had.
		assertEquals(2, list.getListAdapter().getCount());
	}

	@Test
	public void aTappedSiteShowsItsDetailsAndItsButtonsOpenItsCharts() throws Exception {
		UserSiteDetailsActivity details = openSite(logIn(), 0);

		assertEquals("Woonhuis Dorpsstraat", text(details, R.id.siteName));
		assertEquals("Dorpsstraat 12a, Utrecht", text(details, R.id.siteAddress));
		assertEquals("Zonnig Installatie BV", text(details, R.id.installerName));
		assertEquals(UppFormatter.kWh(10.6), text(details, R.id.totalEnergyProduced));
		// Money saved and CO2 reduced are the 10.6 kWh produced times the site's 0.23 a kWh and
		// 0.45 kg a kWh.
		assertEquals(UppFormatter.euro(10.6 * 0.23), text(details, R.id.totalMoneySaved));
		assertEquals(UppFormatter.kg(10.6 * 0.45), text(details, R.id.totalCO2Reduced));
		assertEquals(UppFormatter.kWh(15.9), text(details, R.id.totalEnergyConsumed));

		// The live chart gets no period extra, while each period chart gets day, month or year.
		assertNull(click(details, R.id.realtimeChartButton, RealtimeChartActivity.class));
		assertEquals("day", click(details, R.id.dayChartButton, PeriodChartActivity.class));
		assertEquals("month", click(details, R.id.monthChartButton, PeriodChartActivity.class));
		assertEquals("year", click(details, R.id.yearChartButton, PeriodChartActivity.class));
	}

	private static String text(UserSiteDetailsActivity details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	/** Clicks the button and returns the period of the chart that it starts, for the site shown. */
	private static String click(UserSiteDetailsActivity details, int button, Class<?> chart) {
		details.findViewById(button).performClick();
		Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals(chart.getName(), intent.getComponent().getClassName());
		// Every chart intent carries the site as a Parcelable under userSite.
		assertEquals("Woonhuis Dorpsstraat", ((UserSite) intent.getParcelableExtra("userSite")).name());
		return intent.getStringExtra("period");
	}

	@Test
	public void userSiteSortsSensorTypesAndSurvivesAParcel() throws Exception {
		// Shared site fields: price and CO2 factor go with every site built below.
		String address = "'address':{'street':'Laan','houseNr':5,'city':'Ede'},'kwhPriceInEuros':0.2,'kgCO2PerKwh':0.5";
		UserSite producing = new UserSite(new JSONObject("{'id':8,'name':'Schuur'," + address
				+ ",'sensors':[{'id':1,'sensorType':'production','description':'Dak'},{'id':2,'sensorType':'SmartMeterOBIS'}]"
				+ ",'realtimePowerDetails':[{'id':1,'sensorType':'PRODUCTION','total':2},{'id':2,'sensorType':'SmartMeterOBIS','total':5}]}"));
		// Types match regardless of case: production and PRODUCTION count as production, while
		// SmartMeterOBIS counts as neither production nor consumption.
		assertTrue(producing.hasProduction());
		assertFalse(producing.hasConsumption());
		assertEquals(2, producing.totalProduced(), 0);
		assertEquals(0, producing.totalConsumed(), 0);
		assertEquals("<none>", producing.installerName());
		assertEquals("Laan 5, Ede", producing.address());
		// getSensorById finds the sensor's JSON object in the sensors array by its id.
		assertEquals("Dak", producing.getSensorById(1).getString("description"));

		UserSite consuming = new UserSite(new JSONObject("{'id':9,'name':'Stal'," + address
				+ ",'sensors':[{'id':3,'sensorType':'SmartMeter'}],'realtimePowerDetails':[{'id':3,'sensorType':'SmartMeter','total':4}]}"));
		assertFalse(consuming.hasProduction());
		assertTrue(consuming.hasConsumption());
		// A lone SmartMeter sensor counts as consumption, and its realtime total of 4 as consumed.
		assertEquals(4, consuming.totalConsumed(), 0);

		Parcel parcel = Parcel.obtain();
		producing.writeToParcel(parcel, 0);
		// Rewinding the parcel lets CREATOR read from where writeToParcel began.
		parcel.setDataPosition(0);
		UserSite copy = UserSite.CREATOR.createFromParcel(parcel);
		// The id comes back as the string "8".
		assertEquals("8", copy.id());
		assertEquals("Laan 5, Ede", copy.address());
		assertEquals("<none>", copy.installerName());
		assertEquals(2, copy.totalProduced(), 0);
		// The CO2 factor is kgCO2PerKwh, 0.5, carried through the parcel.
		assertEquals(0.5, copy.totalToCO2Factor(), 0);
		assertTrue(copy.hasProduction());
		assertFalse(copy.hasConsumption());
		assertNotNull(copy.getSensorById(1));

		// A site without an address keeps the rest, and goes in a parcel.
		parcel = Parcel.obtain();
		// This site has no address, price, CO2 factor or realtime details.
		new UserSite(new JSONObject("{'id':10,'name':'Loods','sensors':[{'id':4,'sensorType':'SmartMeter'}]}")).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertTrue(UserSite.CREATOR.createFromParcel(parcel).hasConsumption());
	}
}
