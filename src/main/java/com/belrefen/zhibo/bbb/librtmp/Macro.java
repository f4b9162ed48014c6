/*
 * Package-private flags for test mode and debug output to stderr.
 */
package com.belrefen.zhibo.bbb.librtmp;

import com.belrefen.constant.AppConfig;

interface Macro {

	/** 测试标记 */
	public static final boolean IS_TEST = false;

	/** 控制Debug消息的输出。 */
	public static final boolean IS_DEBUG = AppConfig.IS_DEBUGMODE;

}
