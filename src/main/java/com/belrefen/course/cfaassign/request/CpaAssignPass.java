/*
 * Gson model of the pass response: status, message, and a result whose data holds two course
 * entries, newcourse and oldcourse, each with an id, name and type.
 */
package com.belrefen.course.cfaassign.request;

import java.io.Serializable;

/**
 * The presenter hands this object to the manager's onPass together with the stored join flag.
 */
public class CpaAssignPass implements Serializable {

    public int status;
    public String message;

    public CpaAssignPassResult result;

    public static class CpaAssignPassResult implements Serializable {
        public String msg;
        public CpaAssignPassData data;

    }

    public static class CpaAssignPassData implements Serializable {
        public CpaAssignPassItem newcourse;
        public CpaAssignPassItem oldcourse;
    }

    public static class CpaAssignPassItem implements Serializable {

        public int course_id;
        public String course_name;
        public String course_type;

    }
}
