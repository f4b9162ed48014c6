/*
 * Weex module whose script-callable methods forward a JavaScript payload to the app's event bus.
 * The payload's event entry becomes the event name, and the whole map is passed along. A static
 * Context, set through setContext, is what refreshAccesstoken hands to the authorization helper.
 */
package com.belrefen.weex;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.MyLog;
import com.calriria.util.SaasRequestUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WeexCallNative extends WXModule {

    /**
     * Shared by all module instances and null until setContext is called.
     */
    public static Context context;
    public static void setContext(Context c){
        context=c;
    }
    @JSMethod(uiThread = true)
    public void callNative(Map<String,Object> data){
        if (data!=null){
            MyLog.e(JSON.toJSONString(data));
            if (data.get("event")!=null){
                EventBox.getInstance().triggerEvent(data.get("event").toString(),data);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void callNativeInfo(Map<String,Object> data, JSCallback back){
        if (data!=null){
            MyLog.e(JSON.toJSONString(data));
            if (data.get("event")!=null){
                // The script callback is stored in the caller's map under "callback" before
                // dispatch, so handlers of that event can answer the script through it.
                data.put("callback", back);
                EventBox.getInstance().triggerEvent(data.get("event").toString(),data);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void refreshAccesstoken(JSCallback back,Map<String,Object> data){
        Map<String, Object> hashMap=new HashMap<>();
        // The authorization check runs with a new empty map and the script callback, whether or
        // not data is null.
        SaasRequestUtil.judgeAuthorize(hashMap,back,null,context);
        if (data!=null){
            if (data.get("event")!=null){
                EventBox.getInstance().triggerEvent(data.get("event").toString(),data);
            }
        }
    }
}
