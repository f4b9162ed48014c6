/*
 * Renders one child entry of an expandable list: a title, a type label and, depending on the entry
 * type, a download icon or a redo button. onSetData stores the ChildMode on both clickable views
 * so that onClick can read it back. Clicks are reported through the IViewEventListener given to
 * setViewCallback.
 */
package com.belrefen.glive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.util.ui.EpTabView.ChildMode;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class MeetingChildViewItem extends GenLinearItem implements View.OnClickListener {
    private TextView title;
    private ImageView downloadImage;
    private TextView tvDownloading;
    private TextView tvType;
    private RelativeLayout rLayout_reDo;

    /**
     * Set by setViewCallback. It must be set before either button can be clicked, because onClick
     * calls it directly.
     */
    private IViewEventListener listener;


    public MeetingChildViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        title = (TextView) findViewById(R.id.tv_title_child);
        tvDownloading = (TextView) findViewById(R.id.tv_downloading);
        tvType = (TextView) findViewById(R.id.tv_type);
        downloadImage = (ImageView) findViewById(R.id.img_down_status);
        // Both clickable views share this item as their listener, and onClick tells them apart by
        // id.
        downloadImage.setOnClickListener(this);
        rLayout_reDo = (RelativeLayout) findViewById(R.id.rLayout_reDo);
        rLayout_reDo.setOnClickListener(this);
    }

    @Override
    public void onSetData(Object data) {
        ChildMode mode = (ChildMode) data;
        // The tags carry the entry to onClick, since a click supplies only the view.
        downloadImage.setTag(mode);
        rLayout_reDo.setTag(mode);

        title.setText(mode.getTitle());
        String typeStr = "";
        switch (mode.getType()) {
            // Types 0 and 3 share the download layout and differ only in their label: type 3 uses
            // glive_type_playback and type 0 uses glive_type_video.
            case 0:
            case 3:
                rLayout_reDo.setVisibility(View.GONE);
                downloadImage.setVisibility(mode.isShowDownload() ? View.VISIBLE : View.GONE);
                if (mode.getType() == 3) {
                    typeStr = getContext().getString(R.string.glive_type_playback);
                } else {
                    typeStr = getContext().getString(R.string.glive_type_video);
                }
                // Download statuses 0 to 2 show the downloading icon and label, 3 and 4 show the
                // normal icon, and 5 shows the finished icon. Any other value keeps the previous
                // icon. This branch sets tvType itself and returns, skipping the shared setText at
                // the end.
                switch (mode.getDownloadStatus()) {
                    case 0:
                    case 1:
                    case 2:
                        downloadImage.setImageResource(R.drawable.icon_glive_downloading);
                        tvDownloading.setVisibility(View.VISIBLE);
                        tvType.setText(typeStr);
                        break;
                    case 3:
                    case 4:
                        downloadImage.setImageResource(R.drawable.icon_glive_download_normal);
                        tvDownloading.setVisibility(View.GONE);
                        tvType.setText(typeStr);
                        break;
                    case 5:
                        downloadImage.setImageResource(R.drawable.icon_glive_download_success);
                        tvDownloading.setVisibility(View.GONE);
                        tvType.setText(typeStr);
                        break;
                    default:
                        tvDownloading.setVisibility(View.GONE);
                        tvType.setText(typeStr);
                        break;
                }
                //针对课程回放的状态判断结束
                return;
            case 2:
                typeStr = getContext().getString(R.string.glive_type_book);
                downloadImage.setVisibility(View.GONE);
                tvDownloading.setVisibility(View.GONE);
                rLayout_reDo.setVisibility(View.GONE);
                break;
            case 1:
                downloadImage.setVisibility(View.GONE);
                tvDownloading.setVisibility(View.GONE);
                // Only exam entries (type 1) show the redo button.
                rLayout_reDo.setVisibility(View.VISIBLE);
                typeStr = getContext().getString(R.string.glive_type_exam);
                break;
            case 4:
                downloadImage.setVisibility(View.GONE);
                tvDownloading.setVisibility(View.GONE);
                rLayout_reDo.setVisibility(View.GONE);
                typeStr = getContext().getString(R.string.glive_type_link);
                break;
            // For an unknown type the label is empty, and the redo button keeps whatever
            // visibility it had before.
            default:
                downloadImage.setVisibility(View.GONE);
                tvDownloading.setVisibility(View.GONE);
                break;
        }
        tvType.setText(typeStr);
    }

    @Override
    public void setViewCallback(IViewEventListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        ChildMode mode = (ChildMode) view.getTag();
        switch (view.getId()) {
            case R.id.rLayout_reDo:
                // A redo click reports code 1 and a download click reports code 0, each with the
                // tagged view.
                listener.onUpdate(view, 1);
                break;
            case R.id.img_down_status:
                // Status 5 counts as already downloaded, so a toast is shown instead of a
                // callback.
                if (mode.getDownloadStatus() == 5) {
                    Toast.makeText(getContext(), getContext().getString
                            (R.string.glive_download_finish), Toast.LENGTH_LONG).show();
                } else {
                    listener.onUpdate(view, 0);
                }
                break;
        }
    }
}
