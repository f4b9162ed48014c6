package com.altetra.bean;

import java.io.Serializable;

/**
 * Reply of the home top request: the banners (advList), the menu entries and the open live class.
 * Kept in the ACache under "home_top", so every part is Serializable.
 */
public class BannerResponse implements Serializable {
    public Result result;
    public int status;
    public String info;

    public class Result implements Serializable {
        public java.util.List<Adv> advList;
        public java.util.List<Menu> menu;
        public OpenLive openLive;
    }

    public class Adv implements Serializable {
        public String image;
        public String ext;
        public String action_type;
        public String action;
        public Params params;
    }

    public class Menu implements Serializable {
        public String icon;
        public String ext;
        public String action_type;
        public String action;
        public String title;
    }

    public class OpenLive implements Serializable {
        public Params params;
    }

    public class Params implements Serializable {
        public String liveId;
        public String courseId;
        public String teacherAvatar;
        public String title;
        public String description;
    }
}
