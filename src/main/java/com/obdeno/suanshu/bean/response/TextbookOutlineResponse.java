/*
 * Parsed textbook outline list; each item has an id, a display name and a public isCheck selection
 * flag.
 */
package com.obdeno.suanshu.bean.response;

import java.util.List;

/**
 * 教材大纲列表
 */
public class TextbookOutlineResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * A string id; the tests pass outline ids such as "101" as string intent extras.
         */
        private String id;
        private String outline_name;
        public boolean isCheck;

        public String getId() {
            return id;
        }

        public String getOutline_name() {
            return outline_name;
        }
    }
}
