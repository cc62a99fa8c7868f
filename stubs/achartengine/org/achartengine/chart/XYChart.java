/*
 * Stand-in for the AChartEngine chart library, which no package registry serves here: a chart of
 * a dataset with its renderer. Drawing is a renderer's work; this plain stand-in draws only the
 * chart title. See README.md.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class XYChart {
    protected XYMultipleSeriesDataset dataset;
    protected XYMultipleSeriesRenderer renderer;

    public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void draw(Canvas canvas, int width, int height) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(renderer.getChartTitle(), width / 2, 20, paint);
    }
}
