/*
 * Lazily created shared instance holding one MessageDetail that callers set and read through
 * mine().
 */
package com.belrefen.option.adapter;

import com.belrefen.option.model.MessageDetail;

public class OptMessageControl {

	private static OptMessageControl _me;
	public MessageDetail msg;

	public static OptMessageControl mine() {
		if (_me == null) {
			_me = new OptMessageControl();
		}
		return _me;
	}
}
