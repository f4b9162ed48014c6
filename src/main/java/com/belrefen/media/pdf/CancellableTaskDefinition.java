package com.belrefen.media.pdf;

/**
 * Work that runs in the background and can be stopped: doInBackground does the work, doCancel
 * asks it to stop, doCleanup releases what it held once it is over.
 */
public interface CancellableTaskDefinition<Params, Result> {

	Result doInBackground(Params... params);

	void doCancel();

	void doCleanup();
}
