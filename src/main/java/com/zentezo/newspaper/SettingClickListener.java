/*
 * Dispatches clicks on the settings screen by view id. It checks for updates, opens the font and
 * about screens with a slide-left transition, asks to clear the cache, toggles the main-page and
 * notify switches, and calls unregisterActivity for share. Each toggle reads the current value
 * through Preferences, writes the opposite string through AppConfig and swaps the button image to
 * match.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.view.View;

import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.Preferences;

class SettingClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCheckUpdate:
                // This is skipped when imageLoader is null. The callback passed in is the one
                // SettingDataParser fills from the version-check response.
                if (this.activity.imageLoader != null) {
                    this.activity.imageLoader.checkUpdate(this.activity, this.activity.callback);
                }
                break;
            case R.id.tvFont:
                Intent fontIntent = new Intent();
                fontIntent.setClass(this.activity.getApplicationContext(), SettingFontActivity.class);
                // Request code 101 identifies the font screen's result when control returns to
                // this activity.
                this.activity.startActivityForResult(fontIntent, 101);
                this.activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.tvClearCache:
                this.activity.showClearCacheDialog();
                break;
            case R.id.btnMainPageType:
                if (Preferences.isMainPageEnabled(view.getContext())) {
                    // Going from enabled writes "False" and shows mode_off; the else branch writes
                    // "True" and shows mode_on.
                    AppConfig.savePreference(view.getContext(), "PREF_MAIN_PAGE_MODE", "False");
                    this.activity.mainPageTypeButton.setImageResource(R.drawable.mode_off);
                } else {
                    AppConfig.savePreference(view.getContext(), "PREF_MAIN_PAGE_MODE", "True");
                    this.activity.mainPageTypeButton.setImageResource(R.drawable.mode_on);
                }
                break;
            case R.id.btnNotify:
                if (Preferences.isNotifyEnabled(view.getContext())) {
                    // The notify switch follows the same flip pattern, with its own preference key
                    // and button.
                    AppConfig.putPreference(view.getContext(), "PREF_NOTIFY_MODE", "False");
                    this.activity.notifyButton.setImageResource(R.drawable.mode_off);
                } else {
                    AppConfig.putPreference(view.getContext(), "PREF_NOTIFY_MODE", "True");
                    this.activity.notifyButton.setImageResource(R.drawable.mode_on);
                }
                break;
            case R.id.tvFeedback:
                Intent aboutIntent = new Intent();
                aboutIntent.setClass(this.activity.getApplicationContext(), AboutActivity.class);
                this.activity.startActivity(aboutIntent);
                this.activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.tvShare:
                // The share item only calls unregisterActivity; as the last case it needs no
                // break.
                this.activity.unregisterActivity();
        }

    }
}
