package com.zentezo.newspaper;

/**
 * Names and values of the section flags the e-paper's block list reads (PaperNewsDirectoryMemFactory).
 */
public class NewsParser {
    /** ContentParam name of a section's validity flag. */
    public static final String FLAG_VALID = "valid";
    /** Flag value of a section that is not to be shown. */
    public static final int NO = 0;
}
