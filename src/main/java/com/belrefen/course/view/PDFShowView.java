/*
 * Shows a local PDF in a page reader, with a page slider and a page counter that slide in and out.
 * onSetData opens the path in the first array element and builds a PDFReaderView whose callbacks
 * keep the counter and slider matched to the current page. It then adds the reader and an inflated
 * controls layout. A file that fails to open or has no pages produces a toast and adds no views.
 * Taps on the document toggle the controls and document motion hides them; mButtonsVisible records
 * the shown state and guards both animations.
 */
package com.belrefen.course.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.media.pdf.PDFCore;
import com.belrefen.media.pdf.PDFPageAdapter;
import com.belrefen.media.pdf.PDFReaderView;
import com.belrefen.tiku.view.AbsRelativeLayout;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.io.File;

@SuppressLint("InflateParams")
public class PDFShowView extends AbsRelativeLayout implements View.OnClickListener {
	/**
	 * Sent to the UI event listener when the file cannot be opened.
	 */
	public final static short CODE_PNFSHOW = 11;

	/**
	 * Slider units per page, set in onSetData. A page index times this value gives the slider
	 * progress.
	 */
	private int mPageSliderRes;
	private PDFCore core;

	private PDFReaderView mDocView;
	private View mButtonsView;
	private boolean mButtonsVisible;
	private TextView mPageNumberView;
	private SeekBar mPageSlider;

	public PDFShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {

	}

	private void makeButtonsView() {

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with no parent. The top bar is hidden, and the counter and slider stay
		// invisible until showButtons runs.
		mButtonsView = inflater.inflate(R.layout.pdf_views, null);
		mButtonsView.findViewById(R.id.topBar).setVisibility(GONE);

		mPageSlider = (SeekBar) mButtonsView.findViewById(R.id.pageSlider);
		mPageNumberView = (TextView) mButtonsView.findViewById(R.id.pageNumber);
		mPageNumberView.setVisibility(INVISIBLE);

		mButtonsView.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

		mPageSlider.setVisibility(INVISIBLE);
	}

	@Override
	protected void onSetData(Object obj) {
		String[] args = (String[]) obj;
		// openFile also assigns core itself. A document with zero pages is then treated as a
		// failure.
		core = openFile(args[0]);

		if (core != null && core.countPages() == 0) {
			core = null;
		}

		// The reader is built even when core is null, but it is only added to the layout when core
		// is set. This is why the callbacks check core.
		mDocView = new PDFReaderView(getContext()) {
			@Override
			protected void onMoveToChild(int i) {
				if (core == null)
					return;
				mPageNumberView.setText(String.format("%d / %d", i + 1,
						core.countPages()));
				mPageSlider.setMax((core.countPages()-1) * mPageSliderRes);
				mPageSlider.setProgress(i * mPageSliderRes);
			}

			@Override
			protected void onTapMainDocArea() {
				if (!mButtonsVisible) {
					showButtons();
				} else {
					hideButtons();
				}
			}

			@Override
			protected void onDocMotion() {
				hideButtons();
			}

		};

		if(core == null) {
			GdwxUtils.getToastManger(getContext()).show(R.string.open_fail);
		} else {
			mDocView.setAdapter(new PDFPageAdapter(getContext(), core));
			makeButtonsView();

			// Set up document size slider and ensure step is big enough for
			// document size
			int max = Math.max(core.countPages() - 1, 1);
			// Ceiling of 10 over max, doubled. Example: 4 pages gives max 3, (10 + 2) / 3 = 4, res
			// 8, and a slider range of 0..24. One page gives max 1 and res 20. From 12 pages on,
			// res is 2.
			mPageSliderRes = ((10 + max - 1) / max) * 2;
			mPageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Rounds progress to the nearest page. With res 8, progress 12 gives (12 + 4)
					// / 8 = 2, shown as "3 / 4". While dragging, only the counter changes.
					updatePageNumView((progress + mPageSliderRes / 2) / mPageSliderRes);
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@SensorsDataInstrumented
				public void onStopTrackingTouch(SeekBar seekBar) {
					SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
					// On release the reader jumps to the same rounded page index the counter
					// showed.
					mDocView.setDisplayedViewIndex((seekBar.getProgress() + mPageSliderRes / 2)
							/ mPageSliderRes);
				}
			});

			this.addView(mDocView);
			this.addView(mButtonsView);
		}
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// The top-left button's click only records the analytics event; nothing else happens.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void showButtons() {
		if (!mButtonsVisible) {
			mButtonsVisible = true;
			// Update page number text and slider
			int index = mDocView.getDisplayedViewIndex();
			// Counter and slider are brought up to date before the slide-in, so they never animate
			// showing a stale page.
			updatePageNumView(index);
			mPageSlider.setMax((core.countPages() - 1) * mPageSliderRes);
			mPageSlider.setProgress(index * mPageSliderRes);

			// The slider slides up from its own height below. It becomes visible when the
			// animation starts, and the counter appears when it ends.
			Animation anim = new TranslateAnimation(0, 0, mPageSlider.getHeight(), 0);
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					mPageSlider.setVisibility(View.VISIBLE);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					mPageNumberView.setVisibility(View.VISIBLE);
				}
			});
			mPageSlider.startAnimation(anim);
		}
	}

	private void hideButtons() {
		if (mButtonsVisible) {
			mButtonsVisible = false;

			// The reverse of showButtons: the counter hides at the start and the slider at the end
			// of a slide down by the slider's height.
			Animation anim = new TranslateAnimation(0, 0, 0, mPageSlider.getHeight());
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					mPageNumberView.setVisibility(INVISIBLE);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					mPageSlider.setVisibility(INVISIBLE);
				}
			});
			mPageSlider.startAnimation(anim);
		}
	}

	private void updatePageNumView(int index) {
		// Reads core unguarded. It is reached only through the controls, which exist only when
		// core is set.
		mPageNumberView.setText(String.format("%d / %d", index + 1,
				core.countPages()));
	}

	@Override
	protected void onClose() {

	}

	/**
	 * On any Exception, or an OutOfMemoryError caught separately, deletes the file at path, sends
	 * CODE_PNFSHOW to the listener if set, and returns null.
	 */
	private PDFCore openFile(String path) {
		File mFile;
		try {
			core = new PDFCore(getContext(), path);
			return core;
		} catch (Exception e) {
			if (AppConfig.IS_DEBUGMODE) {
				System.out.println(e);
			}
			mFile = new File(path);
			if (mFile.exists())
				mFile.delete();
			if (mUIEventListener != null)
				mUIEventListener.update(CODE_PNFSHOW);
			return null;
		} catch (OutOfMemoryError e) {
			//  out of memory is not an Exception, so we catch it separately.
			if (AppConfig.IS_DEBUGMODE) {
				System.out.println(e);
			}
			mFile = new File(path);
			if (mFile.exists())
				mFile.delete();
			if (mUIEventListener != null)
				mUIEventListener.update(CODE_PNFSHOW);
			return null;
		}
	}

}
