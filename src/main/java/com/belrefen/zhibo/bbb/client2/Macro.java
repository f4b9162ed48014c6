/*
 * Debug switches for this package; IS_DEBUG follows AppConfig.IS_DEBUGMODE and gates the log
 * output of these classes.
 */
package com.belrefen.zhibo.bbb.client2;

import com.belrefen.constant.AppConfig;

interface Macro {
	boolean IS_TEST = false;
	boolean IS_DEBUG = AppConfig.IS_DEBUGMODE;
}
