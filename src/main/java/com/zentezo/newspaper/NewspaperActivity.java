package com.zentezo.newspaper;

import com.zentezo.framework.activity.ExpandableListBrowserActivity;

/**
 * The e-paper's block list hosted by PaperNewsDirectoryMemFactory (a collection kept with the
 * intent, so the list can be read again).
 */
public class NewspaperActivity extends ExpandableListBrowserActivity {

    public void hideSectionHeader() {
        hideTitleBar();
    }

    public void showSectionHeader() {
        showTitleBar();
    }

    /** Reads the factory's blocks again and redraws the list. */
    public void CheckWhichView() {
        onRetry();
    }
}
