/*
 * Builds the multipart body that posts a reply or follow-up to a question, including any attached
 * images. Images are packed first, then the action, reply fields and the current user's
 * credentials, with a token computed from those same credentials.
 */
package com.belrefen.faq.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.faq.model.FaqReply;
import com.belrefen.util.network.AbsUploadReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.ImageUtils;
import com.belrefen.utils.GdwxUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** 对问答回复 */
public final class ReplyTask extends AbsUploadReq {

	private FaqReply faqReply;

	private Context context;

	public ReplyTask(INetEventListener l, FaqReply faqReply, Context mContext) {
		super(l, (short) 43);

		this.context = mContext;
		this.faqReply = faqReply;

		// The URL is fixed at construction, and 43 is the netcode passed to the upload base class.
		url = URLSet.URL_ANSWER_QUESTION;
	}

	@Override
	protected final byte[] getOutputData() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte[] bs = null;
			String tagName = null;
			if (faqReply != null) {
				if (faqReply.imageItems != null
						&& faqReply.imageItems.size() > 0) {
					for (int i = 0; i < faqReply.imageItems.size(); i++) {
						// Each image path is passed to getSmallBitmap with 1024 and 1024 as its
						// bounds; an image that gives null bytes is left out of the body.
						bs = ImageUtils.getSmallBitmap(
								faqReply.imageItems.get(i).sourcePath, 1024,
								1024);
						// Part names follow list position, so skipping image 1 of three sends
						// avatr_name0 and avatr_name2 with a gap.
						tagName = "avatr_name" + i;
						if (bs != null) {
							bs = pack(tagName, tagName, bs);
							baos.write(bs);

						}
					}
				}
			}

			bs = pack("act", "askQuestions");
			baos.write(bs);
			if (faqReply != null) {
				bs = pack("content", faqReply.getContent());
				baos.write(bs);

				bs = pack("ask_id", faqReply.getAskId() + "");
				baos.write(bs);
				
				// answer_id is sent only when the reply id is non-zero, which is the case when it
				// targets an existing answer.
				if(faqReply.getId() != 0 ){
					bs = pack("answer_id", faqReply.getId() + "");
					baos.write(bs);
				}

				bs = pack("tag", faqReply.getTag() + "");
				baos.write(bs);
			}

			// Student and session ids are read when the body is built, not when the task is
			// created.
			String student = GdwxUtils.getStudentId(context);
			String session = GdwxUtils.getSessionId(context);

			bs = pack("student_id", student);
			baos.write(bs);

			bs = pack("session_id", session);
			baos.write(bs);

			bs = pack("token", URLSet.getTokenNew("askQuestions", student, session));
			baos.write(bs);
			
			 bs = pack("source", "2");
			 baos.write(bs);

			return baos.toByteArray();
		} catch (IOException e) {
			if(AppConfig.IS_DEBUGMODE){
				e.printStackTrace();
			}
		}
		// An IOException from the stream gives a null body.
		return null;
	}
}
