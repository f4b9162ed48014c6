package com.garbenor.gdwx.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * All fields are final and set once in the constructor. getmImgUrl returns the Bitmap itself, not
 * a URL.
 */
public class RecommendCourse implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String mId;
    private final String mName;
    private final Bitmap mImg;
    private final String mTeacherName;

    public String getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public Bitmap getmImgUrl() {
        return mImg;
    }

    public String getmTeacherName() {
        return mTeacherName;
    }

    public RecommendCourse(String id,String name,Bitmap bitmap,String teacherName){
        mId = id;
        mName = name;
        mImg = bitmap;
        mTeacherName = teacherName;
    }
}
