// Stand-in for MPAndroidChart 2.0.x's XAxis: only the members this app calls.
package com.github.mikephil.charting.components;

/** The axis of the bars' labels. */
public class XAxis extends AxisBase {

    /** Where the x labels are drawn. */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
