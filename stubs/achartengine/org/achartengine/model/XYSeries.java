/*
 * Stand-in for the AChartEngine chart library, which no package registry serves here: a titled
 * series of points, drawn against the y axis of its scale. See README.md.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private String title;
    private int scaleNumber;
    private List<Double> xs = new ArrayList<Double>();
    private List<Double> ys = new ArrayList<Double>();

    public XYSeries(String title, int scaleNumber) {
        this.title = title;
        this.scaleNumber = scaleNumber;
    }

    public synchronized void add(double x, double y) {
        xs.add(x);
        ys.add(y);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getScaleNumber() {
        return scaleNumber;
    }

    public synchronized int getItemCount() {
        return xs.size();
    }

    public synchronized double getX(int index) {
        return xs.get(index);
    }

    public synchronized double getY(int index) {
        return ys.get(index);
    }

    public synchronized double getMinX() {
        return extreme(xs, -1);
    }

    public synchronized double getMaxX() {
        return extreme(xs, 1);
    }

    public synchronized double getMinY() {
        return extreme(ys, -1);
    }

    public synchronized double getMaxY() {
        return extreme(ys, 1);
    }

    /**
     * The least value for sign -1, the greatest for sign 1; with no values, Double.MAX_VALUE or
     * -Double.MAX_VALUE.
     */
    private static double extreme(List<Double> values, int sign) {
        double result = -Double.MAX_VALUE;
        for (double value : values) {
            result = Math.max(result, value * sign);
        }
        return result * sign;
    }
}
