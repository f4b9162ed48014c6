/*
 * Parsed version switch reply. VersionSwitchReq reads only data.vision_status, and keeps its
 * previous value when data is missing.
 */
package com.belrefen.personaltrainer.bean;

import java.io.Serializable;

public class VersionSwitchModel implements Serializable {
    public int status_code;
    public String message;
    public SwitchResult data;

    public class SwitchResult implements Serializable {
        public int vision_status;
        public Object data;
    }
}
