/*
 * Holds the user-info response: status, HTTP code and info, with a Result wrapping a list of
 * UserData records. Each UserData carries profile, school, work, contact, birthday and login
 * fields as public values, some coded values held as strings and others as ints.
 */
package com.altetra.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新接口------个人信息
 */
public class UserInfoResponse implements Serializable {
    public int status;
    public int http_code;
    public String info;
    public Result result;

    public class Result implements Serializable{
        /**
         * This list field has the same name as the UserData type; Java keeps field and type names
         * in separate namespaces, so both still resolve here.
         */
        public List<UserData> UserData;
    }


    /**
     * UserData is an inner class of UserInfoResponse itself, not of Result, so each record refers
     * back to the outer response object.
     */
    public class UserData implements Serializable{
        public String ProfessionName;
     //如 “医学类”



        public String Uid;



        /**
         * Kept as a String so codes with leading zeros stay intact; compare it as text, not as a
         * number.
         */
        public String ErrorCode;
    //“0000”执行情况，如0000代表执行成功 1000：用户名或密码错误



        public int UserRegDuration;
    //1050



        public String UserRegTime;
     //用户注册时间 2017-03-09 20:12:54



        public String UserStatus;
    //4

/*
1: 普通用户

2: 学生

3: 会员

4: 游客*/



        public String Info;
   //“成功”错误信息（如果存在错误信息）



        public String School;
   //所属学校



        public String StudentId;



        public String UserPartner;



        public String CompanyPosition;
    //产品



        public String Company;



        public String Email;



        public String Profession;
     //“0801”专业代码 如：“2001”



        public String Major;
    //计算机软件与理论



        public String NickName;
 //   用户昵称 注意，如果包含汉字，需要进行URLDECODE 为了避免出现乱码，返回data时除了字母、数字、下划线和@.- 外，其他的用#号开头及结尾表示



        public String RealName;
  //用户真实姓名 为了避免出现乱码，返回data时除了字母、数字、下划线和@.- 外，其他的用#号开头及结尾表示



        public String UserWxExtend;
 //“” ext字段



        public int Sex;



        public int State;
   //0



        public int Status;
    //1



        public int Edu;
  //“3” 学历（0：高中、1：专科、2：本科、3：硕士、4：博士）



        public String EnrollmentYear;
  //2016年入学



        public int CreateBy;
    //34



        public String Phone;



        public String Birthday;
  //1990-01-01



        public String LoginTime;
    //1494323085



        public String PictureUrl;



        public String GraduationTime;//无数据

    }

}
