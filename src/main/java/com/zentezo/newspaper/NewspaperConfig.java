package com.zentezo.newspaper;

import java.util.Collection;
import java.util.Vector;

/**
 * The e-paper issue on screen, set by DailyPaperActivity when an issue is shown.
 */
public class NewspaperConfig {
    /** The date, "yyyyMMdd". */
    public static String currentNewsDate = "";
    /** The blocks (NewsItem). */
    public static Collection newsItems = new Vector();
    /** Position in newsItems of the block shown by NewspaperActivity. */
    public static int VaildIndex = 0;
}
