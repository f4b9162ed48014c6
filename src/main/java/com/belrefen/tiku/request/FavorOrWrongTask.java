/*
 * Fetches the tree of chapter records for the current project's favorites (type 3) or wrong
 * answers (type 2). parse appends each top-level record to recordItems, and get builds the
 * children recursively from "childlist". Parsing then defers to the base AbsNetTask parse for its
 * boolean result.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.RecordItem;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏与错题
 */
public class FavorOrWrongTask extends AbsNetTask {

	public FavorOrWrongTask(INetEventListener listener, short ecode,int type) {
		super(listener, ecode);
		
		this.type=type;
		url=UrlSet.URL_TIKU;
        // Created here so the list is never null. parse only appends, so parsing twice would
        // duplicate entries.
        recordItems=new ArrayList<RecordItem>();
	}

	@Override
	protected Map<String, String> getParams() {
		
		Map<String, String> params=new ArrayMap<String, String>();
        // getTkProject() is read twice; element 0 is the project id and element 1 the subject id.
        params.put("project_id",""+Customer.me().getTkProject()[0]);
        params.put("subject_id",""+Customer.me().getTkProject()[1]);
        params.put("type", ""+type);
        UrlSet.setDefParam(params, "myItemList");
        if(AppConfig.IS_DEBUGMODE){
        	MyLog.l(url, params);
        }
        return params;
	}

	@Override
	protected boolean parse(String result) throws Exception {

		if(AppConfig.IS_DEBUGMODE){
			MyLog.showLog(getParams(), url, result);
		}
		
		JSONObject jsonRoot=new JSONObject(result);
		JSONObject jsonData;
		JSONArray array;
		RecordItem root;
		int length,i;
		JSONObject json;
		// Records are read only on status 100 and from data.list_data. msg is set from "ret" in
		// every case.
		if(100==jsonRoot.optInt("status")){
			jsonData=jsonRoot.optJSONObject("data");
			array=jsonData.optJSONArray("list_data");
			if(array!=null&&array.length()>0){
				length = array.length();
				for(i=0;i<length;i++){
					json=array.getJSONObject(i);
					root = get(json);
		            recordItems.add(root);
				}
			}
		}
		msg = jsonRoot.optString("ret");
		
		// The return value comes from the base class, not from the status checked above.
		return super.parse(result);
	}
	
	
    /**
     * Recurses through "childlist" to any depth; a parent is flagged as having children once it
     * gets its first child. The count comes from "fanum" for type 3 and from "wrnum" for type 2;
     * for other types it is not set.
     */
    private RecordItem get(JSONObject json){
        
        RecordItem item=new RecordItem();
        item.setId(json.optInt("id",0));
        item.setIcid(json.optInt("icid",0));
        item.setTitle(json.optString("title", ""));
        item.setLevel(json.optInt("level",0));
        item.setPid(json.optInt("pid",0));
        item.setNum(json.optInt("num",0));
        if(type==3){
        	item.setCount(json.optInt("fanum",0));
        }else if(type==2){
        	item.setCount(json.optInt("wrnum",0));
        }
        
        JSONArray array=json.optJSONArray("childlist");
        JSONObject jsonObject;
        if(array !=null&&array.length()>0){
            int i,count=array.length();
            RecordItem son;
            for(i=0;i<count;i++){
                jsonObject=array.optJSONObject(i);
                son=get(jsonObject);
                item.setHasChildren(true);
                item.addChild(son);
            }
        }
        return item;
    }

	//收藏3 错题2
	private int type;
    public String msg ;

	public List<RecordItem> recordItems;
}
