/*
 * Holds one finished practice session: when, how long, its title, its score and how many answers
 * were right and wrong. Apart from _id and the two public flags, fields are set only by the full
 * constructor; the empty one leaves them null or zero.
 */
package com.obdeno.suanshu.bean;

/**
 * 练习记录: date is the day as a millisecond string, useTime in seconds.
 */
public class PracticeRecordBean {
    /**
     * A Long, so it can be null, as the empty constructor leaves it.
     */
    private Long _id;
    private String date;
    private long useTime;
    private String title;
    private int score;
    private int successSubjectNum;
    private int failSubjectNum;
    public boolean isCheck;
    public boolean isShow;

    public PracticeRecordBean() {
    }

    public PracticeRecordBean(Long _id, String date, long useTime, String title, int score,
                              int successSubjectNum, int failSubjectNum, boolean isCheck, boolean isShow) {
        this._id = _id;
        this.date = date;
        this.useTime = useTime;
        this.title = title;
        this.score = score;
        this.successSubjectNum = successSubjectNum;
        this.failSubjectNum = failSubjectNum;
        this.isCheck = isCheck;
        this.isShow = isShow;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getDate() {
        return date;
    }

    public long getUseTime() {
        return useTime;
    }

    public String getTitle() {
        return title;
    }

    public int getScore() {
        return score;
    }

    public int getSuccessSubjectNum() {
        return successSubjectNum;
    }

    public int getFailSubjectNum() {
        return failSubjectNum;
    }

    /**
     * getIsCheck and isCheck return the same flag, and the public field can also be written
     * directly.
     */
    public boolean getIsCheck() {
        return isCheck;
    }

    public boolean isCheck() {
        return isCheck;
    }
}
