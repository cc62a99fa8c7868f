/*
 * Shows a live power chart for one site, taken from the intent extras, and keeps it updated by
 * chaining background loads. Each load ends in realtimeChartDataLoaderFinished, which parses the
 * payload into the shared renderer and dataset and then starts the next load, so the chart polls
 * until a lifecycle stop cancels the running task. The first successful payload carries full
 * sensor histories and creates one series per sensor. Later payloads carry single readings that
 * are appended by sensor id. The taskRunning flag keeps at most one load in flight across the
 * repeated start calls from create, start and resume.
 */
package com.tortetra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.Date;
import java.util.HashMap;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

public class RealtimeChartActivity extends Activity implements RealtimeChartDataLoaderListener {

    private static final String TAG = "RealtimeChartActivity";
    private GraphicalView view;
    private UserSite userSite;
    private ProgressDialog progressDialog;
    private RealtimeChartDataLoaderTask task;
    private boolean taskRunning = false;
    private XYMultipleSeriesRenderer renderer;
    private XYMultipleSeriesDataset dataset;
    private boolean initialDataLoaded = false;
    /**
     * Filled from the sensor-list payload so that later readings, which carry only a sensor id,
     * can find their series; readings for ids missing here are ignored.
     */
    private HashMap<Long, TimeSeries> timeSeriesBySensorId = new HashMap<Long, TimeSeries>();

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userSite = getIntent().getExtras().getParcelable("userSite");

        view = createLineChart();
        setContentView(view);

        setTitle(userSite.name() + " - Live grafiek");

        // This load starts before onStart and onResume run, so their own start calls find
        // taskRunning set and do nothing.
        startLoadChartData();

        progressDialog = ProgressDialog.show(RealtimeChartActivity.this, "", "Grafiek laden...", true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.realtimechart_option_menu, menu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

		switch (item.getItemId()) {
			case R.id.one_minute :
				// Each choice shows a window of that many milliseconds ending at the newest point;
				// "all" uses 24 hours.
				setXAxisZoomLevel(60*1000);
				break;

			case R.id.five_minutes :
			    setXAxisZoomLevel(5*60*1000);
			    break;

			case R.id.hour :
			    setXAxisZoomLevel(60*60*1000);
			    break;

			case R.id.all :
			    setXAxisZoomLevel(24*60*60*1000);
                break;

			default :
				retValue = super.onOptionsItemSelected(item);
				break;
		}
		return retValue;
	}

	@Override
	protected void onStart() {
	    super.onStart();

	    startLoadChartData();
	}

	@Override
	protected void onResume() {
	    super.onResume();

	    startLoadChartData();
	}

	@Override
	protected void onPause() {
	    super.onPause();

	    // Cancelling here stops polling while the chart is hidden; onResume starts it again with
	    // cached or latest data, depending on initialDataLoaded.
	    stopLoadChartData();
	}

	@Override
	protected void onStop() {
	    super.onStop();

	    stopLoadChartData();
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();

	    stopLoadChartData();
	    // The load is cancelled, so the dialog that it would dismiss goes here.
	    progressDialog.dismiss();
	}

