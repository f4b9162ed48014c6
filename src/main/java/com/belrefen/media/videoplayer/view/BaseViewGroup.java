package com.belrefen.media.videoplayer.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.belrefen.util.ui.base.IViewListener;

/**
 * <p>
 * A panel of the player (top bar, centre area). Clicks in the panel go to onClick; the panel
 * reports player actions (show, hide, keep shown, ...) to its ActionHandler and view events to
 * its IViewListener. The player sends actions to the panel through onAction.
 * </p>
 */
public abstract class BaseViewGroup extends RelativeLayout implements View.OnClickListener {

	/** Receives the action codes a panel sends. */
	public interface ActionHandler {
		void handleAction(short action);
	}

	protected ActionHandler actionHandler;

	protected IViewListener viewListener;

	public BaseViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(ActionHandler handler) {
		this.actionHandler = handler;
	}

	public void setiViewListener(IViewListener iListener) {
		this.viewListener = iListener;
	}

	/** An action sent to this panel by the player. */
	public abstract void onAction(short oAction);

	/** Size the view wants with no limits (measured with UNSPECIFIED specs). */
	protected Point getViewSize(View view) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return new Point(view.getMeasuredWidth(), view.getMeasuredHeight());
	}
}
