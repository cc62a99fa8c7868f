/*
 * Stand-in for the AChartEngine chart library, which no package registry serves here: how a
 * chart is drawn, its series renderers, titles, x labels and the axis ranges of each scale. The
 * look of the chart (sizes, colours, margins, grid, pan and zoom) is only a drawing renderer's
 * work: this stand-in takes those settings and keeps none. See README.md.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each axis bound starts at zero and each y title at null in this stub, whereas AChartEngine
 * starts every y title as an empty string and every axis bound as its marker for unset, so that
 * the chart fits that axis to the data.
 */
public class XYMultipleSeriesRenderer {
    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private String chartTitle = "";
    private String xTitle = "";
    private String[] yTitle;
    private double[] minX, maxX, minY, maxY;
    private Map<Double, String> xTextLabels = new HashMap<Double, String>();

    public XYMultipleSeriesRenderer() {
        this(1);
    }

    public XYMultipleSeriesRenderer(int scaleNumber) {
        yTitle = new String[scaleNumber];
        minX = new double[scaleNumber];
        maxX = new double[scaleNumber];
        minY = new double[scaleNumber];
        maxY = new double[scaleNumber];
    }

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void removeAllRenderers() {
        renderers.clear();
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public String getXTitle() {
        return xTitle;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        setYTitle(title, 0);
    }

    public void setYTitle(String title, int scale) {
        yTitle[scale] = title;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public String getXTextLabel(double x) {
        return xTextLabels.get(x);
    }

    public double getXAxisMin() {
        return getXAxisMin(0);
    }

    public double getXAxisMin(int scale) {
        return minX[scale];
    }

    public void setXAxisMin(double min) {
        setXAxisMin(min, 0);
    }

    public void setXAxisMin(double min, int scale) {
        minX[scale] = min;
    }

    public double getXAxisMax() {
        return getXAxisMax(0);
    }

    public double getXAxisMax(int scale) {
        return maxX[scale];
    }

    public void setXAxisMax(double max) {
        setXAxisMax(max, 0);
    }

    public void setXAxisMax(double max, int scale) {
        maxX[scale] = max;
    }

    public void setYAxisMin(double min) {
        minY[0] = min;
    }

    public double getYAxisMax(int scale) {
        return maxY[scale];
    }

    public void setYAxisMax(double max) {
        setYAxisMax(max, 0);
    }

    public void setYAxisMax(double max, int scale) {
        maxY[scale] = max;
    }

    // The look of the chart: only a drawing renderer reads these.
    public void setAxisTitleTextSize(float size) {}
    public void setLabelsTextSize(float size) {}
    public void setOrientation(Orientation orientation) {}
    public void setAxesColor(int color) {}
    public void setLabelsColor(int color) {}
    public void setXLabels(int count) {}
    public void setYLabels(int count) {}
    public void setShowLegend(boolean show) {}
    public void setFitLegend(boolean fit) {}
    public void setMargins(int[] margins) {}
    public void setShowLabels(boolean show) {}
    public void setBarSpacing(double spacing) {}
    public void setShowGridX(boolean show) {}
    public void setGridColor(int color) {}
    public void setPanEnabled(boolean enabledX, boolean enabledY) {}
    public void setZoomEnabled(boolean enabledX, boolean enabledY) {}
    public void setZoomRate(float rate) {}
    public void setYAxisAlign(Paint.Align align, int scale) {}
    public void setYLabelsAlign(Paint.Align align, int scale) {}
    public void setPanLimits(double[] panLimits) {}
    public void setZoomLimits(double[] zoomLimits) {}
}
