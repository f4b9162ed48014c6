/*
 * Immutable bundle of a paper id, a project id and a subject id, serializable so the three ids can
 * travel as one value through Java serialization.
 */
package com.garbenor.gdwx.model;

public class Practise implements java.io.Serializable {

    String paperId;
    String projectId;
    String subjectId;

    public Practise(String paperId, String projectId, String subjectId) {
        this.paperId = paperId;
        this.projectId = projectId;
        this.subjectId = subjectId;
    }

    public String getPaperId() {
        return paperId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getSubjectId() {
        return subjectId;
    }
}
