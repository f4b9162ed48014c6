/*
 * Hosts many account and option pages inside one activity, showing one fragment chosen by a short
 * page code. Callers use the startMe overloads, which put the code under the "TO" extra (plus an
 * optional bundle) and start this activity; loadFragment maps a code to a new fragment instance.
 * Two fragments are kept in fields so later results can reach them: the BBS page gets every
 * onActivityResult call, and the new private-order page receives picked image paths under
 * CHOOSE_PICTURE. A static reference to the coupon-page activity lets a new coupon launch finish
 * the old one first, and onClose clears it.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.constant.AppConfig;
import com.belrefen.course.fragment.WeexMarketFragment;
import com.belrefen.option.fragment.AboutGdwxFragment;
import com.belrefen.option.fragment.BBSFragment;
import com.belrefen.option.fragment.ChangeStorageFragment;
import com.belrefen.option.fragment.CouponShowFragment;
import com.belrefen.option.fragment.DebugFragment;
import com.belrefen.option.fragment.FeedbackFragment;
import com.belrefen.option.fragment.InvestigateFragment;
import com.belrefen.option.fragment.MyCardActiveFragment;
import com.belrefen.option.fragment.MyCardCheckFragment;
import com.belrefen.option.fragment.MyCardChooseFragment;
import com.belrefen.option.fragment.MyCardFragment;
import com.belrefen.option.fragment.MyCouponFragment;
import com.belrefen.option.fragment.MyGDCoinFragment;
import com.belrefen.option.fragment.MyOrderFragment;
import com.belrefen.option.fragment.MyPrivateOrderFragment;
import com.belrefen.option.fragment.MyPrivateOrderFragment2;
import com.belrefen.option.fragment.MyPrivateOrderRcordFragment;
import com.belrefen.option.fragment.MyPrivateOrderRcordFragment2;
import com.belrefen.option.fragment.OptMessageDetailsFragment;
import com.belrefen.option.fragment.OptMessageFragment;
import com.belrefen.option.fragment.OptMessageListFragment;
import com.belrefen.option.fragment.OrderImageFragment;
import com.belrefen.option.fragment.QRCodeFragment;
import com.belrefen.option.fragment.SettingFragment;
import com.belrefen.option.fragment.SignInfoFragment;
import com.belrefen.pay.fragment.OrderDetailFragment;
import com.belrefen.util.MyLog;
import com.belrefen.util.framework.view.AbsFragmentActivity;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.utils.GdwxUtils;

/**
 * Registers the activity under the router path "/gd/option", so it can be opened through ARouter
 * as well as through startMe.
 */
@Route(path = "/gd/option")
public final class OptionsActivity extends AbsFragmentActivity {
    /**
     * 一系列的跳转标记
     */
    public final static short FM_SETTING = 1;
    /**
     * Page codes are plain shorts matched in loadFragment's switch; the values have gaps, and each
     * must stay distinct because two equal case labels would not compile.
     */
    public final static short FM_ABOUT = 2;
    public final static short FM_FEEDBACK = 5;
    public final static short FM_MESSAGE = 7;//消息
    public final static short FM_MESSAGE_LIST = 8;//消息列表
    public final static short FM_MESSAGE_DETAILS = 10;//消息详情
    public final static short FM_CHANGE_STORAGE = 11;//设置存储路径
    public final static short FM_BBS = 12;//bbs
    public final static short FM_MY_ORDER = 13;//我的订单
    public final static short FM_MY_COUPON = 14;//我的优惠券
    public final static short FM_COUPON_H5_SHOW = 15;//优惠券h5显示
    public final static short FM_ORDER_DETAIL = 16;//订单详情
    public final static short FM_MY_GDCOIN = 17;//我的虚拟币
    public final static short FM_DEBUG = 18;//测速诊断

    /**
     * 我的卡券
     */
    public final static short FM_MY_CARD = 19;
    /**
     * 我的卡券：自查
     */
    public final static short FM_MY_CARD_CHECK = 20;
    /**
     * 我的卡券：激活
     */
    public final static short FM_MY_CARD_ACTIVE = 21;
    /**
     * 我的卡券：选择
     */
    public final static short FM_MY_CARD_CHOOSE = 23;
    public final static short FM_MY_QR_CODE = 28;
    public final static short FM_MY_QR_INVESTIGATE = 29;// 问卷调查
    public final static short FM_MY_MARKET = 30;// 购班
    public final static short FM_MY_PRIVATE_ORDER_NEW = 31;// 包班
    public final static short FM_SIGN_GET_FULI = 68; //签到获取福利

    /**
     * REQ_CHECKCARD sits in the same numeric range as the page codes but has no case in
     * loadFragment, so using it as a page code yields no fragment.
     */
    public final static short REQ_CHECKCARD = 22;
    public final static short FM_MY_PRIVATE_ORDER = 25;//激活包班卡
    public final static short FM_MY_PRIVATE_ORDER_RECORD = 26;//包班记录
    public final static short FM_MY_PRIVATE_ORDER_RECORD_NEW = 66;//包班记录 new

