// Stand-in for MPAndroidChart 2.0.x's BarDataSet: only the members this app calls, and the
// getters BarChart draws from.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

/** The bars of one series, with how they are coloured, spaced and labelled. */
public class BarDataSet {
    private final List<BarEntry> yVals;
    private final String label;
    private float barSpacePercent = 15f;
    private int color = Color.rgb(140, 234, 255);
    private int highLightColor = Color.BLACK;
    private int highLightAlpha = 120;
    private ValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    /** Space left free around each bar, in percent of its column. */
    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Colour laid over a selected bar. */
    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    /** Alpha (0-255) of the colour laid over a selected bar. */
    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }

    /** Formats the values drawn at the bars. */
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public List<BarEntry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }

    public int getColor() {
        return color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public int getHighLightAlpha() {
        return highLightAlpha;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
