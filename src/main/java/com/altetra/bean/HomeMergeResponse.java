/*
 * Carries merged home data: a uid, status fields and a Result holding a list of Top article
 * entries and one Live block. Live in turn holds two lists, TopOneLive and zbList, whose classes
 * declare the same thirty fields and differ only in declaration order. All nested classes are
 * non-static inner classes, so each instance keeps a reference to its enclosing object, and Java
 * serialization writes that outer object along with it.
 */
package com.altetra.bean;

import java.io.Serializable;

public class HomeMergeResponse implements Serializable {
    public String uid;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String info;//状态描述信息
    public Result result;

    public class Result implements Serializable{
        public java.util.List<Top> top;
        public Live live;

        public class Live implements Serializable{
            /**
             * The field TopOneLive shares its name with its element class; inside Live, a simple
             * name that could mean either is read by Java as the field, not the type.
             */
            public java.util.List<TopOneLive> TopOneLive;
            public java.util.List<ZbList> zbList;

            public class TopOneLive  implements Serializable{
                public String vid;
                public String livePPT;
                public String imgUrl;
                public String live_url;
                public String isBuy;
                public String project_id;
                public String title;
                public String isPlayback;
                /**
                 * iscleanplay is the only int among these thirty fields; every other value, price
                 * and times included, is a String.
                 */
                public int iscleanplay;
                public String price;
                public String summary;
                public String subject_id;
                public String isNeedPay;
                public String teacherPic;
                public String startTime;
                public String countBespeak;
                public String subjectName;
                public String endTime;
                public String gensee_room_id;
                public String teacherName;
                public String countInlive;
                public String nowStatus;
                public String isseries;
                public String liveSalt;
                public String livePwd;
                public String liveConfirm;
                public String liveConfig;
                public String isnewlive;
                public String liveId;
                public String projectName;

            }

            /**
             * Declares the same field set as TopOneLive but is a distinct type, so converting
             * between the two means copying field by field.
             */
            public class ZbList  implements Serializable{
                public String vid;
                public String livePPT;
                public String imgUrl;
                public String live_url;
                public String isBuy;
                public String project_id;
                public String title;
                public String isPlayback;
                public String price;
                public int iscleanplay;
                public String summary;
                public String subject_id;
                public String isNeedPay;
                public String teacherPic;
                public String startTime;
                public String countBespeak;
                public String subjectName;
                public String endTime;
                public String gensee_room_id;
                public String teacherName;
                public String countInlive;
                public String nowStatus;
                public String isseries;
                public String liveSalt;
                public String livePwd;
                public String liveConfirm;
                public String liveConfig;
                public String isnewlive;
                public String liveId;
                public String projectName;
            }
        }

        public class Top implements Serializable{
            public String title;
            public String litpic;
            /**
             * An int field that is never set reads 0, so a 0 here cannot mark that the value was
             * absent.
             */
            public int atype_time;// 如果atype == 1的时候才存在这个值，这个为准备考试 时间
            public String column_name;
            public int atype;
            public int click_num;
            public int article_id;
        }

    }

}
