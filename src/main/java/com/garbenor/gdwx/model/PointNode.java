/*
 * Holds a top-level knowledge point: an id, a title, a project id, four counters kept as strings,
 * and the list of Node entries beneath it. Its getters mirror Node's, so both levels can be read
 * the same way. Apart from the public selection flag, all state is fixed at construction.
 */
package com.garbenor.gdwx.model;

import java.io.Serializable;
import java.util.List;

public class PointNode implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mId;
    private String mTitle;
    private String mProjectId;
    private String mKnowledgeTotal;
    private String mFinshQuestionsTotal;
    private String mCollectQuestionsTotal;
    private String mErrorQuestionsTotal;
    /**
     * Exposed through getmNodeList, not a getter named after the field; the list is stored by
     * reference, so callers share the same instance.
     */
    private List<Node> mPointList;
    /**
     * Public selection flag that callers change directly; the constructor starts it at false.
     */
    public boolean bSelected;
    public PointNode(String id,String title,String projectId,String knowledgeTotal,
                     String finshQuestionsTotal,String collectQuestionsTotal,String errorQuestionsTotal,
                     List<Node> pointList){
        mId = id;
        mTitle = title;
        mProjectId = projectId;
        mKnowledgeTotal = knowledgeTotal;
        mFinshQuestionsTotal = finshQuestionsTotal;
        mCollectQuestionsTotal = collectQuestionsTotal;
        mErrorQuestionsTotal = errorQuestionsTotal;
        mPointList = pointList;
        bSelected = false;
    }
    public String getmId() {
        return mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmProjectId() {
        return mProjectId;
    }

    public String getmKnowledgeTotal() {
        return mKnowledgeTotal;
    }

    public String getmFinshQuestionsTotal() {
        return mFinshQuestionsTotal;
    }

    public String getmCollectQuestionsTotal() {
        return mCollectQuestionsTotal;
    }

    public String getmErrorQuestionsTotal() {
        return mErrorQuestionsTotal;
    }

    public List<Node> getmNodeList() {
        return mPointList;
    }
}
