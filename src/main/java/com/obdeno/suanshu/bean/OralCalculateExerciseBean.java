package com.obdeno.suanshu.bean;

/**
 * 一道口算题
 */
public class OralCalculateExerciseBean {
    public String questions;
    public String answer;
}
