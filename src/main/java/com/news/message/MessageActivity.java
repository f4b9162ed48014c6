package com.news.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.belrefen.option.adapter.OptMessageControl;
import com.belrefen.option.model.MessageDetail;
import com.belrefen.util.Global;
import com.belrefen.util.network.INetEventListener;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;
import com.news.message.adapter.SystemMsgAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息: the entry to the interactive messages (comments and likes, with an unread mark) above
 * the list of system messages.
 */
public class MessageActivity extends AppCompatActivity implements INetEventListener {

    private View mInteractiveNoti;
    private SwipeRefreshLayout mRefreshLayout;
    private View mEmptyLayout;
    private SystemMsgAdapter mAdapter;
    private final List<MessageDetail> mMsgs = new ArrayList<>();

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
                MsgController.getInstance().updateSysMsg(MessageActivity.this);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.system_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new SystemMsgAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SystemMsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, MessageDetail message) {
                // The detail screen reads the message from OptMessageControl, its regdate in seconds.
                OptMessageControl.mine().msg = mMsgs.get(pos);
                OptionsActivity.startMe(MessageActivity.this, (short) 10);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both come back to onTaskBack: 0 the unread counts, 17 the notices.
        MsgController.getInstance().updateUnreadMsg(this);
        MsgController.getInstance().updateSysMsg(this);
    }

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case 0:
                mInteractiveNoti.setVisibility(MsgController.getInstance().getInteractiveUnreadNum() > 0
                        ? View.VISIBLE : View.GONE);
                break;
            case 17:
                mRefreshLayout.setRefreshing(false);
                // Global.msglist also holds the course notices, and an empty group stands in it as
                // a message without date; only dated system messages are listed.
                // The server's regdate is in seconds, SystemMsgAdapter formats milliseconds: it is
                // handed copies in milliseconds.
                mMsgs.clear();
                List<MessageDetail> list = new ArrayList<>();
                if (Global.msglist != null) {
                    for (MessageDetail msg : Global.msglist) {
                        if (msg.isSysMsg() && !TextUtils.isEmpty(msg.getRegdate())) {
                            MessageDetail shown = new MessageDetail();
                            shown.setContent(msg.getContent());
                            shown.setRegdate(String.valueOf(Long.parseLong(msg.getRegdate()) * 1000));
                            list.add(shown);
                            mMsgs.add(msg);
                        }
                    }
                }
                mAdapter.replaceData(list);
                mEmptyLayout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
