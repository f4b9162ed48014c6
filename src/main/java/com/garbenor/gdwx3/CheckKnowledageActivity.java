/*
 * Shows the Knowledge items passed in the "knowledge" intent extra as a non-interactive list, with
 * a text header and a footer finish button. It hands the same list back to the caller under
 * RESULT_CODE_KNOWLEDGE. While changed is false, leaving through back or the title bar shows a
 * confirmation popup first, and only its confirm button returns the list. When changed is true,
 * the list is returned and the screen closes at once.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.adapter.KnowledgeAdapter;
import com.belrefen.model.Knowledge;
import com.belrefen.tools.AppUtil;
import com.belrefen.http.HttpCallback;
import com.belrefen.util.framework.TitleBarFactory;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class CheckKnowledageActivity extends Activity implements
		android.view.View.OnClickListener {

	private ListView listView;
	private KnowledgeAdapter knowledgeAdapter;

	/**
	 * The result code passed to setResult; callers compare against it in onActivityResult.
	 */
	public static final int RESULT_CODE_KNOWLEDGE = 1;

	Intent sourceIntent;
	List knowledges;

	Context context;

	protected PopupWindow popupWindow;
	protected View popupView;
	protected TextView tipText;
	protected TextView messageText;
	protected Button confirmButton;
	protected Button cancelButton;

	/**
	 * Package-private, so other classes in this package can set it; its value decides between the
	 * exit popup and an immediate return.
	 */
	boolean changed = false;

	HttpCallback knowledgeCallback = new KnowledgeCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_check_knowledages);
		context = this;

		initViews();
		// 友盟统计
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

	}

	private void initViews() {

		sourceIntent = getIntent();
		knowledges = new ArrayList();

		// The caller must put an array under "knowledge", and each element is cast to Knowledge; a
		// missing extra gives a null array, so the loop throws.
		Object[] ks = (Object[]) sourceIntent.getSerializableExtra("knowledge");
		for (Object k : ks) {
			knowledges.add((Knowledge) k);
		}

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);

		AppUtil.setTitle(getIntent().getStringExtra("wareName"), titleBar);

		View backButton = TitleBarFactory.addBackButton(this, titleBar,
				R.drawable.bg_time_title_back);

		backButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.lv_knowledge);
		// The list is disabled and unfocusable, so its rows only display; the footer button has
		// its own listener.
		listView.setEnabled(false);
		listView.setFocusable(false);
		listView.setVerticalScrollBarEnabled(true);
		knowledgeAdapter = new KnowledgeAdapter(this);
		knowledgeAdapter.setItems(knowledges);

		LayoutInflater inflater = LayoutInflater.from(this);

		View finishedView = inflater.inflate(R.layout.item_lecture_finish, null);

		Button finisheButton = (Button) finishedView
				.findViewById(R.id.bt_finished);
		finisheButton.setOnClickListener(new FooterClickListener(this));

		LinearLayout header = new LinearLayout(this);
		TextView textView = new TextView(this);

		textView.setText(R.string.strings_knowledage_header_text);

		textView.setTextColor(Color.BLACK);
		textView.setTextSize(14);

		textView.setPadding(10, 18, 5, 18);// 根据具体img尺寸调节，
		textView.setGravity(Gravity.CENTER_VERTICAL);// 居中显示

		header.addView(textView);

		// The header is added before setAdapter, because older Android versions reject
		// addHeaderView once an adapter is set.
		listView.addHeaderView(header);
		listView.setAdapter(knowledgeAdapter);

		listView.addFooterView(finishedView);

	}

	private void returnResult(Intent it, List ks) {
		// Writes the list back as an array under the same key it was read from.
		it.putExtra("knowledge", ks.toArray());
		setResult(RESULT_CODE_KNOWLEDGE, it);
	}

	/**
	 * 初始化PopupWindow内容布局
	 */
	protected void showPopup() {
		// A new popup and its views are inflated on every call, replacing the previous ones in
		// these fields.
		popupView = LayoutInflater.from(this).inflate(
				R.layout.lecture_popup_tip, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setFocusable(false);
		tipText = (TextView) popupView.findViewById(R.id.lecture_tip);
		tipText.setText(R.string.strings_knowledage_exit_title);
		messageText = (TextView) popupView
				.findViewById(R.id.popup_text);
		messageText.setText("");
		confirmButton = (Button) popupView.findViewById(R.id.popup_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) popupView.findViewById(R.id.popup_cancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {

		if (!changed) {
			showPopup();
			popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
		} else {
			returnResult(sourceIntent, knowledges);
			AppUtil.animateBack(this);
			super.onBackPressed();
		}

	}

	/**
	 * 点击PopupWindow按钮监听方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirming returns the unchanged list as the result and closes with the finish
		// animation.
		case R.id.popup_confirm:
			returnResult(sourceIntent, knowledges);
			popupWindow.dismiss();
			finish();
			AppUtil.animateFinish(this);
			break;
		case R.id.popup_cancel:
			popupWindow.dismiss();
			break;
		// The title bar back button follows the same rule as onBackPressed, but on the changed
		// path it finishes without the back animation.
		case R.id.back:
			if (!changed) {
				showPopup();
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			} else {
				returnResult(sourceIntent, knowledges);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onResume() {

		// The adapter is refreshed before every resume.
		knowledgeAdapter.notifyDataSetChanged();
		super.onResume();
	}

}
