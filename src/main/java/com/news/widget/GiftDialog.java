/*
 * Shows a newcomer gift dialog whose image and target link come from a sign-image request. A
 * static field keeps at most one tracked dialog: building a new one dismisses the one already
 * showing. show builds and displays the dialog, then initData starts the request, whose callback
 * loads the background image and replaces mUrl with the returned qrurl. Closing or tapping receive
 * sets IS_NEWCOMER to true in preferences, clears the static dialog and cancels the request.
 * Receive then opens mUrl with the studentId in the web view activity.
 */
package com.news.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.UmentEventName;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.util.ShowUtil;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.SignImgResponse;
import com.altetra.request.RequestSignImg;
import com.altetra.utils.RequestJsonUtil;
import com.calriria.util.StringUtils;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WebViewActivity;

import java.util.HashMap;

/**
 * 描述:新人礼包弹出框
 */
public class GiftDialog {

    /**
     * Static so a later GiftDialog can close the one already on screen; it keeps a reference to
     * the dialog until dismiss clears it.
     */
    private static Dialog dialog;
    private ImageView imgGift;
    private Context mContext;
    /**
     * Default link, used when receive is tapped before the request answers or when it answers with
     * no result.
     */
    private String mUrl = "https://" + AppConfig.getHostPrefix() + "mp.app.example/welfare";
    private RequestSignImg mRequestSignImg;

    private GiftDialog(Context context) {
        mContext = context;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Created and shown inside the constructor, so imgGift is bound before initData's callback
        // can write to it.
        dialog = ShowUtil.getShowInit().createDlg(R.style.BottomDialogStyle,
                R.layout.layout_gift_package, false, 0.8, 0.8, mContext);
        initView(dialog);
        dialog.show();
    }

    public static GiftDialog show(Context context) {
        GiftDialog gift = new GiftDialog(context);
        // The request starts only after the dialog is already visible.
        gift.initData();
        return gift;
    }

    private void initView(Dialog view) {
        ImageView btnClose = view.findViewById(R.id.btn_close);
        imgGift = view.findViewById(R.id.img_gift);
        TextView btnReceive = view.findViewById(R.id.btn_receive);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UmentEventName.onEvent(mContext, "xinxinrenlibao");

                WebInfo webinfo = new WebInfo();
                webinfo.title = mContext.getString(R.string.str_gift_package);
                // mUrl is read at tap time, so the link reflects qrurl only if the request has
                // already answered.
                webinfo.url = mUrl.trim() + "?studentId=" + Customer.me().getStudentId();
                webinfo.type = 1;
                // The page description is passed through the static WebControl.info, so it must be
                // set before startMe.
                WebControl.info = webinfo;
                WebViewActivity.startMe(mContext, WebViewActivity.FM_ID_X5_WEB);
            }
        });
    }


    private void initData() {
        mRequestSignImg = new RequestSignImg(new INetEventListener() {
            @Override
            public void onTaskBack(short pTaskCode) {
                SignImgResponse.Result result = mRequestSignImg.result;
                if (result != null) {
                    result.bgurl = StringUtils.fixHttp(result.bgurl);
                    // the answer may come after the activity has closed (a newer home screen replaced it)
                    Glide.with(mContext.getApplicationContext()).load(result.bgurl).asBitmap()
                            .placeholder(R.mipmap.newcomer_gift).error(R.mipmap.newcomer_gift).into(imgGift);
                    // mUrl is replaced only when a result arrived; a failed or empty reply keeps
                    // the default welfare link.
                    mUrl = StringUtils.fixHttp(result.qrurl);
                }
            }
        }, (short) 1, mContext, 3);
        RequestJsonUtil.judgeAuthorize(new HashMap<String, String>(), null,
                mRequestSignImg, GdwxApplication.getInstance());
    }

    private void dismiss() {
        // The flag is written on both the close and receive paths, so either one marks the gift as
        // seen.
        SharderManager.setSharedPreDataBoolean(mContext, "IS_NEWCOMER", true);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared so the next constructor finds nothing left to dismiss.
        dialog = null;
        if (mRequestSignImg != null) {
            // The pending sign-image request is cancelled along with the dialog on every dismiss.
            mRequestSignImg.cancel();
        }
    }
}
