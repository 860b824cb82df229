// Stand-in for MPAndroidChart 2.0.x's OnChartValueSelectedListener: only the members this app calls.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

public interface OnChartValueSelectedListener {
    /** A value was tapped. */
    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    /** A tap hit no value; the selection was cleared. */
    void onNothingSelected();
}
