/*
 * Shows an error panel with an image, a title and three buttons, set up by onInit from an
 * EmptyType. onInit finds the views itself and attaches the click handlers, so it must run before
 * clicks are handled; it also stores the type for getType. Clicks are passed to the listener from
 * setListener: tv_cancel is reported as clickNo, and tv_todo and tv_yes both as clickYes.
 */
package com.belrefen.glive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * Use :空数据显示
 */
public class GliveEmptyView extends LinearLayout implements View.OnClickListener {

	@Bind(R.id.img_state)
	ImageView imgState;
	@Bind(R.id.tv_erro_title)
	TextView tvErroTitle;
	@Bind(R.id.tv_todo)
	TextView tvTodo;
	@Bind(R.id.tv_yes)
	TextView tvYes;
	@Bind(R.id.tv_cancel)
	TextView tvCancel;
	/**
	 * 当前类型
	 */
	private EmptyType type;
	public GliveEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	/**
	 * Must be called before any click can reach the listener, since it attaches the click
	 * handlers. lineNum is passed with 1006 into the title text.
	 */
	public void onInit(EmptyType type ,int lineNum){
		this.type = type;
		imgState = (ImageView) findViewById(R.id.img_state);
		tvErroTitle = (TextView) findViewById(R.id.tv_erro_title);
		tvTodo = (TextView) findViewById(R.id.tv_todo);
		tvTodo.setOnClickListener(this);
		tvYes = (TextView) findViewById(R.id.tv_yes);
		tvYes.setOnClickListener(this);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
		// Button colours are applied for every type, including TYPE_NO_NET, whose branch otherwise
		// leaves the image and texts as the layout defines them.
		LayoutBuilder.changeViewBgcolor(tvYes, GLIVE_YELLOW);
		LayoutBuilder.changeViewBgcolor(tvCancel, GLIVE_GREEN);
		switch( type ){
		case TYPE_PAGE_ERR:
			imgState.setBackgroundResource(R.drawable.img_glive_bg_err);
			tvYes.setText(R.string.ke_tel_serv);
			tvCancel.setText(R.string.cancel);
			// The title comes from a string resource formatted with 1006 and lineNum.
			tvErroTitle.setText(GdwxUtils.getMessage(getContext(), R.string.glive_dont_find_ke_list, 1006, lineNum));
			tvTodo.setText(R.string.glive_try_again);
			break;
		case TYPE_NO_NET:

			break;
		case TYPE_NO_AUTHORITY:
			imgState.setBackgroundResource(R.drawable.img_glive_bg_err);
			tvYes.setText(R.string.ke_tel_serv);
			tvCancel.setText(R.string.cancel);
			// Unlike TYPE_PAGE_ERR, the title format here is a literal string, not a resource.
			tvErroTitle.setText(GdwxUtils.getMessage("暂无此课程访问权限", 1006, lineNum));
			tvTodo.setText(R.string.glive_try_again);
			break;
		}
	}

	/**
	 * @return type
	 */
	public EmptyType getType() {
		return type;
	}


	/**
	 * Use :错误类型
	 */
	public enum EmptyType {
		/** 没有网络*/
		TYPE_NO_NET,
		/**加载页面错误*/
		TYPE_PAGE_ERR,
		/**暂无此课程权限*/
		TYPE_NO_AUTHORITY

	}
	/**
	 * Both values are ARGB with full alpha; onInit uses yellow on tvYes and green on tvCancel.
	 */
	private final int GLIVE_GREEN = 0xff00bca7;
	private final int GLIVE_YELLOW = 0xfff8ac49;

	/**
	 * Stays null until setListener is called; onClick checks it, so earlier clicks are only
	 * tracked.
	 */
	private IGliveEmptyListener listener;
	public void setListener(IGliveEmptyListener listener) {
		this.listener = listener;
	}
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Each click is tracked before dispatch, even when no listener is set.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch(v.getId()){
			case R.id.tv_cancel:
				if(listener != null){
					listener.clickNo(v);
				}
				break;
			// tv_todo and tv_yes share clickYes, so the listener can only tell them apart by the
			// view passed in.
			case R.id.tv_todo:
			case R.id.tv_yes:
				if(listener != null){
					listener.clickYes(v);
				}
				break;

		}
	}
}
