// Stand-in for the AndroidAutoSize library (me.jessyan.autosize): only the members this app calls.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    // 清单 meta-data "design_width_in_dp" 的值（本应用为 375）；AutoSize 第一次被调用时读清单
    static float sDesignWidth = 375f;
    static boolean sDesignWidthRead;

    private AutoSizeCompat() {
    }

    /** Applies the global design width (based on the screen width) to these resources. */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        AutoSize.apply(metrics, metrics.widthPixels, sDesignWidth);
    }
}
