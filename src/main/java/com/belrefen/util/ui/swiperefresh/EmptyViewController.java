/*
 * Looks up the shared empty-state views (refresh layout, empty container, image, text and button)
 * inside an inflated layout. It then switches them between hidden and several empty, no-result and
 * no-network presentations. An init method must run first: it casts the view found under the
 * shared container id, calls initComm for the common views and records initType. Most show methods
 * test initType before touching the views. The show methods set the text and image, then make the
 * container visible. The setters return this, so calls can be chained.
 */
package com.belrefen.util.ui.swiperefresh;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.R;
import com.belrefen.util.ui.view.RoundRectButton;

/**
 * <p>
 * Description:用于处理一些提示的View
 * </p>
 */
public class EmptyViewController {
    /**
     * These values are stored in initType, where zero means no init method has run. The card and
     * record values are also compared with the resid passed to their show methods.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_LIST_VIEW = 1;
    public static final int TYPE_EXPANDABLE_LIST_VIEW = 2;
    public static final int TYPE_GRID_VIEW = 4;
    public static final int TYPE_CARD_NONE = 5;
    public static final int TYPE_RECORD_NONE = 6;

    /**
     * The init methods set this, and while it stays zero the guarded show methods throw
     * IllegalArgumentException.
     */
    private int initType = 0;

    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayout mEmptyContainer;
    private ListView mListView;
    private ExpandableListView mExpandableListView;
    private GridView mGridView;
    private RecyclerView mRecyclerView;

    private ImageView mImageView;
    private TextView mTextView;
    private RoundRectButton mButton;

    /**
     * A null view is ignored and initType is left unchanged. The layout's content view must be a
     * ListView under the shared container id, or the cast throws.
     */
    public void initListView(View view) {
        if (view != null) {
            mListView = (ListView) view.findViewById(R.id.gen_empty_data_container);
            initComm(view);
            initType = TYPE_LIST_VIEW;
        }
    }

    public void initExpandableListView(View view) {
        if (view != null) {
            mExpandableListView = (ExpandableListView)
                    view.findViewById(R.id.gen_empty_data_container);
            initComm(view);
            initType = TYPE_EXPANDABLE_LIST_VIEW;
        }
    }

    public void initGridView(View view) {
        if (view != null) {
            mGridView = (GridView) view.findViewById(R.id.gen_empty_data_container);
            initComm(view);
            initType = TYPE_GRID_VIEW;
        }
    }

    /**
     * Looks up the RecyclerView under the shared container id. It leaves initType non-zero, which
     * is all the guarded show methods test.
     */
    public void initRecyclerView(View view) {
        if (view != null) {
            mRecyclerView = (RecyclerView) view.findViewById(R.id.gen_empty_data_container);
            initComm(view);
            initType = TYPE_GRID_VIEW;
        }
    }

    /**
     * A resid of 0 falls back to the default no-data string. The image is always the list-empty
     * drawable, and the button's visibility is left as it was.
     */
    public void showEmpty(int resid) {
        if (initType == 0) {
            throw new IllegalArgumentException("Must init first");
        }
        mTextView.setVisibility(View.VISIBLE);
        setEmptyText(resid == 0 ? com.garbenor.gdwx3.R.string.gen_no_data : resid);
        setEmptyImage(com.garbenor.gdwx3.R.drawable.iv_ke_list_empty);
        mEmptyContainer.setVisibility(View.VISIBLE);

    }

    /**
     * A resid of 0 falls back to the not-found string, shown with its own empty image.
     */
    public void showZhiboEmpty(int resid) {
        if (initType == 0) {
            throw new IllegalArgumentException("Must init first");
        }
        mTextView.setVisibility(View.VISIBLE);
        setEmptyText(resid == 0 ? com.garbenor.gdwx3.R.string.not_find_result : resid);
        setEmptyImage(com.garbenor.gdwx3.R.drawable.img_zb_empty);
        mEmptyContainer.setVisibility(View.VISIBLE);
    }

    public void showEmptyCardList(int resid) {
        if (initType == 5) {
            throw new IllegalArgumentException("Must init first");
        }
        mTextView.setVisibility(View.VISIBLE);
        // Only a resid equal to TYPE_CARD_NONE (5) selects the default card-empty string. Any
        // other value, including 0, is passed on as a string resource.
        setEmptyText(resid == TYPE_CARD_NONE ? com.garbenor.gdwx3.R.string.my_card_empty : resid);
        setEmptyImage(com.garbenor.gdwx3.R.drawable.card_list_empty);
        mEmptyContainer.setVisibility(View.VISIBLE);
    }

