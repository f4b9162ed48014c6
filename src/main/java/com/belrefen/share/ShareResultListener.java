/*
 * Callback receiving one result code per share event: dialog shown or closed, success, cancel,
 * error, or a missing app.
 */
package com.belrefen.share;

public interface ShareResultListener {
	
	int RESULT_SHOWDIG = 1904;  //显示Dialog
	int RESULT_SUCCESS = 1905;
	int RESULT_CANCEL = 1906;
	int RESULT_ERROR = 1907;

	int RESULT_CLOSE = 1908;    //关闭Dialog
	int RESULT_ERROR_NO_WEIXIN = 1909;    //无微信
	int RESULT_ERROR_NO_QQ = 1910;    //无QQ
	int RESULT_ERROR_NO_SINA = 1911;    //无SINA


	void onResult(int code);
}
