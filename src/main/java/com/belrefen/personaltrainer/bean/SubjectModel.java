/*
 * Parsed list of subjects, each an id and a title. GetSubjectReq.getList returns data, or null
 * before anything is parsed.
 */
package com.belrefen.personaltrainer.bean;

import java.io.Serializable;
import java.util.List;

public class SubjectModel implements Serializable {
    public int status_code;
    public String message;
    public List<Subject> data;

    public class Subject implements Serializable {
        public int id;
        public String title;
    }
}
