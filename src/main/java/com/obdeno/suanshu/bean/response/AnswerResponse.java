/*
 * Parsed reply holding an outline's questions; each item pairs the question text with a
 * whole-number answer, since answer is an int.
 */
package com.obdeno.suanshu.bean.response;

import java.util.List;

/**
 * 大纲的题目列表
 */
public class AnswerResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String question;
        private int answer;

        public String getQuestion() {
            return question;
        }

        public int getAnswer() {
            return answer;
        }
    }
}
