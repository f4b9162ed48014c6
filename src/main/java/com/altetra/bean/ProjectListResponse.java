/*
 * Carries string ret and status values plus a list of Data groups, each with an int id, a title
 * and a list of AA entries holding an id and a name.
 */
package com.altetra.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectListResponse implements Serializable{
    public List<Data> data;
    public String ret;
    public String status;

    public class Data   implements Serializable{
        public int id;
        public String title;

        public List<AA> list;

        public class AA implements Serializable  {
            public int id;
            public String name;

        }
    }

}
