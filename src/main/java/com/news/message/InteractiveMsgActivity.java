/*
 * Shows two tabs of interactive messages, comments and likes, each with its own refresh layout,
 * list, adapter, page counter and request object. The tab headers only swap which tab's layout and
 * indicator are visible. Each load method cancels its tab's previous request, starts a new one for
 * the current page, and in the callback replaces the list on page 0 or appends otherwise. A
 * non-empty result advances the page; an empty one shows a "no more" toast and the tab's empty
 * layout. Pull-to-refresh resets the page to 0 and reloads, and onDestroy cancels both requests.
 */
package com.news.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrefen.util.ToastManager;
import com.belrefen.util.network.INetEventListener;
import com.altetra.activity.MessageArticleDetailActivity;
import com.news.message.adapter.InteractiveMsgAdapter;
import com.news.message.request.CommentMsgReq;
import com.news.message.request.LikedMsgReq;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveMsgActivity extends AppCompatActivity {

    private SwipeRefreshLayout mCommentRefreshLayout, mLikedRefreshLayout;
    /**
     * Next page to request for the comment tab; 0 means the next result replaces the list.
     */
    private int commentPage = 0;
    private int likedPage = 0;
    /**
     * 0 while the comment tab is shown, 1 for the liked tab.
     */
    private int tabIndex = 0;

    private RecyclerView mCommentRecyclerView, mLikedRecyclerView;
    private InteractiveMsgAdapter mCommentMsgAdapter, mLikedMsgAdapter;
    private RelativeLayout rLayout_comment, rLayout_liked;
    private LinearLayout gen_empty_layout1, gen_empty_layout2;
    private ImageView mImgTab1, mImgTab2;
    private CommentMsgReq mCommentMsgTask;
    private LikedMsgReq mLikedMsgTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive);
        initView();
        initData();
    }

    private void initView() {
        AppCompatTextView tv_title = (AppCompatTextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.interactive_msg);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                finish();
            }
        });


        // These listeners use fields assigned further down; they run only on a click, after
        // initView has assigned them.
        findViewById(R.id.rLa_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mImgTab1.setVisibility(View.VISIBLE);
                mImgTab2.setVisibility(View.GONE);
                rLayout_comment.setVisibility(View.VISIBLE);
                rLayout_liked.setVisibility(View.GONE);
                tabIndex = 0;
            }
        });

        findViewById(R.id.rLa_liked).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mImgTab1.setVisibility(View.GONE);
                mImgTab2.setVisibility(View.VISIBLE);
                rLayout_comment.setVisibility(View.GONE);
                rLayout_liked.setVisibility(View.VISIBLE);
                tabIndex = 1;
            }
        });

        rLayout_comment = (RelativeLayout) findViewById(R.id.rLayout_comment);
        rLayout_liked = (RelativeLayout) findViewById(R.id.rLayout_liked);

        gen_empty_layout1 = (LinearLayout) findViewById(R.id.gen_empty_layout1);
        gen_empty_layout2 = (LinearLayout) findViewById(R.id.gen_empty_layout2);

        mImgTab1 = (ImageView) findViewById(R.id.img_tab1);
        mImgTab2 = (ImageView) findViewById(R.id.img_tab2);

        mCommentRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.comment_swipeRefreshLayout);
        mLikedRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.liked_swipeRefreshLayout);

        mCommentRecyclerView = (RecyclerView) findViewById(R.id.comment_recyclerView);
        mLikedRecyclerView = (RecyclerView) findViewById(R.id.liked_recyclerView);

        mCommentRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is dismissed at once, before the reload finishes.
                mCommentRefreshLayout.setRefreshing(false);
                // Resetting to 0 makes the next callback replace the list instead of appending to
                // it.
                commentPage = 0;
                loadCommentMsg();
            }
        });

        mLikedRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLikedRefreshLayout.setRefreshing(false);
                likedPage = 0;
                loadLikedMsg();
            }
        });

        mCommentMsgAdapter = new InteractiveMsgAdapter(0);
        mCommentRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mCommentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mCommentRecyclerView.setAdapter(mCommentMsgAdapter);

        mCommentMsgAdapter.setOnItemClickListener(new InteractiveMsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, JSONObject item) {
                // Missing or non-integer keys throw JSONException, which is logged and leaves the
                // user on this screen.
                Intent intent = new Intent(InteractiveMsgActivity.this, MessageArticleDetailActivity.class);
                try {
                    // article_id, detail_pid and num go as strings (42 becomes "42"), while page
                    // and position go as ints.
                    intent.putExtra("article_id", "" + item.getInt("article_id"));
                    intent.putExtra("p_id", "" + item.getInt("detail_pid"));
                    intent.putExtra("page", item.getInt("page"));
                    intent.putExtra("position", item.getInt("position"));
                    intent.putExtra("number", "" + item.getInt("num"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        mLikedMsgAdapter = new InteractiveMsgAdapter(1);
        mLikedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mLikedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLikedRecyclerView.setAdapter(mLikedMsgAdapter);

        mLikedMsgAdapter.setOnItemClickListener(new InteractiveMsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, JSONObject item) {
                // Builds the same extras as the comment tab's handler.
                Intent intent = new Intent(InteractiveMsgActivity.this, MessageArticleDetailActivity.class);
                try {
                    intent.putExtra("article_id", "" + item.getInt("article_id"));
                    intent.putExtra("p_id", "" + item.getInt("detail_pid"));
                    intent.putExtra("page", item.getInt("page"));
                    intent.putExtra("position", item.getInt("position"));
                    intent.putExtra("number", "" + item.getInt("num"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        // Both tabs load at page 0 at creation, so both are filled before the user switches tabs.
        loadCommentMsg();
        loadLikedMsg();
    }


    private void loadCommentMsg() {
        // Only one comment request is kept live at a time; the older one is cancelled before the
        // replacement is made.
        if (mCommentMsgTask != null) {
            mCommentMsgTask.cancel();
            mCommentMsgTask = null;
        }

        // The page number is passed when the request is built, so a later change to commentPage
        // does not alter this request.
        mCommentMsgTask = new CommentMsgReq(
                new INetEventListener() {
                    @Override
                    public void onTaskBack(short which) {
                        // A request cancelled in onDestroy still calls back: the closed screen shows nothing.
                        if (isFinishing()) return;
                        // The callback reads the list from the field, i.e. whichever request is
                        // current when it runs. With commentPage 0 and 10 items the list is
                        // replaced and commentPage becomes 1.
                        if (commentPage > 0) {
                            mCommentMsgAdapter.addData(mCommentMsgTask.list);
                        } else {
                            mCommentMsgAdapter.replaceData(mCommentMsgTask.list);
                        }
                        // An empty result does not advance the page and swaps the list for the
                        // empty layout.
                        if (mCommentMsgTask.list.size() > 0) {
                            commentPage++;
                            mCommentRefreshLayout.setVisibility(View.VISIBLE);
                            gen_empty_layout1.setVisibility(View.GONE);
                        } else {
                            new ToastManager(InteractiveMsgActivity.this).show(R.string.message_not_more);
                            mCommentRefreshLayout.setVisibility(View.GONE);
                            gen_empty_layout1.setVisibility(View.VISIBLE);
                        }
                    }
                },
                commentPage,
                this);
        mCommentMsgTask.start();
    }

    private void loadLikedMsg() {
        // Same single-live-request rule as loadCommentMsg.
        if (mLikedMsgTask != null) {
            mLikedMsgTask.cancel();
            mLikedMsgTask = null;
        }

        mLikedMsgTask = new LikedMsgReq(
                new INetEventListener() {
                    @Override
                    public void onTaskBack(short which) {
                        // Same guard as the comment tab: after finishing, the callback touches no
                        // views.
                        if (isFinishing()) return;
                        // With likedPage 0 the list is replaced; any non-empty result then
                        // advances likedPage by one.
                        if (likedPage > 0) {
                            mLikedMsgAdapter.addData(mLikedMsgTask.list);
                        } else {
                            mLikedMsgAdapter.replaceData(mLikedMsgTask.list);
                        }
                        if (mLikedMsgTask.list.size() > 0) {
                            likedPage++;
                            mLikedRefreshLayout.setVisibility(View.VISIBLE);
                            gen_empty_layout2.setVisibility(View.GONE);
                        } else {
                            // Here the layouts switch before the toast; the comment tab shows the
                            // toast first.
                            mLikedRefreshLayout.setVisibility(View.GONE);
                            gen_empty_layout2.setVisibility(View.VISIBLE);
                            new ToastManager(InteractiveMsgActivity.this).show(R.string.message_not_more);
                        }
                    }
                },
                likedPage,
                this);
        mLikedMsgTask.start();
    }

    @Override
    protected void onDestroy() {
        // Both requests are cancelled before super.onDestroy; their callbacks may still arrive and
        // are stopped by the isFinishing checks.
        if (mCommentMsgTask != null) {
            mCommentMsgTask.cancel();
        }
        if (mLikedMsgTask != null) {
            mLikedMsgTask.cancel();
        }
        super.onDestroy();
    }
}
