/*
 * Submits a subjective answer as an upload body. getOutputData joins packed fields into one byte
 * array in this order: each attached image, the fixed action fields, the question's identifiers,
 * then the customer's student and session ids with a token. parse maps the response status and
 * keeps the ret text in resultDesp. It also fills the EpAnalysis created in the constructor, which
 * callers read through getAnalysis once the response has arrived.
 */
package com.belrefen.ep.task;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.ep.model.EpAnalysis;
import com.belrefen.ep.model.EpSubjectQuestion;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsUploadReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * @function 提交主观题
 */
public class EpSubSubjectiveReq extends AbsUploadReq {

	private EpSubjectQuestion question;
	private EpAnalysis analysis;

	public EpSubSubjectiveReq(INetEventListener listener, short evtCode,
			EpSubjectQuestion question) {
		super(listener, evtCode);
		this.url = URLSet.URL_BASE_EP;
		this.question = question;
		// Created up front so getAnalysis returns an object even before any response has been
		// parsed.
		this.analysis = new EpAnalysis();
	}

	public EpAnalysis getAnalysis() {
		return analysis;
	}

	/**
	 * If an IOException is thrown while packing or writing, data is set to null and the method
	 * returns null.
	 */
	@Override
	protected byte[] getOutputData() {
		ByteArrayOutputStream baos = null;
		byte[] data = null;
		try {

			// 将图片转为字节流
			baos = new ByteArrayOutputStream();

			if (question != null && question.getImgList() != null
					&& question.getImgList().size() > 0) {
				for (int i = 0; i < question.getImgList().size(); i++) {
					// Each image is scaled through ImageUtils.getSmallBitmap with 1024 by 1024
					// bounds. An image that yields null is skipped, but the index still advances,
					// so names can have gaps, for example avatr_name0 followed by avatr_name2.
					byte[] img = ImageUtils.getSmallBitmap(question.getImgList()
							.get(i).sourcePath, 1024, 1024);
					if (img != null) {
						String picName = "avatr_name" + i;
						data = pack(picName, picName, img);
						baos.write(data);
					}
				}
			}
			// act is reused below to compute the token, so the token matches the action sent in
			// the act field.
			String act = "study";
			String action_type = "subjectiveGrade";
			data = pack("act", act);
			baos.write(data);
			data = pack("action_type", action_type);
			baos.write(data);

			// With a null question, the body holds only the action, identity, token and source
			// fields.
			if (question != null) {
				// 答题内容
				data = pack("content", question.getContent());
				baos.write(data);
				data = pack("course_id", String.valueOf(question.getCourseId()));
				baos.write(data);
				data = pack("question_id",
						String.valueOf(question.getItemId()));
				baos.write(data);
				data = pack("apply_analysisanalysis",
						String.valueOf(question.getApply_analysisanalysis()));
				baos.write(data);
				data = pack("marking", String.valueOf(question.getMarking()));
				baos.write(data);
				data = pack("paper_id", String.valueOf(question.getPaperId()));
				baos.write(data);
				data = pack("paper_data_id",
						String.valueOf(question.getChildPaperId()));
				baos.write(data);
				data = pack("part_id", String.valueOf(question.getPartId()));
				baos.write(data);
			}

			// The identity fields are read from Customer.me() each time the body is built, not
			// when the request is constructed.
			String studentId = Customer.me().getStudentId();
			String sessionId = Customer.me().getSessionId();
			data = pack("student_id", studentId);
			baos.write(data);
			data = pack("session_id", sessionId);
			baos.write(data);
			data = pack("token", URLSet.getTokenNew(act, studentId, sessionId));
			baos.write(data);
			data = pack("source", "2");
			baos.write(data);

			// 得到字节流
			data = baos.toByteArray();
		} catch (IOException e) {
			if (AppConfig.IS_DEBUGMODE) {
				e.printStackTrace();
			}
			data = null;
		}

		return data;
	}

	@Override
	protected boolean parse(String resp) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			// In debug mode, getOutputData runs again only to build the logged text, so images are
			// scaled a second time.
			MyLog.e("url : " + new String(getOutputData()) + " \n" + " parse : "
					+ resp);
		}
		// A non-null response always returns true once it parses as JSON, and text that is not
		// valid JSON throws out of parse. A null response is passed to the parent's parse, and its
		// result is returned.
		if (resp != null) {
			JSONObject result = new JSONObject(resp);
			int status = result.optInt("status");
			mappingIdea(status);
			resultDesp = result.optString("ret");

			JSONObject json = result.optJSONObject("data");
			analysis.parse(json);

			return true;
		} else {
			return super.parse(resp);
		}
	}
}
