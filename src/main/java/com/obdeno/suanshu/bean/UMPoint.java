/*
 * Statistics event names; value() returns each constant's name exactly, so renaming a constant
 * changes that string.
 */
package com.obdeno.suanshu.bean;

/**
 * 友盟统计事件
 */
public enum UMPoint {
    click_index_btn,
    click_index_my,
    click_index_download,
    click_index_practice,
    click_Answerresult_share,
    click_sendto_wechat,
    click_sendto_local;

    public String value() {
        return name();
    }
}
