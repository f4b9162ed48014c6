/*
 * Holds one picked image's id, thumbnail path, source path and selection flag; AskQuestionTask
 * uploads from sourcePath.
 */
package com.belrefen.faq.model;

import java.io.Serializable;

/**
 * 存储一个图片资源
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = -7188270558443739436L;
    public String imageId;
    public String thumbnailPath;
    public String sourcePath;
    public boolean isSelected = false;
}
