/*
 * Holds person profile values. Numeric fields are boxed Integers that stay null until set, so
 * unboxing an unset one throws NullPointerException; dates and years are kept as Strings.
 */
package com.altetra.bean;

import java.io.Serializable;

public class JsonPersonInfo implements Serializable {

    public String nickName;
    public String enrollment_year;
    public Integer studentid;
    public Integer edu;
    public String school;
    public String major;
    public Integer sex;
    public Integer user_id;
    public String profession;
    public String graduation_time;
    public Integer work_state;
    public String company;
    public String company_position;
    public String birthday;

}
