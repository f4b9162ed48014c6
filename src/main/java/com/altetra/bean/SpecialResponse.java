/*
 * Holds a topic-list response: status, HTTP code, message and info, plus a Result with a total
 * count and a list of AA entries, each with id, title, bannaurl, backgroundurl, introduction and
 * live_ids.
 */
package com.altetra.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description:专题相关类
 */

public class SpecialResponse implements Serializable {

    public int status;
    public int http_code;
    public String message;
    public String info;
    public Result result;

    /**
     * Result and AA are non-static inner classes, so each instance keeps a reference to its
     * enclosing instance, and Java serialization writes that instance along with it.
     */
    public class Result implements Serializable {
        public int totalCount;
        public List<AA> list;

        public class AA implements Serializable {
            public String id;
            public String title;
            public String bannaurl;
            public String backgroundurl;
            public String introduction;
            public String live_ids;
        }
    }
}
