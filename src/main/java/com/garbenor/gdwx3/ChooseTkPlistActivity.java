/*
 * Shows projects and their subjects in an expandable list so the user can pick one subject, then
 * returns the project and subject ids as an activity result and saves them in preferences. Each
 * onResume posts an nsListQueProject request through requestCallback and, if a cached project list
 * exists, parses it at once with parseProjects. parseProjects rebuilds the project list, adapter
 * and selection and expands the group whose id matches the saved projectId. The group, child,
 * confirm and cancel listeners are separate classes that receive this activity.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrefen.db.prefs.PrefsHelper;
import com.belrefen.model.CourseItem;
import com.belrefen.model.Project;
import com.belrefen.util.AppUtil;
import com.belrefen.http.HttpCallback;
import com.belrefen.http.HttpRequest;
import com.belrefen.ui.AnimatedExpandableListView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseTkPlistActivity extends Activity implements View.OnClickListener {
	Context context;
	PopupWindow popupWindow;
	private View popupView;
	HttpCallback requestCallback;
	AnimatedExpandableListView expandableList;
	private ProjectListAdapter projectAdapter;
	TextView popupTitle;
	CourseItem selectedSubject;
	ArrayList projects;
	Project selectedProject;

	public ChooseTkPlistActivity() {
		// The callback is made in the constructor so it exists before the first onResume sends the
		// request.
		this.requestCallback = new ProjectCallback(this);
	}

	private void initList() {
		((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(this);
		this.expandableList = (AnimatedExpandableListView) findViewById(R.id.exListView);
		this.expandableList.setGroupIndicator(null);
		this.expandableList.setOnGroupClickListener(new GroupClickListener(this));
		this.expandableList.setOnChildClickListener(new ChildClickListener(this));
		this.initPopup();
	}

	/**
	 * Only ret 100 is parsed; any other code goes to AppUtil.handleErrorResult. The raw string is
	 * saved under ProjectList before parsing, and projects whose listSubject is null are skipped.
	 * When no project matches the saved id (default "1"), symbolPos stays 0 and the first project
	 * is selected and expanded. Example: pids 3, 5, 7, with 5 lacking listSubject and saved id 7,
	 * give symbolPos 1. A JSONException is only printed.
	 */
	final void parseProjects(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			switch (json.getInt("ret")) {
			case 100: {
				PrefsHelper.saveString(this, "ProjectList", jsonString);
				JSONObject jsonData = json.getJSONObject("data");
				JSONArray jsonProjectArray = jsonData.getJSONArray("listProject");
				int projectLen = jsonProjectArray.length();
				int symbolPos = 0;
				if (projectLen > 0) {
					this.projects = new ArrayList();
					JSONObject jsonProject = null;
					JSONArray jsonSubjectArray = null;
					Project project = null;
					String selectedProjectId = PrefsHelper.getString(this, "projectId", "1");

					for (int i = 0; i < projectLen; ++i) {
						jsonProject = jsonProjectArray.getJSONObject(i);
						if (jsonProject.isNull("listSubject")) {
							continue;
						}

						jsonSubjectArray = jsonProject.getJSONArray("listSubject");

						int subjectLen = jsonSubjectArray.length();
						List subjectList = new ArrayList();
						if (subjectLen > 0) {
							for (int j = 0; j < subjectLen; ++j) {
								JSONObject jsonSubject = jsonSubjectArray.getJSONObject(j);
								CourseItem subjectItem = new CourseItem(jsonSubject.getString("sid"),
										jsonSubject.getString("sname"), jsonProject.getString("pid"), "");
								subjectList.add(subjectItem);
							}
						}

						project = new Project(jsonProject.getString("pid"), jsonProject.getString("pname"), subjectList);
						if (project.getId().equals(selectedProjectId)) {
							// position within the list, skipped entries are not counted
							symbolPos = this.projects.size();
						}

						this.projects.add(project);
					}

					this.projectAdapter = new ProjectListAdapter(this, this);
					this.projectAdapter.setProjects(this.projects);
					this.expandableList.setAdapter(this.projectAdapter);

					if (this.projectAdapter.getGroupCount() > 0) {
						this.selectedProject = (Project) this.projects.get(symbolPos);
						this.expandableList.expandGroupWithAnimation(symbolPos);
					}

				}

				break;
			}

			default:

				AppUtil.handleErrorResult(jsonString, this);
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs both selectedProject and selectedSubject set; saves their ids under subjectId and
	 * projectId, so a later parseProjects expands this project.
	 */
	final void returnSelection() {
		Intent intent = new Intent();
		intent.putExtra("projectId", this.selectedProject.getId());
		intent.putExtra("subjectId", this.selectedSubject.getId());

		PrefsHelper.saveString(this, "subjectId", "" + this.selectedSubject.getId());
		PrefsHelper.saveString(this, "projectId", "" + this.selectedProject.getId());

		this.setResult(Activity.RESULT_OK, intent);
		AppUtil.closeActivity(this);

	}

	private void initPopup() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		this.popupView = layoutInflater.inflate(R.layout.pop_phone, null);
		// -1 for width and height is MATCH_PARENT, and true makes the popup focusable.
		this.popupWindow = new PopupWindow(this.popupView, -1, -1, true);
		this.popupWindow.setBackgroundDrawable(null);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		this.popupTitle = (TextView) this.popupView.findViewById(R.id.tv_info);

		Button btnConfirm = (Button) this.popupView.findViewById(R.id.btn_yes);
		btnConfirm.setOnClickListener(new ConfirmClickListener(this));

		Button btnCancel = (Button) this.popupView.findViewById(R.id.btn_popCancel);
		btnCancel.setOnClickListener(new CancelClickListener(this));


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.tv_cancel: {
			// Simulates a back key: action 0 is ACTION_DOWN and code 4 is KEYCODE_BACK, so
			// onKeyDown finishes the activity with its exit animation.
			onKeyDown(4, new KeyEvent(0, 4));
			
		  }
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature 1 is FEATURE_NO_TITLE, which must be requested before setContentView.
		super.requestWindowFeature(1);
		this.setContentView(R.layout.activity_choose_tk_plist);
		this.context = this;
		this.initList();
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			AppUtil.exitAnimation(this);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onResume() {
		HashMap map = new HashMap();
		map.put("act", "nsListQueProject");
		HttpRequest.post(this, this.requestCallback, map);
		
		// The cached list is shown right away while the request is under way.
		String jsonData = AppUtil.getProjectListCache(this.context);
		if (jsonData != null) {
			this.parseProjects(jsonData);
		}
		super.onResume();
	}
}
