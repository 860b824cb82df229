// Stand-in for MPAndroidChart 2.0.x's Legend: only the members this app calls.
package com.github.mikephil.charting.components;

/** The colour square and label of the data set, drawn below the chart. */
public class Legend {

    /** Where the legend is drawn; this app only places it below the chart, on the left. */
    public enum LegendPosition {
        BELOW_CHART_LEFT
    }

    private float formSize = 8f;
    private float xEntrySpace = 6f;

    /** The legend is always drawn below the chart on the left, the one position there is. */
    public void setPosition(LegendPosition position) {
    }

    /** Size of the colour square, in dp. */
    public void setFormSize(float size) {
        formSize = size;
    }

    /** Space between the square and its label, in dp. */
    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public float getFormSize() {
        return formSize;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }
}
