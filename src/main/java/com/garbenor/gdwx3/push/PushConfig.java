/*
 * Sets up push delivery at app start: init configures the Umeng push agent and analytics,
 * registers the device, and then registers the Xiaomi and Huawei channels. The channel name is
 * resolved before UMConfigure.init because it is passed into it. Both setup steps share one try
 * block, so an exception in the Umeng step also skips the third-party registrations.
 */
package com.garbenor.gdwx3.push;

import android.app.Application;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.Global;
import com.belrefen.util.localpush.PushIntentService;
import com.belrefen.util.pub.FileIO;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushConfig {
    private static Logger mLogger = LoggerFactory.getLogger(PushConfig.class.getSimpleName());

    public static void init(Application app) {
        try {
            configUmengPush(app);
            configThirdPartyPushChannel(app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void configUmengPush(Application app) {

        PushAgent pushAgent = PushAgent.getInstance(app);

        readAppChannel(app);
        configUmengLog(app);

        // Global.Channel may still be null here if neither an earlier value nor the umeng asset
        // supplied one.
        UMConfigure.init(app,
                PushConstants.UMENG_APP_KEY,
                Global.Channel, UMConfigure.DEVICE_TYPE_PHONE,
                PushConstants.UMENG_MESSAGE_SECRET);

        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                mLogger.info("注册成功：deviceToken：-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                mLogger.error("注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });


        // Incoming push messages are then delivered to PushIntentService instead of the agent's
        // default handling.
        pushAgent.setPushIntentServiceClass(PushIntentService.class);
    }

    private static void configThirdPartyPushChannel(Application app) {

        //小米
        MiPushRegistar.register(app, PushConstants.XIAOMI_APP_ID, PushConstants.XIAOMI_KEY);
        //华为
        HuaWeiRegister.register(app);

    }


    private static void readAppChannel(Application app) {
        // Fills the channel only when nothing has set it yet, and a missing asset leaves it null.
        // The bytes are decoded with the platform default charset.
        if (Global.Channel == null) {
            byte[] datas = FileIO.readFromAssets(app, "umeng");
            if (datas != null) {
                Global.Channel = new String(datas);
            }
        }
    }

    private static void configUmengLog(Application app) {
        if (AppConfig.HAS_UMENG) {
            try {
                AnalyticsConfig.setChannel(Global.Channel);
                MobclickAgent.setDebugMode(false);
                MobclickAgent.openActivityDurationTrack(false);
                MobclickAgent.updateOnlineConfig(app.getApplicationContext());
            }catch (NoClassDefFoundError e){
                e.printStackTrace();
            }
        }
    }
}
