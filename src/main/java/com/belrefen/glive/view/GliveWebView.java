/*
 * A WebView that configures itself on first layout and offers public methods that take a parameter
 * map or list and return a result map, or null. The file methods keep data in the app's internal
 * files directory, encrypted with AES under the current student id, and accept only names that
 * resolve inside that directory. The video methods return null or a fixed status map,
 * accountExpired can open the login screen once, and closeWebView tears the view down.
 */
package com.belrefen.glive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.course.adapter.AppWebViewClient;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.WebUtil;
import com.belrefen.util.pub.FileIO;
import com.ta.utdid2.android.utils.AESUtils;
import com.garbenor.gdwx3.LoginActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GliveWebView extends WebView {

    private String uKey;
    /**
     * A latch so that accountExpired acts only on its first call.
     */
    private boolean isUserPast = true;
    boolean isinit = false;

    public GliveWebView(Context context) {
        super(context);
    }

    public GliveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GliveWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The settings and the student-id key are applied once, on the first layout pass, so uKey
        // is null before that.
        if (!isinit) {
            init();
            isinit = true;
        }
    }

    private void init() {
        // Read only once, so later file calls keep using the id present at first layout as the
        // key.
        uKey = Customer.me().getStudentId();
        setBackgroundColor(0x00ffffff);

        removeJavascriptInterface("searchBoxJavaBredge_");


        WebSettings settings = getSettings();

        // JavaScript and DOM storage are enabled for the loaded pages, while zoom and scroll bars
        // are turned off.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadsImagesAutomatically(true);        //支持自动加载图片
        settings.setBlockNetworkImage(false);
        this.setHorizontalScrollbarOverlay(true);
        this.setVerticalScrollbarOverlay(true);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        AppWebViewClient webViewClient = new AppWebViewClient(this, this);
        setWebViewClient(webViewClient);
    }

    public Map<String, String> deleteFiles(List<String> params) {
        // Each name is checked on its own. Names outside the files directory are skipped without
        // error, and the result is always null.
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                if (isInPkgDir(params.get(i))) {
                    FileIO.deleteFileToPkg(getContext(), params.get(i));
                }
            }
        }
        return null;
    }

    public Map<String, String> saveFile(Map<String, Object> params) {
        // String concatenation turns a missing name into the text "null"; a missing data value
        // saves nothing.
        String name = "" + params.get("name");
        String data = params.get("data") != null ? "" + params.get("data") : null;

        // Nothing is written when data is missing or the name resolves outside the files
        // directory. The bytes of the ciphertext string are what gets stored.
        if (data != null && isInPkgDir(name)) {
            String aesEncode = AESUtils.encrypt(uKey, data);
            FileIO.saveToPkg(getContext(), name, aesEncode.getBytes());
        }
        return null;
    }

    public Map<String, String> getFile(Map<String, Object> params) {
        String name = "" + params.get("name");
        Map<String, String> map = new HashMap<String, String>();
        // A name outside the files directory reads as missing, which gives empty data in the
        // result.
        byte[] nameByte = isInPkgDir(name) ? FileIO.loadFromPkg(getContext(), name) : null;
        String aesDecodeData = null;

        if (nameByte != null) {
            aesDecodeData = AESUtils.decrypt(uKey, new String(nameByte));
        }

        // For example, when online and the file is absent, the result is {net: "1", name:
        // "notes.txt", data: ""}.
        map.put("net", WebUtil.isNetworkAvailable(getContext()) ? String.valueOf(1) : String.valueOf(0));

        map.put("name", name);
        map.put("data", TextUtil.isEmpty(aesDecodeData) ? "" : aesDecodeData);
        return map;
    }

    public Map<String, String> saveVideo(Map<String, Object> params) {
        if (!WebUtil.isNetworkAvailable(getContext())) {
        }
        return null;
    }

    public Map<String, String> closeWebView(Map<String, Object> params) {
        close();
        return null;
    }

    public Map<String, String> saveVideos(List<Map<String, Object>> params) {
        if (!WebUtil.isNetworkAvailable(getContext())) {
        }
        return null;
    }

    public Map<String, String> checkVideos(List<String> params) {
        return null;
    }

    public Map<String, String> playVideo(Map<String, Object> params) {
        return null;
    }

    public Map<String, String> pauseDownloadVideo(Map<String, Object> params) {
        // Both download controls report status "0" and msg "ok" without acting on the parameters.
        Map<String, String> ret = new HashMap<String, String>();
        ret.put("status", "0");
        ret.put("msg", "ok");
        return ret;
    }

    public Map<String, String> resumeDownloadVideo(Map<String, Object> params) {
        Map<String, String> ret = new HashMap<String, String>();
        ret.put("status", "0");
        ret.put("msg", "ok");
        return ret;
    }

    public Map<String, String> deleteVideo(Map<String, Object> params) {
        return null;
    }

    public Map<String, String> accountExpired(Map<String, Object> params) {
        // Only the first call does anything. In debug builds it opens login, and in every build
        // the flag is cleared, so later calls return at once.
        if (isUserPast) {
            if (AppConfig.IS_DEBUGMODE) {
                LoginActivity.startLogin(getContext());
            }
            isUserPast = false;
        }
        return null;
    }


    private boolean isInPkgDir(String name) {
        if (name == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." and symbolic links before the prefix check.
            File base = getContext().getFilesDir().getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // Requiring the separator rejects the files directory itself and any sibling whose
            // name shares its prefix. For example, "a/b.txt" passes and "../x" fails.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the directory.
            return false;
        }
    }

    private void close() {
        getSettings().setBuiltInZoomControls(false);
        setVisibility(View.GONE);
        stopLoading();
        clearCache(true);
        clearHistory();
        clearFormData();
        destroyDrawingCache();
        // destroy() comes last because the WebView may not be used after it. The calls before it
        // clear its state while it is still alive.
        destroy();
    }
}
