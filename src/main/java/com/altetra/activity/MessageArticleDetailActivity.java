/*
 * Shows one article as a header row followed by a paged list of its replies, and lets a logged-in
 * user like a reply. onCreate wires up the list and calls initData, which starts the article
 * request. onTaskBack case 0 turns that answer into the header, hands the list to the adapter and
 * asks for the first reply page; each non-empty reply page (case 1) is appended and advances the
 * page counter. The scroll listener asks for the next page when scrolling stops at the end of the
 * list. onFabulous changes a reply row at once and sends a like request, whose answer (case 2)
 * redraws the adapter.
 */
package com.altetra.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.INetEventListener;
import com.altetra.adapter.MessageArticleDetailAdapter;
import com.altetra.bean.DetailsArticleBean;
import com.altetra.request.DetailsArticleReplyListRequest;
import com.altetra.request.DetailsArticleRequest;
import com.altetra.request.DetailsFabulouRequest;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the network callback for all three requests, which are told apart by the short id each
 * one is built with: 0 for the article, 1 for a reply page and 2 for a like.
 */
public class MessageArticleDetailActivity extends AppCompatActivity implements INetEventListener, MessageArticleDetailAdapter.OnFabulouListener {
    private RecyclerView myRecyclerView;
    private LinearLayoutManager linearLayoutManager;// 线性布局
    private MessageArticleDetailAdapter mMessageArticleDetailAdapter;
    /**
     * Row model shared with the adapter: index 0 is the article header once case 0 has run, and
     * replies follow in arrival order, so onFabulous can index it directly with the adapter
     * position.
     */
    private List<DetailsArticleBean> lists = new ArrayList<>();
    private DetailsArticleRequest mDetailsArticleRequest;
    private DetailsArticleReplyListRequest mDetailsArticleReplyListRequest;
    private DetailsFabulouRequest mDetailsFabulouRequest;
    private DetailsArticleBean mDetailsArticleBean;
    /**
     * Last fully or partly visible adapter position, refreshed on every scroll and compared with
     * the item count when scrolling stops.
     */
    private int lastVisibleItem;
    private String article_id;
    private String pid;
    private String number;
    private String studentId;
    private String avatar;
    private String nickname;
    /**
     * Next reply page to request; initData overwrites the initial 1 with the intent's page extra
     * (0 if the extra is missing), and each non-empty reply page adds one.
     */
    private int page = 1;
    private int position;
    /**
     * Starts false, so no scroll load happens until the first reply page comes back non-empty; an
     * empty or missing page sets it back to false.
     */
    private boolean isLoad;// 是否可以继续上拉加载
    String studentIdFabulous;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_article_detail);
        findViewById(R.id.message_article_back_im).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                onBackPressed();
            }
        });
        myRecyclerView = findViewById(R.id.message_article_recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        myRecyclerView.setLayoutManager(linearLayoutManager);
        mMessageArticleDetailAdapter = new MessageArticleDetailAdapter(this);
        myRecyclerView.setAdapter(mMessageArticleDetailAdapter);
        initData();
        myRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                /**
                 * 滚动停止且最后一条可见时，加载下一页
                 */
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mMessageArticleDetailAdapter.getItemCount()) {
                // Paging needs at least 15 rows including the header, so a header plus 14 replies
                // (15 rows) may load more, while shorter lists never request another page.
                if (lists != null && lists.size() >= 15 && isLoad){
                        if (mMessageArticleDetailAdapter != null) {
                            // The footer views may not be bound yet, so each one is null-checked
                            // before it is shown.
                            if (mMessageArticleDetailAdapter.loadProgress != null) {
                                mMessageArticleDetailAdapter.loadProgress.setVisibility(View.VISIBLE);
                            }
                            if (mMessageArticleDetailAdapter.loadText != null) {
                                mMessageArticleDetailAdapter.loadText.setVisibility(View.VISIBLE);
                            }
                        }
                        requestList(page);
                    }

                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                /** 获取RecyclerView当前显示的最后一条item的位置 */
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void initData() {
        // The customer and the intent extras are read before the article request is built, because
        // the later reply requests reuse pid and number from here.
        studentId = Customer.me().getStudentId();
        avatar = Customer.me().getAvatar();
        nickname = Customer.me().getNickName();
        article_id = getIntent().getStringExtra("article_id");
        pid = getIntent().getStringExtra("p_id");
        page = getIntent().getIntExtra("page", 0);
        position = getIntent().getIntExtra("position", 0);
        number = getIntent().getStringExtra("number");
        // Id 0 routes the answer to case 0 of onTaskBack; the adapter is already attached in
        // onCreate, so that case can hand it the list.
        mDetailsArticleRequest = new DetailsArticleRequest(this, (short) 0, this, article_id, "");
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mDetailsArticleRequest, this);
    }

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case 0://详情文章
                // With these nested checks, a failed or empty article response leaves the list
                // empty and never starts the reply request.
                if (mDetailsArticleRequest != null && mDetailsArticleRequest.isAvailable()) {
                    if (mDetailsArticleRequest.mDetailArticleResponse != null) {
                        if (mDetailsArticleRequest.mDetailArticleResponse.result != null) {
                            mDetailsArticleBean = new DetailsArticleBean();
                            mDetailsArticleBean.id = "" + mDetailsArticleRequest.mDetailArticleResponse.result.article_id;
                            mDetailsArticleBean.itemType = 0;
                            mDetailsArticleBean.name = mDetailsArticleRequest.mDetailArticleResponse.result.title;
                            mDetailsArticleBean.headImg = mDetailsArticleRequest.mDetailArticleResponse.result.litpic;
                            mDetailsArticleBean.content = mDetailsArticleRequest.mDetailArticleResponse.result.description;
                            // The header is always element 0 and replies are appended after it.
                            // The header reaches the adapter here, and case 1 passes the list again
                            // after a non-empty reply page.
                            lists.add(mDetailsArticleBean);
                            mMessageArticleDetailAdapter.setData(lists);
                            // Replies are requested only after the header has been added, which
                            // keeps the header at index 0.
                            requestList(page);
                        }
                    }
                }
                break;
            case 1://评论列表
                if (mDetailsArticleReplyListRequest != null && mDetailsArticleReplyListRequest.isAvailable()) {
                    if (mDetailsArticleReplyListRequest.replyResponse != null
                            && mDetailsArticleReplyListRequest.replyResponse.result != null
                            && mDetailsArticleReplyListRequest.replyResponse.result.list != null && mDetailsArticleReplyListRequest.replyResponse.result.list.size() > 0) {
                        // The counter moves only when a page arrives with rows, so the next scroll
                        // load asks for the page after the one just received.
                        page += 1;
                        isLoad = true;
                        for (int i = 0; i < mDetailsArticleReplyListRequest.replyResponse.result.list.size(); i++) {
                            mDetailsArticleBean = new DetailsArticleBean();
                            mDetailsArticleBean.itemType = 1;
                            mDetailsArticleBean.headImg = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Avatar;
                            mDetailsArticleBean.name = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Nickname;
                            mDetailsArticleBean.content = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Content;
                            mDetailsArticleBean.time = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Time;
                            mDetailsArticleBean.Liked_num = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Liked_num;
                            // Only an IsLiked value of exactly 1 marks the reply as liked; any
                            // other value counts as not liked.
                            if (mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).IsLiked == 1) {
                                mDetailsArticleBean.isFabulous = true;
                            } else {
                                mDetailsArticleBean.isFabulous = false;
                            }
                            mDetailsArticleBean.Student_id = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Student_id;
                            mDetailsArticleBean.Pid = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Pid;
                            mDetailsArticleBean.ParentId = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).ParentId;
                            lists.add(mDetailsArticleBean);
                        }
                        mMessageArticleDetailAdapter.setData(lists);
                    } else {
                        // Clearing isLoad stops the scroll listener from asking again, and the
                        // footer switches from the spinner to the end text.
                        isLoad = false;
                        if (mMessageArticleDetailAdapter != null && mMessageArticleDetailAdapter.loadText != null)
                            mMessageArticleDetailAdapter.loadText.setText("我们是有底线的");
                        if (mMessageArticleDetailAdapter != null && mMessageArticleDetailAdapter.loadProgress != null)
                            mMessageArticleDetailAdapter.loadProgress.setVisibility(View.GONE);
                    }
                }
                break;
            case 2: // 评论点赞
                if (mDetailsFabulouRequest != null && mDetailsFabulouRequest.isAvailable()) {
                    // The row's flag and count were already changed in onFabulous, so this only
                    // redraws the list.
                    mMessageArticleDetailAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private void requestList(int page) {
        // A new request object replaces the field each time, so onTaskBack case 1 reads the latest
        // response; pid and number come from the intent and the page number from the caller.
        mDetailsArticleReplyListRequest = new DetailsArticleReplyListRequest(this, (short) 1, this, page, pid, number, "");
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mDetailsArticleReplyListRequest, this);
    }

    @Override
    public void onFabulous(int position) {
        // A user who is not logged in is sent to the login screen, and nothing else changes.
        if (!Customer.me().isLogin()) {
            LoginActivity.startLogin(this);
        } else {
            DetailsArticleBean detailsArticleBean = lists.get(position);
            studentIdFabulous = "" + detailsArticleBean.Student_id;
            // Only an unliked row sends a request; tapping a row that is already liked does
            // nothing, so a reply cannot be liked twice from here.
            if (!detailsArticleBean.isFabulous) {
                mDetailsFabulouRequest = new DetailsFabulouRequest(this, (short) 2, this, "1", detailsArticleBean.Pid + "", studentIdFabulous);
                SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mDetailsFabulouRequest, this);
                // The flag and the count change before the answer arrives, and case 2 of
                // onTaskBack then redraws; for example, a Liked_num of 4 shows as 5 after the
                // redraw.
                detailsArticleBean.isFabulous = true;
                detailsArticleBean.Liked_num++;
            }
        }
    }

    @Override
    public void onArticle(DetailsArticleBean mDetailsArticleBean) {
        SharderManager.getSharedPreData(GdwxApplication.getInstance(), "gdssid", "");

        // Opens the article detail route with the bean's id, which for the header row is the
        // article_id taken from the response in case 0.
        Router.build("/gd/articles/detail").withString("id", mDetailsArticleBean.id).navigation(this);
    }
}
