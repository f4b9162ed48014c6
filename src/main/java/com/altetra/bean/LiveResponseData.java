/*
 * Holds the reply as two lists of entries with the same eight String fields, kept as two separate
 * types. The inner classes are not static, so each entry refers to its enclosing objects, and all
 * of them are Serializable along with the outer reply.
 */
package com.altetra.bean;

import java.io.Serializable;

/**
 * Reply of liveHomeTwo: today's lives (TopOneLive) and the recommended previews (zbList).
 */
public class LiveResponseData implements Serializable {
    public Data data;
    public int status;
    public String info;

    public class Data implements Serializable {

        /**
         * The list field has the same name as its element class; Java keeps field names and type
         * names apart, so the next line still declares the class.
         */
        public java.util.List<TopOneLive> TopOneLive;
        public java.util.List<ZbList> zbList;

        public class TopOneLive implements Serializable {
            public String liveId;
            public String teacherName;
            public String teacherPic;
            public String countBespeak;
            public String imgUrl;
            /**
             * startTime is kept as a String, so it has to be parsed before it can be used as a
             * time.
             */
            public String startTime;
            public String title;
            public String project_id;
        }

        public class ZbList implements Serializable {
            public String liveId;
            public String teacherName;
            public String teacherPic;
            public String countBespeak;
            public String imgUrl;
            public String startTime;
            public String title;
            public String project_id;
        }
    }
}
