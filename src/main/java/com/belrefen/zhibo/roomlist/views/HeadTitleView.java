package com.belrefen.zhibo.roomlist.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * A title bar that inflates partial_title into itself when constructed. init then sets the title
 * text, hides the download icon when it is not wanted, and wires the three icons. Back finishes
 * the activity passed to init. Share and download forward to the OnHeadClickListener, if one has
 * been set.
 */
public class HeadTitleView extends LinearLayout {

    private TextView mTvTitle;
    private ImageView mIvBack;
    private ImageView mIvShare;
    private ImageView mIvDownload;
    private OnHeadClickListener mOnHeadClickListener;

    /**
     * This overloads the View method by parameter type rather than replacing it, and only stores
     * the listener. It may be called before or after init, because the click handlers read the
     * field at tap time.
     */
    public void setOnClickListener(OnHeadClickListener onHeadClickListener) {
        mOnHeadClickListener = onHeadClickListener;
    }

    /**
     * Runs from every constructor. Because the layout is attached to this view, v is this view
     * itself, and the lookups search its new children.
     */
    public void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.partial_title, this, true);
        mTvTitle = (TextView) v.findViewById(R.id.tv_title_name);
        mIvBack = (ImageView) v.findViewById(R.id.iv_back);
        mIvShare = (ImageView) v.findViewById(R.id.iv_share);
        mIvDownload = (ImageView) v.findViewById(R.id.iv_download);
    }

    /**
     * The fields must already be filled, which the constructors do. isDownload set to false hides
     * the icon, but true never sets VISIBLE, so the icon keeps the visibility from the layout or
     * from an earlier call. Calling init again replaces all three listeners.
     */
    public void init(final Activity activity, String title, boolean isDownload) {
        mTvTitle.setText(title);
        if (!isDownload) {
            mIvDownload.setVisibility(GONE);
        }

        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Back closes the activity handed to init, which need not be this view's context.
                activity.finish();
            }
        });

        mIvShare.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (mOnHeadClickListener != null) {
                    mOnHeadClickListener.share();
                }
            }
        });

        mIvDownload.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (mOnHeadClickListener != null) {
                    mOnHeadClickListener.download();
                }
            }
        });
    }

    public HeadTitleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HeadTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeadTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Receives taps on the share and download icons; both methods are called from click handlers
     * on the UI thread.
     */
    public interface OnHeadClickListener {

        void share();

        void download();
    }
}
