package com.belrefen.media.pdf;

/**
 * A page view of the reader (the children of a ReaderView).
 */
public interface PDFView {

	/** Drops the page's rendered bitmap. */
	void releaseBitmaps();
}