    public final static short FM_MY_PRIVATE_ORDER_IMAGE = 67;//包班记录 上传图片

    /**
     * Request code that onActivityResult expects when an image picker returns; only results with
     * this code and RESULT_OK are handled there.
     */
    public final static short CHOOSE_PICTURE = 100;

    /**
     * Key under which the three-argument startMe stores the caller's Bundle.
     */
    public static final String EXTRA_BUNDLE = "bundle";

    /**
     * Set only when the BBS page is loaded and null otherwise, which is why onActivityResult
     * checks it before forwarding.
     */
    private BBSFragment bbsFm;
    /**
     * Static, so it outlives this instance: it holds the activity that showed the coupon page
     * until finishMyCouponAct or onClose clears it.
     */
    private static Activity myCouponActivity = null;
    /**
     * Set only for FM_MY_PRIVATE_ORDER_NEW; onActivityResult adds picked image paths to this
     * fragment.
     */
    private MyPrivateOrderFragment2 pOrderFm;//新包班己，用于接收图片


    /**
     * Returns a fresh fragment for the code, or null when the code has no case, e.g. REQ_CHECKCARD
     * (22) or CHOOSE_PICTURE (100).
     */
    @Override
    protected final Fragment loadFragment(short type) {
        AbsPureFragment fragment = null;
        switch (type) {
            case FM_SETTING:
                fragment = new SettingFragment();
                break;
            case FM_ABOUT:
                fragment = new AboutGdwxFragment();
                break;
            case FM_FEEDBACK:
                fragment = new FeedbackFragment();
                break;
            case FM_MESSAGE:
                fragment = new OptMessageFragment();
                break;
            case FM_MESSAGE_LIST:
                fragment = new OptMessageListFragment();
                break;
            case FM_MESSAGE_DETAILS://消息详情
                fragment = new OptMessageDetailsFragment();
                break;
            case FM_CHANGE_STORAGE://设置存储路径
                fragment = new ChangeStorageFragment();
                break;
            case FM_BBS:
                // Kept in a field as well as returned, so onClose and onActivityResult can reach
                // this same instance.
                bbsFm = new BBSFragment();
                fragment = bbsFm;
                break;
            case FM_MY_ORDER:
                fragment = new MyOrderFragment();
                break;
            case FM_MY_COUPON:
                // Records this instance before the coupon fragment is made, so a later coupon
                // launch can finish it.
                myCouponActivity = this;
                fragment = new MyCouponFragment();
                break;
            case FM_COUPON_H5_SHOW:
                fragment = new CouponShowFragment();
                break;
            case FM_ORDER_DETAIL:
                fragment = new OrderDetailFragment();
                break;
            case FM_MY_GDCOIN:
                fragment = new MyGDCoinFragment();
                break;
            case FM_DEBUG:
                fragment = new DebugFragment();//测速诊断
                break;
            case FM_MY_CARD:
                fragment = new MyCardFragment();
                break;
            case FM_MY_CARD_CHECK:
                fragment = new MyCardCheckFragment();
                break;
            case FM_MY_CARD_ACTIVE:
                fragment = new MyCardActiveFragment();
                break;
            case FM_MY_CARD_CHOOSE:
                fragment = new MyCardChooseFragment();
                break;
            case FM_MY_PRIVATE_ORDER:
                fragment = new MyPrivateOrderFragment();
                break;
            case FM_MY_PRIVATE_ORDER_RECORD:
                fragment = new MyPrivateOrderRcordFragment();
                break;
            case FM_MY_QR_CODE:
                fragment = new QRCodeFragment();
                break;
            case FM_MY_QR_INVESTIGATE:
                fragment = new InvestigateFragment();//问卷调查
                break;
            case FM_MY_MARKET:
                fragment = new WeexMarketFragment();//购班
                break;
            case FM_MY_PRIVATE_ORDER_NEW:
                // Kept in a field so picked images from onActivityResult can be handed to this
                // instance.
                pOrderFm = new MyPrivateOrderFragment2();
                fragment = pOrderFm;//新包班
                break;
            case FM_MY_PRIVATE_ORDER_RECORD_NEW:
                fragment = new MyPrivateOrderRcordFragment2();
                break;
            case FM_MY_PRIVATE_ORDER_IMAGE:
                fragment = new OrderImageFragment();
                break;
            case FM_SIGN_GET_FULI:
                fragment = new SignInfoFragment();
                break;
            default:
                break;

        }
        return fragment;
    }


    /**
     * Finishes the remembered coupon activity, if there is one, and clears the reference, so a
     * second call does nothing.
     */
    public static final void finishMyCouponAct() {
        if (myCouponActivity != null) {
            myCouponActivity.finish();
            myCouponActivity = null;
        }
    }

