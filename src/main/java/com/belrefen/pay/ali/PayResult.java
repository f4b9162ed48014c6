/*
 * Pulls the resultStatus value out of the raw payment result. The constructor splits the string on
 * semicolons, and getValue strips the key={...} wrapper from the matching part.
 */
package com.belrefen.pay.ali;

import android.text.TextUtils;

/**
 * 支付宝支付结果, 由 resultStatus={..};memo={..};result={..} 解析
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		// Null or empty input leaves resultStatus null.
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text up to the last closing brace, so resultStatus={9000} gives 9000. A part
		// without the prefix or the brace gives null.
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return null;
		}
		return content.substring(prefix.length(), end);
	}

	/** 9000 paid, 8000 being processed, anything else failed or cancelled. */
	public String getResultStatus() {
		return resultStatus;
	}
}
