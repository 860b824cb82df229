// Stand-in for MPAndroidChart 2.0.x's BarChart: only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

/**
 * A bar chart view. It draws one column per x label with the data set's bar in it, each bar's
 * value formatted by the set's ValueFormatter, the y axes with their labels and grid lines, the
 * x labels, the legend and the description. A tap on a bar selects it (laid over with the
 * highlight colour) and reports it to the listener; a tap elsewhere, or on the selected bar,
 * clears the selection and reports onNothingSelected.
 */
public class BarChart extends View {
    private static final int Y_LABEL_COUNT = 6;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat defaultFormat = new DecimalFormat("#.#");
    private final float density;
    private final float gap;
    /** The area the bars are drawn in, and the value range it shows; set by layoutContent. */
    private final RectF content = new RectF();
    private float yMin;
    private float yMax;

    private BarData data;
    private OnChartValueSelectedListener listener;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground = true;
    /**
     * Empty by default here, whereas MPAndroidChart's chart starts with "Description" as its
     * description text.
     */
    private String description = "";
    private int maxVisibleValueCount = 100;
    /** Share of the bars' heights drawn, raised from 0 to 1 by animateY. */
    private float phaseY = 1f;
    /** X index of the selected bar, -1 when none. */
    private int highlighted = -1;
    private float downX;
    private float downY;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        gap = 4 * density;
        paint.setTextSize(10 * density);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    /** Draws a grey column behind each bar over the whole height. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    /** Values above the bars' tops, or else just inside them. */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    /** Text drawn at the bottom right; empty for none. */
    public void setDescription(String desc) {
        description = desc == null ? "" : desc;
        invalidate();
    }

    /** The bars' values are drawn only while there are no more bars than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
        invalidate();
    }

    /** This chart neither zooms nor scales: accepted, without effect. */
    public void setPinchZoom(boolean enabled) {
    }

