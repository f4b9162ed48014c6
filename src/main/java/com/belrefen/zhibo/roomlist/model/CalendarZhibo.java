package com.belrefen.zhibo.roomlist.model;

import java.io.Serializable;

/**
 * 直播日历直播对象
 */
public final class CalendarZhibo extends Zhibo implements Serializable {

    /**
     * 单日当中第一条
     */
    public boolean firstZb = false;

    /**
     * 单日当中最后一条
     */
    public boolean lastZb = false;

}
