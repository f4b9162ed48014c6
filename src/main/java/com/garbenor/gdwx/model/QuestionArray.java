/*
 * Groups the questions of one question type, together with that group's len, lens, rightCount,
 * examtype, usertypesocre, typesocre and typepercentum values, all as strings. Paper and Report
 * each hold lists of these groups, and each group holds its own Question list. Nothing can be
 * reassigned after construction, but the question list is stored by reference, so its contents
 * stay shared with the caller.
 */
package com.garbenor.gdwx.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.List;

@SuppressLint("ParcelCreator")
public class QuestionArray implements Serializable{

	private static final long serialVersionUID = 1L;

	private String mId;
	private String mQuestionArrayType;
	private String len;
	private String lens;
	private String rightCount;
    private String examtype;
    private String usertypesocre;
    private String typesocre;
    private String typepercentum;
	private List<Question> mQuestionList;

	/**
	 * Arguments map one to one onto fields in order; the second argument becomes the type returned
	 * by getmQuestionArrayType.
	 */
	public QuestionArray(String id, String questionArrayType, String len,
						 String lens, String rightCount, String examtype, String usertypesocre,
						 String typesocre, String typepercentum,List<Question> questionList) {
        this.mId = id;
        this.mQuestionArrayType = questionArrayType;
        this.len = len;
        this.lens = lens;
        this.rightCount = rightCount;
        this.examtype = examtype;
        this.usertypesocre = usertypesocre;
        this.typesocre = typesocre;
        this.typepercentum = typepercentum;
        this.mQuestionList = questionList;
	}

	public String getmId() {
		return mId;
	}

	public String getmQuestionArrayType() {
		return mQuestionArrayType;
	}

    public String getLen() {
        return len;
    }

    public String getLens() {
        return lens;
    }

    public String getRightCount() {
        return rightCount;
    }

    public String getExamtype() {
        return examtype;
    }

    public String getUsertypesocre() {
        return usertypesocre;
    }

    public String getTypesocre() {
        return typesocre;
    }

    public String getTypepercentum() {
        return typepercentum;
    }

    public List<Question> getmQuestionList() {
		return mQuestionList;
	}
}
