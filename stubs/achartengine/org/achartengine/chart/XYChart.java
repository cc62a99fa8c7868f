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
    private Paint paint = new Paint();

    public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void draw(Canvas canvas, int width, int height) {
        canvas.drawText(renderer.getChartTitle(), width / 2, 20, paint);
    }
}