	/**
	 * Branches on the payload keys: "sensors" builds series from full histories,
	 * "realtimePowerDetails" appends one reading per known sensor, and anything else is only
	 * logged. Both data paths fold series extents into minX..maxY, which then drive the pan and
	 * zoom limits and the default or followed view.
	 */
	public void realtimeChartDataLoaderFinished(JSONObject result) {

	    // Cleared first so the startLoadChartData call at the end is not skipped by the running
	    // guard.
	    taskRunning = false;

	    if (result != null) {

	        // Set when the visible window ends within 10 seconds of a series' newest point, which
	        // means the user is looking at the live edge.
	        boolean resetZoom = false;

	        double producedPower = 0;
	        double consumedPower = 0;

	        double minX = Double.MAX_VALUE;
	        double maxX = Double.MIN_VALUE;
	        double minY = Double.MAX_VALUE;
	        double maxY = Double.MIN_VALUE;

	        try {
	            if (result.has("sensors")) {
	                // Initial data
	                ColorGenerator colorGenerator = new ColorGenerator();
                    JSONArray sensors = result.getJSONArray("sensors");
	                for (int i = 0; i < sensors.length(); i++) {
	                    JSONObject sensor = sensors.getJSONObject(i);

	                    // Sensors of type SmartMeterOBIS get no series and no id mapping, so later
	                    // readings for them are dropped.
	                    if (!sensor.getString("sensorType").equalsIgnoreCase("SmartMeterOBIS")) {
	                        // Create renderer for series
	                        XYSeriesRenderer currentRenderer = new XYSeriesRenderer();
	                        currentRenderer.setColor(colorGenerator.nextColor(sensor.getString("sensorType")));
	                        currentRenderer.setLineWidth(3f);
	                        renderer.addSeriesRenderer(currentRenderer);

	                        // Create series
	                        TimeSeries series = new TimeSeries(userSite.getSensorById(sensor.getLong("id")).getString("description"));
	                        dataset.addSeries(series);

	                        timeSeriesBySensorId.put(sensor.getLong("id"), series);

	                        // Each entry is a pair of [timestamp in milliseconds, power].
	                        JSONArray sensorData = sensor.getJSONArray("data");
	                        for (int k = 0; k < sensorData.length(); k++) {
	                            Date time = new Date(sensorData.getJSONArray(k).getLong(0));
	                            double power = sensorData.getJSONArray(k).getDouble(1);
	                            series.add(time, power);
	                        }

	                        // Extents cover every series built from this payload.
	                        minX = Math.min(minX, series.getMinX());
	                        maxX = Math.max(maxX, series.getMaxX());
	                        minY = Math.min(minY, series.getMinY());
	                        maxY = Math.max(maxY, series.getMaxY());
	                    }
	                }
	            } else if (result.has("realtimePowerDetails")){
	                // Update data
	                JSONArray values = result.getJSONArray("realtimePowerDetails");
	                for (int i = 0; i < values.length(); i++) {
	                    JSONObject value =  values.getJSONObject(i);
	                    TimeSeries series = timeSeriesBySensorId.get(value.getLong("id"));
	                    if (series != null) {
    	                    Date time = new Date(value.getLong("timestamp"));
                            series.add(time, value.getDouble("power"));

                            String sensorType = value.getString("sensorType");
                            JSONObject sensor = userSite.getSensorById(value.getLong("id"));
                            // The legend shows the latest reading; for example, a power of 412.34
                            // gives "[412.3 W] " followed by the site's description for that
                            // sensor.
                            String title = "[" + UppFormatter.w(value.getDouble("power")) + "] " + sensor.getString("description");
                            series.setTitle(title);

                            // Compared against the axis max before this payload moves it; for
                            // example, an axis max of 100000 and a newest point of 105000 differ
                            // by 5000, which is under 10000, so the view follows.
                            if (Math.abs(renderer.getXAxisMax() - series.getMaxX()) < 10000) {
                                resetZoom = true;
                            }

                            // In this branch the extents come only from series that received a
                            // reading in this payload.
                            minX = Math.min(minX, series.getMinX());
                            maxX = Math.max(maxX, series.getMaxX());
                            minY = Math.min(minY, series.getMinY());
                            maxY = Math.max(maxY, series.getMaxY());

	                        // Any type other than "production" (case-insensitive) counts toward
	                        // consumption.
	                        if (sensorType.equalsIgnoreCase("production")) {
	                            producedPower += value.getDouble("power");
	                        } else {
	                            consumedPower += value.getDouble("power");
	                        }
	                    }
	                }
	            } else {
	                Log.w(TAG, "Received invalid realtime chart data");
	            }

	            // Update limits
	            double[] limits = new double[] { minX, maxX, minY, maxY };
	            // The same array bounds both panning and zooming to the extents gathered above.
	            renderer.setPanLimits(limits);
	            renderer.setZoomLimits(limits);

                // Update title
	            String title = "";
	            // Parts appear only for what the site has, so with both the title reads like
	            // "Productie: 500.0 W / Verbruik: 320.0 W", and with neither it is empty. After
	            // the initial payload both sums are still 0.
	            if (userSite.hasProduction()) {
	                title = "Productie: " + UppFormatter.w(producedPower);
	            }
	            if (userSite.hasConsumption()) {
	                if (title.length() > 0) {
	                    title += " / ";
	                }
	                title += "Verbruik: " + UppFormatter.w(consumedPower);
	            }
	            renderer.setChartTitle(title);

	            // Set default chart zoom level
	            if (!initialDataLoaded && result.has("sensors")) {
	                // Default zoom will show at least one minute after start of graph
	                renderer.setXAxisMin(minX);
	                // For example, data spanning 0 to 20000 ms gives an axis from 0 to 60000,
	                // while a span longer than a minute is shown in full.
	                renderer.setXAxisMax(Math.max(maxX, minX + 60*1000));

	                // Default Y zoom
	                renderer.setYAxisMax(1.5 * maxY);

	                // The default zoom and the dialog dismissal happen only for the first
	                // payload with the sensors list; until then the history is loaded again.
	                initialDataLoaded = true;
	                progressDialog.dismiss();

	            }
	            if (resetZoom) {
	                // Maintain current zoom level
                    double currentZoomRange = renderer.getXAxisMax() - renderer.getXAxisMin();
                    // Keeps the window width; for example, a 300000 ms window with maxX at 1000000
                    // becomes 700000 to 1000000.
                    renderer.setXAxisMin(maxX - currentZoomRange);
                    renderer.setXAxisMax(maxX);
	            }

	            // Repaint the chart
	            view.repaint();
	        } catch (Exception e) {
                // A parse error leaves the chart partly updated and still falls through to the
                // next load below.
                Log.w(TAG, "Error processing chart data");
	            e.printStackTrace();
	        }
	    } else {
	        Log.i(TAG, "No realtime data available. Site offline?");
	    }

	    // Always reached, so a failed or empty load still schedules the next one; the history load
	    // repeats until one succeeds.
	    startLoadChartData();
	}

