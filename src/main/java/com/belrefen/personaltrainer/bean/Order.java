/*
 * Collects the choices made for a booking before it is sent. SubmitOrderReq copies these fields
 * into form parameters, turning subject_id into text and sending an empty string when pic is null.
 */
package com.belrefen.personaltrainer.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable{
    public List<String> list = new ArrayList<>();

    public String phone;
    public String student_id;
    public String eds_member_id;
    public String type;
    public String time_range;
    public String booking_date;
    public String syllabus_ids;
    public String teacher_ids;
    public int subject_id;
    public String project_id;
    public String app_source;
    public String content;
    public String pic;
}
