/*
 * Holds one stored wrong answer: the database row id, the practice it belongs to, its time string,
 * and the question and answer texts. It also carries two UI flags that WrongBookDaoUtils never
 * writes.
 */
package com.obdeno.suanshu.bean;

/**
 * 错题: one wrong answer of a practice; time is the day as a millisecond string.
 */
public class WrongBookBean {
    /**
     * Null until WrongBookDaoUtils.insertWrongBookBean sets it to the new row id, which is -1 if
     * the insert failed.
     */
    private Long _id;
    private long practiseId;
    private String time;
    private String question;
    private String answer;
    /**
     * Selection and expanded states for lists; they are not written to the table, and every query
     * result starts them false.
     */
    public boolean isCheck;
    public boolean isShow;

    public WrongBookBean() {
    }

    public WrongBookBean(Long _id, long practiseId, String time, String question, String answer,
                         boolean isCheck, boolean isShow) {
        this._id = _id;
        this.practiseId = practiseId;
        this.time = time;
        this.question = question;
        this.answer = answer;
        this.isCheck = isCheck;
        this.isShow = isShow;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getPractiseId() {
        return practiseId;
    }

    public String getTime() {
        return time;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isCheck() {
        return isCheck;
    }
}
