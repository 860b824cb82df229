// Stand-in for MPAndroidChart 2.0.x's ValueFormatter: only the members this app calls.
package com.github.mikephil.charting.utils;

/** Turns a chart value into the text drawn for it (bar values, y axis labels). */
public interface ValueFormatter {
    String getFormattedValue(float value);
}
