/*
 * Builds the upload body for a new avatar: an optional downscaled image first, then the action and
 * the current user's credentials. The values come from Customer.me() when getOutputData runs, not
 * when the task is created.
 */
package com.belrefen.account.task;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.network.AbsUploadReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * @Description: 修改头像
 */
public final class ModifyAvatarTask extends AbsUploadReq {

    private String imagePath;

    public ModifyAvatarTask(INetEventListener l, String imagePath) {
        super(l, (short) 17);
        this.imagePath = imagePath;
        this.url = URLSet.ACCOUNT_URL_MEMBER;
    }

    @Override
    protected final byte[] getOutputData() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (imagePath != null && !imagePath.isEmpty()) {
                // The image is reduced by ImageUtils.getSmallBitmap with 480 by 480 limits; if
                // that returns null, or the path is empty, the body has no image part.
                byte[] pic = ImageUtils.getSmallBitmap(imagePath, 480, 480);
                if (pic != null) {
                    pic = this.pack("avatr_name", "avatr_name", pic);
                    baos.write(pic);
                }
            }

            String act = "uploadAvatar";
            byte[] b = this.pack("act", act);
            baos.write(b);
            String studentId = Customer.me().getStudentId();
            b = this.pack("student_id", studentId);
            baos.write(b);
            String sessionId = Customer.me().getSessionId();
            b = this.pack("session_id", sessionId);
            baos.write(b);
            // members_id is filled with the student id as well.
            String membersId = Customer.me().getStudentId();
            b = this.pack("members_id", membersId);
            baos.write(b);
            // The token is built from the same act, student id and session id that were packed
            // above.
            b = this.pack("token", URLSet.getTokenNew(act, studentId, sessionId));
            baos.write(b);
            b = this.pack("source", "2");
            baos.write(b);
            return baos.toByteArray();
        } catch (IOException e) {
            if (AppConfig.IS_DEBUGMODE) {
                e.printStackTrace();
            }
        }
        // Null is returned only when writing to the stream throws.
        return null;
    }
}