	/**
	 * Anchors the window at the newest timestamp of the first series in the dataset; for example,
	 * 60000 with a last point at 900000 shows 840000 to 900000.
	 */
	private void setXAxisZoomLevel(double millis) {
        XYSeries series = dataset.getSeriesAt(0);
	    renderer.setXAxisMin(series.getMaxX() - millis);
	    renderer.setXAxisMax(series.getMaxX());
	}

	private void startLoadChartData() {
	    // The guard makes repeated lifecycle calls do nothing while a task is in flight.
	    if (!taskRunning) {
	        taskRunning = true;
	        // Until a sensors payload has been processed, the full history is requested; after
	        // that, only the latest values are.
	        if (!initialDataLoaded) {
	            loadCachedRealtimeChartData();
	        } else {
	            loadChartData();
	        }
	    }
	}

	private void stopLoadChartData() {
	    if (taskRunning) {
	        taskRunning = false;
	        // Passing true interrupts the background sleep or request. A cancelled AsyncTask does
	        // not call onPostExecute, so no result arrives and the chain stops until it is started
	        // again.
	        task.cancel(true);
	    }
	}

	private void loadChartData() {
        String baseUrl = getBaseContext().getString(R.string.baseUrl);
        task = new RealtimeChartDataLoaderTask(baseUrl, userSite.id(), this);
        // The second argument is the delay in milliseconds that the task sleeps before requesting,
        // so the polling interval is about 2 seconds plus the request time.
        task.execute((long) RealtimeChartDataLoaderTask.LOAD_LATEST_DATA, 2000L);
	}

	private void loadCachedRealtimeChartData() {
        String baseUrl = getBaseContext().getString(R.string.baseUrl);
        task = new RealtimeChartDataLoaderTask(baseUrl, userSite.id(), this);
        task.execute((long) RealtimeChartDataLoaderTask.LOAD_CACHED_DATA);
	}

    /**
     * Builds the shared renderer and an empty dataset that the load handler fills later; series
     * are added only when data arrives.
     */
    private GraphicalView createLineChart() {
    	// Create renderer
    	renderer = new XYMultipleSeriesRenderer();
        renderer.setAxisTitleTextSize(16);
        renderer.setLabelsTextSize(15);
        renderer.setOrientation(Orientation.HORIZONTAL);
        renderer.setXTitle("Tijd");
        renderer.setYTitle("Vermogen (W)");
        renderer.setAxesColor(Color.GRAY);
        renderer.setLabelsColor(Color.WHITE);
        renderer.setYLabels(10);
        renderer.setXLabels(6);
        renderer.setShowLegend(true);
        renderer.setFitLegend(true);
        renderer.setMargins(new int[] {20, 30, 15, 20});
        renderer.setShowLabels(true);
        renderer.setShowGridX(true);
        renderer.setGridColor(Color.GRAY);
        renderer.setYAxisMin(0);
        // Overrides the label size of 15 set above, so labels use 10.
        renderer.setLabelsTextSize(10);
        // Only the time axis can be panned and zoomed; the Y axis keeps the minimum of 0 set
        // above.
        renderer.setPanEnabled(true, false);
        renderer.setZoomEnabled(true, false);
        renderer.setZoomRate(10f);

        // Create dataset
        dataset = new XYMultipleSeriesDataset();

        // Create chart view
        RealtimeChart chart = new RealtimeChart(dataset, renderer);
        return new GraphicalView(getBaseContext(), chart);
    }
}
