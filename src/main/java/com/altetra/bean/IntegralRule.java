/*
 * Carries a list of rule Result entries, each with event ids, name, policy, totals, description
 * and a Rules block. Rules splits into three lists: Cheats, Extras holding a score plus Extraitem
 * entries, and Rewards, with each item keyed by an eventno.
 */
package com.altetra.bean;

import java.io.Serializable;

public class IntegralRule implements Serializable {
    public java.util.List<Result> result;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String uid;
    public String info;//状态描述信息

    public class Result implements Serializable {
        public int id;
        public int platform;
        public int eventid;
        public String eventname;
        public int eventrewardpolicy;
        public int eventtotal;
        /**
         * eventtotal and eventtotalmax are plain ints, and no check here keeps one within the
         * other.
         */
        public int eventtotalmax;
        public String eventdesc;
        public Rules rules;

        public class Rules implements Serializable {
            public java.util.List<Cheats> cheats;
            public java.util.List<Extras> extras;
            public java.util.List<Rewards> rewards;

            public class Cheats implements Serializable {
                public int eventno;
                public int cheatscore;
                public String cheatname;

            }

            public class Extras implements Serializable {
                public int extrascore;
                /**
                 * Extras nests a list inside a list, so reading every extraitem takes two loops:
                 * one over extras, then one over each extraitem list.
                 */
                public java.util.List<Extraitem> extraitem;

                public class Extraitem implements Serializable{
                    public int eventno;
                    public int extraamount;
                    public String extraname;

                }
            }

            public class Rewards implements Serializable {
                public int rewardscore;
                public int rewardamount;
                public int eventno;
                public String rewardname;

            }
        }

    }


}
