/*
 * Collects an error report on one question, identified by the examId extra: one of six error type
 * boxes plus free text, which SubmitErrorTask sends along with session, student, subject and
 * project ids. onCheckedChanged keeps at most one type box checked, onClick validates the form and
 * checks the network, and submitError builds the request parameters.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrefen.db.prefs.PrefsHelper;
import com.belrefen.util.AppUtil;
import com.belrefen.util.ToastHelper;
import com.ixberix.xutils.NetworkChecker;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CorrectActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private LinearLayout rootLayout;
	/**
	 * Type boxes keyed by the strings "1" to "6"; the key of the checked box becomes errorType.
	 */
	private Map typeBoxes = null;
	private CheckBox typeBox1;
	private CheckBox typeBox2;
	private CheckBox typeBox3;
	private CheckBox typeBox4;
	private CheckBox typeBox5;
	private CheckBox typeBox6;
	/**
	 * The box changed most recently, unchecked when a different box changes.
	 */
	private CheckBox lastCheckedBox;
	private String errorText;
	private Button submitButton;
	private String questionId;
	private EditText errorInput;
	ToastHelper toastHelper;

	Context context;

	InputMethodManager inputMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.correct);
		context = this;
		initViews();
		inputMethod = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		PushAgent.getInstance(this).onAppStart();
	}

	private void initViews() {
		toastHelper = new ToastHelper(this);
		RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.toolbar);
		AppUtil.initTitleBar(this, (RelativeLayout) findViewById(R.id.toolbar));

		AppUtil.setTitleText("纠错", toolbar);

		typeBoxes = new HashMap();
		typeBox1 = (CheckBox) findViewById(R.id.error_type1);
		typeBox1.setOnCheckedChangeListener(this);
		typeBoxes.put("1", typeBox1);
		typeBox2 = (CheckBox) findViewById(R.id.error_type2);
		typeBox2.setOnCheckedChangeListener(this);
		typeBoxes.put("2", typeBox2);
		typeBox3 = (CheckBox) findViewById(R.id.error_type3);
		typeBox3.setOnCheckedChangeListener(this);
		typeBoxes.put("3", typeBox3);
		typeBox4 = (CheckBox) findViewById(R.id.error_type4);
		typeBox4.setOnCheckedChangeListener(this);
		typeBoxes.put("4", typeBox4);
		typeBox5 = (CheckBox) findViewById(R.id.error_type5);
		typeBox5.setOnCheckedChangeListener(this);
		typeBoxes.put("5", typeBox5);
		typeBox6 = (CheckBox) findViewById(R.id.error_type6);
		typeBox6.setOnCheckedChangeListener(this);
		typeBoxes.put("6", typeBox6);
		errorInput = (EditText) findViewById(R.id.error_text);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		questionId = getIntent().getStringExtra("examId");

		rootLayout = (LinearLayout) findViewById(R.id.root_Layout);

		rootLayout.setOnClickListener(new ErrorTypeClickListener(this));

	}

	/**
	 * Returns the checked boxes; onClick uses only the count.
	 */
	private List getCheckedBoxes() {
		List list = new ArrayList();
		Set<Map.Entry> typeSet = typeBoxes.entrySet();
		for (Map.Entry e : typeSet) {
			if (((CheckBox) e.getValue()).isChecked()) {
				list.add(((CheckBox) e.getValue()));
			}
		}
		return list;
	}

	private void submitError() {
		// errorType ends as the key of the last checked box found, or null if none. The single
		// parameter map is wrapped in a list before SubmitErrorTask runs it, and source is always
		// "2".
		String errorType = null;

		Set<Map.Entry> typeSet = typeBoxes.entrySet();
		for (Map.Entry e : typeSet) {
			if (((CheckBox) e.getValue()).isChecked()) {
				errorType = (String) e.getKey();
			}
		}
		List tempList = new ArrayList();
		String studentId = PrefsHelper.readString(this, "studentId", null);
		Map params = new HashMap();
		params.put("errorType", errorType);
		params.put("errorString", errorText);
		params.put("questionId", questionId);
		params.put("sessionId", AppUtil.getSessionId(this));
		params.put("subjectId", GdwxApplication.e);
		params.put("projectId", AppUtil.getProjectId(this));
		params.put("studentId", studentId);
		params.put("source", "2");
		tempList.add(params);
		new SubmitErrorTask(this, tempList).execute((Void) null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppUtil.closeActivity(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Trace: with box 1 checked, checking box 3 unchecks box 1; that nested call sees
		// lastCheckedBox equal to box 1 and does nothing, then lastCheckedBox becomes box 3.
		// Unchecking the current box leaves none checked.
		if (lastCheckedBox != null) {
			if (lastCheckedBox != buttonView) {
				lastCheckedBox.setChecked(false);
			}
		}
		lastCheckedBox = (CheckBox) buttonView;
	}

	@Override
	public void onClick(View v) {
		int btnId = v.getId();

		// Validation runs before the id check, so it applies to every click routed here.
		int checkedTypeCount = getCheckedBoxes().size();
		if (checkedTypeCount == 0) {
			toastHelper.show(getString(R.string.chk_question_type));
			return;
		}

		errorText = errorInput.getEditableText().toString();

		if (errorText.length() < 1) {
			toastHelper.show(getString(R.string.input_content));
			return;
		}

		if (btnId == R.id.btn_submit) {
			// Hides the keyboard before submitting.
			if (inputMethod.isActive()) {
				inputMethod.hideSoftInputFromWindow(rootLayout.getWindowToken(),
						0);
			}

			// The loading dialog is shown and the report sent only when a connection exists.
			if (NetworkChecker.isConnected(this.getApplicationContext())) {
				AppUtil.getLoadingDialog(context).show();
				submitError();
			} else {
				toastHelper.show(R.string.net_unavailable);
			}
		}


	}
}
