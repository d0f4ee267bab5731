/*
 * Builds a paged list request from Common's base address, always 20 per page.
 */
package com.quanotec.util;

public class URLUtil {

    public static String getCommentListURL(String pageIndex, String flag) {
        return Common.url + "index.action?flag=" + flag + "&pagesize=20&currentpage=" + pageIndex;
    }

}
