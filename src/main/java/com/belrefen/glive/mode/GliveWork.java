/*
 * Serializable holder for one resource of a course session: its id, name, resource type, placement
 * code, phase and download state.
 */
package com.belrefen.glive.mode;

import java.io.Serializable;

/**
 * <b>课程环节中的一项资源：视频、考试、课件、回放或链接;</b>
 */
public class GliveWork implements Serializable {
    /**
     * 0 课前，1 课中，2 课后；GliveMeeting 按 preparation 填写
     */
    public int timeType;
    private String id;
    private String name;
    /**
     * 类型 0视频1考试2课件3回放4link
     */
    private int type;
    /**
     * 0 课后，1 课前，2 课中，3 不显示
     */
    private int preparation;
    /**
     * 下载状态，-1 未下载
     */
    private int dState = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * preparation and timeType number the same phases in different orders (preparation 0 is after
     * class, timeType 0 is before), so a value cannot be copied from one to the other unchanged.
     */
    public int getPreparation() {
        return preparation;
    }

    public void setPreparation(int preparation) {
        this.preparation = preparation;
    }

    /**
     * The accessors keep the lower-case d of the field name; a new object reports -1 until a state
     * is set.
     */
    public int getdState() {
        return dState;
    }

    public void setdState(int dState) {
        this.dState = dState;
    }
}
