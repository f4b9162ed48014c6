/*
 * Renders a download list in which each DownloadItem row is either a header row with cover image
 * and child count (show type 0) or a chapter or lesson row (any other show type). Only type 3 rows
 * without children are bound to a DownloadInfo from the DownloadManager's map; these show size,
 * progress and state, and their button pauses or resumes the download. setDownloadBtnClick puts
 * dBack on the handler's ManagerCallBack and a weak reference to the row's ViewHolder on the
 * callback's user tag; DownloadRequestCallBack refreshes the ViewHolder its own user tag points to
 * on every event. ViewHolder.refresh redraws one row and, while isCurrent is true, asks the whole
 * list to redraw. showCbox switches edit mode, which takes effect on the next getView pass.
 */
package com.belrefen.db.adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.adapter.SetBaseAdapter;
import com.belrefen.utils.imgcache.AnimateFirstDisplayListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * 下载列表Adapter
 */
public class MyDownAdapter extends SetBaseAdapter<DownloadItem> implements View.OnClickListener {

    // 课程标题颜色
    public final int[] COURSE_TITLE_BG = {-330026, -5408, -852003, -2494983};
    /**
     * Paired index by index with COURSE_TITLE_BG and read with item.getSeriesIndex() for show type
     * 1 rows, so that index must be 0 to 3 because both arrays have four entries.
     */
    public final int[] COURSE_TITLE_TEXT = {-4475793, -3366258, -6828737, -9852979};
    /**
     * Used to inflate rows and read strings and colors, and copied into each ViewHolder's ctx on
     * every bind so refresh can format state text.
     */
    private Context mContext;
    //显示编辑
    private boolean showCbox = false;
    /**
     * Shared manager taken from the context; getView looks up each row's DownloadInfo in its map,
     * and onClick stops downloads through it.
     */
    private DownloadManager downloadManager;
    // 赋值base信息
    private DownloadRequestCallBack dBack;
    /**
     * Last item whose SUCCESS state was reported to the listener; refresh compares ids against it
     * so event 20 is sent once per newly finished item, not on every refresh of the same one.
     */
    private DownloadItem lastUpdateInfo;
    /**
     * Used only in onClick, to resume cancelled or failed downloads with dBack as the callback.
     */
    private CourseDownloadCtrl courseCtrl;
    /**
     * Passed with options to every image load, so all cover images share one display listener.
     */
    private AnimateFirstDisplayListener animaLisn;
    /**
     * The same placeholder appears while loading, for an empty URL and on failure; images are
     * cached in memory and on disk and decoded as RGB_565.
     */
    private DisplayImageOptions options;
    /**
     * Gets update code 17 when a header row is tapped and 20 when a download reaches SUCCESS; what
     * the codes mean is up to the listener.
     */
    private IUIEventListener listener;
    /**
     * Gates notifyDataSetChanged inside ViewHolder.refresh; it starts true, and getView clears it
     * only for the duration of its own refresh call.
     */
    private boolean isCurrent = true;

