/*
 * Lists the actions an item can offer, each tied to a string value. A lookup maps such a string
 * back to its constant.
 */
package com.belrefen.glive;

public enum GliveTodo {

    //去请假
    ASK_FOR_LEAVE("ASK_FOR_LEAVE"),
    //取消请假
    CANCEL_LEAVE("CANCEL_LEAVE"),
    //去上课
    GO_TO_CLASS("GO_TO_CLASS"),
    //去观看回放
    VIEW_REPLAY("VIEW_REPLAY"),
    //去考试
    GO_TO_EXAM("GO_TO_EXAM"),
    //补考
    MAKE_UP_EXAM("MAKE_UP_EXAM"),
    //复习考试
    REVIEW_EXAM("REVIEW_EXAM"),
    //重新考试
    GO_TO_EXAM_AGAIN("GO_TO_EXAM_AGAIN"),
    //复习课件
    REVIEW_CLASS("REVIEW_CLASS"),
    //看视频
    WATCH_VIDEO("WATCH_VIDEO"),

    //显示二维码
    ACTION_SHOW_QR("SHOW_QR");

    /**
     * Most values match the constant's name, but ACTION_SHOW_QR stores "SHOW_QR".
     */
    private String value;

    GliveTodo(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public GliveTodo getValue(String todo) {
        for (GliveTodo g : GliveTodo.values()) {
            if (todo.equals(g.value)) {
                return g;
            }
        }
        return null;
    }
}
