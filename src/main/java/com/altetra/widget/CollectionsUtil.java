/*
 * Static helpers that treat a null collection as empty, write text into a TextView with a blank
 * fallback, and format an epoch-millisecond time with a caller-given SimpleDateFormat pattern.
 */
package com.altetra.widget;

import android.text.TextUtils;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 集合工具类（共通的）
 */
public class CollectionsUtil {

    /**
     * 判断list是否为空
     */
    public static boolean isListEmpty(List list) {
        return list == null ? true : list.isEmpty();
    }

    /**
     * 判断map是否为空
     */
    public static boolean isMapEmpty(Map map) {
        return map == null ? true : map.isEmpty();
    }

    /**
     * 判断set是否为空
     */
    public static boolean isSetEmpty(Set set) {
        return set == null ? true : set.isEmpty();
    }

    /**
     * 设置TextView的文本
     */
    public static void setTextView(TextView mTextView, String str) {
        if (mTextView != null) {
            // A null or empty string and the literal text "null" all clear the view, so a
            // serialized null never shows on screen; a null view makes the call do nothing.
            if(TextUtils.isEmpty(str) || "null".equals(str)) {
                mTextView.setText("");
            } else {
                mTextView.setText(str);
            }
        }
    }

    /** 根据long取得 按照format指定格式的String类型时间 */
    public static String getTimeWithFormat(long ltime, String format) {
        // ltime is in milliseconds, unlike CommonUtils.getTimeWithFormat, which takes seconds.
        Date dateTemp = new Date(ltime);
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(dateTemp);
    }
}
