// Stand-in (stubs/) for MPAndroidChart, written from the app's calls in ChiffreFragment.
package com.github.mikephil.charting.components;

public class Description {
    private int textColor = 0xFF000000;

    public void setTextColor(int color) {
        textColor = color;
    }
}
