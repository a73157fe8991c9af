/*
 * One day's group of practice records: time labels the day and list holds its PracticeRecordBean
 * entries, both set through plain setters.
 */
package com.obdeno.suanshu.bean.response;

import com.obdeno.suanshu.bean.PracticeRecordBean;

import java.util.List;

/**
 * 一天的练习记录
 */
public class PracticeRecordResponse {
    private String time;
    private List<PracticeRecordBean> list;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<PracticeRecordBean> getList() {
        return list;
    }

    public void setList(List<PracticeRecordBean> list) {
        this.list = list;
    }
}
