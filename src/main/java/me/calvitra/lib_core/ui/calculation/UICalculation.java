/*
 * Converts dp to pixels with the given context's display metrics.
 */
package me.calvitra.lib_core.ui.calculation;

import android.content.Context;
import android.util.TypedValue;

/** 尺寸换算 */
public class UICalculation {
    private final Context context;

    public UICalculation(Context context) { this.context = context; }

    /**
     * The result is dp times density with no rounding; for example, 10 dp at density 3.0 gives
     * 30.0.
     */
    public float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
