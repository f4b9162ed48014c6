/*
 * Plain Serializable beans that Gson fills from the medal prediction reply: an envelope with
 * codes, an info message and a result list of medals.
 */
package com.dorretia.bean;

import java.io.Serializable;
import java.util.List;

public class MedalResponse implements Serializable {

    public int http_code;
    public int status;
    public String info;
    public List<Medal> result;

    public static class Medal implements Serializable{

        /**
         * True is shown as an earned medal, with color, rotation and sharing; false is shown gray.
         */
        public boolean status;
        public int id;
        public String medalname;
        public String remark;
        public String medalimage;
        public String medaltypeno;
        public String medaltype;
        public String platform;
    }
}
