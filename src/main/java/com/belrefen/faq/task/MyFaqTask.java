/*
 * Loads one page of the user's own questions of a given type and turns each entry into a new Faq
 * in faqList. The Faq passed in is not a list item: it carries the request type and receives the
 * overall status, permission and ret message for the page. A null reply shows a no-network toast
 * and sets status 7, and a reply that fails to parse gives an empty list with status 0.
 */
package com.belrefen.faq.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.faq.model.Faq;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取我的问答
 * 
 */
public class MyFaqTask extends AbsNetTask {

	/**
	 * Replaced with a new list at the start of every parse, so results from an earlier page are
	 * never kept.
	 */
	public List<Faq> faqList;

	private Context mContext;

	/**
	 * Carries the type for the request and receives status, permission and ret; list entries are
	 * separate Faq objects.
	 */
	private Faq faq;

	private Map<String, String> map;

	public MyFaqTask(INetEventListener listener, short netcode, int pageNum,
			Faq faq, Context context) {
		super(listener, netcode);
		this.faq = faq;
		mContext = context;
		map = new HashMap<String, String>();
		map.put("act", "myDayi");
		map.put("type", faq.getType() + "");
		// pageNum is sent as given; paging is decided by the caller.
		map.put("page_num", pageNum + "");
		URLSet.setDefArgNew(map, context, "myDayi");
	}

	@Override
	protected Map<String, String> getParams() {
		url = URLSet.URL_ANSWER_QUESTION;

		if (AppConfig.IS_DEBUGMODE) {
			// Debug output prints the parameters as key=value pairs joined by "&", with a trailing
			// "&" after the last pair.
			StringBuffer sb = new StringBuffer();
			for (String str : map.keySet()) {
				sb.append(str).append("=").append(map.get(str)).append("&");
			}
			System.err.println(url + "\n" + sb.toString());
		}

		return this.map;
	}

	@Override
	protected boolean parse(String json) throws Exception {
		faqList = new ArrayList<Faq>();
		if (json != null) {
			if (AppConfig.IS_DEBUGMODE) {
				System.err.println("MyFaqTask\n" + json);
			}
			try {
				JSONObject jsonObject = new JSONObject(json);
				// getInt throws on a missing status. The catch reports it as a data error.
				int status = jsonObject.getInt("status");
				faq.setStatus(status);
				switch (status) {
				case 100:

					JSONObject data = jsonObject.getJSONObject("data");

					// getInt throws when permission is missing, which sends the whole page to the
					// catch block as a data error.
					faq.setPermission(data.getInt("permission"));

					JSONArray allFaqAry = data.getJSONArray("list");
					if (null != allFaqAry && allFaqAry.length() > 0) {
						for (int i = 0; i < allFaqAry.length(); i++) {
							// This local Faq shadows the field, so entry values never reach the
							// Faq passed in by the caller.
							Faq faq = new Faq();
							JSONObject faqJson = allFaqAry.getJSONObject(i);
							faq.setId(faqJson.getLong("id"));
							faq.setContent(faqJson.getString("content"));
							faq.setReplyNum(faqJson.getString("reply_num"));
							if (!faqJson.isNull("reply")) {
								faq.setLasteReply((faqJson.getString("reply")));
							}
							faq.setAskTime(faqJson.getLong("ask_time"));
							faq.setSource(faqJson.getString("source_name"));
							faq.setUserImg(faqJson.getString("avatar"));
							faq.setStudentId(faqJson.getString("student_id"));
							if (!faqJson.isNull("source_id")) {
								// source_id is stored as both item id and source id.
								faq.setItemId(faqJson.optString("source_id"));
								faq.setSourceId(faqJson.optString("source_id"));
							}
							if (!faqJson.isNull("course_id")) {
								faq.setCourseId(faqJson.getString("course_id"));
							}
							if (!faqJson.isNull("courseware_part_id")) {
								faq.setEpFaqId(faqJson
										.getString("courseware_part_id"));
							}
							// The server type is narrowed to short, so the entry keeps its own
							// type rather than the request type.
							faq.setType((short) faqJson.getInt("type"));
							faqList.add(faq);
						}
					}

					break;
				default:

					// For any status other than 100 the server ret becomes the message and
					// permission is reset to 0; a missing ret throws and leads to the catch block.
					faq.setRet(jsonObject.getString("ret"));
					faq.setPermission(0);

					break;
				}
			} catch (Exception e) {
				if (AppConfig.IS_DEBUGMODE) {
					e.printStackTrace();
				}
				// A reply that cannot be read whole shows as a data error, with no partial list.
				faqList = new ArrayList<Faq>();
				faq.setStatus(0);
				faq.setRet(mContext.getString(R.string.ep_data_exception));
			}
		} else {
			// A null reply is taken as a network failure: a toast is shown and status 7 is
			// returned with empty ret and no permission.
			GdwxUtils.getToastManger(mContext).show(R.string.no_net_exception);
			faq.setStatus(7);
			faq.setPermission(0);
			faq.setRet("");
		}
		return true;
	}
}
