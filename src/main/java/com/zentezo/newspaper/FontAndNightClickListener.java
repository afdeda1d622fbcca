/*
 * Handles the five choices in the font and background popup. Each choice is saved as a preference
 * string, applied to the activity at once, and then the popup is closed. Font buttons store "0",
 * "1" or "2" under FONT_SIZE. Background buttons store "False" or "True" under PREF_NIGHT_MODE and
 * refresh the title bar.
 */
package com.zentezo.newspaper;

import android.view.View;

import com.zentezo.newspaper.database.AppConfig;

/**
 * Click handler for font size and night/day mode selection buttons in the popup.
 */
class FontAndNightClickListener implements View.OnClickListener {

    final AvoNewsContentActivity activity;

    FontAndNightClickListener(AvoNewsContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Views whose id matches none of these cases are ignored, and the popup stays open.
        switch (v.getId()) {
            case R.id.tvFontSmall:
                // The stored string matches the index passed to both apply calls, so "small" is 0
                // in the preference, the selection highlight and the font size.
                AppConfig.putPreference(v.getContext(), "FONT_SIZE", "0");
                activity.applyFontSizeSelection(0);
                activity.setFontSize(0);
                activity.fontPopup.dismiss();
                break;
            case R.id.tvFontMiddle:
                AppConfig.putPreference(v.getContext(), "FONT_SIZE", "1");
                activity.applyFontSizeSelection(1);
                activity.setFontSize(1);
                activity.fontPopup.dismiss();
                break;
            case R.id.tvFontBig:
                AppConfig.putPreference(v.getContext(), "FONT_SIZE", "2");
                activity.applyFontSizeSelection(2);
                activity.setFontSize(2);
                activity.fontPopup.dismiss();
                break;
            case R.id.tvBgWhite:
                // The white background clears night mode. The title bar is refreshed only after
                // the preference has changed.
                AppConfig.putPreference(v.getContext(), "PREF_NIGHT_MODE", "False");
                activity.applyBackgroundSelection(0);
                activity.refreshTitleBar();
                activity.fontPopup.dismiss();
                break;
            case R.id.tvBgBlack:
                AppConfig.putPreference(v.getContext(), "PREF_NIGHT_MODE", "True");
                activity.applyBackgroundSelection(1);
                activity.refreshTitleBar();
                activity.fontPopup.dismiss();
                break;
        }
    }
}
