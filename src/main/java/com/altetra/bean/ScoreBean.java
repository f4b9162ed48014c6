/*
 * Pairs two ints set by its only constructor; both fields stay publicly writable.
 */
package com.altetra.bean;

import java.io.Serializable;

public class ScoreBean implements Serializable {

    public int score;
    public int cheatscoreF;

    public ScoreBean(int score, int cheatscoreF) {
        this.score = score;
        this.cheatscoreF = cheatscoreF;
    }
}
