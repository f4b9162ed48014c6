/*
 * Looks up the service contact (QQ, phone, link) for a project id from a JSON file loaded through
 * FileIO.loadFromPkg. getService first returns Global.qqService when its trimmed project id
 * matches; otherwise it parses the whole file with getQqServices and scans the list. When the file
 * cannot be loaded, a PermissionTask is started and no service is returned.
 */
package com.belrefen.course.model;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.faq.task.PermissionTask;
import com.belrefen.util.Global;
import com.belrefen.util.pub.FileIO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QQService {

	private String projectId;
	private String serviceQQ;
	private String servicePhone;
	private String serviceLink;

	private static List<QQService> getQqServices(Context context,
			String fileName) {

		List<QQService> qqServices = null;
		byte[] data = FileIO.loadFromPkg(context, fileName);
		if (null != data) {
			try {
				String result = new String(data, 0, data.length, "utf8");
				System.err.println(result);
				if (result != null) {
					JSONObject json = new JSONObject(result);
					// Expects data.service; if either key is missing, the result is null.
					// serviceLink is optional, but a missing project_id, serviceQQ or servicePhone
					// throws mid-loop, and the entries parsed before it are still returned.
					if (!json.isNull("data")) {
						json = json.getJSONObject("data");
						if (!json.isNull("service")) {
							JSONArray ary = json.getJSONArray("service");
							qqServices = new ArrayList<QQService>();
							for (int i = 0; ary != null && ary.length() > 0
									&& i < ary.length(); i++) {
								JSONObject obj = ary.getJSONObject(i);
								QQService qs = new QQService();
								qs.setProjectId(obj.getString("project_id"));
								qs.setServiceQQ(obj.getString("serviceQQ"));
								qs.setServicePhone(obj
										.getString("servicePhone"));

								qs.setServiceLink(obj.optString("serviceLink"));
								qqServices.add(qs);
							}
						}
					}
				}
			} catch (Exception e) {
				if (AppConfig.IS_DEBUGMODE) {
					e.printStackTrace();
				}
			}

		} else {
			new PermissionTask(context).start();
		}

		return qqServices;
	}

	public static QQService getService(Context context, String fileName,
			String pid) {

		QQService service = null;
		if (null == pid) {
			return null;
		} else if (Global.qqService != null
				&& Global.qqService.getProjectId() != null
				&& Global.qqService.getProjectId().trim().equals(pid)) {

			return Global.qqService;
		}

		List<QQService> qqServices = getQqServices(context, fileName);

		// The loop does not break, so when several entries share the project id the last one wins.
		// Here pid is compared without trimming, unlike the cached check above, and
		// Global.qqService is read but never assigned.
		for (int i = 0; qqServices != null && i < qqServices.size(); i++) {

			QQService qqService = qqServices.get(i);
			if (qqService != null && qqService.getProjectId() != null) {

				if (qqService.getProjectId().equals(pid)) {
					service = qqService;
				}
			}
		}

		return service;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getServiceQQ() {
		return serviceQQ;
	}

	public void setServiceQQ(String serviceQQ) {
		this.serviceQQ = serviceQQ;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public String getServiceLink() {
		return serviceLink;
	}

	public void setServiceLink(String serviceLink) {
		this.serviceLink = serviceLink;
	}

}
