/*
 * Carries one exam paper in one of two shapes, chosen by the constructor: a paper summary
 * (creator, student, paper, subject and project ids, title, exam time, score, exam type, question
 * total and question groups) or one answered question (ids, user answer, scores, correctness,
 * type, title, options, correct answer, analysis, favourite flag). Each constructor fills only its
 * own group of fields and leaves the other group null until a setter is called. Every value is a
 * String, so callers parse any numbers themselves. Unlike most classes in this package, it does
 * not implement Serializable.
 */
package com.garbenor.gdwx.model;

import java.util.List;

public class Paper {

    /**
     * Paper-level fields, filled by the eleven-argument constructor. The first nine each have a
     * getmX/setmX pair plus an unprefixed getX that returns the same field.
     */
    private String mCreateId;
    private String mStudentId;
    private String mPaperId;
    private String mSubjectId;
    private String mProjectId;
    private String mPaperTitle;
    private String mExamTime;
    private String mScore;
    private String mExamType;
    private String questionTotal;

    /**
     * Per-question fields, filled only by the fourteen-argument constructor; each has a plain
     * getter and setter, and the paper-level constructor never touches them.
     */
    private String ID;
    private String ExamID;
    private String userAnswer;
    private String scoreses;
    private String userScore;
    private String isture;
    private String link_ExamID;
    private String type;
    private String title;
    private String partnum;
    private String option;
    private String yanswer;
    private String answerAnalysis;
    private String isFavorite;
    /**
     * Question groups of the paper, stored by reference, so getmQuestionArray returns the very
     * list passed to the constructor or to setmQuestionArray.
     */
    private List<QuestionArray> mQuestionArray;

    public String getmCreateId() {
        return mCreateId;
    }

    public void setmCreateId(String mCreateId) {
        this.mCreateId = mCreateId;
    }

    public String getmStudentId() {
        return mStudentId;
    }

    public void setmStudentId(String mStudentId) {
        this.mStudentId = mStudentId;
    }

    public String getmPaperId() {
        return mPaperId;
    }

    public void setmPaperId(String mPaperId) {
        this.mPaperId = mPaperId;
    }

    public String getmSubjectId() {
        return mSubjectId;
    }

    public void setmSubjectId(String mSubjectId) {
        this.mSubjectId = mSubjectId;
    }

    public String getmProjectId() {
        return mProjectId;
    }

    public void setmProjectId(String mProjectId) {
        this.mProjectId = mProjectId;
    }

    public String getmPaperTitle() {
        return mPaperTitle;
    }

    public void setmPaperTitle(String mPaperTitle) {
        this.mPaperTitle = mPaperTitle;
    }

    public String getmExamTime() {
        return mExamTime;
    }

    public void setmExamTime(String mExamTime) {
        this.mExamTime = mExamTime;
    }

    public String getmScore() {
        return mScore;
    }

    public void setmScore(String mScore) {
        this.mScore = mScore;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getExamID() {
        return ExamID;
    }

    /**
     * Writes the capitalised field ExamID; the parameter differs from it only in case, so no this
     * qualifier is needed.
     */
    public void setExamID(String examID) {
        ExamID = examID;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getScoreses() {
        return scoreses;
    }

    public void setScoreses(String scoreses) {
        this.scoreses = scoreses;
    }

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }

    public String getIsture() {
        return isture;
    }

    public void setIsture(String isture) {
        this.isture = isture;
    }

    public String getLink_ExamID() {
        return link_ExamID;
    }

    public void setLink_ExamID(String link_ExamID) {
        this.link_ExamID = link_ExamID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPartnum() {
        return partnum;
    }

    public void setPartnum(String partnum) {
        this.partnum = partnum;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getYanswer() {
        return yanswer;
    }

    public void setYanswer(String yanswer) {
        this.yanswer = yanswer;
    }

    public String getAnswerAnalysis() {
        return answerAnalysis;
    }

    public void setAnswerAnalysis(String answerAnalysis) {
        this.answerAnalysis = answerAnalysis;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getmExamType() {
        return mExamType;
    }

    public void setmExamType(String mExamType) {
        this.mExamType = mExamType;
    }

    /**
     * Sets the value later returned by getQuestionTotal; this field has no getm-prefixed getter.
     */
    public void setQuestionTotal(String totalquestion) {
        this.questionTotal =totalquestion;
    }

    public void setmQuestionArray(List<QuestionArray> questionArrayList) {
        this.mQuestionArray =questionArrayList;
    }

    /**
     * Builds a single-question record, leaving the paper-level fields, the question total and the
     * question list null. Arguments are assigned in the order given, e.g. the eleventh becomes
     * option and the twelfth yanswer.
     */
    public Paper(String ID, String examID, String userAnswer, String scoreses, String userScore, String isture, String link_ExamID, String type, String title, String partnum, String option, String yanswer, String answerAnalysis, String isFavorite) {
        this.ID = ID;
        this.ExamID = examID;
        this.userAnswer = userAnswer;
        this.scoreses = scoreses;
        this.userScore = userScore;
        this.isture = isture;
        this.link_ExamID = link_ExamID;
        this.type = type;
        this.title = title;
        this.partnum = partnum;
        this.option = option;
        this.yanswer = yanswer;
        this.answerAnalysis = answerAnalysis;
        this.isFavorite = isFavorite;
    }

    /**
     * Builds a paper summary, leaving the fourteen per-question fields null. questionTotal keeps
     * the string passed in and is not computed from the size of mQuestionArray.
     */
    public Paper(String mCreateId, String mStudentId, String mPaperId, String mSubjectId, String mProjectId, String mPaperTitle, String mExamTime, String mScore, String mExamType,String questionTotal, List<QuestionArray> mQuestionArray) {
        this.mCreateId = mCreateId;
        this.mStudentId = mStudentId;
        this.mPaperId = mPaperId;
        this.mSubjectId = mSubjectId;
        this.mProjectId = mProjectId;
        this.mPaperTitle = mPaperTitle;
        this.mExamTime = mExamTime;
        this.mScore = mScore;
        this.mExamType = mExamType;
        this.questionTotal = questionTotal;
        this.mQuestionArray = mQuestionArray;
    }

    /**
     * The unprefixed getters from here down return the same fields as the getm-prefixed ones
     * above, e.g. getPaperId and getmPaperId both return mPaperId.
     */
    public String getCreateId() {
        return mCreateId;
    }

    public String getPaperId() {
        return mPaperId;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public String getSubjectId() {
        return mSubjectId;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public String getPaperTitle() {
        return mPaperTitle;
    }

    public String getExamTime() {
        return mExamTime;
    }

    public String getScore() {
        return mScore;
    }

    public String getExamType() {
        return mExamType;
    }

    public String getQuestionTotal() {
        return questionTotal;
    }

    public List<QuestionArray> getmQuestionArray() {
        return mQuestionArray;
    }
}
