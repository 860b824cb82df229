// Stand-in for MPAndroidChart 2.0.x's YAxis: only the members this app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

/** A value axis: its range (fixed or taken from the data), labels and direction. */
public class YAxis extends AxisBase {
    private ValueFormatter valueFormatter;
    private Float axisMax;
    private Float axisMin;
    private boolean inverted;
    private boolean drawLabels = true;

    /** Formats the axis labels. */
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Fixes the top of the axis; without it the top is the data's largest value. */
    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    /** Fixes the bottom of the axis; without it the bottom is 0 or the data's smallest value. */
    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    /** Inverted: the smallest value at the top. */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public Float getAxisMax() {
        return axisMax;
    }

    public Float getAxisMin() {
        return axisMin;
    }

    public boolean isInverted() {
        return inverted;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }
}
