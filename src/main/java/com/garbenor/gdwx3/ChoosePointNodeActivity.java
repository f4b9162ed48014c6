/*
 * Lets the user pick chapters and sections from a tree of ChapterNode and SectionNode objects,
 * optionally narrowed by three groups of filter boxes in a sliding bottom panel, then starts
 * AnswerSheetActivity with the chosen ids, filters and a question total of 15, 30 or 60. onCreate
 * runs initViews, which reads the saved session and the Intent extra, builds the filter maps and
 * starts LoadPointsTask when a network is present. onClick turns checked filters into strings
 * through appendCheckedLabels and walks the tree with collectSelectedIds, which adds into
 * selectedCount and totalScore. handleResponse maps a server reply's ret code to re-login, going
 * back or finishing.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.adapter.NodeListAdapter;
import com.belrefen.db.prefs.PrefsHelper;
import com.belrefen.model.ChapterNode;
import com.belrefen.model.SectionNode;
import com.belrefen.util.AnimUtils;
import com.belrefen.util.AppUtil;
import com.belrefen.util.NetworkUtil;
import com.belrefen.util.ToastHelper;
import com.belrefen.ui.AnimatedExpandableListView;
import com.belrefen.ui.LoadingDialog;
import com.ixberix.xutils.NetworkChecker;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.accounts.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChoosePointNodeActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		ExpandableListView.OnChildClickListener {
	View bottomPanel;
	private View btnBottomPanel;
	private View toolbar;
	private CheckBox lastTypeBox;
	private CheckBox lastRankBox;
	private CheckBox lastDiffBox;
	View emptyView;
	AnimatedExpandableListView expandableList;

	/**
	 * Filter box maps keyed by the TYPE_, RANK_ and DIFF_ ints; appendCheckedLabels turns the key
	 * of a checked box into selectedItemsType, selectedRank or selectedType.
	 */
	Map typeBoxes;
	Map rankBoxes;
	Map diffBoxes;

	String studentId;
	String sessionId;
	private String subjectId;
	private ToastHelper toastHelper;
	String imgContext;

	/**
	 * Static, so the tree and its adapter can be reached without this instance; initViews replaces
	 * both with new objects each time the activity is created.
	 */
	public static List nodes;

	public static NodeListAdapter adapter;
	public static CheckBox allCheckBox;
	/**
	 * Reused buffer of the checked filter boxes' texts, each followed by a space; emptied by
	 * appendCheckedLabels and by the clear button.
	 */
	private StringBuffer selectedLabels = new StringBuffer();
	private int TYPE_0 = 0;
	private int TYPE_1 = 1;
	private int TYPE_2 = 2;
	private int TYPE_3 = 3;
	private int TYPE_4 = 4;
	private int TYPE_5 = 5;
	private int RANK_0 = 0;
	private int RANK_1 = 1;
	private int RANK_2 = 2;
	private int DIFF_0 = 0;
	private int DIFF_1 = 1;
	private String selectedItemsType;
	private String selectedRank;
	private String selectedType;
	private Button btnConfirm;
	private Button btnCancel;
	Button btnClear;
	private ImageView backButton;
	private CheckBox typeCheck1;
	private CheckBox typeCheck2;
	private CheckBox typeCheck3;
	private CheckBox typeCheck4;
	private CheckBox typeCheck5;
	private CheckBox typeCheck6;
	private CheckBox rankCheck1;
	private CheckBox rankCheck2;
	private CheckBox rankCheck3;
	private CheckBox diffCheck1;
	private CheckBox diffCheck2;
	private View btnQ15;
	private View btnQ30;
	private View btnQ60;
	LoadingDialog loadingDialog;
	TextView titleText;

	/**
	 * Set to true when handleResponse receives ret 108.
	 */
	protected boolean finishFlag;

	/**
	 * Running totals filled by collectSelectedIds and collectLeafIds; onClick sets both to zero
	 * first, because the walkers only add to them.
	 */
	int selectedCount = 0;

	List unusedList2;

	List unusedList;

	int totalScore = 0;

	/**
	 * Walks the top level of the tree and returns the ids of every checked node at any depth,
	 * adding each checked node's question count and score into the totals. Sections are visited
	 * even when their chapter is unchecked, so a checked chapter and its checked sections each add
	 * an id. Example: a checked chapter with count "10" and score "20" plus one checked section
	 * with "5" and "8" gives two ids, selectedCount 15 and totalScore 28. A non-integer count or
	 * score makes Integer.parseInt throw NumberFormatException.
	 */
	private ArrayList<String> collectSelectedIds(List tempList) {

		int tmpLen = tempList.size();

		ArrayList<String> selectedIDs = new ArrayList<String>();
		for (int i = 0; i < tmpLen; i++) {
			ChapterNode chapterNode = (ChapterNode) tempList.get(i);

			if (chapterNode.checked) {
				selectedIDs.add(chapterNode.getId());
				selectedCount += Integer.parseInt(chapterNode.getQuestionCount());
				totalScore += Integer.parseInt(chapterNode.getScore());
			}
			if (chapterNode.getSections().size() > 0) {
				collectLeafIds(chapterNode.getSections(), selectedIDs);
			}
		}
		return selectedIDs;
	}

	/**
	 * Recursive part of collectSelectedIds for SectionNode lists at any depth; a null or empty
	 * children list ends the descent.
	 */
	private void collectLeafIds(List tempSection, ArrayList<String> selected) {
		SectionNode node;
		int len = tempSection.size();
		for (int i = 0; i < len; i++) {
			node = (SectionNode) tempSection.get(i);
			if (node.checked) {
				selected.add(node.getId());
				selectedCount += Integer.parseInt(node.getQuestionCount());
				totalScore += Integer.parseInt(node.getScore());
			}
			if (null != node.getChildren() && node.getChildren().size() > 0) {
				collectLeafIds(node.getChildren(), selected);
			}
		}
	}

	/**
	 * Sets checked on chapters, their sections and those sections' children, three levels and no
	 * deeper, and returns a new list holding the same, now changed, chapter objects. Unlike
	 * collectLeafIds, each section's getChildren() must not be null here.
	 */
	private List setAllChecked(List tempList, boolean checked) {

		int tmpLen = tempList.size();
		List tempResult = new ArrayList();
		for (int i = 0; i < tmpLen; i++) {
			ChapterNode node = (ChapterNode) tempList.get(i);
			node.checked = checked;
			int len2 = node.getSections().size();
			for (int j = 0; j < len2; j++) {
				SectionNode secondNode = (SectionNode) node.getSections()
						.get(j);
				secondNode.checked = checked;
				int len3 = secondNode.getChildren().size();
				for (int k = 0; k < len3; k++) {
					SectionNode thirdNode = (SectionNode) secondNode
							.getChildren().get(k);
					thirdNode.checked = checked;
				}
			}
			tempResult.add(node);
		}
		return tempResult;
	}

	@Override
	public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2,
			int arg3, long arg4) {
		// Returning false leaves child clicks unconsumed by this listener.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.point_node_chooser);
		// initViews looks up every view by id, so the layout must be set first.
		initViews();
		PushAgent.getInstance(this).onAppStart();
	}

	private void startDelayedTask(StringBuffer selectedLabels) {
		// DelayedStartTask receives this activity, two 500 values and the buffer of checked filter
		// labels; start() runs it.
		DelayedStartTask delayedTask = new DelayedStartTask(this, 500, 500,
				selectedLabels);
		delayedTask.start();
	}

	private void initViews() {
		toastHelper = new ToastHelper(this);
		loadingDialog = new LoadingDialog(this);
		expandableList = ((AnimatedExpandableListView) findViewById(R.id.question_node_chooser));
		expandableList.setCacheColorHint(0);
		expandableList.setGroupIndicator(null);
		expandableList
				.setOnGroupCollapseListener(new GroupCollapseListener(this));
		expandableList.setOnGroupExpandListener(new GroupExpandListener(this));

		expandableList.setOnChildClickListener(this);
		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		btnQ15 = findViewById(R.id.btn15);
		btnQ15.setOnClickListener(this);
		btnQ30 = findViewById(R.id.btn30);
		btnQ30.setOnClickListener(this);
		btnQ60 = findViewById(R.id.btn60);
		btnQ60.setOnClickListener(this);
		nodes = new ArrayList();

		adapter = new NodeListAdapter(this, nodes);

		allCheckBox = (CheckBox) findViewById(R.id.all_check);

		allCheckBox.setOnClickListener(new AllCheckListener(this));
		titleText = (TextView) findViewById(R.id.title);
		emptyView = findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);

		// Order matters: readPreferences sets imgContext and the toolbar, initBottomPanel builds
		// the filter maps the check listener reads, and only then does loadPointData start
		// loading.
		readPreferences();

		initBottomPanel();

		loadPointData();
	}

	private void initToolbar(String etype) {
		toolbar = findViewById(R.id.toolbar);
		// Any imgContext other than "1" hides the toolbar.
		if (!etype.equals("1")) {
			toolbar.setVisibility(View.GONE);
		}
	}

	private void loadPointData() {
		// Without a connection only a toast is shown and nothing loads; with one, the loading
		// dialog is shown before refreshPoints.
		if (NetworkChecker.isConnected(getApplicationContext())) {
			loadingDialog.show();
			refreshPoints();
		} else {
			toastHelper.show(R.string.net_unavailable);
		}
	}

	private void loadPoints(String subjectId2) {

		// LoadPointsTask gets this activity as its only input.
		LoadPointsTask loadPointsTask = new LoadPointsTask(ChoosePointNodeActivity.this);

		loadPointsTask.execute((Void) null);
	}

	private void readPreferences() {
		sessionId = PrefsHelper.getString(this, "sessionId", "");
		studentId = PrefsHelper.getString(this, "studentId", "");

		Intent intent = getIntent();
		subjectId = GdwxApplication.e;
		// The int extra defaults to 1 when absent and is kept as a string, so an extra of 2
		// becomes "2" and initToolbar hides the toolbar.
		imgContext = new StringBuilder(String.valueOf(intent.getIntExtra(
				"imgContext", 1))).toString();
		initToolbar(imgContext);

	}

	/**
	 * Builds the filter panel: each of the eleven boxes gets this activity as its change listener
	 * and goes into its group map, six in typeBoxes, three in rankBoxes and two in diffBoxes.
	 */
	private void initBottomPanel() {
		bottomPanel = findViewById(R.id.bottom_panel);
		bottomPanel.setOnClickListener(this);
		bottomPanel.setVisibility(View.VISIBLE);
		btnConfirm = (Button) bottomPanel.findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		btnCancel = (Button) bottomPanel.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		btnClear = (Button) findViewById(R.id.btn_clear);
		btnClear.setOnClickListener(this);

		typeBoxes = new HashMap();
		rankBoxes = new HashMap();
		diffBoxes = new HashMap();

		typeCheck1 = (CheckBox) bottomPanel
				.findViewById(R.id.items_type_check1);
		typeCheck1.setOnCheckedChangeListener(this);
		typeBoxes.put(TYPE_0, typeCheck1);
		typeCheck2 = (CheckBox) bottomPanel
				.findViewById(R.id.items_type_check2);
		typeCheck2.setOnCheckedChangeListener(this);
		typeBoxes.put(TYPE_1, typeCheck2);
		typeCheck3 = (CheckBox) bottomPanel
				.findViewById(R.id.items_type_check3);
		typeCheck3.setOnCheckedChangeListener(this);
		typeBoxes.put(TYPE_2, typeCheck3);
		typeCheck4 = (CheckBox) bottomPanel
				.findViewById(R.id.items_type_check4);
		typeCheck4.setOnCheckedChangeListener(this);
		typeBoxes.put(TYPE_3, typeCheck4);
		typeCheck5 = (CheckBox) bottomPanel
				.findViewById(R.id.items_type_check5);
		typeCheck5.setOnCheckedChangeListener(this);
		typeBoxes.put(TYPE_4, typeCheck5);
		typeCheck6 = (CheckBox) bottomPanel
				.findViewById(R.id.items_type_check6);
		typeCheck6.setOnCheckedChangeListener(this);
		typeBoxes.put(TYPE_5, typeCheck6);

		rankCheck1 = (CheckBox) bottomPanel.findViewById(R.id.rank_check1);
		rankCheck1.setOnCheckedChangeListener(this);
		rankBoxes.put(RANK_0, rankCheck1);
		rankCheck2 = (CheckBox) bottomPanel.findViewById(R.id.rank_check2);
		rankCheck2.setOnCheckedChangeListener(this);
		rankBoxes.put(RANK_1, rankCheck2);
		rankCheck3 = (CheckBox) bottomPanel.findViewById(R.id.rank_check3);
		rankCheck3.setOnCheckedChangeListener(this);
		rankBoxes.put(RANK_2, rankCheck3);

		diffCheck1 = (CheckBox) bottomPanel.findViewById(R.id.diff_check1);
		diffCheck1.setOnCheckedChangeListener(this);
		diffBoxes.put(DIFF_0, diffCheck1);
		diffCheck2 = (CheckBox) bottomPanel.findViewById(R.id.diff_check2);
		diffCheck2.setOnCheckedChangeListener(this);
		diffBoxes.put(DIFF_1, diffCheck2);

		btnBottomPanel = bottomPanel.findViewById(R.id.btn_bottom_panel);
		btnBottomPanel.setOnClickListener(new ResetClickListener(this));

	}

	/**
	 * Sets the group's previous box, when there is one, to the opposite of the new state, then
	 * sets the touched box to that state.
	 */
	private void updateCheckBox(CompoundButton buttonView, CheckBox temp,
			boolean isChecked) {
		if (null != temp) {
			temp.setChecked(!isChecked);
		}
		buttonView.setChecked(isChecked);
	}

	/** Keeps a single checked box within each filter group. */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changes are handled only while bottomPanel.getTop() is zero or more; each group keeps
		// its own last box, so a box in one group never changes a box in another.
		if (bottomPanel.getTop() >= 0) {
			if (typeBoxes.containsValue(buttonView)) {
				updateCheckBox(buttonView, lastTypeBox, isChecked);
				lastTypeBox = (CheckBox) buttonView;
			}

			if (rankBoxes.containsValue(buttonView)) {
				updateCheckBox(buttonView, lastRankBox, isChecked);
				lastRankBox = (CheckBox) buttonView;
			}

			if (diffBoxes.containsValue(buttonView)) {
				updateCheckBox(buttonView, lastDiffBox, isChecked);
				lastDiffBox = (CheckBox) buttonView;
			}
		}
	}

	protected void refreshPoints() {
		loadPoints(subjectId);
	}

	/**
	 * Overwrites the stored session and student ids with a single space and records the current
	 * date under login_date.
	 */
	protected void clearLoginInfo() {
		savePreference(this, "sessionId", " ");
		savePreference(this, "studentId", " ");
		PrefsHelper.putString(this, "login_date", AppUtil.getCurrentDate());
	}

	protected void savePreference(Context contxt, String key, String value) {
		// commit() writes the preference synchronously.
		PrefsHelper.getPreferences(contxt).edit().putString(key, value).commit();
	}

	/**
	 * ret 105 clears login data and opens LoginActivity, 106 does nothing, 107 shows desc and goes
	 * back, 108 sets finishFlag. Any other code shows a server error. A null result only shows a
	 * toast. A body without "ret" throws JSONException, which shows a server error too.
	 */
	protected void handleResponse(String result) {

		try {
			Intent intent;

			if (result == null) {
				toastHelper.show(getString(R.string.server_error));
				return;
			}

			JSONObject json = new JSONObject(result);
			int ret = json.getInt("ret");

			// desc stays null when the key is absent or JSON null, so the 105 and 107 toasts can
			// be passed null.
			String desc = null;
			if (json.isNull("desc") == false) {
				desc = json.getString("desc");
			}

			switch (ret) {
			case 105:
				intent = new Intent(this, LoginActivity.class);
				// Login data is cleared before LoginActivity is started.
				clearLoginInfo();
				startActivity(intent);
				toastHelper.show(desc);
				break;
			case 106:

				break;
			case 107:
				toastHelper.show(desc);
				onBackPressed();
				break;
			case 108:
				finishFlag = true;
				// Finishes unless getLocalClassName() equals this exact string.
				if (getLocalClassName().equals(
						"com.ixberix.tiku.library.activity.ChooseQuestionTypeActivity") == false) {
					finish();
				}
				break;
			default:
				toastHelper.show(getString(R.string.server_error));
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			toastHelper.show(getString(R.string.server_error));
		}
	}

	/**
	 * Rebuilds the buffer from scratch, then for each group appends the text of every checked box
	 * and stores that box's key as a string, so a checked RANK_1 box sets selectedRank to "1". If
	 * several boxes in a group are checked, the one the HashMap iterates last wins. A group with
	 * nothing checked keeps its earlier value.
	 */
	private StringBuffer appendCheckedLabels(StringBuffer selectedLabels) {
		selectedLabels.delete(0, selectedLabels.length());

		Set<Map.Entry> typeSet = typeBoxes.entrySet();
		for (Map.Entry e : typeSet) {
			if (((CheckBox) e.getValue()).isChecked()) {
				selectedLabels.append(((CheckBox) e.getValue()).getText()
						+ " ");
				selectedItemsType = "" + e.getKey();
			}
		}

		Set<Map.Entry> rankSet = rankBoxes.entrySet();
		for (Map.Entry e : rankSet) {
			if (((CheckBox) e.getValue()).isChecked()) {
				selectedLabels.append(((CheckBox) e.getValue()).getText()
						+ " ");
				selectedRank = "" + e.getKey();
			}
		}

		Set<Map.Entry> diffSet = diffBoxes.entrySet();
		for (Map.Entry e : diffSet) {
			if (((CheckBox) e.getValue()).isChecked()) {
				selectedLabels.append(((CheckBox) e.getValue()).getText()
						+ " ");
				selectedType = "" + e.getKey();
			}
		}

		return selectedLabels;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppUtil.backAnimation(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Both totals are zeroed on every click, even one ignored by the busy check below.
		selectedCount = 0;
		totalScore = 0;

		// While NetworkUtil reports busy, every click is ignored.
		if (NetworkUtil.isBusy()) {
			return;
		}

		if (viewId == R.id.btn_confirm) {
			StringBuffer selectedLabels = appendCheckedLabels(this.selectedLabels);
			// Confirm needs at least one checked filter; it then hides the panel and hands the
			// labels to the delayed task.
			if (selectedLabels.length() > 0) {
				AnimUtils.slideOut(bottomPanel);
				startDelayedTask(selectedLabels);
			} else {
				toastHelper.show(getString(R.string.tip_choose_conditon));
			}
		} else if (viewId == R.id.btn_cancel) {
			AnimUtils.slideOut(bottomPanel);
		} else if (viewId == R.id.btn_clear) {
			// The clear button drops the stored filter values and label text and slides the filter
			// panel in.
			selectedItemsType = null;
			selectedRank = null;
			selectedType = null;
			if (selectedLabels.length() != 0) {
				selectedLabels.delete(0, selectedLabels.length());
			}
			AnimUtils.slideIn(bottomPanel);
		} else if (viewId == R.id.bottom_panel) {

		} else if (viewId == R.id.back_btn) {
			onBackPressed();
		} else {
			Intent intent = new Intent();
			intent.putExtra("subjectId", subjectId);
			if (viewId == R.id.btn15) {
				intent.putExtra("questionTotal", "15");
			} else if (viewId == R.id.btn30) {
				intent.putExtra("questionTotal", "30");
			} else if (viewId == R.id.btn60) {
				intent.putExtra("questionTotal", "60");
			}
			// Fills selectedCount and totalScore as a side effect.
			ArrayList<String> selectedList = collectSelectedIds(nodes);

			if (selectedList.size() == 0) {
				toastHelper.show("\u8bf7\u5148\u9009\u62e9\u7ae0\u8282");
			} else {
				// With no type filter or type "0", the sheet starts only when totalScore exceeds
				// selectedCount: count 15 with score 28 passes, count 30 with score 30 shows the
				// tip.
				if (selectedCount >= totalScore
						&& (selectedType == null || selectedType.equals("0"))) {
					toastHelper.show(getString(R.string.tip_select_more_point));
					return;
				}
				intent.putStringArrayListExtra("chooseList", selectedList);
				intent.putExtra("items_type", selectedItemsType);
				intent.putExtra("rank", selectedRank);
				intent.putExtra("type", selectedType);
				intent.putExtra("etype", imgContext);
				AppUtil.startActivityForward(this, AnswerSheetActivity.class, intent);
				GdwxApplication.b(5);
			}

		}
	}

	@Override
	protected void onResume() {
		// Clears the adapter's static selected group and child before the activity is shown again.
		NodeListAdapter.selectedGroup = -1;
		NodeListAdapter.selectedChild = -1;
		super.onResume();
	}

}
