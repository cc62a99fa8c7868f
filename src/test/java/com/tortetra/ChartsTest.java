/*
 * Drives the app from login into each chart activity, then reads the activity's private dataset
 * and renderer fields by reflection to check what the loaded data became. The constructor points
 * the server at a copy of the data whose readings fall on today and yesterday, so the charts of
 * the current date have values. The data loads in AsyncTasks, so each test runs the main looper
 * until the progress dialog is gone before it reads a chart.
 */
package com.tortetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The day, month and year charts and the live chart, on the shipped data moved to today. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest extends AppTestCase {
	private static final long HOUR = 3600000L;

	public ChartsTest() throws Exception {
		// JUnit builds the test object before it runs the @Before method, so the server started
		// there already reads this copy.
		dataPath = todaysData();
	}

	/** Today's date as the app asks for it, as the UTC midnight that the server takes it for. */
	private static long todayStart() throws Exception {
		SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Formats the local date and parses the same digits as UTC: a local date of the 5th gives
		// 00:00 UTC on the 5th, whatever the device's zone.
		return utc.parse(new SimpleDateFormat("yyyyMMdd").format(new Date())).getTime();
	}

	private static PeriodChartActivity periodChart(UserSiteDetailsActivity details, int button) throws Exception {
		PeriodChartActivity chart = openChart(details, button, PeriodChartActivity.class).get();
		waitFor(() -> !progressShowing());
		return chart;
	}

	private static XYMultipleSeriesDataset dataset(Object chart) {
		// The names must match the private fields of the chart activities; a renamed field fails
		// only at run time.
		return ReflectionHelpers.getField(chart, "dataset");
	}

	private static XYMultipleSeriesRenderer renderer(Object chart) {
		return ReflectionHelpers.getField(chart, "renderer");
	}

	@Test
	public void theDayChartStacksEachGroupOfSensorsForToday() throws Exception {
		UserSitesListActivity list = logIn();
		PeriodChartActivity chart = periodChart(openSite(list, 0), R.id.dayChartButton);
		XYMultipleSeriesDataset dataset = dataset(chart);
		XYMultipleSeriesRenderer renderer = renderer(chart);

		// Each title puts the series' total in brackets before the sensor name: the two production
		// sensors, then the other sensors, with gas last in m3.
		String[] titles = {"[" + UppFormatter.kWh(2.8) + "] Panelen zuid", "[" + UppFormatter.kWh(1.1) + "] Panelen oost",
				"[" + UppFormatter.kWh(1.9) + "] Warmtepomp", "[" + UppFormatter.kWh(3.1) + "] Slimme meter stroom",
				"[" + UppFormatter.m3(2.3) + "] Slimme meter gas"};
		assertEquals(titles.length, dataset.getSeriesCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], dataset.getSeriesAt(i).getTitle());
			// Each series holds 24 items, one for each hour of the day.
			assertEquals(24, dataset.getSeriesAt(i).getItemCount());
		}
		// Gas is drawn on the second y scale, index 1, apart from the kWh scale.
		assertEquals(1, dataset.getSeriesAt(4).getScaleNumber());
		// Series in a group are stacked: at hour 10 the first production series holds its own 0.8
		// plus the 0.5 of the second, which holds only its own.
		assertEquals(0.8 + 0.5, dataset.getSeriesAt(0).getY(10), 1e-9);
		assertEquals(0.5, dataset.getSeriesAt(1).getY(10), 1e-9);

		// Produced is the two production totals, 2.8 + 1.1 = 3.9; consumed equals the smart
		// meter's 3.1.
		assertEquals("Geproduceerd: " + UppFormatter.kWh(3.9) + " / Verbruikt: " + UppFormatter.kWh(3.1), renderer.getChartTitle());
		assertEquals("Woonhuis Dorpsstraat - Dag grafiek " + new SimpleDateFormat("d MMM yyyy").format(new Date()), chart.getTitle());
		assertEquals("Uur", renderer.getXTitle());
		assertEquals("10", renderer.getXTextLabel(todayStart() + 10 * HOUR));
		// The x axis reaches half an hour past the bars at hours 0 and 23, on scale 0 and scale 1
		// alike.
		assertEquals(todayStart() - HOUR / 2, renderer.getXAxisMin(0), 0);
		assertEquals(todayStart() + 23 * HOUR + HOUR / 2, renderer.getXAxisMax(1), 0);
		// The kWh scale tops out at 5 and the gas scale at 2.
		assertEquals(5, renderer.getYAxisMax(0), 0);
		assertEquals(2, renderer.getYAxisMax(1), 0);

		// A site without sensors gets an empty chart.
		Path path = Path.of(dataPath);
		// The server reads the data file only when it starts, so this edit takes effect after
		// restartServer; the list still holds the sites loaded at login.
		JSONObject data = new JSONObject(Files.readString(path));
		data.getJSONArray("users").getJSONObject(0).getJSONArray("sites").getJSONObject(1).put("sensors", new JSONArray());
		Files.writeString(path, data.toString());
		restartServer();
		PeriodChartActivity empty = periodChart(openSite(list, 1), R.id.dayChartButton);
		assertEquals(0, dataset(empty).getSeriesCount());
		// With no series the chart title is empty rather than a line of zero totals.
		assertEquals("", renderer(empty).getChartTitle());
	}

	@Test
	public void theMonthAndYearChartsHaveABarForEachDayAndMonth() throws Exception {
		UserSiteDetailsActivity details = openSite(logIn(), 0);
		PeriodChartActivity month = periodChart(details, R.id.monthChartButton);
		// One bar for each day of the current month, from 28 to 31 items.
		assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), dataset(month).getSeriesAt(0).getItemCount());
		assertEquals("Woonhuis Dorpsstraat - Maand grafiek " + new SimpleDateFormat("MMM yyyy").format(new Date()), month.getTitle());

		PeriodChartActivity year = periodChart(details, R.id.yearChartButton);
		// The year chart has one bar for each month.
		assertEquals(12, dataset(year).getSeriesAt(0).getItemCount());
		assertEquals("Woonhuis Dorpsstraat - Jaar grafiek " + new SimpleDateFormat("yyyy").format(new Date()), year.getTitle());
		assertEquals("Maand", renderer(year).getXTitle());
	}

	@Test
	public void swipesLoadTheNextAndPreviousDayAndAFailedLoadShowsTheFatalDialog() throws Exception {
		PeriodChartActivity chart = periodChart(openSite(logIn(), 0), R.id.dayChartButton);
		View view = ReflectionHelpers.getField(chart, "view");
		SimpleDateFormat title = new SimpleDateFormat("d MMM yyyy");

		// A right-to-left move of 300 px loads the next day; tomorrow has no readings, so both
		// totals are 0.
		swipe(view, 400, 100, 100, 100);
		waitFor(() -> !progressShowing());
		assertTrue(chart.getTitle().toString().endsWith(title.format(new Date(System.currentTimeMillis() + 24 * HOUR))));
		assertEquals("Geproduceerd: " + UppFormatter.kWh(0) + " / Verbruikt: " + UppFormatter.kWh(0), renderer(chart).getChartTitle());

		swipe(view, 100, 100, 400, 100);
		waitFor(() -> !progressShowing());
		// Two left-to-right swipes go back from tomorrow through today to yesterday, where the
		// third series totals 1.5.
		swipe(view, 100, 100, 400, 100);
		waitFor(() -> !progressShowing());
		assertTrue(chart.getTitle().toString().endsWith(title.format(new Date(System.currentTimeMillis() - 24 * HOUR))));
		assertEquals("[" + UppFormatter.kWh(1.5) + "] Warmtepomp", dataset(chart).getSeriesAt(2).getTitle());

		Dialog shown = ShadowDialog.getLatestDialog();
		swipe(view, 100, 100, 150, 100);
		swipe(view, 100, 100, 100, 400);
		// A 50 px move is below the detector's 100 px minimum, and the chart starts no load on the
		// vertical swipe, so no new dialog appears.
		assertSame(shown, ShadowDialog.getLatestDialog());

		server.stop();
		// With the server gone the next-day load fails and the fatal dialog replaces the progress
		// dialog.
		swipe(view, 400, 100, 100, 100);
		assertEquals("Fout tijdens het laden van grafiek data", fatalDialogMessage());
	}

	private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		// The detector stores the down point and compares it with the up point, so one pair of
		// events makes a swipe.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void theLiveChartShowsTheHistoryThenPollsTheLatestValues() throws Exception {
		ActivityController<RealtimeChartActivity> controller = openChart(openSite(logIn(), 0), R.id.realtimeChartButton, RealtimeChartActivity.class);
		RealtimeChartActivity chart = controller.get();
		waitFor(() -> !progressShowing());
		XYMultipleSeriesDataset dataset = dataset(chart);
		XYMultipleSeriesRenderer renderer = renderer(chart);
		// The history in the data starts 11 hours after todayStart.
		long start = todayStart() + 11 * HOUR;

		assertEquals("Woonhuis Dorpsstraat - Live grafiek", chart.getTitle());
		assertEquals(4, dataset.getSeriesCount());
		assertEquals("Panelen zuid", dataset.getSeriesAt(0).getTitle());
		assertEquals(start, renderer.getXAxisMin(), 0);
		assertEquals(start + 60000, renderer.getXAxisMax(), 0);
		// The y axis tops out at 1.5 times 910 W.
		assertEquals(1.5 * 910, renderer.getYAxisMax(0), 0);

		String title = "Productie: " + UppFormatter.w(870 + 410) + " / Verbruik: " + UppFormatter.w(680 + 310);
		// Polling goes on until the title sums the latest readings: production 870 + 410 = 1280 W,
		// consumption 680 + 310 = 990 W.
		waitFor(() -> renderer.getChartTitle().equals(title));
		XYSeries first = dataset.getSeriesAt(0);
		assertEquals("[" + UppFormatter.w(870) + "] Panelen zuid", first.getTitle());
		assertEquals(4, first.getItemCount());

		int[] items = {R.id.one_minute, R.id.five_minutes, R.id.hour, R.id.all};
		long[] windows = {60000, 5 * 60000, 60 * 60000, 24 * 60 * 60000};
		for (int i = 0; i < items.length; i++) {
			shadowOf(chart).clickMenuItem(items[i]);
			// Each menu item sets a window that ends at the newest point, 20 s after the history
			// start, and reaches back one minute, five minutes, an hour or a day.
			assertEquals(start + 20000 - windows[i], renderer.getXAxisMin(), 0);
			assertEquals(start + 20000, renderer.getXAxisMax(), 0);
		}

		controller.pause();
		// Pausing the activity is expected to cancel its polling task before the activity is
		// stopped and destroyed.
		assertTrue(ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(chart, "task").isCancelled());
		controller.stop().destroy();
	}
}
