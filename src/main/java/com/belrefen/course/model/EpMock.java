/*
 * Holds one mock exam entry filled from JSON by parse, and turns it into a ChildMode through the
 * static copy. parse overwrites every field, using the org.json defaults of 0 or an empty string
 * for missing keys.
 */
package com.belrefen.course.model;

import com.belrefen.util.ui.EpTabView.ChildMode;

import java.io.Serializable;

import org.json.JSONObject;

public class EpMock implements Serializable {

    public static final int COMPLETED = 2;

    private int type = 0;

    private long paperId;
    private long itemsNum;
    private long zbId;
    private String title;
    private boolean locked;
    private long id;
    private int progress;

    public void parse(JSONObject jsonObject) {
        paperId = jsonObject.optLong("paper_id");
        zbId = jsonObject.optLong("zhibo_id");
        itemsNum = jsonObject.optLong("items_num");
        id = jsonObject.optLong("mock_id");
        title = jsonObject.optString("mock_title");
        // Only the exact string "1" locks the mock; optString gives an empty string for a missing
        // key, so that case is unlocked.
        locked = jsonObject.optString("locked").equals("1");
        progress = jsonObject.optInt("progress");
        type = jsonObject.optInt("type");
    }

    public int getProgress() {
        return progress;
    }

    public long getPaperId() {
        return paperId;
    }

    public long getItemsNum() {
        return itemsNum;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public long getZbId() {
        return zbId;
    }

    /**
     * Only a progress of 3 counts as in progress; COMPLETED is 2 and so does not.
     */
    public boolean isDoing() {
        boolean doing;
        switch (progress) {
            case 3:
                doing = true;
                break;
            default:
                doing = false;
                break;
        }
        return doing;
    }

    /**
     * Copies just the live id and the title; the other fields are not carried over.
     */
    public static ChildMode copy(EpMock mock) {
        ChildMode childMode = new ChildMode();
        childMode.setZhiboId(mock.getZbId());
        childMode.setTitle(mock.getTitle());
        return childMode;
    }
}
