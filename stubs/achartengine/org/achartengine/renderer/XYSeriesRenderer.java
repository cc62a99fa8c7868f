/*
 * Stand-in for the AChartEngine chart library, which no package registry serves here: how one
 * line series is drawn. See README.md.
 */
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private float lineWidth;

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
