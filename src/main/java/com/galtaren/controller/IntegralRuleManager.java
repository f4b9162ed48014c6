/*
 * Checks whether the point rules are already in the application cache and starts a request to
 * fetch them, all through one shared manager instance.
 */
package com.galtaren.controller;

import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.altetra.request.RequestGetIntegral;
import com.calriria.util.SaasRequestUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;

public class IntegralRuleManager {

    private static IntegralRuleManager manager = null;

    public static IntegralRuleManager getInstance() {
        if (null == manager)
            manager = new IntegralRuleManager();
        return manager;
    }

    /**
     * 积分规则是否已缓存
     */
    public boolean isInit() {
        // The rules count as cached only when the string stored under integral_rule_all is
        // non-empty; a missing entry gives false.
        String json = GdwxApplication.getInstance().mACache.getAsString("integral_rule_all");
        if (!TextUtil.isEmpty(json)) {
            MyLog.e("IntegralRuleManager===true");
            return true;
        } else {
            return false;
        }
    }

    public void requestGetIntegral() {
        // The request is built with no listener and code 0, and is passed to judgeAuthorize with
        // an empty parameter map instead of being sent directly.
        RequestGetIntegral req = new RequestGetIntegral(null, (short) 0, GdwxApplication.getInstance());
        HashMap<String, String> params1 = new HashMap<>();
        SaasRequestUtil.judgeAuthorize(params1, null, req, GdwxApplication.getInstance());
    }
}
