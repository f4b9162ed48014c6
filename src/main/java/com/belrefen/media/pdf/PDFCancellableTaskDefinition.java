/*
 * Gives each task its own PDFCore Cookie and passes it to the subclass's doInBackground.
 * Cancelling aborts that cookie.
 */
package com.belrefen.media.pdf;

public abstract class PDFCancellableTaskDefinition<Params, Result> implements
		CancellableTaskDefinition<Params, Result>
{
	private PDFCore.Cookie cookie;

	public PDFCancellableTaskDefinition(PDFCore core)
	{
		cookie = core.new Cookie();
	}

	@Override
	public void doCancel()
	{
		if (cookie != null)
			cookie.abort();
	}

	@Override
	public void doCleanup()
	{
		if (cookie != null)
		{
			cookie.destroy();
			// Nulling the cookie makes later cancel or cleanup calls do nothing.
			cookie = null;
		}
	}

	@Override
	public final Result doInBackground(Params... params)
	{
		return doInBackground(cookie, params);
	}
	
	public abstract Result doInBackground(PDFCore.Cookie cookie, Params ... params);
}
