/*
 * Parsed reply to submitting an evaluation. SubmitEvaluateReq reads only message from it, through
 * getMessage. The echoed rating fields arrive here as strings, not ints.
 */
package com.belrefen.personaltrainer.bean;

import java.io.Serializable;

public class SubmitEvaluateModel implements Serializable {
    public int status_code;
    public String message;
    public SubmitEvaluate data;

    public class SubmitEvaluate implements Serializable {
        public int booking_id;
        public String is_like;
        public String teach_attitude;
        public String resolve_result;
        public String student_comment;
        public String created_at;
    }
}
