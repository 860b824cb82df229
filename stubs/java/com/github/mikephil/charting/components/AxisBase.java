// Stand-in for MPAndroidChart 2.0.x's axis base class: the setters this app calls on both axes.
package com.github.mikephil.charting.components;

/** What XAxis and YAxis share: whether the axis line and grid lines are drawn, and how wide. */
public class AxisBase {
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private float gridLineWidth = 1f;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    /** Grid line width in dp. */
    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }
}
