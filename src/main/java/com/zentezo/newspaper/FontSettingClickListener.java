/*
 * Applies choices from the reading-settings popup. Each recognised button saves a preference
 * through AppConfig.putPreference, updates the popup's button states, tells the activity to apply
 * the change and dismisses the popup. Night mode is stored as "True" or "False". Font size is
 * stored as "0", "1" or "2", and the same number is passed to the activity as an int.
 */
package com.zentezo.newspaper;

import android.view.View;

import com.zentezo.newspaper.database.AppConfig;

class FontSettingClickListener implements View.OnClickListener {
    final AvoPhotoNewsActivity activity;

    FontSettingClickListener(AvoPhotoNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any other view id matches no case and leaves the popup open.
        switch (view.getId()) {
            // Layout index 1 goes with night mode "True"; tvBgWhite below uses index 0 with
            // "False".
            case R.id.tvBgBlack:
                AppConfig.putPreference(view.getContext(), "PREF_NIGHT_MODE", "True");
                this.activity.updateLayoutButtons(1);
                this.activity.onNightModeChanged();
                this.activity.popupWindow.dismiss();
                break;
            case R.id.tvBgWhite:
                AppConfig.putPreference(view.getContext(), "PREF_NIGHT_MODE", "False");
                this.activity.updateLayoutButtons(0);
                this.activity.onNightModeChanged();
                this.activity.popupWindow.dismiss();
                break;
            // tvFontBig maps to 2, tvFontMiddle to 1 and tvFontSmall to 0, and each number is used
            // for both the preference and the callbacks.
            case R.id.tvFontBig:
                AppConfig.putPreference(view.getContext(), "FONT_SIZE", "2");
                this.activity.updateFontButtons(2);
                this.activity.onFontSizeChanged(2);
                this.activity.popupWindow.dismiss();
                break;
            case R.id.tvFontMiddle:
                AppConfig.putPreference(view.getContext(), "FONT_SIZE", "1");
                this.activity.updateFontButtons(1);
                this.activity.onFontSizeChanged(1);
                this.activity.popupWindow.dismiss();
                break;
            case R.id.tvFontSmall:
                AppConfig.putPreference(view.getContext(), "FONT_SIZE", "0");
                this.activity.updateFontButtons(0);
                this.activity.onFontSizeChanged(0);
                this.activity.popupWindow.dismiss();
                break;
        }

    }
}
