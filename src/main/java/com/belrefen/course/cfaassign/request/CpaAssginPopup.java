/*
 * Gson model of the popup response: a status and message plus a result holding the list of popup
 * items and the order's freeze and overdue flags. getCourseNameList follows the first item's
 * isPastCfa to its list and returns null when any link on that path is missing or the item list is
 * empty.
 */
package com.belrefen.course.cfaassign.request;

import java.io.Serializable;
import java.util.ArrayList;

public class CpaAssginPopup implements Serializable {

    public int status;
    public String message;
    public CpaAssginPopupResult result;

    public ArrayList<String> getCourseNameList() {
        if (result != null &&result.joinPopup != null && result.joinPopup.size()>0 && result.joinPopup.get(0).isPastCfa != null) {
            return result.joinPopup.get(0).isPastCfa.list;
        } else {
            return null;
        }
    }


    /**
     * Field names must match the JSON keys as written, since Gson maps by field name and no
     * annotations rename them.
     */
    public static class CpaAssginPopupResult implements Serializable {
      public ArrayList<CpaAssginPopupItem> joinPopup;
      public OrderInfo orderInfo;
    }

    /**
     * The join and pass requests read id, exam, stage, has_tag and assign_courses from this item.
     */
    public static class CpaAssginPopupItem implements Serializable {
        public String id;
        public String exam;
        public int stage;
        public int is_join;
        public String first_time; //第一次考试时间
        public String again_time; //第二次考试时间
        public ArrayList<String> assign_courses;
        public boolean has_tag;
        public String name;

        public CpaAssginCourseItem repeat; //复读课程
        public CpaAssginCourseItem upgrade; //升级课程
        public String end_time;
        public String created_at;
        public String updated_at;
        public boolean course_expire;
        public String expire;  //课程过期时间

        public PastCfaQuestion isPastCfa;
        public String auditions;
    }

    public static class CpaAssginCourseItem implements Serializable {
       public String course_id;
       public String course_name;
       public String istasks;
    }

    /**
     * Both flags stay false when absent from the JSON.
     */
    public static class OrderInfo implements Serializable {
        public boolean freeze;  //是否停课
        public boolean overdue; //是否过期
    }

    public static class PastCfaQuestion implements Serializable {
        /**
         * Package-private, yet Gson still fills it by reflection; code outside the package reaches
         * it through getCourseNameList.
         */
        ArrayList<String> list; //cfa课程列表
    }


}
