/*
 * Stand-in for the AChartEngine chart library, which no package registry serves here: the series
 * of one chart. See README.md.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private List<XYSeries> series = new ArrayList<XYSeries>();

    public synchronized void addSeries(XYSeries series) {
        this.series.add(series);
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return series.get(index);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }

    public synchronized void clear() {
        series.clear();
    }
}
