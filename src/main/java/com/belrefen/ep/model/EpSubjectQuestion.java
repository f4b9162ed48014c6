/*
 * Extends the question model with paper, part and child-paper ids, text content, an analysis
 * object and an image list. parse runs the base parse first. Then, when a non-empty "sonitem"
 * array is present, it marks this question composite and builds subSons as EpSubjectQuestion
 * children, each parsed by this same override so deeper levels are handled too. The id fields are
 * never read from JSON, so callers set them before parse for the children to receive them.
 */
package com.belrefen.ep.model;

import android.content.Context;

import com.belrefen.faq.model.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpSubjectQuestion extends EpQuestion implements Serializable{

    public static final int HAVE_DONE = 4;
    private long partId;
    private long paperId;
    private long childPaperId;
    private int apply_analysisanalysis;
    private int marking;
    private String content;
    private EpAnalysis analysis;
    private List<ImageItem> imgList;
    private List<EpSubjectQuestion> subSons;

    public List<EpSubjectQuestion> getSubSons() {
        return subSons;
    }

    public void setSubSons(List<EpSubjectQuestion> subSons) {
        this.subSons = subSons;
    }

    public long getPartId() {
        return partId;
    }

    public void setPartId(long partId) {
        this.partId = partId;
    }

    public long getPaperId() {
        return paperId;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    public long getChildPaperId() {
        return childPaperId;
    }

    public void setChildPaperId(long childPaperId) {
        this.childPaperId = childPaperId;
    }

    public int getApply_analysisanalysis() {
        return apply_analysisanalysis;
    }

    public void setApply_analysisanalysis(int apply_analysisanalysis) {
        this.apply_analysisanalysis = apply_analysisanalysis;
    }

    public int getMarking() {
        return marking;
    }

    public void setMarking(int marking) {
        this.marking = marking;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Creates an empty EpAnalysis on first access and keeps it, so callers never get null and see
     * one shared object.
     */
    public EpAnalysis getAnalysis() {
        if(analysis == null){
            analysis = new EpAnalysis();
        }
        return analysis;
    }

    public void setAnalysis(EpAnalysis analysis) {
        this.analysis = analysis;
    }

    public List<ImageItem> getImgList() {
        if(imgList == null)
            imgList = new ArrayList<>();
        return imgList;
    }

    /**
     * Copies the given items into this object's own list, so later changes to the argument do not
     * show here; a null argument makes addAll throw.
     */
    public void setImgList(List<ImageItem> imgList) {
        if(this.imgList == null)
            this.imgList = new ArrayList<>();
        this.imgList.clear();
        this.imgList.addAll(imgList);
    }
    @Override
    public void parse(JSONObject jsonObject, Context context) {
        super.parse(jsonObject, context);
        // For type 5 the base parse has already filled sons from this same array with plain
        // EpQuestion objects, and subSons is a separate list of subclass objects. Here setCom
        // depends only on the array being non-empty, not on the type.
        if(jsonObject.has("sonitem")) {
            subSons = new ArrayList<>();
            JSONArray sonArray = jsonObject.optJSONArray("sonitem");
            if(sonArray != null && sonArray.length() > 0){
                setCom(true);
                for(int i=0;i<sonArray.length();i++){
                    JSONObject sonObj = sonArray.optJSONObject(i);
                    EpSubjectQuestion son = new EpSubjectQuestion();
                    son.parse(sonObj,context);
                    son.setSon(true);
                    // The ids are copied after the child's own parse, so children get whatever
                    // values the parent held when parse was called. Unlike the base class, the
                    // parent's rank and knowledge list are not passed down.
                    son.setPartId(partId);
                    son.setChildPaperId(childPaperId);
                    son.setPaperId(paperId);
                    son.setCourseId(courseId);
                    son.setSonSize(sonArray.length());
                    if(i == sonArray.length() - 1){
                        son.setLastQuestion(true);
                    }
                    subSons.add(son);
                }
            }
        }
    }
}
