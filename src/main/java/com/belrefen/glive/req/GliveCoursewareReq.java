/*
 * Reads a courseware's meta file and turns its page count into a list of page image URLs.
 * needsParseJson is switched off, so the raw body is handled in parseResponse, and parse does
 * nothing.
 */
package com.belrefen.glive.req;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * GliveClass请求获取课件图片
 */
public class GliveCoursewareReq extends AbsOkHttpReq {
	public String coursewareId;
	private ArrayList<String> imgUrlArray = new ArrayList<String>();
	
	public GliveCoursewareReq(INetEventListener listener, short reqId,
			Context ctx, String coursewareId) {
		super(listener, reqId, ctx);
		isGet = true;
		url = String.format("http://uploadfiles.edu-app.example/cw/%s/meta.js", coursewareId);
		needsParseJson = false;
		this.coursewareId = coursewareId;
	}
	@Override
	protected Map<String, String> getParams() {
		return this.map;
	}

	@Override
	protected void parseResponse(Response response) {
		try {
            String body = response.body().string();
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.showLog(map,url,body);
            }
            // Text before the first brace is dropped, so the JSON object can be parsed. With no
            // brace, indexOf gives -1 and substring throws; the catch then leaves the list as it
            // was.
            int index = body.indexOf("{");
            String json = body.substring(index,body.length());
            JSONObject jsonObject = new JSONObject(json);
            // optString returns an empty string, not null, when page is missing. parseInt then
            // throws NumberFormatException, which is caught below.
            String pageStr = jsonObject.optString("page");
            if (pageStr != null){
                int pageCount = Integer.parseInt(pageStr);

                for(int i = 0; i < pageCount; i++){
                    // Pages are numbered from 1, so page "3" gives 1.png, 2.png and 3.png under
                    // the courseware id. Repeated calls append to the same list.
                    String imgUrl = String.format("http://uploadfiles.edu-app.example/cw/%s/%s.png", coursewareId, i+1);
                    imgUrlArray.add(imgUrl);
                }
            }
        }catch (Exception e){
		    // Failures are only printed. Callers see whatever URLs were added before the failure.
		    e.printStackTrace();
        }
	}

	public ArrayList<String> getImgUrlArray() {
		return imgUrlArray;
	}

	@Override
	protected void parse(JSONObject result) throws Exception {

	}

}