    public void showEmptyRecordList(int resid) {
        if (initType == 6) {
            throw new IllegalArgumentException("Must init first");
        }
        mTextView.setVisibility(View.VISIBLE);
        // Only a resid equal to TYPE_RECORD_NONE (6) selects the default order-empty string. Other
        // values are used as the string resource itself.
        setEmptyText(resid == TYPE_RECORD_NONE ? com.garbenor.gdwx3.R.string.my_order_empty : resid);
        setEmptyImage(com.garbenor.gdwx3.R.drawable.iv_empty);
        mEmptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Uses a fixed network-trouble text and image, and offers no text override.
     */
    public void showNotNetwork() {
        if (initType == 0) {
            throw new IllegalArgumentException("Must init first");
        }
        mTextView.setVisibility(View.VISIBLE);
        setEmptyText(com.garbenor.gdwx3.R.string.net_work_troubles);
        setEmptyImage(com.garbenor.gdwx3.R.drawable.empty_img_nonet);
        mEmptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the text, button and container together. No text or image is changed, so the
     * previous content reappears when shown.
     */
    public void show(boolean b) {
        if (initType == 0) {
            throw new IllegalArgumentException("Must init first");
        }

        mTextView.setVisibility(b ? View.VISIBLE : View.GONE);
        setButtonVisible(b?View.VISIBLE:View.GONE);
        mEmptyContainer.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Works like show(boolean) but leaves the button's visibility untouched.
     */
    public void showEmpty(boolean b) {
        if (initType == 0) {
            throw new IllegalArgumentException("Must init first");
        }
        mTextView.setVisibility(b ? View.VISIBLE : View.GONE);
        mEmptyContainer.setVisibility(b ? View.VISIBLE : View.GONE);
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
     * This and the setters below assume an init method found the views, since they dereference
     * them without a null check.
     */
    public EmptyViewController setEmptyImage(int resid) {
        mImageView.setImageResource(resid);
        return this;
    }

    public EmptyViewController setEmptyText(String text) {
        mTextView.setText(text);
        return this;
    }

    public EmptyViewController setEmptyText(int rid) {
        mTextView.setText(rid);
        return this;
    }

    public EmptyViewController setButtonVisible(int visibility) {
        mButton.setVisibility(visibility);
        return this;
    }

    public EmptyViewController setButtonText(String text) {
        mButton.setText(text);
        return this;
    }

    public EmptyViewController setButtonBack(int rid) {
        mButton.setBackgroundResource(rid);
        return this;
    }

    public EmptyViewController setOnClickListener(View.OnClickListener l) {
        mButton.setOnClickListener(l);
        return this;
    }

    /**
     * Looks up the common views under fixed ids in the given root, replacing any earlier
     * references on each init call. When a button is present, it gets a transparent normal and
     * disabled colour, the theme colour when pressed, and a fixed background drawable.
     */
    private void initComm(View view) {
        Resources res = view.getResources();
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.gen_empty_refresh_layout);
        mEmptyContainer = (LinearLayout) view.findViewById(R.id.gen_empty_layout);

        mImageView = (ImageView) view.findViewById(R.id.gen_empty_image);
        mTextView = (TextView) view.findViewById(R.id.gen_empty_text);
        mButton = (RoundRectButton) view.findViewById(R.id.gen_empty_button);
        int clrNormal = res.getColor(com.garbenor.gdwx3.R.color.transparent);
        int clrPressed = res.getColor(com.garbenor.gdwx3.R.color.theme_color);
        int clrDisable = res.getColor(com.garbenor.gdwx3.R.color.transparent);
        if (mButton != null) {
            mButton.setColors(clrNormal, clrPressed, clrDisable);
            mButton.setBackgroundResource(com.garbenor.gdwx3.R.drawable.gen_bg_no_wifi);
        }
    }

    /**
     * Null-checked variants that do nothing before an init method has found the views.
     */
    public void setEmptyImageResource(int ids){
        if(mImageView!=null)
            mImageView.setImageResource(ids);
    }

    public void setmEmptyTextView(int ids){
        if(mTextView!=null)
            mTextView.setText(ids);
    }

}
