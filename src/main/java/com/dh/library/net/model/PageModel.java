package com.dh.library.net.model;

import com.google.gson.Gson;

/**
 * Reply envelope of a paged list: the rows in data and the paging in page.
 */
@SuppressWarnings("all")
public class PageModel<T> extends BaseResponse {

    public T data;
    public Page page;

    public static class Page {
        /** 总条数 */
        public int total_count;
        /** 当前页 */
        public int current_page;
        /** 每页条数 */
        public int page_size;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
