/*
 * Paging and search parameters that default to an empty keyword and sort order and to zero offset
 * and limit.
 */
package com.a.http;

public final class PageParams {
    public String keyword;
    public int limit;
    public int offset;
    public String sortOrder;

    public PageParams() {
        keyword = "";
        sortOrder = "";
        offset = 0;
        limit = 0;
    }
}
