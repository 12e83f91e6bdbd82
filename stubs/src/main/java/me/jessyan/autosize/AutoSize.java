// Stand-in for the AndroidAutoSize library (me.jessyan.autosize): only the members this app calls.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public final class AutoSize {
    private AutoSize() {
    }

    /**
     * Sets the density of the activity and of the application so that the screen's width (or
     * height) spans sizeInDp dp.
     */
    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        readDesignWidth(activity);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int pixels = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        apply(metrics, pixels, sizeInDp);
        apply(activity.getApplication().getResources().getDisplayMetrics(), pixels, sizeInDp);
    }

    /** 从清单的 meta-data "design_width_in_dp" 读设计宽度（只读一次） */
    private static void readDesignWidth(Activity activity) {
        if (AutoSizeCompat.sDesignWidthRead) {
            return;
        }
        AutoSizeCompat.sDesignWidthRead = true;
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getInt("design_width_in_dp") > 0) {
                AutoSizeCompat.sDesignWidth = info.metaData.getInt("design_width_in_dp");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /** density = pixels / sizeInDp; scaledDensity keeps its ratio to density (font scale). */
    static void apply(DisplayMetrics metrics, int pixels, float sizeInDp) {
        if (pixels <= 0 || !(sizeInDp > 0f)) {
            return;
        }
        float density = pixels / sizeInDp;
        float fontScale = metrics.density > 0f && metrics.scaledDensity > 0f
                ? metrics.scaledDensity / metrics.density : 1f;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
