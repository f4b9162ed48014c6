/*
 * Immutable record of one paper's id, title and score as strings, set once by the constructor and
 * read through three getters.
 */
package com.garbenor.gdwx.model;

public class TrendAnalysis {

    private String paperId;
    private String title;
    private String score;

    public String getPaperId() {
        return paperId;
    }

    public String getTitle() {
        return title;
    }

    public String getScore() {
        return score;
    }

    public TrendAnalysis(String paperId, String title, String score) {
        this.paperId = paperId;
        this.title = title;
        this.score = score;
    }
}
