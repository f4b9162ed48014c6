/*
 * Loads the home page header data with one GET call: banner ads, menu items and an optional
 * featured live session. The constructor picks a token and puts the student ID and the stored
 * gdssid into the query string. parse fills bannerResponse and caches it under "home_top". The
 * three getters all read that one field and return empty lists or null until a response has been
 * parsed; none of them reads the cache back.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.BannerResponse;
import com.altetra.bean.HomeBeanChild;
import com.altetra.bean.HomeData;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeBannerRequest extends AbsOkHttpReq {
    private BannerResponse bannerResponse;

    public HomeBannerRequest(INetEventListener listener, short netcode, Context context, String userid, String gdssid) {
        super(listener, netcode, context);
        isNeedAccessToken = true;
        this.netcode = netcode;
        isGet = true;
        // The query uses the gdssid from preferences, while the anonymous token below is built
        // from the gdssid argument.
        String gdssid1 = SharderManager.getSharedPreData(null, "gdssid", "");
        String ACCESS_TOKEN = SharderManager.getSharedPreData(null, "access_token", "");
        if (Customer.me().isLogin()) {
            access_token = ACCESS_TOKEN;
        } else {
            GenerateJwt generateJwt = GenerateJwt.getInstance();
            access_token = generateJwt.makeJwt(gdssid);
        }
        String userid1;
        // A missing student ID becomes "0", giving for example "?userid=0&gdssid=abc" when the
        // stored gdssid is abc.
        if (TextUtils.isEmpty(Customer.me().getStudentId())) {
            userid1 = "0";
        } else {
            userid1 = Customer.me().getStudentId();
        }
        url = String.format(UrlDataStream.URL_DATA_GET_STREM_HOME_BANNER) + "?userid=" + userid1 + "&gdssid=" + gdssid1;
    }

    @Override
    protected Map<String, String> getParams() {
        return this.map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (result != null) {
            // The raw JSON is logged only when AppConfig.IS_DEBUGMODE is set.
            if (AppConfig.IS_DEBUGMODE) {
                LogUtil.json("banner和Item和openLive接口返回的数据 = ", result.toString());
            }
            bannerResponse = GsonUtils.fromJson(result.toString(), BannerResponse.class);
            GdwxApplication.getInstance().mACache.put("home_top", bannerResponse);
            getBannerData();
        }
    }

    public List<HomeBeanChild> getBannerData() {
        List<HomeBeanChild> listChilds = new ArrayList<HomeBeanChild>();
        // A missing result or advList, or an empty advList, yields an empty list.
        if (bannerResponse != null && bannerResponse.result != null && bannerResponse.result.advList != null && bannerResponse.result.advList.size() > 0) {
            for (int i = 0; i < bannerResponse.result.advList.size(); i++) {
                HomeBeanChild banner = new HomeBeanChild();
                if (bannerResponse.result.advList.get(i) != null) {
                    banner.image = bannerResponse.result.advList.get(i).image;
                    banner.ext = bannerResponse.result.advList.get(i).ext;
                    banner.action_type = bannerResponse.result.advList.get(i).action_type;
                    banner.action = bannerResponse.result.advList.get(i).action;

                    // The ID comes from a different params field for each action. LIVE_DESCRIPTION
                    // reads liveId, while COURSE_DESCRIPTION and H5 read courseId. Any other
                    // action leaves id as a new HomeBeanChild has it. All three cases dereference
                    // params, so the response must carry params for them.
                    if (TextUtils.equals("LIVE_DESCRIPTION", bannerResponse.result.advList.get(i).action)) {
                        banner.id = bannerResponse.result.advList.get(i).params.liveId;
                    } else if (TextUtils.equals("COURSE_DESCRIPTION", bannerResponse.result.advList.get(i).action)) {
                        banner.id = bannerResponse.result.advList.get(i).params.courseId;
                    } else if (TextUtils.equals("H5", bannerResponse.result.advList.get(i).action)) {
                        banner.id = bannerResponse.result.advList.get(i).params.courseId;
                    }
                    listChilds.add(banner);
                }
            }
        }
        return listChilds;
    }

    public List<HomeBeanChild> getFiveItemData() {
        List<HomeBeanChild> listChilds = new ArrayList<HomeBeanChild>();
        // Menu entries map to the same HomeBeanChild type as banners, with the icon stored as
        // image and a title added; null entries are skipped.
        if (bannerResponse != null && bannerResponse.result != null && bannerResponse.result.menu != null && bannerResponse.result.menu.size() > 0) {
            for (int i = 0; i < bannerResponse.result.menu.size(); i++) {
                if (bannerResponse.result.menu.get(i) != null) {
                    HomeBeanChild banner = new HomeBeanChild();
                    banner.image = bannerResponse.result.menu.get(i).icon;
                    banner.ext = bannerResponse.result.menu.get(i).ext;
                    banner.action_type = bannerResponse.result.menu.get(i).action_type;
                    banner.action = bannerResponse.result.menu.get(i).action;
                    banner.title = bannerResponse.result.menu.get(i).title;
                    listChilds.add(banner);
                }
            }
        }
        return listChilds;
    }

    public HomeData getOpenLiveData() {
        HomeData mHomeData = null;
        // Returns null rather than an empty object when openLive or its params are absent, so
        // callers must check before use.
        if (bannerResponse != null && bannerResponse.result != null && bannerResponse.result.openLive != null && bannerResponse.result.openLive.params != null) {
            mHomeData = new HomeData();
            // itemType 0 marks this live item, while the find request builds its HomeData rows
            // with itemType 1.
            mHomeData.itemType = 0;
            mHomeData.id = bannerResponse.result.openLive.params.liveId;
            mHomeData.image = bannerResponse.result.openLive.params.teacherAvatar;
            mHomeData.title = bannerResponse.result.openLive.params.title;
            mHomeData.content = bannerResponse.result.openLive.params.description;
        }
        return mHomeData;
    }
}
