/*
 * Holds one entry of a knowledge-point tree: an id, a title, its project id, four counters kept as
 * strings, and a list of child Node objects, so entries can nest. PointNode holds lists of Node in
 * the same way. Everything except the selection flag is fixed at construction and only read
 * afterwards.
 */
package com.garbenor.gdwx.model;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Title: Node</p>
 *
 * @Description:知识点树第二级
 */
public class Node implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mId;
    private String mTitle;
    private String mProjectId;
    private String mKnowledgeTotal;
    private String mFinshQuestionsTotal;
    private String mCollectQuestionsTotal;
    private String mErrorQuestionsTotal;
    private List<Node> mNodeList;
    /**
     * Public selection flag that callers change directly, since no getter or setter wraps it; the
     * constructor always starts it at false.
     */
    public boolean bmNodeSecleted;
    private String mPointNodeId;
    public Node(String id,String title,String projectId,String knowledgeTotal,
                String finshQuestionsTotal,String collectQuestionsTotal,String errorQuestionsTotal,
                List<Node> nodeList,String pointNodeId){
        mId = id;
        mTitle = title;
        mProjectId = projectId;
        mKnowledgeTotal = knowledgeTotal;
        mFinshQuestionsTotal = finshQuestionsTotal;
        mCollectQuestionsTotal = collectQuestionsTotal;
        mErrorQuestionsTotal = errorQuestionsTotal;
        // The list reference is stored as given, so getmNodeList returns that same list and
        // changes made through either side are shared; a null list stays null.
        mNodeList = nodeList;
        bmNodeSecleted = false;
        mPointNodeId = pointNodeId;
    }

    public String getPointNodeId(){
        return mPointNodeId;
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
        return mNodeList;
    }
}
