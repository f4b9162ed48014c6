/*
 * Runs a one-shot location request through the Baidu location SDK and routes the result by
 * purpose: for LAUNCH it stores latitude and longitude on the current Customer, for SIGN it hands
 * them to a registered LocationListener or shows failure feedback. One shared instance from
 * getLocation holds the client, context, purpose and retry count; initLocation must run first, as
 * the callback, dialogs and settings intents all use the context it stores. Each initLocation
 * stops the previous client before starting a new one. From the permission dialog,
 * gotoPermissionSetting opens a ROM-specific permission screen.
 */
package com.belrefen.util;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belrefen.account.model.Customer;
import com.belrefen.glive.util.OSUtils;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.utils.LocationUtils;
import com.garbenor.gdwx3.CustDialogActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LocationUtil {
    
    /**
     * Purpose codes for initLocation: LAUNCH saves coordinates on the Customer, SIGN reports them
     * to listener and shows failure feedback.
     */
    public static final int LAUNCH = 0;
    
    public static final int SIGN = 1;
    
    /**
     * Created by getLocation on first use, without locking.
     */
    private static LocationUtil mLocationUtil;
    
    private LocationClient mLocationClient;
    
    /**
     * Purpose passed to initLocation; the callback reads it to decide what to do with the result.
     */
    private int mType;
    
    private Context mContext;
    
    /**
     * dlg asks the user to open the location permission and is rebuilt when the context changes,
     * tracked by dlgContext; dlg2 shows a failure message and is built once.
     */
    private Dialog dlg, dlg2;
    
    private Context dlgContext;
    
    /**
     * Counts restarts after an invalid fix; reset to 0 by each initLocation and capped at 2.
     */
    private int reStartNum = 0;
    
    public LocationListener listener;
    
    /**
     * Returns the same instance on every call after the first, so all callers share client,
     * context, listener and dialogs.
     */
    public static LocationUtil getLocation() {
        if (mLocationUtil == null) {
            mLocationUtil = new LocationUtil();
        }
        return mLocationUtil;
    }
    
    public void initLocation(Context context, int type) {
        mContext = context;
        mType = type;
        // Resetting here gives each new request its own two retries.
        reStartNum = 0;//默认是0次
        if (mContext != null) {
            LocationClientOption option = new LocationClientOption();
            // The options ask for a single GCJ-02 fix with address data and GPS on; the Wi-Fi
            // cache timeout 6 * 10 * 1000 is 60000 ms.
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //可选，设置定位模式，高精度，低功耗，仅设备
            option.setCoorType("gcj02");
            // gcj02 国测局坐标
            option.setScanSpan(0);
            //可选，设置发起定位请求的间隔，int类型，单位ms
            // 设置为0代表单次定位，即仅定位一次
            option.setOpenGps(true);
            //可选，设置是否使用gps
            option.setIsNeedAddress(true);
            //设置是否需要地址信息
            option.setWifiCacheTimeOut(6 * 10 * 1000);
            // 设置wifi缓存定位结果的有效时间，单位为毫秒
            option.setEnableSimulateGps(false);
            //可选，设置是否需要过滤gps仿真结果
            if (mLocationClient != null) {
                // Unregistering before stopping means the replaced client no longer calls the
                // shared mListener.
                mLocationClient.unRegisterLocationListener(mListener);
                mLocationClient.stop();
            }
            mLocationClient = new LocationClient(mContext);
            // 需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
            mLocationClient.registerLocationListener(mListener);
            //注册监听函数
            mLocationClient.setLocOption(option);
            // The result arrives later through mListener, not from this call.
            mLocationClient.start();
        }
    }
    
    /**
     * Only SIGN results reach the listener; a later call replaces the earlier one.
     */
    public void setListener(LocationListener listener) {
        this.listener = listener;
    }
    
    /**
     * Called for each fix; it stops the client first, so a request yields one fix unless the code
     * below restarts it.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            mLocationClient.stop();
            if (bdLocation == null) {
                // 返回空定位代表定位失败
                CustDialogActivity.dimissDialog();
                // A null result opens the permission dialog whatever the purpose.
                openLocationDialog(mContext);
            } else {
                // Coordinates are compared as strings; 4.9E-324 is how Double.MIN_VALUE prints,
                // and the code treats it as a failed fix.
                String lat = (bdLocation.getLatitude() + "").trim();
                String lon = (bdLocation.getLongitude() + "").trim();
                if (lat.equals("4.9E-324") || lon.equals("4.9E-324")) {
                    // Starting from 0 this allows two restarts, 0 to 1 and 1 to 2; a third invalid
                    // fix falls through to failure handling.
                    if (reStartNum < 2) {
                        reStartNum++;
                        mLocationClient.restart();
                    } else {
                        // 重试后还是 4.9E-324，放弃
                        if (mType == LAUNCH) {
                            // At launch a failure just clears the stored coordinates to empty
                            // strings.
                            Customer.me().setLat("");
                            Customer.me().setLon("");
                        } else if (mType == SIGN) {
                            // Closes any progress dialog from CustDialogActivity before showing
                            // failure feedback.
                            CustDialogActivity.dimissDialog();
                            int errorCode = bdLocation.getLocType();
                            // Failures are grouped by the SDK's location type code; the first
                            // group checks network and location services to choose between the
                            // permission dialog, the system location settings screen and a
                            // no-network toast.
                            if (errorCode == 62 || errorCode == 63 || errorCode == 66 || errorCode == 68) {
                                // 62、63、66、68定位失败（当前设备所处网络环境错误）
                                if (NetUtil.checkNetWork(mContext)) {
                                    if (LocationUtils.isLocationEnabled2(mContext)) {
                                        // 跳到设置
                                        openLocationDialog(mContext);
                                    } else {
                                        //  请打开手机定位
                                        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        mContext.startActivity(gpsIntent);
                                    }
                                } else {
                                    // 当前所在网络暂不可用（没网）
                                    String msg = GdwxUtils.getMessage(mContext, R.string.glive_no_network, 1001, new Throwable().getStackTrace()[0].getLineNumber(), errorCode);
                                    GdwxUtils.getToastManger(mContext).show(msg);
                                }
                            } else if (errorCode == 162 || errorCode == 167 || errorCode == 505) {
                                // 提示打开定位权限
                                openLocationDialog(mContext);
                            } else {
                                // 其他错误码
                                String msg = GdwxUtils.getMessage(mContext, R.string.glive_no_network, ExceptionObjCode.LocationUtil, new Throwable().getStackTrace()[0].getLineNumber(), errorCode);
                                GdwxUtils.getToastManger(mContext).show(msg);
                            }
                        }
                    }
                } else {
                    // 定位成功
                    reStartNum = 2;//置2，不再重试
                    if (mType == LAUNCH) {
                        Customer.me().setLat(lat);
                        Customer.me().setLon(lon);
                    } else if (mType == SIGN) {
                        // Without a listener the coordinates of a SIGN request are dropped.
                        if (listener != null) {
                            listener.locationSuccess(lon, lat);
                        }
                    }
                }
            }
        }
    };
    
    /**
     * The parameter shadows the field, so the dialog uses the passed context; dlg2 is created on
     * the first call only, so later calls keep the first message text and context.
     */
    public void locationFailDialog(Context mContext, String message) {
        if (dlg2 == null) {
            dlg2 = ShowUtil.getShowInit().createDlg(com.garbenor.gdwx3.R.style.rglg_dlg, com.garbenor.gdwx3.R.layout.popup_location_fail, false, 0.8, 0.36, mContext);
            TextView tvMessage = dlg2.findViewById(com.garbenor.gdwx3.R.id.tv_message);
            tvMessage.setText(message);
            Button btnLoaction = dlg2.findViewById(com.garbenor.gdwx3.R.id.open_location_auth);
            ImageView ivClose = dlg2.findViewById(com.garbenor.gdwx3.R.id.iv_close_dialog);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg2.dismiss();
                }
            });
            // Both the close icon and this button only dismiss the dialog.
            btnLoaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg2.dismiss();
                }
            });
        }
        if (!dlg2.isShowing()) {
            dlg2.show();
        }
    }
    
    public void openLocationDialog(Context mContext) {
        // Built again whenever a different context is passed in. Later calls with the same context
        // reuse it and show it only when it is not already visible.
        if (dlg == null || dlgContext != mContext) {
            dlgContext = mContext;
            dlg = ShowUtil.getShowInit().createDlg(com.garbenor.gdwx3.R.style.rglg_dlg, com.garbenor.gdwx3.R.layout.popup_open_location, false, 0.8, 0.36, mContext);
            Button btnLoaction = dlg.findViewById(com.garbenor.gdwx3.R.id.open_location_auth);
            ImageView ivClose = dlg.findViewById(com.garbenor.gdwx3.R.id.iv_close_dialog);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            // The button dismisses the dialog and then opens permission settings with the context
            // saved by initLocation, not the dialog's context.
            btnLoaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    gotoPermissionSetting();
                }
            });
        }
        if (!dlg.isShowing()) {
            dlg.show();
        }
    }
    
    /**
     * 跳转到权限设置界面
     */
    public void gotoPermissionSetting() {
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context such as the one
        // stored by initLocation.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String packageName = mContext.getPackageName();
        OSUtils.ROM romType = OSUtils.getRomType();
        // Each ROM type gets its own permission screen; cases that call getAppDetailSettingIntent
        // replace the intent with one carrying its own new-task flag.
        switch (romType) {
            case MIUI:
                String rom = getMiuiVersion();
                // The version string can be null; comparing from the literal side sends that case
                // to the app details page.
                if ("V6".equals(rom) || "V7".equals(rom)) {
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", packageName);
                } else if ("V8".equals(rom) || "V9".equals(rom)) {
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", packageName);
                } else {
                    intent = getAppDetailSettingIntent();
                }
                break;
            case Flyme:
                intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("packageName", packageName);
                break;
            case SamSung:
                intent = getAppDetailSettingIntent();
                break;
            case EUI:
                intent.putExtra("packageName", packageName);
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps"));
                break;
            case SmartisanOS:
                intent = getAppDetailSettingIntent();
                break;
            case EMUI:
                intent.putExtra("packageName", packageName);
                ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                intent.setComponent(comp);
                break;
            case ColorOS:
                mContext.startActivity(getAppDetailSettingIntent());
                // This case starts the details page directly and returns, skipping the fallback
                // below.
                return;
            case LG:
                intent.setAction(Intent.ACTION_MAIN);
                intent.putExtra("packageName", packageName);
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$AccessLockSummaryActivity"));
                break;
            case Sony:
                intent.putExtra("packageName", packageName);
                intent.setComponent(new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity"));
                break;
            default:
                // Unknown ROM types open the general settings screen.
                intent.setAction(Settings.ACTION_SETTINGS);
                break;
        }
        // If the chosen screen cannot be started, startActivity throws and the general settings
        // screen opens instead.
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            mContext.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
    
    /**
     * 获取应用详情页面intent
     */
    private Intent getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above use the standard app details action; the old InstalledAppDetails screen
        // is used only on API 8 and below, so the two branches cover every level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
        }
        return intent;
    }
    
    private static String getMiuiVersion() {
        String propName = "ro.miui.ui.version.name";
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and reads its first output line; an IOException gives
            // null, and so does a command that prints nothing.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }
    
    /**
     * Receives a successful SIGN fix, with longitude first.
     */
    public interface LocationListener {
        void locationSuccess(String longitude, String latitude);
    }
}
