/*
 * Holds one parsed page of booking history: the outer status and message wrap paging data, weekly
 * counts and the records of the current page. GetOrderRecodeReq fills it with Gson, which matches
 * JSON keys to these field names, so each name must equal the server's key.
 */
package com.belrefen.personaltrainer.bean;

import java.io.Serializable;
import java.util.List;

public class OrderRecordModel implements Serializable {
    public int status_code;
    public String message;
    public OrderRecord data;

    public class OrderRecord implements Serializable {
        public String per_page;
        public int total;
        public int current_page;
        public String prev_page_url;
        public String next_page_url;
        public int last_page;
        public int from;
        public int to;
        /**
         * The three weekly figures are parsed as sent. Nothing here computes them from the records
         * in data.
         */
        public int this_week_nums;
        public int this_week_used;
        public int this_week_left;
        /**
         * Holds only the records of the requested page, not the whole history.
         */
        public List<OrderRecordData> data;
    }

    /**
     * One booking record. Its rating fields share their names with the form keys SubmitEvaluateReq
     * sends: is_like, teach_attitude, resolve_result and student_comment.
     */
    public class OrderRecordData implements Serializable {
        public int id;
        public int student_id;
        public int subject_id;
        public String booking_date;
        public String time_range;
        public int times_id;
        public String tt;
        public int booking_num;
        public int syllabus_id;
        public int is_like;
        public String student_comment;
        public int status;
        public String created_at;
        public String updated_at;
        public int teach_attitude;
        public int resolve_result;
        public String subject_title;
        public int project_id;
        public String phone;
        public int sms_status;
        public int teacher_id;
        public String content;
        public String book_start;
        public String book_end;
        public String pic;
    }
}
