/*
 * Fetches the home banner list for project 1 as a GET request, choosing a login token or a
 * generated JWT before building the URL. parse turns the JSON into a BannerPrepareResponse, keeps
 * it in a field and also stores it in the application cache under "home_five_item_top".
 * getBannerData reads that field, or the cached copy while the field is still null, and turns each
 * non-null entry into a HomeBeanChild.
 */
package com.altetra.request;

import android.text.TextUtils;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.BannerPrepareResponse;
import com.altetra.bean.HomeBeanChild;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeBannerPrepareRequest extends AbsOkHttpReq {
    private BannerPrepareResponse bannerPrepareResponse;

    public HomeBannerPrepareRequest(INetEventListener listener, short netcode) {
        super(listener, netcode, GdwxApplication.getInstance());
        isNeedAccessToken = true;
        this.netcode = netcode;
        isGet = true;
        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        String ACCESS_TOKEN = SharderManager.getSharedPreData(null, "access_token", "");
        // A logged-in user sends the stored access token; otherwise a JWT is built from the stored
        // gdssid, which is the empty default if none was saved.
        if (Customer.me().isLogin()) {
            access_token = ACCESS_TOKEN;
        } else {
            GenerateJwt generateJwt = GenerateJwt.getInstance();
            access_token = generateJwt.makeJwt(gdssid);
        }
        String userid;
        if (!TextUtils.isEmpty(Customer.me().getStudentId())) {
            userid = Customer.me().getStudentId();
        }
        // Only the fixed projectid=1 is appended; no user or session value goes into this URL.
        url = String.format(UrlDataStream.URL_DATA_GET_STREM_HOME_BANNER_NEW) + "?projectid=" + 1;
    }

    @Override
    protected Map<String, String> getParams() {
        return this.map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (result != null) {
            LogUtil.json("banner接口返回的数据 = ", result.toString());
            // The parsed object is kept in the field and also cached, so a later instance without
            // a fresh response can fall back to it.
            bannerPrepareResponse = GsonUtils.fromJson(result.toString(), BannerPrepareResponse.class);
            GdwxApplication.getInstance().mACache.put("home_five_item_top", bannerPrepareResponse);
            getBannerData();
        }
    }

    public List<HomeBeanChild> getBannerData() {
        List<HomeBeanChild> listChilds = new ArrayList<HomeBeanChild>();
        // The cache fallback lets the list be built without a network response; the cast assumes
        // the key holds a BannerPrepareResponse.
        if (bannerPrepareResponse == null) {
            bannerPrepareResponse = (BannerPrepareResponse) GdwxApplication.getInstance().mACache.getAsObject("home_five_item_top");
        }
        // A null response, a null list or an empty list all yield an empty, non-null list.
        if (bannerPrepareResponse != null && bannerPrepareResponse.result != null && bannerPrepareResponse.result.size() > 0) {
            for (int i = 0; i < bannerPrepareResponse.result.size(); i++) {
                HomeBeanChild banner = new HomeBeanChild();
                // Null entries are skipped, so three entries with one null give two banners.
                if (bannerPrepareResponse.result.get(i) != null) {
                    banner.image = bannerPrepareResponse.result.get(i).Image;
                    banner.action_type = bannerPrepareResponse.result.get(i).Category;
                    banner.id = bannerPrepareResponse.result.get(i).Detail;
                    banner.title = bannerPrepareResponse.result.get(i).Name;
                    // Concatenation turns the project ID into text.
                    banner.ProjectID = ""  + bannerPrepareResponse.result.get(i).ProjectID;
                    banner.CustomAddress = bannerPrepareResponse.result.get(i).CustomAddress;
                    listChilds.add(banner);
                }
            }
        }
        return listChilds;
    }
}
