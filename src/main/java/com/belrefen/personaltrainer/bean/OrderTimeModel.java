/*
 * Holds the parsed bookable slots as a string-keyed map. Each OrderTime holds a date, a has_booked
 * value and its time slots. GetOrderTimeReq exposes the map only when status_code is 0.
 */
package com.belrefen.personaltrainer.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OrderTimeModel implements Serializable {
    public int status_code;
    public String message;
    public Map<String, OrderTime> data;

    public class Time implements Serializable{
        public String syllabus_ids;
        public String times;
        public String start_time;
        public String end_time;
        public String teacher_str;
        public String class_day;
    }

    public static class OrderTime implements Serializable{
        public int has_booked;
        public String date;
        /**
         * Gson fills each Time from the JSON keys that match its field names. Missing keys stay
         * null.
         */
        public List<Time> list;
    }
}
