/*
 * Runs a subclass's onDoing on a new thread and reports through an IRunListener tagged with the
 * runner's code. A running flag blocks a second start until the run finishes.
 */
package com.belrefen.util.runner;

public abstract class AbsRunner implements Runnable {
	protected IRunListener callback;
	private boolean _running;

	public static final short RUNCODE_NULL = 0;
	public static final short RUNBACK_NULL = 0;

	protected short code = RUNCODE_NULL;

	public AbsRunner(IRunListener call, short code) {
		this.callback = call;
		this.code = code;
	}

	public final void start() {
		if (_running || !canRun())
			return;
		_running = true;
		Thread td = new Thread(this);
		td.start();
	}

	protected boolean canRun() {
		return true;
	}

	@Override
	public final void run() {
		// An Exception from onDoing is reported as event RUNBACK_NULL. onDone then runs either way
		// before the flag clears, which allows a restart.
		try {
			onDoing();
		} catch (Exception e) {
			sendEvent(RUNBACK_NULL);
		}
		onDone();
		_running = false;
	}

	protected abstract void onDoing();

	protected void onDone() {
	}

	protected final void sendEvent(short event) {
		if (callback == null)
			return;
		callback.onRunBack(code, event);
	}
}
