/*
 * Fetches one session's details by live_id and parses data.listReturn into the caller's Zhibo,
 * expanding any series into zhiBoList. When the response is usable and resultCode is 1, the raw
 * text is kept in jsonData. If setIsNeedsSaveJson(true) was called before parsing, saveJson then
 * writes that text to a package file named from the session id.
 */
package com.belrefen.zhibo.roomlist.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.FileIO;
import com.belrefen.zhibo.roomlist.model.Zhibo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取直播详情
 * 
 */
public final class LiveInfoReq extends AbsJsonReq {

	/**
	 * 直播信息(只记录直播信息和回放周期信息)
	 */
	private Zhibo zb;

	/**
	 * 直播周期集合
	 */
	private List<Zhibo> zhiBoList;

	private Map<String, String> map;
	private boolean saveJson = false;
	public String jsonData;
	private Context context;

	/**
	 * 获取直播详情
	 * 
	 * @param netListener
	 *            网络监听
	 * @param zb
	 *            直播信息
	 * @param context
	 */
	public LiveInfoReq(INetEventListener netListener, Zhibo zb,
			Context context) {
		super(netListener, (short) 27);
		this.context = context;
		// The same object is filled in place by parse, so the caller's Zhibo receives the details.
		this.zb = zb;
		map = new HashMap<String, String>();
		map.put("live_id", zb.id);
		URLSet.setApideaArg(map, "getLiveInfo");
		zhiBoList = new ArrayList<Zhibo>();
	}

	@Override
	public final boolean parse(String data) {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, data);
		}
		if (data != null) {
			JSONObject json;
			try {
				json = new JSONObject(data);
				int state = json.optInt("status");
				mapping1(state);
				resultDesp = json.optString("ret");
				if (isAvailable()) {
					// If resultCode is not 1, jsonData keeps its previous value (null on a new
					// request), and saveJson then has nothing to write.
					if (resultCode == 1) {
						jsonData = data;
					}
					// Saving runs before listReturn is parsed, so the file is written even if that
					// parsing then fails.
					if (saveJson)
						saveJson();
					JSONObject zbJson = json.getJSONObject("data")
							.getJSONObject("listReturn");
					zb.parse(zbJson, zhiBoList);

				}
			} catch (Exception e) {
				// Parse errors are printed and swallowed; the method returns false in every case,
				// so callers must read zb and the lists, not the return value.
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 获取回放周期集合
	 */
	public List<Zhibo> getSerieZbList() {
		return zhiBoList;
	}

	public List<Zhibo> getOriginalList() {
		// Keeps series entries in state 4 with a non-empty vid; an entry that parsing forced to
		// END (5) is left out. Example: entries in states 4, 5 and 3 with vids give only the
		// first.
		List<Zhibo> zbOriginalList = new ArrayList<Zhibo>();
		for (int i = 0; i < zhiBoList.size(); i++) {
			Zhibo szb = zhiBoList.get(i);
			if (szb.roomState == Zhibo.LISTSTATE_END
					&& !TextUtil.isEmpty(szb.vid)) {
				zbOriginalList.add(szb);
			}
		}
		return zbOriginalList;
	}

	@Override
	protected final Map<String, String> getParams() {
		url = ZbUrlSet.URL_MINE_ZHIBO;
		return map;
	}

	public final void setIsNeedsSaveJson(boolean needs) {
		this.saveJson = needs;
	}

	private String getFileName() {
		// The file name comes from Const.getZbFileName with zb.id parsed as a long, so a
		// non-numeric id throws here.
		return Const.getZbFileName(Long.parseLong(zb.id));
	}

	public boolean isSaveJson() {
		// Checks only that the file exists and loads, not what it contains.
		byte[] bytes = FileIO.loadFromPkg(context, getFileName());
		return (bytes != null);
	}

	public final void saveJson() {
		if (!TextUtil.isEmpty(jsonData) && jsonData.length() > 0) {
			FileIO.saveToPkg(context, getFileName(),
					jsonData.getBytes());
			// The file is read back only so its name can be logged in debug mode.
			byte[] buffer = FileIO.loadFromPkg(context, getFileName());
			if (buffer != null)
				if (AppConfig.IS_DEBUGMODE) {
					MyLog.e("-----------------------------bytes :: "
							+ getFileName());
				}
		}
	}

	public Zhibo getZb() {
		return zb;
	}

}