    /** This chart neither zooms nor scales: accepted, without effect. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This chart neither zooms nor scales: accepted, without effect. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** Fills the bars' area with light grey. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** The axis the bars are plotted against. */
    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    /** Grows the bars from the bottom up over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private ValueFormatter formatter(ValueFormatter f) {
        return f != null ? f : v -> defaultFormat.format(v);
    }

    private int columnCount() {
        return Math.max(1, data.getXVals().size());
    }

    /** Sets the value range (the left axis' fixed ends or the data's) and the bars' area. */
    private void layoutContent() {
        float min = 0f;
        float max = 0f;
        for (BarEntry e : data.getDataSet().getYVals()) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
        }
        yMin = axisLeft.getAxisMin() != null ? axisLeft.getAxisMin() : min;
        // Without fixed ends the top is the largest value itself, whereas MPAndroidChart adds a
        // 10% space above it by default.
        yMax = axisLeft.getAxisMax() != null ? axisLeft.getAxisMax() : max;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float text = paint.getTextSize();
        float left = getPaddingLeft() + yLabelWidth(axisLeft) + gap;
        float right = getWidth() - getPaddingRight() - yLabelWidth(axisRight) - gap;
        float top = getPaddingTop() + text + gap;
        float bottom = getHeight() - getPaddingBottom() - legendHeight() - gap;
        if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            top += text + gap;
        } else {
            bottom -= text + gap;
        }
        content.set(left, top, right, bottom);
    }

    private float yLabelValue(int i) {
        return yMin + (yMax - yMin) * i / (Y_LABEL_COUNT - 1);
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        float width = 0f;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            width = Math.max(width, paint.measureText(formatter(axis.getValueFormatter()).getFormattedValue(yLabelValue(i))));
        }
        return width + gap;
    }

    private float legendHeight() {
        return Math.max(legend.getFormSize() * density, paint.getTextSize());
    }

    /** Screen y of a value on the given axis, clipped to the axis' range. */
    private float valueToY(YAxis axis, float value) {
        float fraction = (Math.max(yMin, Math.min(yMax, value)) - yMin) / (yMax - yMin);
        if (axis.isInverted()) {
            fraction = 1f - fraction;
        }
        return content.bottom - fraction * content.height();
    }

    private float columnCenter(int xIndex) {
        return content.left + content.width() / columnCount() * (xIndex + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        layoutContent();
        float text = paint.getTextSize();
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, content.left, Paint.Align.RIGHT, content.left - gap);
        drawYAxis(canvas, axisRight, content.right, Paint.Align.LEFT, content.right + gap);

        boolean bottomLabels = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(xAxis.getGridLineWidth() * density);
        for (int i = 0; i < data.getXVals().size(); i++) {
            float x = columnCenter(i);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            paint.setColor(Color.DKGRAY);
            canvas.drawText(data.getXVals().get(i), x,
                    bottomLabels ? content.bottom + gap + text : getPaddingTop() + text, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            float y = bottomLabels ? content.bottom : content.top;
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(density);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }

        BarDataSet set = data.getDataSet();
        ValueFormatter valueFormatter = formatter(set.getValueFormatter());
        boolean drawValues = set.getYVals().size() <= maxVisibleValueCount;
        float halfBar = content.width() / columnCount() * (1f - set.getBarSpacePercent() / 100f) / 2f;
        float base = Math.max(yMin, Math.min(yMax, 0f));
        RectF bar = new RectF();
        for (BarEntry e : set.getYVals()) {
            float x = columnCenter(e.getXIndex());
            if (drawBarShadow) {
                paint.setColor(Color.rgb(215, 215, 215));
                canvas.drawRect(x - halfBar, content.top, x + halfBar, content.bottom, paint);
            }
            float y0 = valueToY(axisLeft, base);
            float y1 = valueToY(axisLeft, base + (e.getVal() - base) * phaseY);
            bar.set(x - halfBar, Math.min(y0, y1), x + halfBar, Math.max(y0, y1));
            paint.setColor(set.getColor());
            canvas.drawRect(bar, paint);
            if (e.getXIndex() == highlighted) {
                paint.setColor(set.getHighLightColor());
                paint.setAlpha(set.getHighLightAlpha());
                canvas.drawRect(bar, paint);
            }
            if (drawValues) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(valueFormatter.getFormattedValue(e.getVal()), x,
                        drawValueAboveBar ? bar.top - gap : bar.top + gap + text, paint);
            }
        }

        float legendTop = getHeight() - getPaddingBottom() - legendHeight();
        float form = legend.getFormSize() * density;
        float baseline = legendTop + legendHeight() / 2f + text / 3f;
        paint.setColor(set.getColor());
        canvas.drawRect(getPaddingLeft(), legendTop + (legendHeight() - form) / 2f,
                getPaddingLeft() + form, legendTop + (legendHeight() + form) / 2f, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(set.getLabel() == null ? "" : set.getLabel(),
                getPaddingLeft() + form + legend.getXEntrySpace() * density, baseline, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth() - getPaddingRight() - gap, baseline, paint);
    }

    /** One y axis: its grid lines, its line at lineX and its labels aligned at labelX. */
    private void drawYAxis(Canvas canvas, YAxis axis, float lineX, Paint.Align align, float labelX) {
        ValueFormatter f = formatter(axis.getValueFormatter());
        paint.setTextAlign(align);
        paint.setStrokeWidth(axis.getGridLineWidth() * density);
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = yLabelValue(i);
            float y = valueToY(axis, value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(f.getFormattedValue(value), labelX, y + paint.getTextSize() / 3f, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(density);
            canvas.drawLine(lineX, content.top, lineX, content.bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                selectAt(event.getX(), event.getY());
            }
        }
        return true;
    }

    /** Selects the bar in the tapped column, or clears the selection. */
    private void selectAt(float x, float y) {
        layoutContent();
        BarEntry hit = null;
        if (content.contains(x, y)) {
            int column = (int) ((x - content.left) / (content.width() / columnCount()));
            for (BarEntry e : data.getDataSet().getYVals()) {
                if (e.getXIndex() == column) {
                    hit = e;
                }
            }
        }
        if (hit == null || hit.getXIndex() == highlighted) {
            highlighted = -1;
            invalidate();
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            highlighted = hit.getXIndex();
            invalidate();
            if (listener != null) {
                listener.onValueSelected(hit, 0, new Highlight(highlighted, 0));
            }
        }
    }
}
