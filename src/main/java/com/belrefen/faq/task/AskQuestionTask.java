/*
 * Uploads a new question. The constructor fills an empty courseId from TikuProcCtrl.exam() and
 * sets the shared URL. getOutputData then joins the byte chunks returned by pack into one body:
 * images first, then act=ask, the type and the fields that type needs, the content, and last the
 * student, session, token and source fields. Several type-specific values are read from the
 * EpControl, FaqControl and Customer singletons at the moment the body is built, not from the Faq.
 */
package com.belrefen.faq.task;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.ep.adapter.EpControl;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsUploadReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class AskQuestionTask extends AbsUploadReq {
	private Faq faq;

	public AskQuestionTask(INetEventListener tiku, Faq faq) {
		super(tiku, (short) 58);
		this.faq=faq;
		url = URLSet.URL_ANSWER_QUESTION;
		// Only an empty courseId is replaced. A null faq skips this step and later yields a body
		// with just act and the closing auth fields.
		if (faq!=null&&TextUtil.isEmpty(faq.getCourseId())) {
			faq.setCourseId(TikuProcCtrl.exam().courseId);
		}
	}

	@Override
	protected final byte[] getOutputData() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] out ;
			// Each image is scaled within 1024 by 1024 and packed under avatr_name plus its index.
			// A null scale result is skipped without renumbering, so if images 0 and 2 succeed the
			// names are avatr_name0 and avatr_name2.
			if (faq!=null&&faq.imageItems!=null&&faq.imageItems.size()>0) {
				for (int i = 0; i < faq.imageItems.size(); i++) {
					byte[] imgPath = ImageUtils.getSmallBitmap(faq.imageItems.get(i).sourcePath, 1024, 1024);
					if (imgPath!=null) {
						String path= "avatr_name"+i;
						out = pack(path, path, imgPath);
						baos.write(out);
					}
				}
			}
			out = pack("act", "ask");
			baos.write(out);

			if (faq!=null) {
				// Type 5 is sent to the server as type 1, but the switch below still sees 5 and so
				// adds no type-specific fields.
				if (faq.getType()==5) {
					out = pack("type", "1");
				} else {
					out = pack("type", faq.getType()+"");
				}
				baos.write(out);
				switch (faq.getType()) {
					case 1:
						// For type 1, current_time is sent only when it is nonzero, while type 6
						// always sends it.
						if (FaqControl.VOIED_CURRENT_TIME!=0) {
							out = pack("current_time", FaqControl.VOIED_CURRENT_TIME+"");
							baos.write(out);
						}
						if (faq.getCourseId()!=null&&!faq.getCourseId().equals("")) {
							out = pack("course_id", faq.getCourseId());
							baos.write(out);
						}
						if (!TextUtil.isEmpty(EpControl.me().chapter_id)) {
							out = pack("chapter_id", EpControl.me().chapter_id);
							baos.write(out);
						}
						if (!TextUtil.isEmpty(EpControl.me().partListId)) {
							out = pack("partListId", EpControl.me().partListId);
							baos.write(out);
						}
						if (!TextUtil.isEmpty(faq.getWareId())) {
							out = pack("ware_id", faq.getWareId());
							baos.write(out);
						}
						// part_id is packed without a null check on partid.
						out = pack("part_id", faq.getPartid());
						baos.write(out);
						break;
					case 2:
						out = pack("item_id", faq.getItemId() + "");
						baos.write(out);

						if (!TextUtil.isEmpty(faq.getCourseId())) {
							out = pack("course_id", faq.getCourseId());
							baos.write(out);
						}
						if (!TextUtil.isEmpty(EpControl.me().partListId)) {
							out = pack("partListId", EpControl.me().partListId);
							baos.write(out);
						}
						if (!TextUtil.isEmpty(FaqControl.getFaqCtrl().wareId)) {
							out = pack("ware_id", FaqControl.getFaqCtrl().wareId);
							baos.write(out);
						}
						if (!TextUtil.isEmpty(EpControl.me().chapter_id)) {
							out = pack("chapter_id", EpControl.me().chapter_id);
							baos.write(out);
						}
						
						// getTkProject must return at least two entries: index 0 is sent as
						// project_id and index 1 as subject_id.
						int[] ids = Customer.me().getTkProject();
						out = pack("project_id", String.valueOf(ids[0]));
						baos.write(out);

						out = pack("subject_id", String.valueOf(ids[1]));
						baos.write(out);
						break;
					case 6:
						out = pack("current_time", FaqControl.VOIED_CURRENT_TIME + "");
						baos.write(out);
						if (faq.getCourseId()!=null&&!faq.getCourseId().equals("")) {
							out = pack("course_id", faq.getCourseId());
							baos.write(out);
						}
						if (!TextUtil.isEmpty(faq.getMeetingId())) {
							out = pack("glive_meeting_id", faq.getMeetingId());
							baos.write(out);
						}
						if (!TextUtil.isEmpty(faq.getSourceId())) {
							out = pack("glive_video_id", faq.getSourceId());
							baos.write(out);
						}
						// A second type entry with value 4 follows the type 6 written above, and
						// sourceId is sent again as video_id.
						out = pack("type", "4");
						baos.write(out);
						out = pack("video_id", faq.getSourceId());
						baos.write(out);
						out = pack("is_display", "1");
						baos.write(out);
						out = pack("part_id", faq.getPartid());
						baos.write(out);
						break;
					case 3:
						out = pack("course_id", faq.getCourseId());
						baos.write(out);
						break;
					default:
						break;
				}
				out = pack("content", faq.getContent());
				baos.write(out);
				if (AppConfig.IS_DEBUGMODE) {
					System.err.println("AskQuestionTask ## " + out);
				}
			}
			// The auth fields are appended last on every path, including a null faq; the token is
			// derived from the action name ask plus the student and session ids.
			String sid = Customer.me().getStudentId();
			String ssid = Customer.me().getSessionId();
			out = pack("student_id", sid);
			baos.write(out);
			out = pack("session_id", ssid);
			baos.write(out);
			out = pack("token", URLSet.getTokenNew("ask", sid, ssid));
			baos.write(out);
			out = pack("source", "2");
			baos.write(out);
			if (AppConfig.IS_DEBUGMODE) {
				// 只输出长度，避免会话和令牌写入日志
				System.err.println("AskQuestionTask ## " + baos.size());
			}
			return baos.toByteArray();
		} catch (IOException e) {
			if (AppConfig.IS_DEBUGMODE) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
