/*
 * Holds one exam result report: id, score, submit date, exam type, question count and per-type
 * question groups, plus the user's score and the avgnum, jb, pnum, passscore and highest values,
 * all as strings. Everything is set by the constructor and only read afterwards.
 */
package com.garbenor.gdwx.model;

import java.io.Serializable;
import java.util.List;

public class Report implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String score;
	private String modifydate;
	private String type;
	private String itemCount;
	private List<QuestionArray> qArray;

	private String userScore;
	private String avgnum;
	private String jb;
	private String pnum;
	private String passscore;
	private String highest;

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getId() {
        return id;
    }

    public String getScore() {
        return score;
    }

    public String getModifydate() {
        return modifydate;
    }

    public String getType() {
        return type;
    }

    public String getItemCount() {
        return itemCount;
    }

    public List<QuestionArray> getqArray() {
        return qArray;
    }

    /**
     * Parameter names differ from the fields: submitDate becomes modifydate, examType becomes
     * type, totalquestionnum becomes itemCount, agvnum becomes avgnum and passsocre becomes
     * passscore.
     */
    public Report(String id, String score, String submitDate, String examType, String totalquestionnum, List<QuestionArray> qArray,String userScore,String agvnum, String jb,String pnum,String passsocre,String highest) {
        this.id = id;
        this.score = score;
        this.modifydate = submitDate;
        this.type = examType;
        this.itemCount = totalquestionnum;
        // The list is kept by reference, so getqArray returns the caller's own list.
        this.qArray = qArray;
        this.userScore = userScore;
        this.avgnum = agvnum;
        this.jb = jb;
        this.pnum = pnum;
        this.passscore = passsocre;
        this.highest = highest;
    }

    public String getUserScore() {
        return userScore;
    }

    public String getAvgnum() {
        return avgnum;
    }

    public String getJb() {
        return jb;
    }

    public String getPnum() {
        return pnum;
    }

    public String getPassscore() {
        return passscore;
    }

    public String getHighest() {
        return highest;
    }
}
