package com.belrefen.util.ui.EpTabView;

/**
 * One tab of the sliding tab views: its title.
 */
public class TabMode {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
