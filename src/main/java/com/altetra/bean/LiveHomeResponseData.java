/*
 * Carries live listing data: string ret and status fields and a Result with two lists, TopOneLive
 * and zbList. Both element classes declare the same thirty fields, differing only in order. Unlike
 * most responses in this package, status here is a String, and there is no http_code or info.
 */
package com.altetra.bean;

import java.io.Serializable;

public class LiveHomeResponseData implements Serializable {
    public Result result;
    public String ret;
    public String status;

    public class Result implements Serializable{

        /**
         * Field and class share the name TopOneLive; wherever the simple name could mean either,
         * Java reads it as the field.
         */
        public java.util.List<TopOneLive> TopOneLive;
        public java.util.List<ZbList> zbList;


        /**
         * Has the same field set as HomeMergeResponse's Live.ZbList but is an unrelated type, so
         * values move between the two only by copying.
         */
        public class ZbList  implements Serializable{

            public String vid;
            public String liveId;
            public String subject_id;
            public String teacherName;
            public String teacherPic;
            public String gensee_room_id;
            public String countBespeak;
            public String imgUrl;
            public String startTime;
            public String endTime;
            public String title;
            public String summary;
            public String live_url;
            public String livePwd;
            public String project_id;
            public String subjectName;
            public String projectName;
            public String livePPT;
            public String liveSalt;
            public String liveConfirm;
            public String countInlive;
            public String nowStatus;
            public String isseries;
            public String isnewlive;
            //["sign"=>"0","code"=>"0","life"=>"3600"];
            public String liveConfig;
            public String isPlayback;// 0：不要回放 1：要回放
            public String isBuy;//"0"    //"0":"ok","1":"no"
            /**
             * iscleanplay is the only int here. isBuy, isPlayback and price are Strings, so
             * compare them as text, for example "0".equals(isBuy).
             */
            public int iscleanplay;//0:只显示回放 1:清晰度
            public String price;
            public String isNeedPay;


        }

        public class TopOneLive  implements Serializable{

            public String vid;
            public String liveId;
            public String subject_id;
            public String teacherName;
            public String teacherPic;
            public String gensee_room_id ;
            public String countBespeak;
            public String imgUrl;
            public String startTime;
            public String endTime;
            public String title;
            public String summary;
            public String live_url;
            public String livePwd;
            public String project_id;
            public String subjectName;
            public String projectName;
            public String livePPT;
            public String liveSalt;
            public String liveConfirm;
            public String countInlive;
            public String nowStatus;
            public String isseries;
            public String isnewlive;
            //["sign"=>"0","code"=>"0","life"=>"3600"];
            public String liveConfig;
            public String isPlayback;
            public String isBuy;//"0"    //"0":"ok","1":"no"
            public int iscleanplay;//0:只显示回放 1:清晰度
            public String price;
            public String isNeedPay;

        }
    }
}
