/*
 * Shows a stacked bar chart of one site's electricity and gas for a day, month or year, and moves
 * one period back or forward on a horizontal swipe. onCreate builds the chart and its date formats
 * from the "period" extra, sets currentDate to the start of the current period and starts a
 * PeriodChartDataLoaderTask. chartDataLoaderFinished then clears the shared renderer and dataset,
 * refills them from the parsed reply and repaints. Each swipe shifts currentDate and loads again
 * through the same path.
 */
package com.tortetra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONObject;

public class PeriodChartActivity extends Activity implements SwipeInterface, PeriodChartDataLoaderListener {
	private static final String TAG = "PeriodChartActivity";
	private static final int LEFT_Y_AXIS = 0;
	private static final int RIGHT_Y_AXIS = 1;
	
	private UserSite userSite;
	private String period;
	private String periodString;
	private SimpleDateFormat chartDataDateFormatter;
	private SimpleDateFormat chartTitleDateFormatter;
	private SimpleDateFormat chartXAxisLabelDateFormatter;
	private XYMultipleSeriesRenderer renderer;
	private XYMultipleSeriesDataset dataset;
	private GraphicalView view;
	private Date currentDate;
	/**
	 * Calendar field that a swipe steps: DAY_OF_MONTH, MONTH or YEAR, chosen together with the
	 * date formats in createBarChart.
	 */
	private int calanderComponent;
	
	private ProgressDialog progressDialog;
	private PeriodChartDataLoaderTask task;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userSite = getIntent().getExtras().getParcelable("userSite");
		period = getIntent().getStringExtra("period");
		
		// createBarChart must run first because it sets, from period, the formatters used just
		// below; period must be "day", "month" or "year".
		view = createBarChart();
		view.setOnTouchListener(new ActivitySwipeDetector(this));
		setContentView(view);
		
		try {
			// Formatting and re-parsing cuts the current time back to the start of the period in
			// local time; e.g. with "yyyyMM", any day in a month becomes the 1st at 00:00.
			currentDate = chartDataDateFormatter.parse(chartDataDateFormatter.format(new Date()));
		} catch (Exception e) {
			Log.e(TAG, "Failed to format date: " + e.toString());
		}
		    
