/*
 * Package-wide flags; debug output follows the app-wide debug setting.
 */
package com.belrefen.zhibo.bbb.client1;

import com.belrefen.constant.AppConfig;

interface Macro {

	boolean IS_TEST = false;
	boolean IS_DEBUG = AppConfig.IS_DEBUGMODE;

}
