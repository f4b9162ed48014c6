/*
 * Lists the sub-entries of one live session in a RecyclerView and opens the tapped entry.
 * getLiveDirectoryFragment hands out one shared instance; once its view exists, setData stores the
 * parent session and the original list and gives the entries to the adapter. onLive either shows
 * the purchase dialog through ZhiboController or passes the chosen entry to ZhiboController's look
 * instance. The dialog's result comes back through onEvent.
 */
package com.belrefen.zhibo.roomlist.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.adapter.LiveDirectoryAdapter;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public class LiveDirectoryFragment extends Fragment implements LiveDirectoryAdapter.OnLiveListener,iCustDialogListener{

    /**
     * Created on the first call and returned on every later call, so it outlives each view the
     * fragment builds.
     */
    private static LiveDirectoryFragment mLiveDirectoryFragment;
    private RecyclerView mRecyclerView;
    private LiveDirectoryAdapter mAdapter;
    /**
     * Empty list the adapter is built with; setData later gives the adapter its own list argument.
     */
    private List<Zhibo> lists = new ArrayList<>();
    private List<Zhibo> originalList;
    private Zhibo mZhibo;
    private LinearLayoutManager linearLayoutManager;
    public static LiveDirectoryFragment getLiveDirectoryFragment() {
        if (mLiveDirectoryFragment == null) {
            mLiveDirectoryFragment = new LiveDirectoryFragment();
        }
        return mLiveDirectoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_live_directory, container, false);
        initView(view);
        initViewAction();
        return view;
    }

    /**
     * Drops the view references while the shared instance lives on; onCreateView builds them
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView = null;
        mAdapter = null;
        linearLayoutManager = null;
    }

    private void initView(View view){
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initViewAction(){
        mAdapter = new LiveDirectoryAdapter(getContext(),lists);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Needs the view first: mAdapter is null before onCreateView and after onDestroyView. The
     * lists argument goes to the adapter, not to the field with the same name.
     */
    public void setData(Zhibo mZhibo, List<Zhibo> originalList, List<Zhibo> lists){
        this.mZhibo = mZhibo;
        this.originalList = originalList;
        mAdapter.setOnLiveListener(this);
        mAdapter.setData(lists);
    }

    @Override
    public void onLive(int position) {
        // A priced session that is not bought shows the purchase dialog instead of playing any
        // entry. Without a parent session no entry is opened.
        if (mZhibo != null && !mZhibo.isBuy && mZhibo.price > 0) {
            ZhiboController.showZhiboDialog(this,getActivity());
        } else if (mZhibo != null) {
            Zhibo zhibo = mAdapter.getLists().get(position);
            if (zhibo != null) {
                // Room state 3 plays the parent session itself and forces its roomState to 3,
                // which changes the stored mZhibo object.
                if (zhibo.roomState == 3) {
                    //回放 直接使用上一级的直播
                    zhibo = mZhibo;
                    zhibo.roomState = 3;
                } else {
                    // Any other state keeps the tapped entry but gives it the parent's id.
                    zhibo.id = mZhibo.id;
                }
                ZhiboController.getLookInstance().setLookZb(zhibo);
                // The list stored by setData travels with the click request.
                ZhiboController.getLookInstance().requestClick(getActivity(),originalList);
            }
        }
    }

    @Override
    public void onEvent(int what, int arg1, long arg2) {
        switch (what) {
            // When the dialog reports -1021, jumpActivity gets code 27 and the parent session.
            case -1021:
                ZhiboController.getLookInstance().jumpActivity((byte) 27,getActivity(),mZhibo);
                break;
        }
    }

    /**
     * Each lifecycle override below calls super first, then reports the event to
     * SensorsDataAutoTrackHelper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
