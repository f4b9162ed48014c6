/*
 * Shows a PDF document with an overlay made of a top bar, a page slider and a page counter. open
 * puts the path and an optional title into the intent. onCreate opens a PDFCore and finishes if
 * the path is empty, opening fails or the document has no pages. createUI wraps the core in a
 * PDFReaderView with a page adapter and wires the slider. A tap on the page toggles the overlay,
 * and any document motion hides it. onStart and onStop switch the core's alerts on and off, and
 * onDestroy releases page bitmaps and the core.
 */
package com.belrefen.media.pdf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import belrefen.common.R;

public class PDFReaderActivity extends Activity implements View.OnClickListener {
 
	/**
	 * Extra keys shared by open and onCreate.
	 */
	private static final String ACTION_FILE = "FileName";
	private static final String ACTION_TITLE = "Title";

	/* The core rendering instance */
	private PDFCore core;
	private TextView mPageNumberView;
	private SeekBar mPageSlider;
	/**
	 * Slider units per page; progress divided by this, rounded, gives a page index.
	 */
	private int mPageSliderRes;
	private View mButtonsView;
	/**
	 * Lets show and hide animate only when the state actually changes.
	 */
	private boolean mButtonsVisible;
	private TextView mFilenameView;
	private PDFReaderView mDocView;
	private View topBar;

	private String mTitle;
	

	public static void open(Activity context, String filename) {
		open(context, filename, null);
	}

	public static void open(Activity context, String fileName, String title) {
		Intent intent = new Intent(context, PDFReaderActivity.class);
		intent.putExtra(ACTION_FILE, fileName);
		// A null or empty title leaves the extra out, so onCreate reads null.
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra(ACTION_TITLE, title);
		}
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String filepath = intent.getStringExtra(ACTION_FILE);
		mTitle = intent.getStringExtra(ACTION_TITLE);

		if (TextUtils.isEmpty(filepath)) {
			finish();
		} else {
			core = openFile(filepath);
			// A document with zero pages is handled like a failed open, so createUI finishes the
			// activity.
			if (core != null && core.countPages() == 0)
				core = null;
			createUI(savedInstanceState);
		}
	}

	public void createUI(Bundle savedInstanceState) {
		if (core == null) {
			finish();
			return;
		}

		// Now create the UI.
		// First create the document view

		mDocView = new PDFReaderView(this) {
			@Override
			protected void onMoveToChild(int i) {
				if (core == null)
					return;
				// The child index is zero-based and is shown one-based over the page total.
				mPageNumberView.setText(String.format("%d / %d", i + 1,
						core.countPages()));
				// Keeps the slider in step when the page changes by swiping.
				mPageSlider.setMax((core.countPages() - 1) * mPageSliderRes);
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
		mDocView.setAdapter(new PDFPageAdapter(this, core));

		// Make and add the buttons view
		makeButtonsView();

		// Activate the seekbar
		int smax = Math.max(core.countPages() - 1, 1);
		// Example: 3 pages give smax 2 and (10+1)/2*2 = 10 units per page; 20 pages give smax 19
		// and 28/19*2 = 2. A single page clamps smax to 1, which keeps the division valid.
		mPageSliderRes = ((10 + smax - 1) / smax) * 2;
		mPageSlider
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					@SensorsDataInstrumented
					public void onStopTrackingTouch(SeekBar seekBar) {
						SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
						// Adding half a page's units before dividing rounds to the nearest page:
						// with 10 units per page, progress 14 gives (14+5)/10 = 1.
						mDocView.setDisplayedViewIndex((seekBar.getProgress() + mPageSliderRes / 2)
								/ mPageSliderRes);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// While dragging, only the counter text follows the slider; the page jumps
						// when the touch stops.
						updatePageNumView((progress + mPageSliderRes / 2)
								/ mPageSliderRes);
					}
				});

		// Stick the document view and the buttons overlay into a parent view
		RelativeLayout layout = new RelativeLayout(this);
		layout.addView(mDocView);
		layout.addView(mButtonsView);

		setContentView(layout);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// The top-left button is the only click handled.
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		if (mDocView != null) {
			// Each child is cast to PDFView, so the adapter's page views must be PDFView
			// instances.
			mDocView.applyToChildren(new ReaderView.ViewMapper() {
				@Override
				void applyToView(View view) {
					((PDFView) view).releaseBitmaps();
				}
			});
		}
		if (core != null)
			core.onDestroy();
		// onMoveToChild checks core for null, so clearing it stops late page callbacks from using
		// a destroyed core.
		core = null;
		super.onDestroy();
	}

	private void showButtons() {
		if (!mButtonsVisible) {
			mButtonsVisible = true;
			// Update page number text and slider
			int index = mDocView.getDisplayedViewIndex();
			updatePageNumView(index);
			mPageSlider.setMax((core.countPages() - 1) * mPageSliderRes);
			mPageSlider.setProgress(index * mPageSliderRes);

			// The top bar slides down from one bar-height above and becomes visible as the
			// animation starts.
			Animation anim = new TranslateAnimation(0, 0, -topBar.getHeight(),
					0);
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					topBar.setVisibility(View.VISIBLE);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
				}
			});
			topBar.startAnimation(anim);
			anim = new TranslateAnimation(0, 0, mPageSlider.getHeight(), 0);
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					mPageSlider.setVisibility(View.VISIBLE);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				// The counter appears only after the slider has finished sliding in.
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

			Animation anim = new TranslateAnimation(0, 0, 0,
					-topBar.getHeight());
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					topBar.setVisibility(View.INVISIBLE);
				}
			});
			topBar.startAnimation(anim);
			anim = new TranslateAnimation(0, 0, 0, mPageSlider.getHeight());
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					// Hiding runs in reverse order: the counter vanishes at once and the slider
					// hides after sliding out.
					mPageNumberView.setVisibility(View.INVISIBLE);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					mPageSlider.setVisibility(View.INVISIBLE);
				}
			});
			mPageSlider.startAnimation(anim);
		}
	}

	private void updatePageNumView(int index) {
		mPageNumberView.setText(String.format("%d / %d", index + 1,
				core.countPages()));
	}

	@Override
	protected void onStart() {
		if (core != null)
			core.startAlerts();
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (core != null)
			core.stopAlerts();
		super.onStop();
	}

	private PDFCore openFile(String path) {
		try {
			// Sets the field and also returns it; onCreate reassigns the field from the return
			// value, so a failure leaves it null.
			core = new PDFCore(this, path);
		} catch (Exception e) {
			System.out.println(e);
			return null;
		} catch (OutOfMemoryError e) {
			// out of memory is not an Exception, so we catch it separately.
			System.out.println(e);
			return null;
		}
		return core;
	}

	private void makeButtonsView() {
		// Inflated without a parent; createUI adds it to the layout above the document view.
		mButtonsView = getLayoutInflater().inflate(R.layout.pdf_views, null);
		topBar = mButtonsView.findViewById(R.id.topBar);
		mFilenameView = (TextView) mButtonsView.findViewById(R.id.docNameText);
		mPageSlider = (SeekBar) mButtonsView.findViewById(R.id.pageSlider);
		mPageNumberView = (TextView) mButtonsView.findViewById(R.id.pageNumber);
		// Counter and slider start hidden, matching mButtonsVisible starting false, until
		// showButtons reveals them.
		mPageNumberView.setVisibility(View.INVISIBLE);
		mButtonsView.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

		mPageSlider.setVisibility(View.INVISIBLE);

		// Without a title, the name text keeps whatever the layout defines.
		if (!TextUtils.isEmpty(mTitle)) {
			mFilenameView.setText(mTitle);
		}
	}
}
