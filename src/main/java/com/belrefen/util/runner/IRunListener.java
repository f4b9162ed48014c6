package com.belrefen.util.runner;

/**
 * From AbsRunner this runs on the worker thread; event 0 means onDoing threw.
 */
public interface IRunListener {
	/**
	 * 
	 * @param code
	 *            task signal
	 * @param event
	 *            sub event feed back
	 */
	void onRunBack(short code, short event);
}
