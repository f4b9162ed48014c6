/*
 * Uploads one image file. The constructor takes a file name from the path, adds fixed item and
 * type tags and, for a non-empty path, a downscaled image body. parse reads the JSON reply into
 * ImageUpload and copies its result into path. getPath returns that path, or null until a reply is
 * parsed.
 */
package com.belrefen.personaltrainer.req;

import android.content.Context;

import com.belrefen.constant.PrivateConst;
import com.belrefen.personaltrainer.bean.ImageUpload;
import com.belrefen.util.network.AbsOkHttpImageReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.ImageUtils;
import com.google.gson.Gson;

import java.util.Map;

public class UploadImageReq extends AbsOkHttpImageReq {
    ImageUpload imageUpload;
    String path;
    private String imagePath;

    public UploadImageReq(INetEventListener l, short code, Context ctx, String filePath) {
        super(l, code, ctx);

        imagePath = filePath;

        url = PrivateConst.uploadImage();

        // Keeps the text after the last "/", so "/sdcard/DCIM/a.jpg" gives "a.jpg". With no "/",
        // lastIndexOf returns -1 and the whole path is kept. filePath must be non-null here,
        // because this runs before the check below.
        String file_name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());

        map.put("file_name", file_name);
        map.put("item_name", "sijiao");
        map.put("file_type", "img");

        // The full local path is sent alongside the derived file name.
        map.put("imagePath", filePath);

        if (imagePath != null && !imagePath.isEmpty()) {
            // Bytes come from ImageUtils.getSmallBitmap with bounds of 1024 by 1024. For an empty
            // path no body entry is added at all.
            byte[] bytes = ImageUtils.getSmallBitmap(imagePath, 1024, 1024);
            map.put("body", bytes);
        }
    }

    @Override
    protected Map<String, Object> getParams() {
        return map;
    }

    public String getPath() {
        return path;
    }

    @Override
    protected void parse(String result) throws Exception {

        // Only a null reply is skipped. Unlike the other requests, there is no isAvailable() check
        // here.
        if (result != null) {
            Gson gson = new Gson();
            this.imageUpload = gson.fromJson(result, ImageUpload.class);
            if (this.imageUpload != null) {
                // path stays null when Gson yields no object. It is null when the reply has no
                // result key.
                this.path = this.imageUpload.result;
            }
        }
    }
}
