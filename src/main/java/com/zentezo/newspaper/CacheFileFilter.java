/*
 * Accepts only entries whose name starts with "hn3_", whatever directory they sit in.
 */
package com.zentezo.newspaper;

import java.io.File;
import java.io.FilenameFilter;

class CacheFileFilter implements FilenameFilter {
    final SlashActivity activity;

    CacheFileFilter(SlashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String name) {
        // The prefix match is case-sensitive, and the dir argument is not consulted.
        return name.startsWith("hn3_");
    }
}
