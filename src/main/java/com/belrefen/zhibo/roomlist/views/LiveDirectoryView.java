/*
 * Shows a list of live sessions in a RecyclerView and handles taps on its rows. init creates the
 * adapter, and setViewDate then supplies the current session, the full original list and the rows
 * to show. A tap either asks the user to buy the current session or picks a session and passes it,
 * with the original list, to ZhiboController. onEvent receives the purchase dialog's result.
 */
package com.belrefen.zhibo.roomlist.views;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.adapter.LiveDirectoryAdapter;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在直播列表中
 */
public class LiveDirectoryView extends LinearLayout implements LiveDirectoryAdapter.OnLiveListener, iCustDialogListener {

    private List<Zhibo> originalList;
    private Context mContext;
    private LiveDirectoryAdapter mAdapter;
    private List<Zhibo> lists = new ArrayList<>();
    private Zhibo mZhibo;

    public LiveDirectoryView(Context context) {
        super(context);
    }

    public LiveDirectoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveDirectoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before setViewDate, which uses mAdapter. The context stored here is later cast to
     * Activity for the purchase dialog.
     */
    public void init(Context context) {
        this.mContext = context;

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // 1.创建LinearLayoutManager对象
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // 2.设置布局管理器
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // 3.创建Adapter，并且传入数据
        mAdapter = new LiveDirectoryAdapter(getContext(), lists);

        // 4.设置Adapter
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setViewDate(Zhibo zhibo, List<Zhibo> originalLists, List<Zhibo> zhiboLists) {
        mZhibo = zhibo;
        originalList = originalLists;
        // This view registers itself as the adapter's listener on every call, so row taps reach
        // onLive.
        mAdapter.setOnLiveListener(this);
        mAdapter.setData(zhiboLists);
    }

    /**
     * 未购买的付费直播先弹出购买提示，否则进入所点击的直播
     */
    @Override
    public void onLive(int position) {
        // The prompt depends only on the current session's isBuy and price, not on the tapped row.
        if (mZhibo != null && !mZhibo.isBuy && mZhibo.price > 0) {
            // 需要购买
            ZhiboController.showZhiboDialog(this, (Activity) mContext);
        } else {

            // The position indexes the adapter's current list, which setData filled from
            // zhiboLists.
            Zhibo z = mAdapter.getLists().get(position);
            if (z != null) {
                // For a row in state 3, the current session object itself is passed on and marked
                // state 3. Otherwise the tapped row keeps its own fields but takes the current
                // session's id; for example, a current id of 8 makes a state-4 row's id 8. Either
                // way a shared object is changed in place.
                if (z.roomState == 3) {
                    z = mZhibo;
                    z.roomState = 3;
                } else {
                    z.id = mZhibo.id;
                }
                ZhiboController.getLookInstance().setLookZb(z);
                ZhiboController.getLookInstance().requestClick(mContext,originalList);
            }
        }
    }

    @Override
    public void onEvent(int id, int flag, long param) {
        // Only id -1021 is acted on, opening screen code 27 for the current session.
        switch (id) {
            case -1021:
                ZhiboController.getLookInstance().jumpActivity((byte) 27, mContext, mZhibo);
                break;
        }
    }
}
