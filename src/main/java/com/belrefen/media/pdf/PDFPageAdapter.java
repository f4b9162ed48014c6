/*
 * Pager adapter that creates one ImageView per PDF page on demand. Each view renders its page from
 * the shared PDFCore into a bitmap the first time it gets a non-zero width, with the height
 * following the page's aspect ratio. destroyItem removes the view and recycles its bitmap, so only
 * pages the pager keeps alive hold bitmaps.
 */
package com.belrefen.media.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Gives the reader one view for each page of the document. A page is rendered once its view
 * has a width, at that width.
 */
public class PDFPageAdapter extends PagerAdapter {

	private final Context context;
	private final PDFCore core;

	public PDFPageAdapter(Context context, PDFCore core) {
		this.context = context;
		this.core = core;
	}

	@Override
	public int getCount() {
		// The count is asked of the core on every call rather than stored.
		return core.countPages();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PageView page = new PageView(context, position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		PageView page = (PageView) object;
		container.removeView(page);
		page.releaseBitmaps();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private class PageView extends ImageView implements PDFView {

		private final int index;
		private Bitmap bitmap;

		PageView(Context context, int index) {
			super(context);
			this.index = index;
			setScaleType(ScaleType.FIT_CENTER);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Rendering happens once per view; later size changes keep the first bitmap.
			if (bitmap == null && w > 0) {
				int[] size = core.getPageSize(index);
				// Height is width × page height / page width in integer math, with a minimum of 1.
				// A 612×792 page in a 1080 px view gives 1397 px.
				Bitmap bm = Bitmap.createBitmap(w, Math.max(1, w * size[1] / size[0]),
						Bitmap.Config.ARGB_8888);
				// Rendered on the calling thread with no cookie, so this render cannot be aborted.
				core.drawPage(bm, index, null);
				bitmap = bm;
				setImageBitmap(bm);
			}
		}

		@Override
		public void releaseBitmaps() {
			// The image is cleared before recycling, so the view does not keep drawing a recycled
			// bitmap.
			setImageBitmap(null);
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}
}
