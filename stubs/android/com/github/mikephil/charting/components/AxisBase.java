// Stand-in (stubs/) for MPAndroidChart, written from the app's calls in ChiffreFragment.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import java.text.DecimalFormat;

public abstract class AxisBase {
    private IAxisValueFormatter formatter;
    private boolean enabled = true, drawLabels = true, drawGridLines = true;
    private float granularity = 1f;
    private int labelCount = 6;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** The formatter set by the app, or a plain number formatter if none was set. */
    public IAxisValueFormatter getValueFormatter() {
        if (formatter == null) {
            formatter = new IAxisValueFormatter() {
                public String getFormattedValue(float value, AxisBase axis) {
                    return new DecimalFormat("0.##").format(value);
                }

                public int getDecimalDigits() {
                    return 2;
                }
            };
        }
        return formatter;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawLabels(boolean draw) {
        drawLabels = draw;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /**
     * Grid lines, granularity and label count are only stored here; this stub draws no grid or
     * ticks, unlike MPAndroidChart, which uses them.
     */
    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }
}
