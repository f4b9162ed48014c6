/*
 * Immutable description of one mock exam paper, with its id, title, participant count, average,
 * total, pass and highest scores, time and source. All are strings set in the constructor and read
 * through getters.
 */
package com.garbenor.gdwx.model;

import java.io.Serializable;

/**
 * 试卷对象
 */
public class MoldTestExam implements Serializable {

    /**
     * The fixed value 1L stays the same when fields change, so serialized forms are matched by
     * this number rather than by the class shape.
     */
    private static final long serialVersionUID = 1L;
    private String moldTestPaperId; // 模拟试卷id
    private String moldTestTitle; // 模拟测试标题
    private String peopleTotal; // 模拟测试总人数
    private String avgScore; // 平均分
    private String paperTotalScore; // 试卷总分
    private String pass; // 及格分数
    private String highestScore; // 最高分
    private String time; // 考试时间
    private String source; // 来源

    /**
     * Nine strings in field order; because all are strings, swapping two, such as avgScore and
     * paperTotalScore, compiles without error, and callers must parse scores before comparing
     * them.
     */
    public MoldTestExam(String moldTestPaperId, String moldTestTitle,
            String peopleTotal, String avgScore, String paperTotalScore,
            String pass, String highestScore, String time, String source) {
        this.moldTestPaperId = moldTestPaperId;
        this.moldTestTitle = moldTestTitle;
        this.peopleTotal = peopleTotal;
        this.avgScore = avgScore;
        this.paperTotalScore = paperTotalScore;
        this.pass = pass;
        this.highestScore = highestScore;
        this.time = time;
        this.source = source;
    }

    public String getMoldTestPaperId() {
        return moldTestPaperId;
    }

    public String getMoldTestTitle() {
        return moldTestTitle;
    }

    public String getPeopleTotal() {
        return peopleTotal;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public String getPaperTotalScore() {
        return paperTotalScore;
    }

    public String getPass() {
        return pass;
    }

    public String getHighestScore() {
        return highestScore;
    }

    /**
     * @return time
     */
    public String getTime() {
        return time;
    }

    /**
     * @return source
     */
    public String getSource() {
        return source;
    }

}
