/*
 * Holds integer codes for starting and stopping video events.
 */
package com.belrefen.gdstatistic.statistics;

import java.io.Serializable;

public class Event implements Serializable {

    public static final int EVENT_START_VIDEO = 106;
    public static final int EVENT_STOP_VIDEO = 107;
}
