/*
 * Static screen metrics for layout code, filled in by init from an Activity's default display. An
 * exact 800×1280 screen, and then widths of 1080 and up, 720 and up, and below 720, each get a
 * fixed set of margins, paddings and button, text and icon sizes. contentWidth is half the width
 * that remains after the paddings and the side margin. dpToPx relies on the density stored by
 * init.
 */
package com.zentezo.newspaper;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenMetrics {

    public static String cacheDir;
    private static float density;
    public static int screenWidth;
    public static int screenHeight;
    public static int contentWidth;
    public static int gridSpacing = 10;

    public static int leftPadding;
    public static int rightPadding;
    public static int topPadding;
    public static int bottomPadding;

    public static int sideMargin;
    public static int topMargin;

    public static int buttonHeight;
    public static int buttonWidth;
    public static int textSize;
    public static int iconSize;

    /**
     * The result is rounded by adding 0.5 before truncating, so 10 dp at density 1.5 gives (int)
     * 15.5 = 15. Before init, density is 0 and every result is 0.
     */
    public static int dpToPx(float dp) {
        return (int) ((dp * density) + 0.5f);
    }

    public static void init(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = context.getResources().getDisplayMetrics().density;

        // The exact 800×1280 case is tested first because its width would otherwise fall into the
        // 720 band.
        if (screenWidth == 800 && screenHeight == 1280) {
            sideMargin = 26;
            topMargin = 20;

            leftPadding = 47;
            rightPadding = 47;
            topPadding = 0;
            bottomPadding = 0;
        } else if (screenWidth >= 1080) {
            sideMargin = 20;
            topMargin = 40;

            leftPadding = 25;
            rightPadding = 25;
            topPadding = 0;
            bottomPadding = 0;
        } else if (screenWidth >= 720) {
            sideMargin = 10;
            topMargin = 20;

            leftPadding = 15;
            rightPadding = 15;
            topPadding = 0;
            bottomPadding = 0;
        } else {
            sideMargin = 15;
            topMargin = 10;

            leftPadding = 25;
            rightPadding = 25;
            topPadding = 0;
            bottomPadding = 0;
        }
        // These are the same bands as above, and here 800×1280 gets the same sizes as the 720
        // band.
        if (screenWidth == 800 && screenHeight == 1280) {
            buttonHeight = 35;
            buttonWidth = 30;

            textSize = 31;
            iconSize = 28;
        } else if (screenWidth >= 1080) {
            buttonHeight = 52;
            buttonWidth = 45;

            textSize = 45;
            iconSize = 40;
        } else if (screenWidth >= 720) {
            buttonHeight = 35;
            buttonWidth = 30;

            textSize = 31;
            iconSize = 28;
        } else {
            buttonHeight = 21;
            buttonWidth = 20;

            textSize = 20;
            iconSize = 20;
        }
        // For example, width 1080 gives (1080 - 25 - 25 - 20) / 2 = 505.
        contentWidth = (screenWidth - leftPadding - rightPadding - sideMargin) / 2;
    }
}
