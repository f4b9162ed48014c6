package com.belrefen.media.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * An open PDF file, rendered with android.graphics.pdf.PdfRenderer. The renderer opens one page
 * at a time, so page access is synchronized. Call onDestroy when done.
 */
public class PDFCore {

	private ParcelFileDescriptor fd;
	private PdfRenderer renderer;

	/** A token that lets a running render be stopped. */
	public class Cookie {
		private volatile boolean aborted;

		public void abort() {
			aborted = true;
		}

		/** The cookie is not to be used any more. */
		public void destroy() {
			aborted = true;
		}
	}

	/**
	 * @throws IOException
	 *             if the file is missing or is not a PDF
	 */
	public PDFCore(Context context, String path) throws IOException {
		fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
		try {
			renderer = new PdfRenderer(fd);
		} catch (IOException | RuntimeException e) {
			fd.close();
			throw e;
		} catch (LinkageError e) {
			// a host without the native renderer: the file cannot be shown
			fd.close();
			throw new IOException("PdfRenderer not available", e);
		}
	}

	public synchronized int countPages() {
		return renderer == null ? 0 : renderer.getPageCount();
	}

	/** Width and height of a page in points. */
	public synchronized int[] getPageSize(int index) {
		PdfRenderer.Page page = renderer.openPage(index);
		try {
			return new int[] { page.getWidth(), page.getHeight() };
		} finally {
			page.close();
		}
	}

	/**
	 * Renders the page to fill the bitmap, on white. Nothing is drawn once the cookie (may be
	 * null) is aborted.
	 */
	public synchronized void drawPage(Bitmap bitmap, int index, Cookie cookie) {
		if (renderer == null || (cookie != null && cookie.aborted)) {
			return;
		}
		bitmap.eraseColor(Color.WHITE);
		PdfRenderer.Page page = renderer.openPage(index);
		try {
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		} finally {
			page.close();
		}
	}

	/** PdfRenderer runs no document scripts, so there are no alerts to wait for. */
	public void startAlerts() {
	}

	public void stopAlerts() {
	}

	public synchronized void onDestroy() {
		if (renderer != null) {
			renderer.close();
			renderer = null;
		}
		try {
			fd.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
