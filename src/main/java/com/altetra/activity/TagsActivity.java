/*
 * Hosts a Weex page for choosing interest tags and turns the page's events into saved preferences,
 * refresh broadcasts and closing screens. onCreate takes the page URI from the intent's data or
 * its "bundleUrl" extra. It takes the config map from the "weex_config" extra, or else parses it
 * from that URI. render rewrites the two custom scheme prefixes, adds user and environment values
 * to the config and loads the bundle. A static listener is shared by all instances: it changes
 * what DISCOVER_PROJECT_SELECTED saves, and finish notifies and clears it on the "my tags" page.
 */
package com.altetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.MyLog;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.utils.GdwxUtils;
import com.calriria.SaaSWeexActivity;
import com.calriria.WeexActivity;
import com.calriria.util.StringUtils;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 标签选择弹窗
 */

public class TagsActivity extends SaaSWeexActivity {

    private static final String MEWS_SCHEME = "belrefen-news";
    private static final String NEWS_LOCAL_SCHEME = "gaodunfile-news:";
    /**
     * Static, so it outlives the instance that set it until finish clears it.
     */
    private static IUIEventListener mListener;
    public static final String WEEX_KEYBOARD_VISIBLE = "WEEX_KEYBOARD_VISIBLE";
    public static final String PARAMS_ISFORCESELECT = "isForceSelect";
    /**
     * Stays 0 unless the intent carries the isForceSelect extra, which initConfig reads.
     */
    private int isForceSelect = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);

        Intent intent = getIntent();
        if (intent != null) {
            mUri = intent.getStringExtra("bundleUrl");
            // A data URI takes precedence over the bundleUrl extra when both are present.
            if (intent.getData() != null) {
                mUri = intent.getData().toString();
            }
            if (intent.hasExtra("weex_config")) {
                // A config passed in the intent wins; otherwise options are parsed from the URI
                // just chosen.
                mConfig = (HashMap<String, Object>) intent.getSerializableExtra("weex_config");
            } else {
                mConfig = StringUtils.getOptions(mUri);
            }
        }
        activities.add(this);
    }


    @Override
    public void setContainerView(WXSDKInstance wxsdkInstance) {//设置根视图
        RelativeLayout parent =(RelativeLayout) findViewById(R.id.weex_content);
        RenderContainer renderContainer = new RenderContainer(this);
        // The render container fills the whole weex_content layout.
        RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(renderContainer,layoutParams);
        wxsdkInstance.setRenderContainer(renderContainer);

    }

    @Override
    public void render(WXSDKInstance wxsdkInstance) {
        MyLog.w("mUri:  " + mUri);
        // Only the scheme prefix is rewritten. mUri must be non-null here.
        if (mUri.startsWith(NEWS_LOCAL_SCHEME)) {
            mUri = "file:/" + mUri.substring(NEWS_LOCAL_SCHEME.length());
        } else if (mUri.startsWith(MEWS_SCHEME)) {
            mUri = "http" + mUri.substring(MEWS_SCHEME.length());
        }
        // The config is built after the scheme rewrite, so its bundleUrl entry holds the rewritten
        // URI.
        initConfig();
        render(StringUtils.getBundleUrl(mUri), mConfig);
    }

    @Override
    public void initListener(WXSDKInstance wxsdkInstance) {
        addListener("DISCOVER_INTEREST_DISMISS", true);
        addListener("DISCOVER_INTEREST_BACK", true);
        addListener("DISCOVER_PROJECT_SELECTED", true);
    }


    @Override
    protected void onEventTriggered(String event, Map<String, Object> datas) {
        JSONArray data = null;
        if(datas.containsKey("data")){
            data = (JSONArray) datas.get("data");
        }

        try {
            switch (event) {
                //标签选择弹框关闭标志
                case "DISCOVER_INTEREST_DISMISS":

                    // Only a non-empty selection saves the flag, clears pending tag data and
                    // broadcasts a refresh. The screens are closed either way.
                    if (data != null && data.size() > 0) {
                        //有选择标签的后操作
                        SharderManager.setSharedPreDataBoolean(this, "interset_tag", true);
                        SharderManager.setSharedPreData(this, "interset_tag_data", "");
                        EventBox.getInstance().triggerEvent("CHANGE_TAG_REFRESH_WEEXPAGE");
                    }

                    WeexActivity.finishAllActivity();
                    break;
                //标签选择返回
                case "DISCOVER_INTEREST_BACK":

                    // Back closes only this activity, while dismiss closes all Weex activities.
                    TagsActivity.this.finish();

                    break;
                //选择进行之后的操作
                case "DISCOVER_PROJECT_SELECTED":
                    if (data != null && data.size() > 0) {
                        // The selection is stored as JSON only when no listener is registered;
                        // with a listener an empty string is stored instead.
                        SharderManager.setSharedPreData(this, "interset_tag_data", mListener == null ? data.toJSONString() : "");
                        EventBox.getInstance().triggerEvent("CHANGE_TAG_REFRESH_WEEXPAGE");
                    }


                    break;

                default:
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onWeexEvent(String name, Map<String, Object> data) {
    }

    /**
     * 拦截返回键
     *
     * @return 返回 true 消耗掉，返回false 不消耗
     */
    @Override
    protected boolean onWeexBack() {
        // On these two pages the back key is reported as not consumed; other pages defer to the
        // superclass.
        if (mUri != null && (mUri.contains("discover_intersetTag.js") || mUri
                .contains("discover_teacherDetail.js"))) {
            return false;
        }
        return super.onWeexBack();
    }

    /**
     * 参数初始化
     */
    public void initConfig() {
        // Covers the case where the intent gave no config and parsing yielded none.
        if (mConfig == null) {
            mConfig = new HashMap<>();
        }
        mConfig.put("environment", AppConfig.getHostPrefix());
        mConfig.put("bundleUrl", mUri);
        // Falls back to the Integer 0 when the uid is empty; otherwise the uid string is stored,
        // so the value's type varies.
        mConfig.put("userId", TextUtils.isEmpty(Customer.me().getUid()) ? 0 : Customer.me().getUid());
        mConfig.put("gdssid", SharderManager.getSharedPreData(null, "gdssid", ""));
        // start always adds this extra, so pages opened through start receive isForceSelect.
        if (getIntent() != null && getIntent().hasExtra(PARAMS_ISFORCESELECT)) {
            isForceSelect = getIntent().getIntExtra(PARAMS_ISFORCESELECT, 0);
            mConfig.put(PARAMS_ISFORCESELECT, isForceSelect);
        }

    }

    public static void start(Activity ctx, int isForceSelect) {
        Intent intent;
        intent = new Intent(ctx, TagsActivity.class);
        // Only the value 2 loads the interest page, with the value repeated as a query parameter;
        // for example, start(ctx, 2) loads "discover_intersetTag.js?isForceSelect=2", and
        // start(ctx, 1) loads discover_myTag.js.
        intent.putExtra("bundleUrl", isForceSelect==2 ? ("file:///android_asset/weex/news/discover_intersetTag.js?isForceSelect=" + isForceSelect): "file:///android_asset/weex/news/discover_myTag.js");
        intent.putExtra(PARAMS_ISFORCESELECT, isForceSelect);
        GdwxUtils.startActivity(ctx, intent);
    }

    @Override
    public void finish() {
        super.finish();
        // The listener gets update(0) only when the "my tags" page closes, and it is then nulled
        // so it fires at most once; mUri must be non-null here.
        if (mUri.contains("discover_myTag.js") && mListener != null) {
            mListener.update((short) 0);
            mListener = null;
        }

    }

    public static void setListener(IUIEventListener listener) {
        // Replaces any listener registered earlier.
        mListener = listener;
    }
}
