/*
 * Fetches the top-level categories for the current project and subject, optionally for one module
 * (icid_module). Each element of the top-level JSON array becomes a Category. The form is kept in
 * a field so the module constructor can seed it before getParams adds the rest.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.util.LogUtils;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstCatNewTask extends AbsJsonNetThread {
	
	
	public FirstCatNewTask(INetEventListener listener,short ecode){
		super(listener,ecode);
		url=UrlSet.URL_TIKU;
	}
	
	/**
	 * Puts icid_module into the shared form now; getParams keeps it because it adds to the same
	 * map.
	 */
	public FirstCatNewTask(INetEventListener listener,short ecode, int icid){
		super(listener,ecode);
		params.put("icid_module", icid+"");
		url=UrlSet.URL_TIKU;
	}

	@Override
	protected Map<String, String> getParams() {
		
		// Adds to the map kept in a field, so every call writes the same keys again rather than
		// building a new form.
		params.put("project_id", Customer.me().getProjectId());
		params.put("subject_id", Customer.me().getSubjectId());
		params.put("empty_find_first" , "y");
		UrlSet.setDefParam(params,ACTION);
		if(AppConfig.IS_DEBUGMODE){
			LogUtils.l(url, params);
		}
		return params;
	}

	@Override
	protected void decode(String json) throws Exception {
	    // Clears the form once a reply arrives, so getParams must not run after decode. The reply
	    // must be a JSON array, not an object.
	    params=null;
		JSONArray arr=new JSONArray(json);
		cats=new ArrayList<Category>();
		
		int i,length=arr.length();
		JSONObject obj;
		for (i = 0; i < length; i++) {
			obj=arr.getJSONObject(i);
			cats.add(new Category(obj));
		}
	}
	
	/**
	 * Created at field initialisation, before either constructor body, so the icid constructor can
	 * write to it.
	 */
	private Map<String, String> params=new ArrayMap<String, String>();
	private static final String ACTION="getFirstCate";
	public List<Category> cats;
}
