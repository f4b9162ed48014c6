/*
 * Creating an instance immediately sends an app-type request with code 0 through
 * SaasRequestUtil.judgeAuthorize. Its completion branch reads the request's parsed response into a
 * local variable.
 */
package com.altetra.request;

import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.AppTypeResponse;
import com.calriria.util.SaasRequestUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;

/**
 * 请求列表数据
 */
public class ListRequestData implements INetEventListener {
    private AppTypeRequest mAppTypeRequest;

    public ListRequestData(){
        mAppTypeRequest = new AppTypeRequest(this, (short) 0);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mAppTypeRequest, GdwxApplication.getInstance());
    }

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case 0:
                // The null check guards against a callback that arrives before the constructor has
                // assigned the field.
                if (mAppTypeRequest != null) {
                    AppTypeResponse mAppTypeResponse = mAppTypeRequest.mAppTypeResponse;
                }
                break;
        }
    }

}
