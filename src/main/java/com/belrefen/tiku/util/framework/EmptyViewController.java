/*
 * Wires a list-type content view to a shared empty-state panel with an image, text and button
 * inside a swipe refresh layout. Each init method looks up the content view under the same id,
 * cast to its own type, then initComm finds the shared widgets and styles the button. initType
 * records that an init has run. show toggles the empty panel, and the chained setters change its
 * image, text and button. show and every setter depend on an init call having happened first.
 */
package com.belrefen.tiku.util.framework;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.ui.view.RoundRectButton;

public class EmptyViewController {
    /**
     * Only TYPE_NONE is tested, by show; the other values just record which init ran.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_LIST_VIEW = 1;
    private static final int TYPE_EXPANDABLE_LIST_VIEW = 2;
    private static final int TYPE_GRID_VIEW = 4;
    private static final int TYPE_RECYCLER_VIEW = 8;

    private int initType = TYPE_NONE;

    private LinearLayout mEmptyContainer;
    private SwipeRefreshLayout mRefreshLayout;
    private ImageView mImageView;
    private TextView mTextView;
    private RoundRectButton mButton;
    private ListView mListView;
    private ExpandableListView mExpandableListView;
    private GridView mGridView;
    private RecyclerView mRecyclerView;

    /**
     * Choose the init that matches the class of the view with id gen_empty_data_container, since
     * the cast fails otherwise; the getters for the other types then return null.
     */
    public void initListView(View root) {
        mListView = (ListView) root.findViewById(R.id.gen_empty_data_container);
        this.initComm(root);
        initType = TYPE_LIST_VIEW;
    }

    public void initExpandableListView(View root) {
        mExpandableListView = (ExpandableListView) root.findViewById(R.id.gen_empty_data_container);
        this.initComm(root);
        initType = TYPE_EXPANDABLE_LIST_VIEW;
    }

    public void initGridView(View root) {
        mGridView = (GridView) root.findViewById(R.id.gen_empty_data_container);
        this.initComm(root);
        initType = TYPE_GRID_VIEW;
    }

    public void initRecyclerView(View root) {
        mRecyclerView = (RecyclerView) root.findViewById(R.id.gen_empty_data_container);
        this.initComm(root);
        initType = TYPE_RECYCLER_VIEW;
    }

    public void show(boolean isEmpty) {

        if (initType == TYPE_NONE) {
            // Without an init, mEmptyContainer would still be null.
            throw new IllegalArgumentException("Must init first");
        }

        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        mEmptyContainer.setVisibility((isEmpty ? View.VISIBLE : View.GONE));

    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public ListView getListView() {
        return mListView;
    }

    public ExpandableListView getExpandableListView() {
        return mExpandableListView;
    }

    public GridView getGridView() {
        return mGridView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Like the other setters, this uses a widget found in initComm and so needs an init call
     * first, or it throws a NullPointerException.
     */
    public EmptyViewController setEmptyImage(int resId) {
        mImageView.setImageResource(resId);
        return this;
    }

    public EmptyViewController setEmptyText(String text) {

        mTextView.setText(text);

        return this;
    }

    public EmptyViewController setButtonVisible(int visible) {
        mButton.setVisibility(visible);
        return this;
    }

    public EmptyViewController setButtonText(String text) {
        mButton.setText(text);
        return this;
    }

    public EmptyViewController setOnClickListener(View.OnClickListener onClickListener) {
        mButton.setOnClickListener(onClickListener);
        return this;
    }

    private void initComm(View root) {
        Resources res = root.getResources();

        // Every init method shares these lookups, so the root passed in must contain each of these
        // ids.
        mRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.gen_empty_refresh_layout);
        mEmptyContainer = (LinearLayout) root.findViewById(R.id.gen_empty_layout);
        mImageView = (ImageView) root.findViewById(R.id.gen_empty_image);
        mTextView = (TextView) root.findViewById(R.id.gen_empty_text);
        mButton = (RoundRectButton) root.findViewById(R.id.gen_empty_button);

        // The button styling is applied again on each init call, so calling init again resets the
        // colours and the corner of 6.
        int defaultColor = res.getColor(R.color.gen_default);
        int pressedColor = res.getColor(R.color.gen_pressed);
        int disableColor = res.getColor(R.color.gen_disable);
        mButton.setColors(defaultColor, pressedColor, disableColor);
        mButton.setCorner(6);
    }


}
