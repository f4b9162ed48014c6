/*
 * Parsed reply carrying a single member id. GetEduStudentIdReq.getEduId reads it and falls back to
 * an empty string when data is absent.
 */
package com.belrefen.personaltrainer.bean;

import java.io.Serializable;

public class StudentIdModel  implements Serializable {
    public int status_code;
    public String message;
    public StudentResult data;

    public class StudentResult implements Serializable {
        public String edsMemberId;
    }
}
