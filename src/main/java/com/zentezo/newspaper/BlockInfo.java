/*
 * Plain holder for one block's text fields, page counts, links, image URL and position index.
 */
package com.zentezo.newspaper;

public class BlockInfo {
    String name;
    String title;
    String author;
    String date;
    String summary;
    String source;
    Integer pageCount;
    Integer pageSize;
    String link;
    String extra;
    String imageUrl;
    int index;
}
