package com.belrefen.util.ui.listener;

import com.belrefen.util.ui.base.IViewListener;

/**
 * Told of an event of a view: the view it came from (or null) and the event code. The same as
 * IViewListener, so one listener serves the view groups that take either.
 */
public interface ViewEventListener extends IViewListener {
}
