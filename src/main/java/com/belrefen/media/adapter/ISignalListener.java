/*
 * Callback that receives a short signal value each time one arrives.
 */
package com.belrefen.media.adapter;

public interface ISignalListener {
	public void onGetSignal(short signal);
}
