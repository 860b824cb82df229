// Stand-in for MPAndroidChart 2.0.x's BarEntry: only the members this app calls.
package com.github.mikephil.charting.data;

/** One bar: its value and its x index. */
public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