    /**
     * 用于不带参的跳转传递过来第二个参数是坐标或目标页面
     *
     * @param ctx
     * @param fmtype
     */
    public final static void startMe(Context ctx, short fmtype) {
        // Only this overload closes an open coupon page first, so the older coupon activity is
        // finished before the new one starts.
        if (fmtype == FM_MY_COUPON) {
            finishMyCouponAct();
        }
        Intent it = new Intent();
        it.putExtra("TO", fmtype);
        it.setClass(ctx, OptionsActivity.class);
        // A push tapped while the app runs passes the receiver's context: a new task is needed then.
        if (!(ctx instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        GdwxUtils.startActivity(ctx, it);
    }

    /**
     * Like the two-argument form but carries a Bundle under EXTRA_BUNDLE; it adds no NEW_TASK flag
     * and does not close an earlier coupon page.
     */
    public final static void startMe(Context ctx, short fmtype, Bundle mBundle) {
        Intent it = new Intent();
        it.putExtra("TO", fmtype);
        it.putExtra(EXTRA_BUNDLE, mBundle);
        it.setClass(ctx, OptionsActivity.class);
        ctx.startActivity(it);
    }

    /**
     * Reuses the caller's Intent, so extras already on it travel along, and plays a slide-in
     * transition after starting.
     */
    public final static void startMe(Context ctx, short fmtype, Intent it) {
        it.putExtra("TO", fmtype);
        it.setClass(ctx, OptionsActivity.class);
        ctx.startActivity(it);
        ((Activity) ctx).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Cleanup keyed on the inherited fmType: for the coupon page it drops the static reference, so
     * finishMyCouponAct will no longer act on this closing activity.
     */
    @Override
    protected final void onClose() {
        switch (fmType) {
            case FM_BBS:
                if (!bbsFm.canBack()) {

                }
                break;
            case FM_MY_COUPON:
                if (null != myCouponActivity) {
                    myCouponActivity = null;
                }
                break;

            default:
                break;
        }
    }

    /**
     * The BBS fragment, when present, gets every result first, whatever the request code; the
     * picture handling below runs only for CHOOSE_PICTURE with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (bbsFm != null) {
            bbsFm.onActivityResult(requestCode, resultCode, intent);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case OptionsActivity.CHOOSE_PICTURE:
                    try {
                        // A picker that returns no intent or no data Uri leaves the image list
                        // unchanged.
                        if (intent != null && intent.getData() != null) {
                            Uri choose_uri = intent.getData();//选择好图片之后返回过来的uri
                            String path = choose_uri.toString();
                            if (AppConfig.IS_DEBUGMODE) {
                                MyLog.e("CHOOSE_PICTURE path : " + path);
                            }
                            String img_path = "";
                            if (path.startsWith("file:///")) {//不知道什么情况下 android 会给个图片地址的Uri过来
                                img_path = path.substring(7);//去掉 file://
                                if (AppConfig.IS_DEBUGMODE) {
                                    MyLog.e("load path : " + img_path);
                                }
                            } else {
                                //content 开头
                                img_path = getImagePath(choose_uri);
                            }

                            //已选过相同的图片则提示，否则添加
                            if (pOrderFm != null && !TextUtils.isEmpty(img_path)) {
                                // Linear scan with the exit test inside the loop: reaching the end
                                // without a match adds the path, while a match shows a toast and
                                // adds nothing. With an empty list, i=0 already equals the size,
                                // so the path is added at once.
                                for (int i = 0; ; i++) {
                                    if (i >= pOrderFm.getImageList().size()) {
                                        pOrderFm.setImage(img_path);
                                        break;
                                    }
                                    if (pOrderFm.getImageList().get(i).equals(img_path)) {
                                        GdwxUtils.getToastManger(this).show("选择有相同的图片哦~");
                                        break;
                                    }
                                }


                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading or adding the picked image is printed and
                        // that result is dropped.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Resolves a content Uri to a file path in two queries: first the Uri's own row, then the
     * MediaStore images table by id. Returns "" when no image row matches or the DATA column is
     * absent.
     */
    public String getImagePath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        // Takes the first column of the first row as the document id.
        String document_id = cursor.getString(0);
        // Keeps the text after the last colon, e.g. "image:42" becomes "42"; with no colon,
        // lastIndexOf gives -1, so the whole value is kept.
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();

        // Looks up the image whose _ID equals that id, passing it as a selection argument rather
        // than inside the query text.
        cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media._ID + " = ? ",
                new String[]{document_id}, null);
        boolean found = cursor.moveToFirst();
        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String path = "";
        // Both a matching row and a DATA column are needed; otherwise the empty default is
        // returned and the caller skips adding an image.
        if (found && index >= 0) {
            path = cursor.getString(index);
        }
        cursor.close();

        return path;
    }

}
