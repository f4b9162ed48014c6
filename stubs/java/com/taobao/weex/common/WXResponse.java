// Stand-in (plain) for the Weex SDK (pre-0.19 API): nothing is rendered.
package com.taobao.weex.common;

public class WXResponse {

    public String statusCode;
    public byte[] originalData;
    public String data;
    public String errorCode;
    public String errorMsg;
}
