/*
 * Plain data holder for one child row under a ParentMode, with one getter and setter per field.
 * extData begins as an empty HashMap, so getExtData returns a non-null map until setExtData is
 * given something else.
 */
package com.belrefen.util.ui.EpTabView;

import java.util.HashMap;
import java.util.Map;

/**
 * 子项
 */
public class ChildMode {
    private int type;
    private long zhiboId;
    private String id;
    private String title;
    /**
     * setExtData replaces this reference outright rather than merging into it, so callers that
     * keep the old map will no longer see what the row holds.
     */
    private Map<String, Object> extData = new HashMap<String, Object>();
    private int iconType;//显示标示
    private boolean isShowDownload;
    private int downloadStatus;


    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getZhiboId() {
        return zhiboId;
    }

    public void setZhiboId(long zhiboId) {
        this.zhiboId = zhiboId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, Object> getExtData() {
        return extData;
    }

    public void setExtData(Map<String, Object> extData) {
        this.extData = extData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public boolean isShowDownload() {
        return isShowDownload;
    }

    public void setShowDownload(boolean showDownload) {
        isShowDownload = showDownload;
    }
}
