// Stand-in (stubs/) for MPAndroidChart, written from the app's calls in ChiffreFragment.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /**
     * These colour values are this stub's own; MPAndroidChart's palettes of the same names hold
     * other colours.
     */
    public static final int[] VORDIPLOM_COLORS = {0xFFB5E48C, 0xFFF9E076, 0xFFF6B26B, 0xFF8FD3F0, 0xFFF08FA8};
    public static final int[] JOYFUL_COLORS = {0xFFE84A5F, 0xFFFF9F43, 0xFFFECA57, 0xFF1DD1A1, 0xFF54A0FF};
    public static final int[] COLORFUL_COLORS = {0xFFC0392B, 0xFFF39C12, 0xFF27AE60, 0xFF2980B9, 0xFF8E44AD};
    public static final int[] LIBERTY_COLORS = {0xFFD6EAF8, 0xFF85C1E9, 0xFF5D8AA8, 0xFF2E4A62, 0xFF1B2631};
    public static final int[] MATERIAL_COLORS = {0xFF26A69A, 0xFFFFCA28, 0xFFEF5350, 0xFF42A5F5};
    public static final int[] PASTEL_COLORS = {0xFFAEC6CF, 0xFFFFB7B2, 0xFFB5EAD7, 0xFFE2C2FF, 0xFFFFDAC1};

    /** Android's Holo blue (#33B5E5). */
    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
