/*
 * Lets the user choose whether data is kept on phone storage or on an SD card, and shows each
 * volume's total and free space. onInit binds the views, checks the radio button that matches
 * Customer.me().isSaveOnSd(), resolves up to two storage paths from SdCard.listAvaliableStorage,
 * and fills both size rows through setTextViewValue. The radio buttons cannot be clicked. Taps
 * land on the row views and go through onClick to setCheckView, which flips both buttons, calls
 * GdwxApplication.setChangeExSdCard and writes save_type 0 or 1. phoneUrl and sdCardUrl are set in
 * onInit and decide which rows respond.
 */
package com.belrefen.option.fragment;

import android.content.Context;
import android.os.StatFs;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.db.storage.SdCard;
import com.belrefen.db.storage.StorageInfo;
import com.belrefen.util.ToastManager;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 存储空间选择
 */
public class ChangeStorageFragment extends AbsTitledFragment implements View.OnClickListener {

    /*** sd卡显示 */
    private RadioButton rbSdCard, rbPhoneCache;
    /*** 手机容量，sd卡容量 */
    private TextView tvPhoneCountSize, tvSdCountSize;
    /*** 手机剩余容量，sd卡剩余 */
    private TextView tvPhoneAvail, tvSdaAvailSize;

    /*** 手机容量，sd卡容量 */
    private ProgressBar barPhone, barSdCard;
    /**
     * Labels whose text setCheckView compares against the phone_cacahe string to decide which
     * storage was picked.
     */
    private TextView tv_phone_cacahe, tv_sd_cacahe;
    private ToastManager mToastManager;
    /**
     * Clickable rows; they are the only way to change the selection, because both radio buttons
     * are made unclickable.
     */
    private View lvPhone, lvSdCard;

    @Override
    public void onInit() {
        RelativeLayout group = (RelativeLayout) root.findViewById(R.id.gp_titleview);
        LayoutBuilder.addTextInTitle(R.string.choose_cache_url, getActivity(), group);
        addBackImage();
        mToastManager = new ToastManager(getActivity());
        rbPhoneCache = (RadioButton) root.findViewById(R.id.rbPhoneCache);
        rbPhoneCache.setChecked(true); // 默认选中
        rbPhoneCache.setClickable(false); // 取消可点击
        lvPhone = root.findViewById(R.id.lvPhone);
        lvPhone.setOnClickListener(this);
        lvSdCard = root.findViewById(R.id.lvSdCard);
        lvSdCard.setOnClickListener(this);

        barPhone = (ProgressBar) root.findViewById(R.id.downlodingBar);
        tvPhoneCountSize = (TextView) root.findViewById(R.id.tvPhoneCountSize);
        tvPhoneAvail = (TextView) root.findViewById(R.id.tvPhoneResidue);

        rbSdCard = (RadioButton) root.findViewById(R.id.rbSdCard);
        rbSdCard.setClickable(false); // 取消可点击

        barSdCard = (ProgressBar) root.findViewById(R.id.barSdCardSize);
        tvSdCountSize = (TextView) root.findViewById(R.id.tvSdCountSize);
        tvSdaAvailSize = (TextView) root.findViewById(R.id.tvSdResidue);

        // 数据库存储方式, 点击后把其设置到sharedprederence中
        tv_sd_cacahe = (TextView) root.findViewById(R.id.tv_sd_cacahe);
        tv_phone_cacahe = (TextView) root.findViewById(R.id.tv_phone_cacahe);
        // The stored preference overrides the default check set above, so the phone button ends up
        // unchecked when data is saved on the SD card.
        if (!Customer.me().isSaveOnSd()) {
            rbPhoneCache.setChecked(true);
            rbSdCard.setChecked(false);
        } else {
            rbPhoneCache.setChecked(false);
            rbSdCard.setChecked(true);
        }
        // Only lists of one or two entries are handled. With none or more than two, neither branch
        // runs and both paths keep their earlier values, which are null on a fresh fragment.
        final List<StorageInfo> storageInfos = SdCard.listAvaliableStorage(getActivity());
        if (storageInfos.size() == 1) {
            // 单存储时只有手机存储
            StorageInfo storageInfo = storageInfos.get(0);
            phoneUrl = storageInfo.path;
            sdCardUrl = null;
        } else if (storageInfos.size() == 2) {
            // 第一个为手机存储，第二个为sd卡存储
            phoneUrl = storageInfos.get(0).path;
            sdCardUrl = storageInfos.get(1).path;
        }

        // These free-byte counts drive only the progress bars; the free-space text uses the
        // available-block count from StatFs instead.
        long phoneAvSize = SdCard.getAvailableSize(phoneUrl);
        long sdAvSize = SdCard.getAvailableSize(sdCardUrl);

        setTextViewValue(phoneUrl, barPhone, tvPhoneCountSize, tvPhoneAvail, phoneAvSize);

        setTextViewValue(sdCardUrl, barSdCard, tvSdCountSize, tvSdaAvailSize, sdAvSize);
    }

