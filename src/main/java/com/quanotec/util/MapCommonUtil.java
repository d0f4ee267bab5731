/*
 * Reads screen size and density from the default display through the WindowManager. Width and
 * height are cached in static fields after the first call, so later calls with any context return
 * that first result; density and dpi are read fresh each time. The height subtracts the top of the
 * activity's content view, or 48 dp scaled by density when that top is 0.
 */
package com.quanotec.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class MapCommonUtil {
    private static final int TITLE_HEIGHT = 48;
    /**
     * 屏幕的宽度
     */
    private static int screenWidth = 0;
    /**
     * 获取屏幕的高度
     */
    private static int screenHeight = 0;

    /**
     * 获取屏幕的宽度px
     *
     * @param context 上下文
     * @return 屏幕宽px
     */
    public static int getScreenWidth(Context context) {
        // 0 means not yet computed, so a display that reports 0 is queried again on each call.
        if (screenWidth != 0) {
            return screenWidth;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        return screenWidth;
    }

    /**
     * 获取屏幕的高度px
     *
     * @param context 上下文
     * @return 屏幕高px
     */
    public static int getScreenHeight(Context context) {
        if (screenHeight != 0) {
            return screenHeight;
        }
        int barHeight = 0;
        // Other contexts, such as an application context, subtract nothing from the height.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            barHeight = activity.getWindow().findViewById(
                    android.R.id.content).getTop();
            // The fallback converts 48 dp to pixels, e.g. 48 × 2.0 = 96 px.
            if (barHeight == 0) {
                barHeight = (int) (TITLE_HEIGHT * getScreenDensity(context));
            }
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // E.g. a 1920 px display with a 96 px offset caches 1824 for every later call.
        screenHeight = wm.getDefaultDisplay().getHeight() - barHeight;
        return screenHeight;
    }

    /**
     * 获取屏幕分辨率密度 注意: 一般密度是小数且小于10， 但是还是返回float以方便使用
     *
     * @param context 上下文
     * @return 密度参数float
     */
    public static float getScreenDensity(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        // Pixels per dp, so px = dp × density.
        return metric.density;
    }

    /**
     * 获取屏幕的dpi ldpi 120 mdpi 160 hdpi 240 xhdpi 320
     *
     * @param context 上下文
     * @return 屏幕dpi
     */
    public static float getScreenDensityDpi(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        // densityDpi is an int, widened here to float.
        return metric.densityDpi;
    }
}
