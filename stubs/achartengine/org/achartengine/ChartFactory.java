/*
 * Stand-in for the AChartEngine chart library, which no package registry serves here: only the
 * members that the app calls. See README.md.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        // No check here; AChartEngine throws IllegalArgumentException for null arguments or
        // unequal series counts.
        return new GraphicalView(context, new BarChart(dataset, renderer, type));
    }
}
