/*
 * An EditText with the three usual constructors, so it can be built in code or inflated from XML;
 * it adds no behaviour of its own.
 */
package com.belrefen.zhibo.bbb.player.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 直播间聊天输入框，表情以 ImageSpan 插入其中
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
