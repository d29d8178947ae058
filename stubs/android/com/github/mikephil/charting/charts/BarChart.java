// Stand-in (stubs/) for MPAndroidChart, written from the app's calls in ChiffreFragment.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;

/** Draws one bar per entry, its value above it and its x label (from the XAxis formatter) under it. */
public class BarChart extends View {
    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    /**
     * These flags are only stored and change nothing in this stub; MPAndroidChart uses them for
     * touch, drag, pinch zoom and fitting the bars to the x range.
     */
    private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, fitBars;
    private OnChartValueSelectedListener listener;

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setFitBars(boolean fit) {
        fitBars = fit;
    }

    /**
     * The listener is only stored: this stub handles no touches and never calls it, unlike
     * MPAndroidChart, which reports a tapped bar to it.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only bars, values and x labels are drawn, with no axis lines, grid, legend or
        // description as MPAndroidChart draws, and the labels always go under the bars whatever
        // the XAxis position.
        if (data == null || data.getDataSetCount() == 0) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0, labelW = 0;
        boolean labels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        for (int d = 0; d < data.getDataSetCount(); d++) {
            BarDataSet set = data.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
                if (labels) labelW = Math.max(labelW, text.measureText(label(e)));
            }
        }
        if (minX > maxX) return;
        float lineH = text.getFontSpacing(), pad = dp(4);
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float band = labels ? (float) (Math.abs(labelW * Math.sin(angle)) + Math.abs(lineH * Math.cos(angle))) + pad : 0;
        float top = getPaddingTop() + lineH, bottom = getHeight() - getPaddingBottom() - band;
        float labelCenter = bottom + band / 2;
        float left = getPaddingLeft(), slot = (getWidth() - getPaddingRight() - left) / (maxX - minX + 1);
        DecimalFormat values = new DecimalFormat("###,###,##0.#");
        for (int d = 0; d < data.getDataSetCount(); d++) {
            BarDataSet set = data.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float cx = left + (e.getX() - minX + 0.5f) * slot, half = data.getBarWidth() * slot / 2;
                float h = maxY > 0 ? Math.max(0, e.getY()) / maxY * (bottom - top) : 0;
                fill.setColor(set.getColor(i));
                canvas.drawRect(cx - half, bottom - h, cx + half, bottom, fill);
                text.setColor(data.getValueTextColor());
                canvas.drawText(values.format(e.getY()), cx, bottom - h - text.descent(), text);
                if (labels) {
                    text.setColor(Color.BLACK);
                    canvas.save();
                    canvas.rotate(xAxis.getLabelRotationAngle(), cx, labelCenter);
                    canvas.drawText(label(e), cx, labelCenter - (text.ascent() + text.descent()) / 2, text);
                    canvas.restore();
                }
            }
        }
    }

    private String label(Entry e) {
        String s = xAxis.getValueFormatter().getFormattedValue(e.getX(), xAxis);
        return s == null ? "" : s;
    }
}
