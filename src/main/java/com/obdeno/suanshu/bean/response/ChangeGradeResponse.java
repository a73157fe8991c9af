/*
 * One row of the change-grade list: the grade name and whether it is checked.
 */
package com.obdeno.suanshu.bean.response;

public class ChangeGradeResponse {
    public String grade;
    public boolean isCheck;
}
