/*
 * Holds one exam question together with the user's attempt: ids, answer, scores, correctness,
 * type, title, option text and count, correct answer, analysis and favourite flag, all as strings.
 * For chosen answers it keeps one Option for the single selection and a map of Options for
 * multiple selections; both tie back to on-screen widgets. The answer, correctness, type,
 * favourite, analysis and single option can change after construction; the rest is fixed.
 */
package com.garbenor.gdwx.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Question implements Serializable{
	private static final long serialVersionUID = -8767903201013968039L;
	private String mId;
    private String mQuestionId;//问题ID
    private String mUserAnswer;//用户答案
    private String mScores;//分数
    private String mUserScore;//用户得分
    private String mIsTrue;//是否正确
    private String mQuestionType;//题型
    private String mQuestionTitle;//题目
    private String mOptions;//选项
    private String mOptionTotal;
    private Option mUserSingleOption;
    /**
     * The constructor creates this map empty and callers fill it directly, so it never starts out
     * null. Because it is a HashMap, iteration order does not follow insertion order.
     */
    public Map<String,Option> multipleOptionsMap;
    private String mRightAnswer;//正确答案
    private String mAnswerAnalysis;//解析
    private String favorite;//是否有收藏
    /**
     * Public display fields set from outside the class: isEditVisible starts true and paperIndex
     * starts null.
     */
    public boolean isEditVisible = true;
    public String paperIndex;

    public void setmQuestionType(String mQuestionType) {
        this.mQuestionType = mQuestionType;
    }

    /**
     * Arguments map onto fields in order: optionCount becomes the option total, and
     * userSingleOption becomes the value returned by getmUserOption.
     */
    public Question(String id,String qId,String userAnswer,String scores,String userScore,String isTrue,
                    String questionType,String questionTitle,String options,String optionCount,Option userSingleOption,
                    String rightAnswer, String answerAnalysis, String isFavorite){
        mId = id;
        mQuestionId = qId;
        mUserAnswer = userAnswer;
        mScores = scores;
        mUserScore = userScore;
        mIsTrue = isTrue;
        mQuestionType = questionType;
        mQuestionTitle = questionTitle;
        mOptions = options;
        mOptionTotal = optionCount;
        mUserSingleOption = userSingleOption;
        multipleOptionsMap = new HashMap<String, Option>();
        mRightAnswer = rightAnswer;
        mAnswerAnalysis = answerAnalysis;
        favorite = isFavorite;
    }

    public void setmIsTrue(String mIsTrue) {
        this.mIsTrue = mIsTrue;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setmUserAnswer(String mUserAnswer) {
        this.mUserAnswer = mUserAnswer;
    }

    public void setAnswerAnalysis(String AnswerAnalysis) {
        this.mAnswerAnalysis = AnswerAnalysis;
    }

    public String getAnswerAnalysis() {
        return mAnswerAnalysis;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getRightAnswer(){
        return mRightAnswer;
    }

    /**
     * Returns the Option from the constructor or from setmUserSingleOption; multiple selections
     * are kept in multipleOptionsMap instead.
     */
    public Option getmUserOption(){
        return mUserSingleOption;
    }

    public void setmUserSingleOption(Option mUserOption) {
        this.mUserSingleOption = mUserOption;
    }

    public String getOptionTotal() {
        return mOptionTotal;
    }

    public String getOptions(){
        return mOptions;
    }

    public String getmQuestionTitle(){
        return mQuestionTitle;
    }

    public String getmId() {
        return mId;
    }

    public String getmQuestionId() {
        return mQuestionId;
    }

    public String getmUserAnswer() {
        return mUserAnswer;
    }

    public String getmScores() {
        return mScores;
    }

    public String getmUserScore() {
        return mUserScore;
    }

    public String getmIsTrue() {
        return mIsTrue;
    }

    public String getmQuestionType() {
        return mQuestionType;
    }
}
