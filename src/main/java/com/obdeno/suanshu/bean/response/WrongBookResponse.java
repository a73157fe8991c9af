/*
 * One day's group of wrong answers: time labels the day and list holds that day's WrongBookBean
 * rows, both set through setters.
 */
package com.obdeno.suanshu.bean.response;

import com.obdeno.suanshu.bean.WrongBookBean;

import java.util.List;

/**
 * 一天的错题
 */
public class WrongBookResponse {
    private String time;
    private List<WrongBookBean> list;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<WrongBookBean> getList() {
        return list;
    }

    public void setList(List<WrongBookBean> list) {
        this.list = list;
    }
}
