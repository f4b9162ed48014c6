/*
 * Describes a recommended course by id, name, teacher name and cover Bitmap, and stays
 * serializable even though Bitmap is not. The bitmap is transient and is handled by custom
 * writeObject and readObject hooks, which Java serialization calls; both let the default mechanism
 * handle the other fields first.
 */
package com.garbenor.gdwx.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * All fields are set once in the constructor. getmImgUrl returns the Bitmap itself, not
 * a URL.
 */
public class RecommendCourse implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String mId;
    private final String mName;
    private transient Bitmap mImg;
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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A length of -1 marks a missing image, so readObject leaves the field null.
        if (mImg == null) {
            out.writeInt(-1);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The image is written as PNG bytes preceded by their count, so readObject can allocate an
        // exact buffer.
        mImg.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        out.writeInt(bytes.size());
        bytes.writeTo(out);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int length = in.readInt();
        // Reads must follow the order writeObject used: default fields, then the length, then the
        // bytes. decodeByteArray returns null for bytes it cannot decode.
        if (length >= 0) {
            byte[] data = new byte[length];
            in.readFully(data);
            mImg = BitmapFactory.decodeByteArray(data, 0, length);
        }
    }
}
