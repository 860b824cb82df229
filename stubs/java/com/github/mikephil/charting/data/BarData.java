// Stand-in for MPAndroidChart 2.0.x's BarData: only the members this app calls, and the getters
// BarChart draws from.
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels of a bar chart and the one data set drawn against them. */
public class BarData {
    private final List<String> xVals;
    private final BarDataSet dataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }
}
