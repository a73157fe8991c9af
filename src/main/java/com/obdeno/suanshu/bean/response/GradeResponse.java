/*
 * Parsed grade list; each item has a name and a public isCheck selection flag.
 */
package com.obdeno.suanshu.bean.response;

import java.util.List;

/**
 * 年级列表
 */
public class GradeResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;
        public boolean isCheck;

        public String getName() {
            return name;
        }
    }
}
