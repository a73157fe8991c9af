/*
 * One question-count option: the count text and its checked state.
 */
package com.obdeno.suanshu.bean.response;

public class SubjectNumResponse {
    public String subjectNum;
    public boolean isCheck;
}
