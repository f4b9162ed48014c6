/*
 * The inner classes are not static, so each one keeps a reference to its enclosing object; because
 * both the outer and inner classes are Serializable, a whole reply serializes together.
 */
package com.altetra.bean;

import java.io.Serializable;

/**
 * Reply of getAllHFList: one page of live replays.
 */
public class CallBackResponseData implements Serializable {
    public Data data;
    public int status;
    public String info;

    public class Data implements Serializable {

        public java.util.List<AA> list;

        /**
         * Every value here is kept as a String, counts and ids included, so a reader has to parse
         * a number before using it as one.
         */
        public class AA implements Serializable {
            public String liveId;
            public String teacherName;
            public String teacherPic;
            public String countBespeak;
            public String imgUrl;
            public String title;
            public String project_id;
        }
    }
}
