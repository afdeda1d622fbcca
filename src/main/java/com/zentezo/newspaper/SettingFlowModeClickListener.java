/*
 * Saves the chosen mode as the PREF_APP_MODE preference and shows the check image for that mode
 * only. Each of the three tags maps to one stored string. For example, mSettingFlowTxt stores
 * "Mode_Txt" and leaves txtFlowImage as the only visible image. Any other tag changes nothing.
 */
package com.zentezo.newspaper;

import android.view.View;

import com.zentezo.newspaper.database.AppConfig;

/**
 * Click handler for mode selection in SettingFlowActivity — switches between All / Txt / Auto.
 */
class SettingFlowModeClickListener implements View.OnClickListener {

    final SettingFlowActivity activity;

    SettingFlowModeClickListener(SettingFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String mTag = (String) view.getTag();
        if ("mSettingFlowAll".equals(mTag)) {
            // Setting all three images on every click keeps exactly one marked, whatever was shown
            // before.
            AppConfig.putPreference(view.getContext(), "PREF_APP_MODE", "Mode_All");
            activity.allFlowImage.setVisibility(View.VISIBLE);
            activity.txtFlowImage.setVisibility(View.GONE);
            activity.autoFlowImage.setVisibility(View.GONE);
            return;
        }
        if ("mSettingFlowTxt".equals(mTag)) {
            AppConfig.putPreference(view.getContext(), "PREF_APP_MODE", "Mode_Txt");
            activity.allFlowImage.setVisibility(View.GONE);
            activity.txtFlowImage.setVisibility(View.VISIBLE);
            activity.autoFlowImage.setVisibility(View.GONE);
            return;
        }
        if ("mSettingFlowAuto".equals(mTag)) {
            AppConfig.putPreference(view.getContext(), "PREF_APP_MODE", "Mode_Auto");
            activity.allFlowImage.setVisibility(View.GONE);
            activity.txtFlowImage.setVisibility(View.GONE);
            activity.autoFlowImage.setVisibility(View.VISIBLE);
            return;
        }
    }

}
