package com.dorberix.easylesson.records;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dorberix.easylesson.AppTestBase;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What is on screen: views by text, texts by id, windows (popups), chart bars. */
final class Screens {

    /** The shown TextView under root with exactly this text, or null. */
    static TextView text(View root, String text) {
        // A view that is not shown is skipped together with everything under it, so hidden text is
        // never matched.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        TextView t = null;
        // Depth first in child order; the first match ends the search.
        for (int i = 0; t == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            t = text(((ViewGroup) root).getChildAt(i), text);
        }
        return t;
    }

    static List<String> texts(View root, int... ids) {
        List<String> l = new ArrayList<>();
        for (int id : ids) {
            // Each id must name a TextView under root. Otherwise the cast or the getText call
            // fails.
            l.add(((TextView) root.findViewById(id)).getText().toString());
        }
        return l;
    }

    static String bars(BarChart chart) {
        List<Float> l = new ArrayList<>();
        // Only the chart's one data set is read.
        for (BarEntry e : chart.getData().getDataSet().getYVals()) {
            l.add(e.getVal());
        }
        return l.toString();
    }

    /** Taps the text; returns the start it made, checked for its screen and one extra. */
    static Intent tap(Activity from, View root, String text, Class<?> screen, String extra, String value) {
        text(root, text).performClick();
        Intent i = AppTestBase.nextStarted(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getStringExtra(extra));
        return i;
    }

    /** The top window on screen holding a view with this id, or null. */
    static View window(int id) {
        View found = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            // A later root replaces an earlier match, so the last of the root names that holds the
            // id wins.
            found = root != null && root.findViewById(id) != null ? root : found;
        }
        return found;
    }

    /** Runs the main looper's clock on, for delayed posts. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
