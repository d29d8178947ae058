/*
 * Wraps the support library divider so callers always get a vertical-list divider; the
 * AttributeSet argument is ignored.
 */
package com.car.geni.genicargenicom.adapter;

import android.content.Context;
import android.util.AttributeSet;

public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, AttributeSet attrs) {
        super(context, VERTICAL);
    }
}
