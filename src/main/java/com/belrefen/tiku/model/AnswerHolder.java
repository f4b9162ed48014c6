/*
 * Declares read and write access to one question's answer as a String.
 */
package com.belrefen.tiku.model;

/**
 * 保存一道题作答结果的对象（选项区读出已有答案、写入新的选择）
 */
public interface AnswerHolder {

	String getAnswer();

	void setAnswer(String answer);
}
