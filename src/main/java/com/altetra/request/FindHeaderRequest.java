/*
 * Fetches the discovery page header for a project and turns the parsed reply into three view
 * models: banner items, tab pages of up to five icons each, and an exam countdown. Each getter
 * reads the single response set by parse. Each returns null when that response or the section it
 * needs is missing or empty. getBannerData and getExamInfo change the parsed beans in place
 * instead of copying them.
 */
package com.altetra.request;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.TimeUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.FindExamBean;
import com.altetra.bean.FindHeaderResponse;
import com.altetra.bean.HomeBeanChild;
import com.altetra.bean.HomeTab;
import com.altetra.widget.GsonUtils;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * className:FindHeaderRequest.java
 * description :发现页头部数据请求
 **/
public class FindHeaderRequest extends AbsOkHttpReq {

    private FindHeaderResponse findHeaderResponse;

    public FindHeaderRequest(INetEventListener listener, short eventCode, String projectId) {
        super(listener, eventCode, GdwxApplication.getInstance());
        isNeedAccessToken = true;
        netcode = eventCode;
        isGet = true;
        // Guests get a JWT built from the stored gdssid, and logged-in users reuse the stored
        // token.
        String gdssid = SharderManager.getSharedPreData(null,"gdssid","");
        String access_token1 = SharderManager.getSharedPreData(null, "access_token", "");
        if (Customer.me().isLogin()) {
            access_token = access_token1;
        } else {
            access_token = GenerateJwt.getInstance().makeJwt(gdssid);
        }
        url = String.format(UrlDataStream.URL_DATA_GET_FIND_HEADER) + "?projectid=" + projectId;
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jsob) throws Exception {
        if (jsob != null) {
            findHeaderResponse = GsonUtils.fromJson(jsob.toString(), FindHeaderResponse.class);
        }
    }

    /**
     * Null until parse runs with a non-null reply.
     */
    public FindHeaderResponse getFindHeaderResponse() {
        return findHeaderResponse;
    }

    /**
     * 计算距考试日期的剩余天数
     */
    private void switchDay(FindExamBean bean) {
        try {
            bean.LeftTime = TimeUtil.getDayNum(TimeUtil.getCurrentTodayStartTime(), TimeUtil.timeTransformation2(bean.ExamDate.substring(0, 10)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取顶部轮播图数据
     */
    public List<HomeBeanChild> getBannerData() {
        if (findHeaderResponse == null || findHeaderResponse.result == null ||
                findHeaderResponse.result.advertise == null || findHeaderResponse.result.advertise.size() == 0) {
            return null;
        }
        // Copies each item's Image field into its image field, in place.
        int size = findHeaderResponse.result.advertise.size();
        for (int i = 0; i < size; i++) {
            findHeaderResponse.result.advertise.get(i).image = findHeaderResponse.result.advertise.get(i).Image;
        }
        return findHeaderResponse.result.advertise;
    }

    /**
     * 获取倒计时数据
     */
    public FindExamBean getExamInfo() {
        // Only the first exam is used, and only when its LeftTime from the server is already above
        // zero. switchDay then replaces that value with the day count recomputed from ExamDate.
        if ((findHeaderResponse != null) && (findHeaderResponse.result != null) && (findHeaderResponse.result.examschedulers != null) && (findHeaderResponse.result.examschedulers.size() > 0) && findHeaderResponse.result.examschedulers.get(0).LeftTime > 0) {
            switchDay(findHeaderResponse.result.examschedulers.get(0));
            return findHeaderResponse.result.examschedulers.get(0);
        }
        return null;
    }

    /**
     * 获取Tab栏数据，每页5项
     */
    public List<HomeTab> getTabData() {
        List<HomeTab> listChilds = null;
        List<HomeBeanChild> lists = new ArrayList<>();
        HomeTab tab;
        HomeBeanChild bean;
        if (findHeaderResponse == null || findHeaderResponse.result == null || findHeaderResponse.result.activity == null || findHeaderResponse.result.activity.size() <= 0) {
            return null;
        }
        // Maps each activity to a HomeBeanChild: Icon becomes image, Address becomes id, Name
        // becomes title and Category becomes action_type.
        for (int i = 0; i < findHeaderResponse.result.activity.size(); i++) {
            bean = new HomeBeanChild();
            bean.CustomAddress = findHeaderResponse.result.activity.get(i).CustomAddress;
            bean.image = findHeaderResponse.result.activity.get(i).Icon;
            bean.id = findHeaderResponse.result.activity.get(i).Address;
            bean.title = findHeaderResponse.result.activity.get(i).Name;
            bean.action_type = findHeaderResponse.result.activity.get(i).Category;
            lists.add(bean);
        }

        // The page count is the item count divided by five, rounded up. For example, 12 items give
        // 12/5 = 2, plus 1 for the remainder of 2, so 3 pages.
        int pageNum = 0;
        if (lists != null && lists.size() > 0) {
            pageNum = lists.size() / 5;
            if (lists.size() % 5 > 0) {
                pageNum++;
            }
        }
        listChilds = new ArrayList<>();
        for (int i = 0; i < pageNum; i++) {
            tab = new HomeTab();
            // Page i takes items from i*5 up to but not including (i+1)*5, capped at the end of
            // the list. With 12 items, the third page holds items 10 and 11.
            for (int j = i * 5; j < lists.size() && j < (i + 1) * 5; j++) {
                tab.lists.add(lists.get(j));
            }
            listChilds.add(tab);
        }

        return listChilds;
    }

}
