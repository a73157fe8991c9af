/*
 * One question and its answer, Serializable so it can travel in intent extras.
 */
package com.obdeno.suanshu.bean;

import java.io.Serializable;

/**
 * 一道口算题
 */
public class OralCalculateExerciseBean implements Serializable {
    public String questions;
    public String answer;
}
