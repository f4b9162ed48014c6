/*
 * Holds a report whose parse reads the current score, average, part id and course id from a JSON
 * object. The mock list, chapter id, tiGaoScore text and four EpKnowledge lists are filled by
 * callers through setters. isHasZhibo derives its result from the first mock instead of from a
 * stored flag.
 */
package com.belrefen.ep.model;

import com.belrefen.course.model.EpMock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EpReport {

    private List<EpMock> mockList;
    private int score;
    private int avg;
    private String tiGaoScore;
    private long partId;
    private long chapterId;
    private long courseId;
    private boolean hasZhibo;
    private List<EpKnowledge> masterList;
    private List<EpKnowledge> strengthenList;
    private List<EpKnowledge> stillList;
    private List<EpKnowledge> alreadyList;

    public List<EpMock> getMockList() {
        return mockList;
    }

    /**
     * Appends to the existing list instead of replacing it, so two calls keep both batches; a null
     * argument makes addAll throw.
     */
    public void setMockList(List<EpMock> list) {
        if(mockList == null){
            mockList = new ArrayList<>();
        }
        mockList.addAll(list);
    }

    /**
     * Only these four values are read; missing keys give 0, and every other field keeps its
     * current value.
     */
    public void parse(JSONObject jsonObject){
        score = jsonObject.optInt("curScore");
        partId = jsonObject.optLong("partId");
        courseId = jsonObject.optLong("courseId");
        avg = jsonObject.optInt("avg");
    }

    public String getTiGaoScore() {
        return tiGaoScore;
    }

    public void setTiGaoScore(String tiGaoScore) {
        this.tiGaoScore = tiGaoScore;
    }

    public long getCourseId() {
        return courseId;
    }

    public long getPartId() {
        return partId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public int getScore() {
        return score;
    }

    public void setMasterList(List<EpKnowledge> masterList) {
        this.masterList = masterList;
    }

    public void setStrengthenList(List<EpKnowledge> strengthenList) {
        this.strengthenList = strengthenList;
    }

    public List<EpKnowledge> getMasterList() {
        return masterList;
    }

    public List<EpKnowledge> getStrengthenList() {
        return strengthenList;
    }

    public List<EpKnowledge> getStillList() {
        return stillList;
    }

    public void setStillList(List<EpKnowledge> stillList) {
        this.stillList = stillList;
    }

    public int getAvg() {
        return avg;
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }

    public List<EpKnowledge> getAlreadyList() {
        return alreadyList;
    }

    public void setAlreadyList(List<EpKnowledge> alreadyList) {
        this.alreadyList = alreadyList;
    }

    public boolean isHasZhibo() {
        // True only when there is at least one mock and the first one's getZbId() is above zero;
        // later entries are not checked.
        if(mockList != null && mockList.size() > 0){
            if(mockList.get(0).getZbId()>0)
                return true;
        }
        return false;
    }
}
