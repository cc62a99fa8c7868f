/*
 * Stand-in for the AChartEngine chart library, which no package registry serves here: how one
 * series is drawn. See README.md.
 */
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
    private int color;
    private String stackName;

    public void setColor(int color) {
        this.color = color;
    }

    public void setStackName(String stackName) {
        this.stackName = stackName;
    }
}
