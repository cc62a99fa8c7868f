package com.tortetra;

import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * The live power chart: one line a sensor, its x values times in ms.
 */
public class RealtimeChart extends XYChart {

	public RealtimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		// Passes the dataset and renderer to XYChart unchanged.
		super(dataset, renderer);
	}
}
