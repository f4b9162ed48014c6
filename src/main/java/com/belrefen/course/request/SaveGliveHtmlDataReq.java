/*
 * Downloads a live-page HTML document with a GET request and saves it in the app's private files
 * under a given name. JSON parsing is turned off, so parse(JSONObject) does nothing and
 * parseResponse reads the raw body, then writes it through FileIO. In debug mode the saved file is
 * read back and logged.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.FileIO;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 直播页面数据<br>
 * 
 */
public class SaveGliveHtmlDataReq extends AbsOkHttpReq {

    private String fileName;

    /**
     * 构造函数
     * 
     * @param listener
     * @param netCode
     * @param acty
     * @param fileName
     */
    public SaveGliveHtmlDataReq(INetEventListener listener, short netCode, Context acty, String url, String fileName) {
        super(listener, netCode, acty);
        // The full URL comes from the caller rather than a fixed endpoint.
        this.url = url;
        this.fileName = fileName;
        this.isGet = true;
        // Turns off JSON parsing so the base class hands the body to parseResponse.
        this.needsParseJson = false;
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        // 不解析JSON，数据在parseResponse中处理
    }

    @Override
    protected void parseResponse(Response response) {
        InputStream is = response.body().byteStream();
        // 先收集全部字节再解码，避免多字节字符被缓冲区截断
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Chunks of up to 4096 bytes are copied until read returns -1.
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = is.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // 读取中断时不保存不完整的页面
            MyLog.e("glive html read failed: " + e);
            return;
            
        }
        // Decoding here and re-encoding on the next line both use the platform default charset.
        String html = out.toString();
        // 保存数据到本地
        boolean isOK = FileIO.saveToPkg(ctx, fileName, html.getBytes());
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.e("---------------------start----------------------------");
            MyLog.d("glive html save : " + isOK);
            byte[] byteHtml = FileIO.loadFromPkg(ctx, fileName);
            MyLog.d("glive html save : " + new String(byteHtml));
            MyLog.e("----------------------end-----------------------------");
        }
    }

}
