/*
 * Stand-in for the AChartEngine chart library, which no package registry serves here: a series
 * over time, its x values times in ms. See README.md.
 */
package org.achartengine.model;

import java.util.Date;

public class TimeSeries extends XYSeries {

    public TimeSeries(String title) {
        super(title, 0);
    }

    public void add(Date x, double y) {
        add(x.getTime(), y);
    }
}
