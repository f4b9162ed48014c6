/*
 * Posts the user id and gdssid to the merged home endpoint and keeps the parsed reply for two
 * getters that turn it into Recommend rows. A logged-in user sends the stored access_token; anyone
 * else sends a JWT made from gdssid. The getters can be called before any answer: getLive then
 * gives an empty list, and getFindData hands null to HomeTopPrepareRequest.toRecommends.
 */
package com.altetra.request;

import android.text.TextUtils;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.HomeMergeResponse;
import com.altetra.bean.LiveBean;
import com.altetra.bean.Recommend;
import com.altetra.widget.CommonUtils;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the pinned articles and the home lives in one request. getFindData gives the articles,
 * getLive the row of lives (today's first, then the coming ones).
 */
public class HomeLiveTopRequest extends AbsOkHttpReq {
    private HomeMergeResponse mHomeMergeResponse;

    public HomeLiveTopRequest(INetEventListener listener, short netcode) {
        super(listener, netcode, GdwxApplication.getInstance());
        isNeedAccessToken = true;
        this.netcode = netcode;
        // Read once, then used both to build the guest JWT and as the gdssid parameter, so both
        // carry the same value.
        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        if (Customer.me().isLogin()) {
            access_token = SharderManager.getSharedPreData(null, "access_token", "");
        } else {
            access_token = GenerateJwt.getInstance().makeJwt(gdssid);
        }
        url = String.format(UrlDataStream.URL_DATA_HOME_POST_LIVE);
        // A null or empty student id is sent as "0", so guests still send a userid.
        String studentId = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();
        map.put("userid", studentId);
        map.put("gdssid", gdssid);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        // A null result leaves mHomeMergeResponse as it was, so the getters keep reading the last
        // reply that was parsed.
        if (result != null) {
            LogUtil.json("置顶文章与直播接口返回的数据 = ", result.toString());
            mHomeMergeResponse = GsonUtils.fromJson(result.toString(), HomeMergeResponse.class);
        }
    }

    public List<Recommend> getFindData() {
        // When there is no reply, or no result in it, null goes to toRecommends instead of a list
        // of pinned articles.
        return HomeTopPrepareRequest.toRecommends(mHomeMergeResponse == null || mHomeMergeResponse.result == null
                ? null : mHomeMergeResponse.result.top);
    }

    /**
     * One live row (itemType 0) holding every live, the last one marked type 3; no row with fewer
     * than two lives.
     */
    public List<Recommend> getLive() {
        List<Recommend> listFs = new ArrayList<>();
        // An empty list is returned if the response, its result or its live part is missing.
        if (mHomeMergeResponse == null || mHomeMergeResponse.result == null || mHomeMergeResponse.result.live == null) {
            return listFs;
        }
        HomeMergeResponse.Result.Live live = mHomeMergeResponse.result.live;
        Recommend mHomeData = new Recommend();
        mHomeData.itemType = 0;
        // Today's lives are added first and the coming ones after, each in reply order; null
        // entries are skipped without leaving gaps.
        if (live.TopOneLive != null) {
            for (HomeMergeResponse.Result.Live.TopOneLive topOneLive : live.TopOneLive) {
                if (topOneLive != null) {
                    mHomeData.listLives.add(liveBean(topOneLive.imgUrl, topOneLive.teacherName, topOneLive.teacherPic,
                            topOneLive.title, topOneLive.startTime, topOneLive.project_id, topOneLive.liveId));
                }
            }
        }
        if (live.zbList != null) {
            for (HomeMergeResponse.Result.Live.ZbList zbList : live.zbList) {
                if (zbList != null) {
                    mHomeData.listLives.add(liveBean(zbList.imgUrl, zbList.teacherName, zbList.teacherPic,
                            zbList.title, zbList.startTime, zbList.project_id, zbList.liveId));
                }
            }
        }
        // For example, one TopOneLive and no zbList gives a size of 1 and no row, while two
        // TopOneLive and one zbList give three lives, and the third gets type 3.
        if (mHomeData.listLives.size() > 1) {
            mHomeData.listLives.get(mHomeData.listLives.size() - 1).type = 3;
            listFs.add(mHomeData);
        }
        return listFs;
    }

    private static LiveBean liveBean(String imgUrl, String teacherName, String teacherPic, String title,
                                     String startTime, String projectId, String liveId) {
        LiveBean mLiveBean = new LiveBean();
        mLiveBean.imageUrl = imgUrl;
        // The bean's content holds the teacher's name, and number below holds the formatted start
        // time.
        mLiveBean.content = teacherName;
        mLiveBean.headTeacherImage = teacherPic;
        mLiveBean.title = title;
        // Empty and "null" start times leave number unset. Any other value goes through
        // Long.valueOf, so a non-numeric one throws NumberFormatException out of getLive.
        if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)) {
            mLiveBean.number = CommonUtils.getTimeWithFormat(Long.valueOf(startTime), "MM-dd HH:mm");
        }
        mLiveBean.projectID = projectId;
        mLiveBean.id = liveId;
        return mLiveBean;
    }
}
