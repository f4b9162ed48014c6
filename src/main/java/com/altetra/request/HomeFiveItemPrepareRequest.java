/*
 * Fetches the home shortcut items for project 1 and the current user, then groups them into tabs.
 * parse converts the JSON into fiveItemPrepareResponse and caches it under "home_banner_top" when
 * the list is non-empty. getFiveItemData uses the field, or the cached copy while the field is
 * null, and keeps only visible entries. getTabData calls it and slices the result into pages of
 * five.
 */
package com.altetra.request;

import android.text.TextUtils;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.FiveItemPrepareResponse;
import com.altetra.bean.HomeBeanChild;
import com.altetra.bean.HomeTab;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFiveItemPrepareRequest extends AbsOkHttpReq {
    private FiveItemPrepareResponse fiveItemPrepareResponse;

    public HomeFiveItemPrepareRequest(INetEventListener listener, short netcode) {
        super(listener, netcode, GdwxApplication.getInstance());
        isNeedAccessToken = true;
        this.netcode = netcode;
        isGet = true;
        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        String ACCESS_TOKEN = SharderManager.getSharedPreData(null, "access_token", "");
        if (Customer.me().isLogin()) {
            access_token = ACCESS_TOKEN;
        } else {
            GenerateJwt generateJwt = GenerateJwt.getInstance();
            access_token = generateJwt.makeJwt(gdssid);
        }
        String userid;
        // A missing student ID is sent as userid=0 next to the fixed projectid=1.
        if (TextUtils.isEmpty(Customer.me().getStudentId())) {
            userid = "0";
        } else {
            userid = Customer.me().getStudentId();
        }
        url = String.format(UrlDataStream.URL_DATA_GET_STREM_HOME_FIVE_ITEM_NEW) + "?projectid=" + 1 + "&userid=" + userid;
    }

    @Override
    protected Map<String, String> getParams() {
        return this.map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (result != null) {
            LogUtil.json("5个item接口返回的数据 = ", result.toString());
            fiveItemPrepareResponse = GsonUtils.fromJson(result.toString(), FiveItemPrepareResponse.class);
            // An empty or missing list is not cached, so an earlier non-empty copy stays available
            // as the fallback.
            if (fiveItemPrepareResponse != null && fiveItemPrepareResponse.result != null && fiveItemPrepareResponse.result.size() > 0) {
                GdwxApplication.getInstance().mACache.put("home_banner_top", fiveItemPrepareResponse);
            }
            getFiveItemData();
        }
    }

    public List<HomeBeanChild> getFiveItemData() {
        List<HomeBeanChild> listChilds = new ArrayList<HomeBeanChild>();
        // Falling back to the cache lets tabs be built before a response arrives; the cast assumes
        // the key holds a FiveItemPrepareResponse.
        if (fiveItemPrepareResponse == null) {
            fiveItemPrepareResponse = (FiveItemPrepareResponse) GdwxApplication.getInstance().mACache.getAsObject("home_banner_top");
        }
        if (fiveItemPrepareResponse != null && fiveItemPrepareResponse.result != null && fiveItemPrepareResponse.result.size() > 0) {
            for (int i = 0; i < fiveItemPrepareResponse.result.size(); i++) {
                HomeBeanChild banner = new HomeBeanChild();
                // Null entries and entries with FrontVisible equal to 0 are dropped, so the output
                // can be shorter than the server list.
                if (fiveItemPrepareResponse.result.get(i) != null && fiveItemPrepareResponse.result.get(i).FrontVisible != 0) {
                    banner.image = fiveItemPrepareResponse.result.get(i).Icon;
                    banner.id = fiveItemPrepareResponse.result.get(i).Address;
                    banner.title = fiveItemPrepareResponse.result.get(i).Name;
                    // Address becomes the id here, while the banner prepare request fills id from
                    // Detail.
                    banner.action_type = fiveItemPrepareResponse.result.get(i).Category;
                    banner.CustomAddress = fiveItemPrepareResponse.result.get(i).CustomAddress;
                    listChilds.add(banner);
                }
            }
        }
        return listChilds;
    }

    public List<HomeTab> getTabData() {
        // The tab count is the ceiling of the item count over five. For example, 12 items give
        // 12/5 = 2, plus 1 for the remainder of 2, so three tabs hold 5, 5 and 2 items; 10 items
        // give exactly two tabs. An empty list gives no tabs.
        int count = 0;
        List<HomeBeanChild> lists = getFiveItemData();
        if (lists != null && lists.size() > 0) {
            count = lists.size() / 5;
            if (lists.size() % 5 > 0) {
                count += 1;
            }
        }
        List<HomeTab> listChilds = new ArrayList<HomeTab>();
        // lists is non-null whenever count is above zero, because count stays 0 otherwise.
        for (int i = 0; i < count; i++) {
            HomeTab tab = new HomeTab();
            // each tab holds at most five items
            for (int j = i * 5; j < lists.size() && j < (i + 1) * 5; j++) {
                tab.lists.add(lists.get(j));
            }
            listChilds.add(tab);
        }
        return listChilds;
    }
}
