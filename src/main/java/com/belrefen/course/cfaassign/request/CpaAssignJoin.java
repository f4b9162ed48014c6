/*
 * Gson model of the join response: status, message, and a result carrying a message text and the
 * opened course's id, name and type.
 */
package com.belrefen.course.cfaassign.request;

import java.io.Serializable;

public class CpaAssignJoin implements Serializable {

    public int status;
    public String message;

    public CpaAssignJoinResult result;

    public static class CpaAssignJoinResult implements Serializable {
        public String msg;
        public CpaAssignJoinItem open_course;
    }

    public static class CpaAssignJoinItem implements Serializable {
        public int course_id;
        public String course_name;
        public String course_type;
    }
}
