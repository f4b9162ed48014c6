package com.news.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.option.adapter.OptMessageControl;
import com.belrefen.option.model.MessageDetail;
import com.belrefen.option.task.MessageDetailReq;
import com.belrefen.option.task.SyncMsgReadStatusReq;
import com.belrefen.util.network.INetEventListener;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;
import com.news.message.adapter.SystemMsgAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息: the entry to the interactive messages (comments and likes, with an unread mark) above
 * the list of system messages, loaded page by page as OptMessageListFragment loads them
 * (MessageDetailReq, type 1).
 */
public class MessageActivity extends AppCompatActivity implements INetEventListener {

    private View mInteractiveNoti;
    private SwipeRefreshLayout mRefreshLayout;
    private View mEmptyLayout;
    private SystemMsgAdapter mAdapter;
    private final List<MessageDetail> mMsgs = new ArrayList<>();
    /** The system notices shown, their regdate in milliseconds. */
    private final List<MessageDetail> mShown = new ArrayList<>();
    private MessageDetailReq mTask;
    private int mPage = 1;
    /** Set once a page came back empty or failed: no more pages are asked for. */
    private boolean mLastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ((AppCompatTextView) findViewById(R.id.tv_title)).setText(R.string.my_news);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rLa_interactive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessageActivity.this, InteractiveMsgActivity.class));
            }
        });
        mInteractiveNoti = findViewById(R.id.v_interactive_noti);
        mEmptyLayout = findViewById(R.id.gen_empty_layout);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.system_swipeRefreshLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.system_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new SystemMsgAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The end of the list reached: the next page.
                if (!view.canScrollVertically(1) && mTask == null && !mLastPage && !mMsgs.isEmpty()) {
                    loadPage(mPage + 1);
                }
            }
        });
        mAdapter.setOnItemClickListener(new SystemMsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, MessageDetail message) {
                // The detail screen reads the message from OptMessageControl, its regdate in seconds.
                OptMessageControl.mine().msg = mMsgs.get(pos);
                // marked read as OptMessageListFragment marks it; onResume then counts it no more
                new SyncMsgReadStatusReq(null, mMsgs.get(pos).getMsgId()).start();
                OptionsActivity.startMe(MessageActivity.this, OptionsActivity.FM_MESSAGE_DETAILS);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 0 (the unread counts) and 18 (the notices) come back to onTaskBack; the notices' unread
        // count is kept by MsgController.
        MsgController.getInstance().updateUnreadMsg(this);
        MsgController.getInstance().updateSysMsg(null);
        loadPage(1);
    }

    private void loadPage(int page) {
        if (mTask != null) {
            mTask.removeCallback();
        }
        mPage = page;
        mTask = new MessageDetailReq(this, page, 1);
        mTask.start();
    }

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case 0:
                mInteractiveNoti.setVisibility(MsgController.getInstance().getInteractiveUnreadNum() > 0
                        ? View.VISIBLE : View.GONE);
                break;
            case 18:
                mRefreshLayout.setRefreshing(false);
                MessageDetailReq task = mTask;
                mTask = null;
                if (task == null) {
                    break;
                }
                if (mPage == 1) {
                    mMsgs.clear();
                    mShown.clear();
                    mLastPage = false;
                }
                // An empty or failed page ends the list. The server's regdate is in seconds,
                // SystemMsgAdapter formats milliseconds: it is handed copies in milliseconds.
                if (!task.isAvailable() || task.list.isEmpty()) {
                    mLastPage = true;
                } else {
                    for (MessageDetail msg : task.list) {
                        MessageDetail shown = new MessageDetail();
                        shown.setContent(msg.getContent());
                        shown.setRegdate(String.valueOf(Long.parseLong(msg.getRegdate()) * 1000));
                        mShown.add(shown);
                        mMsgs.add(msg);
                    }
                }
                mAdapter.replaceData(mShown);
                mEmptyLayout.setVisibility(mShown.isEmpty() ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