    /**
     * Builds the one shared callback and the image options once, so every row reuses them instead
     * of creating its own.
     */
    public MyDownAdapter(Context context, CourseDownloadCtrl cd, IUIEventListener l) {
        super();
        this.mContext = context;
        this.downloadManager = DownloadManager.getDownloadManager(context);
        this.dBack = new DownloadRequestCallBack();
        this.courseCtrl = cd;
        listener = l;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.gen_img_default_ke)
                .showImageForEmptyUri(R.drawable.gen_img_default_ke)
                .showImageOnFail(R.drawable.gen_img_default_ke).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        animaLisn = new AnimateFirstDisplayListener(false);
    }

    private void showImageUrl(String imgurl, ImageView imgview) {
        if (!TextUtils.isEmpty(imgurl) && imgview != null) {
            if (!imgurl.startsWith("http")) {
                imgurl = "http:" + imgurl;
            }
            ImageLoader.getInstance().displayImage(imgurl, imgview, options, animaLisn);
        }
    }

    /**
     * Inflates a row once and caches its views in a ViewHolder tag, then sets every visibility,
     * color and padding for the item on every call, because a recycled view still carries the last
     * row's state.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ke_item_mydownloading, parent, false);
            vh.chGpRoot = (RelativeLayout) convertView.findViewById(R.id.gp_root_ch);
            vh.chTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            vh.chTvCount = (TextView) convertView.findViewById(R.id.tv_downloadCount);
            vh.chCheckCb = (CheckBox) convertView.findViewById(R.id.cb_check);
            vh.greenOval = convertView.findViewById(R.id.green_oval);
            vh.viewSplit = convertView.findViewById(R.id.view_split);
            // The checkbox shows item.isSelecte but taps on it do not toggle it; its checked state
            // only changes through getView.
            vh.chCheckCb.setClickable(false);
            vh.downloadBtn = (Button) convertView.findViewById(R.id.btn_download);
            vh.expandStateIv = (ImageView) convertView.findViewById(R.id.iv_expandState);

            vh.tv_downsize = (TextView) convertView.findViewById(R.id.tv_downsize);
            vh.tv_downstate = (TextView) convertView.findViewById(R.id.tv_downstate);
            vh.progress_down = (ProgressBar) convertView.findViewById(R.id.progress_down);

            vh.keImg = (ImageView) convertView.findViewById(R.id.iv_courseImg);
            vh.keTvTitle = (TextView) convertView.findViewById(R.id.tv_title_ke);
            vh.keTvCount = (TextView) convertView.findViewById(R.id.tv_count_ke);
            vh.keExpandBtn = (Button) convertView.findViewById(R.id.btn_expand);
            vh.keGpRoot = (RelativeLayout) convertView.findViewById(R.id.gp_root_ke);
            vh.stateGp = (RelativeLayout) convertView.findViewById(R.id.state_gp);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because refresh needs a Context to format state strings and the holder
        // is built without one.
        vh.ctx = mContext;
        final DownloadItem item = getItem(pos);
        if (item != null) {
            // The first row hides its divider; every other row shows it, and show types 1, 2 and 3
            // hide it again below.
            if (pos == 0) {
                vh.viewSplit.setVisibility(View.GONE);
            } else {
                vh.viewSplit.setVisibility(View.VISIBLE);
            }
            if (item.isExpand()) {
                vh.expandStateIv.setImageResource(R.drawable.ke_ic_download_expand);
            } else {
                vh.expandStateIv.setImageResource(R.drawable.ke_ic_download_collapse);
            }
            // Show type 0 uses the header layout and hides the chapter layout; every other type
            // does the reverse.
            if (item.getShowType() == 0) {
                vh.keGpRoot.setVisibility(View.VISIBLE);
                vh.chGpRoot.setVisibility(View.GONE);
                vh.keTvTitle.setText(item.getmTitle());
                String url = item.getImgUrl();
                showImageUrl(url, vh.keImg);
                if (vh.keTvCount != null) {
                    String countStr;
                    // A finished item uses the series count text and an unfinished one the
                    // in-progress text, both filled with getChildCount() as a string.
                    if (item.isFinish) {
                        countStr = String.format(mContext.getResources().getString(R.string.series_download_count),
                                "" + item.getChildCount());
                    } else {
                        countStr = String.format(mContext.getResources().getString(R.string.course_downloading_count),
                                "" + item.getChildCount());
                    }
                    vh.keTvCount.setText(countStr);
                }
                if (item.isExpand()) {
                    vh.keExpandBtn.setBackgroundResource(R.drawable.ke_ic_download_expand);
                } else {
                    vh.keExpandBtn.setBackgroundResource(R.drawable.ke_ic_download_collapse);
                }
                // The click handler reads the item back from this tag, so the tag must be set
                // before a tap can happen.
                vh.keGpRoot.setTag(item);
                final ViewHolder finalVH = vh;
                // Nothing happens on a tap when listener is null. Otherwise children are toggled
                // and listener gets 17 before the expand flag flips, so the listener still sees
                // the old expand state.
                vh.keGpRoot.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        if (listener != null) {
                            item.turnOnOffChild();
                            // Shadows the captured item; the tag was set to that same object
                            // above, so both names refer to one DownloadItem.
                            DownloadItem item = (DownloadItem) v.getTag();
                            listener.update((short) 17);
                            if (item.isExpand()) {
                                item.setExpand(false);
                                finalVH.keExpandBtn.setBackgroundResource(R.drawable.ke_ic_download_collapse);
                            } else {
                                item.setExpand(true);
                                finalVH.keExpandBtn.setBackgroundResource(R.drawable.ke_ic_download_expand);
                            }
                        }
                    }
                });
            } else {
                // Padding is added only when DeviceScale is exactly 2.0, giving 5 × 2.0 = 10 px
                // top and bottom; any other scale resets it to zero, which also clears padding
                // left on a recycled view.
                if (Global.DeviceScale == 2.0f) {
                    vh.chGpRoot.setPadding(0, (int)(5.0f * Global.DeviceScale), 0, (int)(5.0f * Global.DeviceScale));
                }
                else {
                    vh.chGpRoot.setPadding(0, 0, 0, 0);
                }
                vh.keGpRoot.setVisibility(View.GONE);
                vh.chGpRoot.setVisibility(View.VISIBLE);
                String url = item.getImgUrl();
                // The image is loaded into keImg even though that view sits in the header layout
                // hidden for these rows.
                showImageUrl(url, vh.keImg);
                // Each case sets visibility for every view it uses, so a recycled row keeps
                // nothing from the type it showed before.
                switch (item.getShowType()) {
                    case 1:
                        vh.chGpRoot.setVisibility(View.VISIBLE);
                        vh.chTvTitle.setVisibility(View.VISIBLE);
                        vh.chTvCount.setVisibility(View.VISIBLE);

                        vh.chCheckCb.setVisibility(View.GONE);
                        vh.greenOval.setVisibility(View.GONE);
                        vh.downloadBtn.setVisibility(View.GONE);
                        vh.progress_down.setVisibility(View.GONE);
                        vh.expandStateIv.setVisibility(View.GONE);
                        vh.stateGp.setVisibility(View.GONE);
                        vh.viewSplit.setVisibility(View.GONE);
                        vh.chTvTitle.setTextColor(COURSE_TITLE_TEXT[item.getSeriesIndex()]);
                        vh.chGpRoot.setBackgroundColor(COURSE_TITLE_BG[item.getSeriesIndex()]);
                        // With children the count is made INVISIBLE, not GONE, so it still takes
                        // up space in the row.
                        if (item.getChildCount() > 0) {
                            vh.chTvCount.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 2:
                        vh.chGpRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                        vh.chTvCount.setVisibility(View.GONE);
                        vh.downloadBtn.setVisibility(View.GONE);
                        vh.chCheckCb.setVisibility(View.GONE);
                        vh.greenOval.setVisibility(View.GONE);
                        vh.viewSplit.setVisibility(View.GONE);
                        vh.progress_down.setVisibility(View.GONE);
                        vh.expandStateIv.setVisibility(View.VISIBLE);
                        vh.stateGp.setVisibility(View.GONE);
                        vh.chTvTitle.setTextColor(mContext.getResources().getColor(
                                belrefen.common.R.color.gen_app_text_black));
                        break;
                    // A type 3 row with children is drawn like a type 2 row. Without children it
                    // shows the download button, the dot and the state group.
                    case 3:
                        if (item.hasChild) {
                            vh.chGpRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            vh.chTvCount.setVisibility(View.GONE);
                            vh.downloadBtn.setVisibility(View.GONE);
                            vh.chCheckCb.setVisibility(View.GONE);
                            vh.greenOval.setVisibility(View.GONE);
                            vh.viewSplit.setVisibility(View.GONE);
                            vh.progress_down.setVisibility(View.GONE);
                            vh.expandStateIv.setVisibility(View.VISIBLE);
                            vh.stateGp.setVisibility(View.GONE);
                            vh.chTvTitle.setTextColor(mContext.getResources().getColor(
                                    belrefen.common.R.color.gen_app_text_black));
                        } else {
                            vh.chGpRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            if (vh.chTvCount != null) {
                                vh.chTvTitle.setTextColor(mContext.getResources().getColor(R.color.mine_zhibo_title_text));
                                vh.chTvCount.setVisibility(View.GONE);
                                vh.expandStateIv.setVisibility(View.GONE);
                                vh.chCheckCb.setVisibility(View.GONE);
                                vh.greenOval.setVisibility(View.VISIBLE);
                                vh.downloadBtn.setVisibility(View.VISIBLE);
                                vh.viewSplit.setVisibility(View.GONE);
                                vh.stateGp.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // Any type other than 0 to 3 is drawn like type 3, but the download binding
                    // below only runs for type 3.
                    default:
                        if (item.hasChild) {
                            vh.chGpRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            vh.chTvCount.setVisibility(View.GONE);
                            vh.downloadBtn.setVisibility(View.GONE);
                            vh.chCheckCb.setVisibility(View.GONE);
                            vh.greenOval.setVisibility(View.GONE);
                            vh.viewSplit.setVisibility(View.GONE);
                            vh.progress_down.setVisibility(View.GONE);
                            vh.expandStateIv.setVisibility(View.VISIBLE);
                            vh.stateGp.setVisibility(View.GONE);
                            vh.chTvTitle.setTextColor(mContext.getResources().getColor(
                                    belrefen.common.R.color.gen_app_text_black));
                        } else {
                            vh.chGpRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            if (vh.chTvCount != null) {
                                vh.chTvTitle.setTextColor(mContext.getResources().getColor(R.color.mine_zhibo_title_text));
                                vh.chTvCount.setVisibility(View.GONE);
                                vh.expandStateIv.setVisibility(View.GONE);
                                vh.chCheckCb.setVisibility(View.GONE);
                                vh.greenOval.setVisibility(View.VISIBLE);
                                vh.downloadBtn.setVisibility(View.VISIBLE);
                                vh.viewSplit.setVisibility(View.GONE);
                                vh.stateGp.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                if (vh.chTvTitle != null) {
                    vh.chTvTitle.setText(item.getmTitle());
                }
                // Only leaf rows of type 3 are bound to download data, and setViewData runs first
                // because refresh reads the item back from the checkbox tag it sets.
                if (item.getShowType() == 3 && !item.hasChild) {
                    setViewData(vh, item);
                    Map<String, DownloadInfo> downloadMap = downloadManager.getDownloadInfoMap();
                    // Looks up by file name first, then by the id as a string, so id 42 is tried
                    // as key "42"; the result is null when neither key is in the map.
                    DownloadInfo downloadInfo = downloadMap.get(item.fileName);
                    if (downloadInfo == null) {
                        downloadInfo = downloadMap.get(String.valueOf(item.id));
                    }
                    vh.tv_downsize.setVisibility(View.VISIBLE);
                    vh.downloadBtn.setVisibility(View.VISIBLE);
                    vh.chCheckCb.setChecked(item.isSelecte);
                    // A finished item drops its DownloadInfo, so any later refresh of this holder
                    // does nothing and the row stays without progress.
                    if (item.isFinish) {
                        vh.downloadInfo = null;
                        vh.progress_down.setVisibility(View.GONE);
                        vh.stateGp.setVisibility(View.GONE);
                        vh.downloadBtn.setClickable(false);
                    } else {
                        vh.downloadInfo = downloadInfo;
                        vh.stateGp.setVisibility(View.VISIBLE);
                        vh.progress_down.setVisibility(View.VISIBLE);
                        vh.downloadBtn.setClickable(true);
                        // isCurrent is cleared during this refresh so that refresh does not call
                        // notifyDataSetChanged, which would start another getView pass; the
                        // finally block restores it even if refresh throws.
                        boolean current = isCurrent;
                        isCurrent = false;
                        try {
                            vh.refresh();
                        } finally {
                            isCurrent = current;
                        }
                        // In edit mode the button is hidden and no click or callback wiring is
                        // done for this bind.
                        if (showCbox) {
                            vh.downloadBtn.setVisibility(View.GONE);
                        } else {
                            vh.downloadBtn.setVisibility(View.VISIBLE);
                            setDownloadBtnClick(vh, downloadInfo);
                        }
                    }
                }
            }
        }
        return convertView;
    }

    public boolean isShowCbox() {
        return showCbox;
    }

    /**
     * When false, callback refreshes still update each row's views but no longer ask the list to
     * redraw.
     */
    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    /**
     * Only runs when the download has a handler. dBack is set as base callback only if the
     * handler's callback is a ManagerCallBack, while the weak holder reference is set as user tag
     * on any callback type.
     */
    private void setDownloadBtnClick(ViewHolder vh, DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> callBack = handler.getRequestCallBack();
                if (callBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                    managerCallBack.setBaseCallBack(dBack);
                }
                // A weak reference lets the holder be collected after its row view goes away; a
                // refresh that then finds null skips the update.
                callBack.setUserTag(new WeakReference<ViewHolder>(vh));
            }
        }
        // The tag can be null when no DownloadInfo was found, and onClick then ignores the tap.
        vh.downloadBtn.setTag(downloadInfo);
        vh.downloadBtn.setOnClickListener(this);
    }

    /**
     * One instance, dBack, serves every row; which row a callback redraws depends only on the user
     * tag it carries.
     */
    public class DownloadRequestCallBack extends RequestCallBack<File> {


        /**
         * Returns at once when no user tag is set or when the referenced holder has been
         * collected.
         */
        private void refreshListItem() {
            if (userTag == null) {
                return;
            }

            // Assumes the user tag is a WeakReference to a ViewHolder; any other object would fail
            // this cast.
            WeakReference<ViewHolder> tag = (WeakReference<MyDownAdapter.ViewHolder>) userTag;
            ViewHolder vh = tag.get();
            if (vh != null) {
                vh.refresh();
            }
        }

        @Override
        public void onStart() {
            refreshListItem();
        }

        /**
         * Every progress tick triggers a full row refresh, and with isCurrent true a redraw of the
         * whole list.
         */
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }

    /**
     * A missing title is replaced with a placeholder string and written back into the item, so
     * later reads such as the SUCCESS state text see the placeholder too.
     */
    private void setViewData(ViewHolder viewHolder, DownloadItem item) {
        if (item.getmTitle() == null) {
            String name = mContext.getString(R.string.no_class_list);
            item.setmTitle(name);
        }
        // refresh reads this tag in its SUCCESS case, so it must be set on the holder before
        // refresh runs.
        viewHolder.chCheckCb.setTag(item);
        if (showCbox) {
            viewHolder.chCheckCb.setVisibility(View.VISIBLE);
            viewHolder.greenOval.setVisibility(View.GONE);
            viewHolder.downloadBtn.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.chCheckCb.setVisibility(View.GONE);
            viewHolder.greenOval.setVisibility(View.VISIBLE);
            viewHolder.downloadBtn.setVisibility(View.VISIBLE);
        }
    }

    public void showCbox(boolean show) {
        showCbox = show;
    }

    /**
     * Holds one row's views plus the DownloadInfo bound to it; the callback and getView both call
     * refresh on it.
     */
    public class ViewHolder {
        Context ctx;
        View chGpRoot;
        TextView chTvTitle;
        TextView chTvCount;
        CheckBox chCheckCb;
        View greenOval;
        View viewSplit;
        Button downloadBtn;
        TextView courseCount;
        ImageView expandStateIv;

        public TextView tv_downsize;
        public TextView tv_downstate;
        public ProgressBar progress_down;
        View stateGp;
        /**
         * Null for finished items and for rows with no entry in the download map, which makes
         * refresh do nothing.
         */
        public DownloadInfo downloadInfo;

        // 系列课程或科目
        ImageView keImg;
        TextView keTvTitle;
        TextView keTvCount;
        Button keExpandBtn;
        View keGpRoot;

        /**
         * Formats sizes with two decimals; one instance per holder.
         */
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        @SuppressLint("StringFormatMatches")
        public void refresh() {
            if (downloadInfo != null) {
                long fLen = downloadInfo.getFileLength();
                long prgss = downloadInfo.getProgress();
                int p = 0;
                if (fLen > 0) {
                    p = (int) (prgss * 100 / fLen);
                    MyLog.w("---progress:   " + p);
                    progress_down.setProgress(p);
                } else {
                    progress_down.setProgress(0);
                }
                // Bytes become megabytes by dividing by 1024 twice, so 2048000 bytes shows as
                // "1.95" and the text reads like "0.49M/1.95M".
                String mFlen = decimalFormat.format((float) fLen / 1024 / 1024);
                String mPrgss = decimalFormat.format((float) prgss / 1024 / 1024);
                tv_downsize.setText(mPrgss + "M" + "/" + mFlen + "M");
                HttpHandler.State state = downloadInfo.getState();

                String downstateStr = "";
                // Makes these views visible again, since a SUCCESS refresh may have hidden them on
                // a recycled row.
                setVisibleView(progress_down);
                setVisibleView(downloadBtn);
                setVisibleView(chTvTitle);
                // Each state picks a status text filled with the percent and a button icon.
                switch (state) {
                    case WAITING:
                        downstateStr = ctx.getString(R.string.download_wating, p);
                        downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_waiting);
                        break;
                    case STARTED:
                        downstateStr = ctx.getString(R.string.download_start, p);
                        downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_pause);
                        break;
                    case LOADING:
                        downstateStr = ctx.getString(R.string.download_doing, p);
                        downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_pause);
                        break;
                    case CANCELLED:
                        downstateStr = ctx.getString(R.string.download_pause, p);
                        downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_downloading);
                        break;
                    case FAILURE:
                        downstateStr = ctx.getString(R.string.download_fail, p);
                        downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_wrong);
                        break;
                    // On success the status text becomes the item title and the progress bar,
                    // button, title and size are hidden.
                    case SUCCESS:
                        DownloadItem item = (DownloadItem) chCheckCb.getTag();
                        downloadBtn.setBackgroundResource(R.drawable.ke_ic_download_start);

                        downstateStr = item.getmTitle();
                        setGoneView(progress_down);
                        setGoneView(downloadBtn);
                        setGoneView(chTvTitle);
                        setGoneView(tv_downsize);

                        // The first success is recorded and reported once; the id check below then
                        // sees equal ids and sends nothing more. A later success with a different
                        // id reports 20 and becomes the new last item.
                        if (lastUpdateInfo == null) {
                            lastUpdateInfo = item;
                            listener.update((short) 20);
                        }

                        if (lastUpdateInfo.id != item.id) {
                            listener.update((short) 20);
                            lastUpdateInfo = item;
                        }
                        break;
                }
                tv_downstate.setText(downstateStr);

                // False during getView's own refresh, so binding a row does not start another
                // layout pass.
                if (isCurrent) {
                    notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Changes visibility only when the view is not shown on screen, which also covers a view
     * hidden through a parent.
     */
    private void setVisibleView(View v) {
        if (!v.isShown())
            v.setVisibility(View.VISIBLE);
    }

    private void setGoneView(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * 下载动画
     */
    protected ObjectAnimator objectAnimator;

    /**
     * 是否显示弹出下载
     */
    protected boolean showPopView = false;

    /**
     * Taps without a DownloadInfo tag or on any other view do nothing.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.btn_download:
                // 下载
                DownloadInfo downloadInfo = (DownloadInfo) v.getTag();
                if (downloadInfo != null) {
                    MyLog.w("---downloadInfo---" + downloadInfo.toString());
                    HttpHandler.State state = downloadInfo.getState();
                    switch (state) {

                        // Cancelled or failed downloads resume through courseCtrl with dBack as
                        // callback, and the list redraws so the row shows its new state.
                        case CANCELLED:
                        case FAILURE:
                            // 继续下载
                            courseCtrl.resume(dBack, downloadManager, downloadInfo);
                            notifyDataSetChanged();
                            break;
                        // Waiting, started or loading downloads are stopped; a SUCCESS state falls
                        // to default and the tap does nothing.
                        case WAITING:
                        case STARTED:
                        case LOADING:
                            // 暂停下载
                            try {
                                downloadManager.stopDownload(downloadInfo);
                            } catch (DbException e) {
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }
}
