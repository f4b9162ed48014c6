/*
 * Parsed reply of an image upload. UploadImageReq takes result as the uploaded image's path.
 */
package com.belrefen.personaltrainer.bean;

import java.io.Serializable;

public class ImageUpload implements Serializable {
    public int status;
    public String info;
    public String result;
}
