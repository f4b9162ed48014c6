/*
 * String helpers for the SaaS pages: dropping characters outside an allowed set from nicknames,
 * turning a URL query into a map, reading the query as a JSON object of options, cutting the query
 * off file URLs, adding an https scheme and detecting percent-escapes. Both query readers depend
 * on TruncateUrlPage, which returns the text between the first and second '?' or null.
 */
package com.calriria.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrefen.util.MyLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * SaaS字符串处理类
 */
public class StringUtils {
    /**
     * Builds a new string one char at a time, skipping every char that isEmojiCharacter flags; an
     * empty input gives "".
     */
    public static String getString(String nickName) {
        int length = nickName.length();
        String context = "";
        // 遍历
        for (int i = 0; i < length; i++) {
            char codePoint = nickName.charAt(i);
            // 判断是否为emoji字符
            if (isEmojiCharacter(codePoint)) {
                String emoji = "";
                context += emoji;
            } else {
                context += codePoint;
            }
        }
        return context;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // Flags any char outside 0x0, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Surrogate halves
        // fall outside these ranges, so both halves of a surrogate pair are dropped. For example,
        // 0x1F is flagged and 'A' (0x41) is kept.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * 获取url后面ID信息
     */
    public static HashMap<String, Object> URLRequest(String URL) {
        HashMap<String, Object> mapRequest = new HashMap<String, Object>();
        String strUrlParam = TruncateUrlPage(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }
        //每个键值为一组
        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]", 2);
            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (!"".equals(arrSplitEqual[0])) {
                    //只有参数没有值，值记为空
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    private static String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;
        strURL = strURL.trim();
        arrSplit = strURL.split("[?]");
        // "p?a=1?b=2" gives "a=1". "p?" gives null, because split drops trailing empty strings.
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }

    public static String getBundleUrl(String url) {
        String bundleUrl = url.trim();
        // The query is stripped only from URLs that start with "file"; other URLs are just
        // trimmed.
        if (bundleUrl.startsWith("file")) {
            if(bundleUrl.contains("?")){
                bundleUrl = bundleUrl.split("[?]")[0];
            }
        }
        MyLog.e("返回URL+++++++++" + bundleUrl);
        return bundleUrl;
    }


    /**
     * 获取options的值
     */
    public static HashMap<String, Object> getOptions(String URL) {
        HashMap<String, Object> mapRequest = new HashMap<String, Object>();
        String optionString = TruncateUrlPage(URL);
        if (optionString == null) {
            return mapRequest;
        }
        try {
            // The query text must itself be a JSON object; for example "x?{\"k\":1}" gives k→1.
            // Any failure is caught and the map is returned empty.
            JSONObject options = JSON.parseObject(optionString);
            Set<Map.Entry<String, Object>> entrySet = options.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                mapRequest.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {

        }
        return mapRequest;
    }



    public static String fixHttp(String url) {
        if (!url.startsWith("http")) {
            return "https:" + url.trim();
        } else {
            return url.trim();
        }
    }

    public static boolean hasUrlEncoded(String str) {
        boolean needResolve = false;
        for (int i = 0; i < str.length(); ++i) {
            char tempchar = str.charAt(i);
            // Only the first '%' that has two chars after it is examined, because the loop breaks
            // there. So "%zz%41" returns false, while "a%41" returns true.
            if (tempchar == '%' && i + 2 < str.length()) {
                char tempchar1 = str.charAt(i + 1);
                char tempchar2 = str.charAt(i + 2);
                if (isValidHexChar(tempchar1) && isValidHexChar(tempchar2)) {
                    needResolve = true;
                }
                break;
            }
        }
        return needResolve;
    }

    private static boolean isValidHexChar(char c) {
        return ('0' <= c && c <= '9') ||
                ('a' <= c && c <= 'f') ||
                ('A' <= c && c <= 'F');
    }

}
