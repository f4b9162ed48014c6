/*
 * Carries a student's rating. SubmitEvaluateReq puts id into the URL and sends the other rating
 * fields as form parameters.
 */
package com.belrefen.personaltrainer.bean;

import java.io.Serializable;

public class Evaluate implements Serializable {
    public int id;
    public String student_id;
    public String app_source;
    public int is_like;
    public int teach_attitude;
    public int resolve_result;
    public String student_comment;
}