    @Override
    protected int getBody() {
        return R.layout.fm_change_storage;
    }

    /**
     * Resolved volume roots. A null path means that volume is absent, so its row shows a toast
     * instead of switching and its free-space label shows zero.
     */
    private String sdCardUrl = null, phoneUrl = null;

    /**
     * Fills one volume's row: total size in GB with two decimals, free size in GB through the
     * residue format, and a used-percentage bar. Example: 4096-byte blocks, 1,000,000 blocks and
     * 1,024,000,000 available bytes give titleSize 3906 MB (long division), 976 MB available,
     * progress (1 - 976/3906) * 100 ≈ 75, and a total label of 3.81.
     */
    private void setTextViewValue(String urlPath, final ProgressBar progress, final TextView tv_title_size,
                                  final TextView tv_avail_size, final long availableSize) {
        if (urlPath != null) {
            try {
                //得到总的容量
                StatFs otherExCardSf = new StatFs(urlPath);
                if (otherExCardSf != null) {
                    //得到每一个bolock的容量
                    long per_bolock_size = otherExCardSf.getBlockSize();
                    //得到block的总的数量
                    long bolocks = otherExCardSf.getBlockCount();
                    //可用的block数量
                    long availbolcok = otherExCardSf.getAvailableBlocks();
                    float pgs = 0;
                    float titleSize = 0;
                    //得到总的容量值，以M为单位
                    titleSize = (per_bolock_size * bolocks) / 1024 / 1024;
                    pgs = (1 - (availableSize / 1024 / 1024 / titleSize)) * 100;
                    progress.setProgress((int) pgs);
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                    String titleSizeStr = decimalFormat.format((float) per_bolock_size * bolocks / 1024.f / 1024.f / 1024.f);
                    String avail_size = decimalFormat.format((float) availbolcok * (float) per_bolock_size / 1024.0f
                            / 1024.0f / 1024.0f);
                    tv_title_size.setText(titleSizeStr);
                    tv_avail_size.setText(String.format(getString(R.string.residue), avail_size));
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv_avail_size.setText(String.format(getString(R.string.residue), 0));
            }
        } else {
            // With no path, only the free label is set to zero; the bar and total keep their
            // layout values.
            tv_avail_size.setText(String.format(getString(R.string.residue), 0));
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int vId = v.getId();
        switch (vId) {
            case R.id.lvPhone:
                // A tap on an already-selected row does nothing, and a tap on a row whose volume
                // was not found shows the no_sd_card toast.
                if(phoneUrl != null){
                    if (!rbPhoneCache.isChecked())
                        setCheckView(tv_phone_cacahe);
                }else{
                    mToastManager.show(R.string.no_sd_card);
                }
                break;
            case R.id.lvSdCard:
                if(sdCardUrl != null){
                    if (!rbSdCard.isChecked())
                        setCheckView(tv_sd_cacahe);
                }else{
                    mToastManager.show(R.string.no_sd_card);
                }
                break;
            default:
                break;
        }
    }

    private void setCheckView(TextView tv) {
        // Any label text other than phone_cacahe takes the SD branch. Both radio buttons are set
        // explicitly so that exactly one stays checked.
        if (tv.getText().equals(getString(R.string.phone_cacahe))) {
            rbPhoneCache.setChecked(true);
            rbSdCard.setChecked(false);

            GdwxApplication.setChangeExSdCard(false);
            // 保存当前使用存储的状态
            setPhoneUrl(getActivity());
        } else {
            rbPhoneCache.setChecked(false);
            rbSdCard.setChecked(true);
            // 数据库存储方式, 点击后把其设置到sharedprederence中
            GdwxApplication.setChangeExSdCard(true);
            // 保存当前使用存储的状态
            setSdUrl(getActivity());
        }

    }

    public void setPhoneUrl(Context context) {
        // save_type 0 marks phone storage and 1 marks the SD card; setSdUrl writes the other value
        // under the same key.
        SharderManager.put("save_type", 0);
    }


    public void setSdUrl(Context context) {
        SharderManager.put("save_type", 1);
    }

    @Override
    public void onClose() {
    }

}
