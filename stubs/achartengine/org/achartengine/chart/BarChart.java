/*
 * Stand-in for the AChartEngine chart library, which no package registry serves here: a bar
 * chart, its bars side by side or stacked. See README.md.
 */
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends XYChart {
    public enum Type {
        DEFAULT, STACKED
    }

    protected Type type;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
        this.type = type;
    }
}
