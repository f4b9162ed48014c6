/*
 * Holds the parsed reply of the evaluation check: a status code and message wrapping an evaluation
 * status, the related booking and its seat counts. Gson fills each field from the JSON key with
 * exactly the same name, so renaming a field breaks parsing.
 */
package com.belrefen.personaltrainer.bean;

import java.io.Serializable;

public class CheckEvaluateModel implements Serializable {
    public int status_code;
    public String message;
    public EvaluateResult data;

    public class EvaluateResult implements Serializable {
        public int eva_status;
        /**
         * Filled from a key named data nested inside the outer data object. It is a different
         * object from the outer data field.
         */
        public OrderData data;
        public BookData bookData;
    }

    public static class OrderData implements Serializable {
        public int id;
        public String subject_id;
        public String subject_name;
        public String booking_date;
        public String time_range;
    }

    public class BookData implements Serializable {
        public int left_nums;
        public int booking_nums;
        public int booked_nums;
    }
}
