/*
 * Loads the first page of up to 20 replies for an article and turns them into `DetailsArticleBean`
 * rows in `mLists`. `requestList` builds a `DetailsArticleReplyListRequest` with callback code 0.
 * A logged-in user's request goes through `SaasRequestUtil.judgeAuthorize`, while anyone else's is
 * started directly. `onTaskBack` then reads that request's `replyResponse` and rebuilds the list
 * from it.
 */
package com.altetra.request;

import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.DetailsArticleBean;
import com.calriria.util.SaasRequestUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleDetailData implements INetEventListener {

    /**
     * The latest request, read by `onTaskBack`. Each `requestList` call replaces it, so the
     * callback reads the newest request's response.
     */
    private DetailsArticleReplyListRequest mDetailsArticleReplyListRequest;
    /**
     * Holds the rows from the last non-empty reply list. A missing or empty list leaves the
     * previous rows in place.
     */
    public List<DetailsArticleBean> mLists = new ArrayList<>();


    @Override
    public void onTaskBack(short which) {
        // Code 0 is the netcode `requestList` gives the reply request, so other codes are ignored.
        switch (which) {
            case 0:
                // 文章详情评论
                if (mDetailsArticleReplyListRequest != null
                        && mDetailsArticleReplyListRequest.isAvailable()
                        && mDetailsArticleReplyListRequest.replyResponse != null
                        && mDetailsArticleReplyListRequest.replyResponse.result != null
                        && mDetailsArticleReplyListRequest.replyResponse.result.list != null
                        && mDetailsArticleReplyListRequest.replyResponse.result.list.size() > 0) {

                    // Copies the avatar, nickname and content of each reply into a
                    // DetailsArticleBean, kept in mLists in place of the previous answer's.
                    mLists.clear();
                    for (int i = 0; i < mDetailsArticleReplyListRequest.replyResponse.result.list.size(); i++) {
                        DetailsArticleBean mDetailsArticleBean = new DetailsArticleBean();
                        //评论的comment
                        mDetailsArticleBean.headImg = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Avatar;
                        mDetailsArticleBean.name = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Nickname;
                        mDetailsArticleBean.content = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Content;
                        mLists.add(mDetailsArticleBean);
                    }

                }
                break;
        }
    }

    /**
     * 调用文章评论列表请求
     */
    public void requestList(String aId) {
        String gdssid = SharderManager.getSharedPreData(null, "gdssid",
                "");
        String studentId = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0"
                : Customer.me().getStudentId();
        if (Customer.me().isLogin()) {
            mDetailsArticleReplyListRequest = new DetailsArticleReplyListRequest(
                    this, (short) 0, GdwxApplication.getInstance(),
                    1, aId, "20", gdssid);
            // For a logged-in user, the request is passed to `judgeAuthorize` rather than started
            // here.
            SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mDetailsArticleReplyListRequest,
                    GdwxApplication.getInstance());
        } else {
            mDetailsArticleReplyListRequest = new DetailsArticleReplyListRequest(
                    this, (short) 0, GdwxApplication.getInstance(),
                    1, aId, "20", gdssid);
            // When not logged in, the request is started directly.
            mDetailsArticleReplyListRequest.start();
        }
    }
}