		loadChartData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// A load still running is dropped with its dialog, e.g. on rotation; the new screen loads again.
		progressDialog.dismiss();
		task.cancel(true);
	}

	@Override
	public void chartDataLoaderFinished(JSONObject result) {
		if (result != null) {
			PeriodChartData periodChartData = new PeriodChartData(result);
			
			// Both lists are emptied because series i is drawn with renderer i, and renderSensors
			// appends to both in step.
			renderer.removeAllRenderers();
			dataset.clear();
			
			renderChartTitle(periodChartData);
			// Group order sets series order, so series 0 belongs to the first sensor of the first
			// non-empty group, which the x range below relies on.
			renderSensors(periodChartData.productionSensors);
			renderSensors(periodChartData.consumptionSensors);
			renderSensors(periodChartData.smartMeterGrossEnergySensor);
			renderSensors(periodChartData.smartMeterGasSensor);

			// The x range comes from the first series and needs at least two points, else it is left
			// as it is; half a bar interval is padded on each side, e.g. hourly points 3600000 ms
			// apart give 1800000 ms padding.
			if (dataset.getSeriesCount() > 0 && dataset.getSeriesAt(0).getItemCount() > 1) {
				XYSeries firstSeries = dataset.getSeriesAt(0);
				double xIntervalHalf = (firstSeries.getX(1) - firstSeries.getX(0)) / 2;
				
				renderer.setXAxisMin(firstSeries.getMinX() - xIntervalHalf, LEFT_Y_AXIS);
				renderer.setXAxisMin(firstSeries.getMinX() - xIntervalHalf, RIGHT_Y_AXIS);
				renderer.setXAxisMax(firstSeries.getMaxX() + xIntervalHalf, LEFT_Y_AXIS);
				renderer.setXAxisMax(firstSeries.getMaxX() + xIntervalHalf, RIGHT_Y_AXIS);
			}
			
			// The 20% headroom is rounded up by niceMaxY; e.g. a peak of 3.4 kWh gives 4.08 and an
			// axis top of 5. Gas is scaled on its own right axis.
			renderer.setYAxisMax(PeriodChartData.niceMaxY(periodChartData.maxElectricty() * 1.2, false), LEFT_Y_AXIS);
			renderer.setYAxisMax(PeriodChartData.niceMaxY(periodChartData.maxGas() * 1.2, false), RIGHT_Y_AXIS);
			
			view.repaint();
		} else {
			// A null result is the loader's failure signal.
			HttpClient.showFatalDialog("Fout tijdens het laden van grafiek data", this);
		}

		
		progressDialog.dismiss();
	}

	/**
	 * Adds one series and one renderer per sensor in the group. Every later sensor in the group
	 * must have at least as many data points as the one being drawn, because points are matched by
	 * index.
	 */
	private void renderSensors(Vector<Sensor> sensors) {
		for (int sensorIndex1 = 0; sensorIndex1 < sensors.size(); sensorIndex1++) {
			Sensor sensor = sensors.get(sensorIndex1);

			SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();

			seriesRenderer.setColor(sensor.color);
			seriesRenderer.setStackName(sensor.type);
			renderer.addSeriesRenderer(seriesRenderer);

			XYSeries xySeries;
			
			// Gas sensors are plotted against the right axis in m3 and all others against the left
			// axis in kWh; each legend title starts with the sensor's total.
			if (!sensor.isGasSensor()) {
				xySeries = new XYSeries(sensor.name, LEFT_Y_AXIS);
				xySeries.setTitle("[" + UppFormatter.kWh(sensor.total()) + "] " + sensor.name);
			} else {
				xySeries = new XYSeries(sensor.name, RIGHT_Y_AXIS);
				xySeries.setTitle("[" + UppFormatter.m3(sensor.total()) + "] " + sensor.name);
			}
			
			for (int dataPointIndex = 0; dataPointIndex < sensor.data.size(); dataPointIndex++) {
				long timestamp = sensor.data.get(dataPointIndex).timestamp;

				// sum all y-values from current and following stacks
				double summedValue = 0;
				// Each bar holds its own value plus those of all later sensors in the group, so
				// the first sensor's bar is the full stack height; e.g. values 2, 3 and 1 give
				// bars of 6, 4 and 1.
				for (int sensorIndex2 = sensorIndex1; sensorIndex2 < sensors.size(); sensorIndex2++) {
					summedValue += sensors.get(sensorIndex2).data.get(dataPointIndex).value;
				}

				xySeries.add(timestamp, summedValue);

				// there are no x-labels available from achart engine XYSeries.
				// workaround is to add a new x-label for each timestamp.
				if (sensorIndex1 == 0)	{
					renderer.addXTextLabel(timestamp, chartXAxisLabelDateFormatter.format(new Date(timestamp)));
				}
			}
			
			dataset.addSeries(xySeries);
		}
	}

	private void renderChartTitle(PeriodChartData periodChartData) {
		String chartTitle = "";
		
		// The production total and the first gross energy sensor's total are joined with " / "
		// only when both exist.
		if (!periodChartData.productionSensors.isEmpty()) {
			chartTitle =	"Geproduceerd: " + UppFormatter.kWh(periodChartData.totalProduced()); 
		}
		
		if (!periodChartData.smartMeterGrossEnergySensor.isEmpty()) {
			if (chartTitle.length() > 0) {
				chartTitle += " / ";
			}
			
			chartTitle += "Verbruikt: " + UppFormatter.kWh(periodChartData.smartMeterGrossEnergySensor.get(0).total());
		}
		
		renderer.setChartTitle(chartTitle);
		
		// The window title is built from currentDate, so it follows swipes.
		setTitle(userSite.name() + " - " +  periodString + " grafiek " + chartTitleDateFormatter.format(currentDate));
	}

	private void loadChartData() {
		// Each load shows a new dialog and replaces task, which onDestroy cancels.
		progressDialog = ProgressDialog.show(this, "", "Grafiek laden...", true);
		
		task = new PeriodChartDataLoaderTask(getBaseContext().getString(R.string.baseUrl), this);
		// Site id, period and currentDate in the period's format, in the order
		// PeriodChartDataLoaderTask uses to build its URL.
		task.execute(userSite.id(), period, chartDataDateFormatter.format(currentDate));
	}
 
	/**
	 * Because currentDate sits at the start of a period, one step lands on the next start; e.g. in
	 * month mode the 1st of one month becomes the 1st of the next.
	 */
	private void nextPeriod() {
		Calendar c = Calendar.getInstance(); // creates calendar
		c.setTime(currentDate); // sets calendar time to current date
		c.add(calanderComponent, 1); // add one day/month/year
		currentDate = c.getTime();
	}
	
	private void previousPeriod() {
		Calendar c = Calendar.getInstance(); // creates calendar
		c.setTime(currentDate); // sets calendar time to current date
		c.add(calanderComponent, -1); // remove one day/month/year
		currentDate = c.getTime();
	}

	@Override
	public void bottom2top(View v) {}

	@Override
	public void top2bottom(View v) {}

	/**
	 * A left-to-right swipe goes back one period and a right-to-left swipe goes forward; vertical
	 * swipes do nothing.
	 */
	@Override
	public void left2right(View v) {
		previousPeriod();
		loadChartData();
	}

	@Override
	public void right2left(View v) {
		nextPeriod();
		loadChartData();
	}
	
	private GraphicalView createBarChart() {
		// Two scales: index 0 (LEFT_Y_AXIS) for kWh and index 1 (RIGHT_Y_AXIS) for gas.
		renderer = new XYMultipleSeriesRenderer(2);
		
		if (period.equals("day")) {
			chartDataDateFormatter = new SimpleDateFormat("yyyyMMdd");
			chartTitleDateFormatter = new SimpleDateFormat("d MMM yyyy");
			chartXAxisLabelDateFormatter = new SimpleDateFormat("H");
			calanderComponent = Calendar.DAY_OF_MONTH;
			renderer.setXTitle("Uur");
			periodString = "Dag";
			
		} else if (period.equals("month")) {
			chartDataDateFormatter = new SimpleDateFormat("yyyyMM");
			chartTitleDateFormatter = new SimpleDateFormat("MMM yyyy");
			chartXAxisLabelDateFormatter = new SimpleDateFormat("d");
			calanderComponent = Calendar.MONTH;
			renderer.setXTitle("Dag");
			periodString = "Maand";
			
		} else if (period.equals("year")) {
			chartDataDateFormatter = new SimpleDateFormat("yyyy");
			chartTitleDateFormatter = new SimpleDateFormat("yyyy");
			chartXAxisLabelDateFormatter = new SimpleDateFormat("MMM");
			calanderComponent = Calendar.YEAR;
			renderer.setXTitle("Maand");
			periodString = "Jaar";
		}
		
		// Only the x-axis labels use GMT; the other formatters keep the device's default time
		// zone.
		chartXAxisLabelDateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		renderer.setAxisTitleTextSize(16);
		renderer.setLabelsTextSize(15);
		
		// horizontal or vertical
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		renderer.setYTitle("Energie (kWh)", LEFT_Y_AXIS);
		
		// set renderer properties
		renderer.setAxesColor(Color.GRAY);
		renderer.setLabelsColor(Color.WHITE);
		
		// Numeric x labels are turned off, so only the text labels from renderSensors show.
		renderer.setXLabels(0); // nr of labels
		renderer.setYLabels(10); // nr of labels
		
		renderer.setShowLegend(true);
		renderer.setFitLegend(true);

		// top, left, bottom, right margins
		renderer.setMargins(new int[] { 20, 30, 15, 25 });
		renderer.setShowLabels(true);
		
		renderer.setBarSpacing(0.5);
		renderer.setShowGridX(true);
		renderer.setGridColor(Color.GRAY);
		// The y minimum is fixed at 0, while the axis tops are set on each load in
		// chartDataLoaderFinished.
		renderer.setYAxisMin(0);

		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		
		renderer.setLabelsTextSize(10f);
		
		renderer.setYTitle("Gas (m3)", RIGHT_Y_AXIS);
		renderer.setYAxisAlign(Paint.Align.RIGHT, RIGHT_Y_AXIS);
		renderer.setYLabelsAlign(Paint.Align.LEFT, RIGHT_Y_AXIS);
		
		dataset = new XYMultipleSeriesDataset();
		     
		return ChartFactory.getBarChartView(getBaseContext(), dataset, renderer, BarChart.Type.STACKED);
	}
}
