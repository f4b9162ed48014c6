package com.belrefen.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the home page fragments: the subclass gives its layout (initLayout), finds its views
 * (initView) and loads its data once the activity is there (initData). isBindEventBusHere() decides
 * whether the fragment is on the EventBus while it exists.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The layout made by initLayout.
     */
    protected View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = initLayout(inflater, container);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected abstract View initLayout(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected boolean isBindEventBusHere() {
        return false;
    }
}
