/*
 * Stand-in for the AChartEngine chart library, which no package registry serves here: the view
 * that shows a chart. See README.md.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.chart.XYChart;

public class GraphicalView extends View {
    private XYChart chart;

    public GraphicalView(Context context, XYChart chart) {
        super(context);
        this.chart = chart;
    }

    public void repaint() {
        postInvalidate();
    }

    /**
     * No touch handling: unlike AChartEngine's view, this one never pans or zooms.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        chart.draw(canvas, getWidth(), getHeight());
    }
}
