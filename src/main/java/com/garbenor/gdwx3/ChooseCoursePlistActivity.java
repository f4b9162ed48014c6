/*
 * Lets the user pick a project and returns its id to the caller with RESULT_OK. On resume, cached
 * project-list content is parsed first and then a fresh request is always sent. handleResponse
 * stores a successful response verbatim under "ProjectList" and rebuilds the list and adapter from
 * it. The chosen id is also saved to one of two preference keys, chosen by whether the intent
 * carried a "context" extra.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.db.prefs.PrefsHelper;
import com.belrefen.model.CourseItem;
import com.belrefen.model.Project;
import com.belrefen.tools.AppUtil;
import com.belrefen.http.HttpCallback;
import com.belrefen.http.HttpRequest;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCoursePlistActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ProjectAdapter projectAdapter;
	/**
	 * Rebuilt on each successful parse; list positions index into it directly in onItemClick.
	 */
	private ArrayList projects;

	Project selectedProject;
	Context context;
	/**
	 * A non-null value sends the chosen id to "projectIdZhibo"; null sends it to
	 * "course_project_id".
	 */
	String fromContext;

	private ListView listView;

	HttpCallback projectCallback = new ChooseProjectCallback(this);

	private void initViews() {
		listView = (ListView) findViewById(R.id.scroll_project);
		listView.setOnItemClickListener(this);

		TextView noOption = (TextView) findViewById(R.id.noOption);
		noOption.setOnClickListener(this);
	}

	/**
	 * Only ret 100 is handled as success. The raw response is cached before the data is parsed, so
	 * a JSONException thrown later still leaves it cached; the exception is only printed.
	 */
	final void handleResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			switch (json.getInt("ret")) {
			case 100:
				PrefsHelper.putString(this, "ProjectList", response);
				JSONObject data = json.getJSONObject("data");

				JSONArray products = data.getJSONArray("listProject");
				int plength = products.length();
				// An empty listProject keeps the previous projects and adapter.
				if (plength > 0) {
					projects = new ArrayList();
					for (int i = 0; i < plength; i++) {
						JSONObject p = products.getJSONObject(i);
						// Projects without listSubject are skipped, so list positions can differ
						// from JSON indices. Example: JSON entries 0, 1 and 2, where 1 has a null
						// listSubject, give a two-row list holding entries 0 and 2.
						if (p.isNull("listSubject")) {
							continue;
						}
						JSONArray secondLevel = p.getJSONArray("listSubject");
						int sllength = secondLevel.length();

						List subList = new ArrayList();
						if (sllength > 0) {
							for (int j = 0; j < sllength; j++) {
								JSONObject sljson = secondLevel.getJSONObject(j);
								subList.add(new CourseItem(sljson
										.getString("sid"), sljson
										.getString("sname"), p
										.getString("pid"), ""));
							}
						}

						Project project = new Project(p.getString("pid"),
								p.getString("pname"), subList);
						projects.add(project);
					}
					// A new adapter is set on each parse, so a later response replaces the list
					// built from the cache.
					projectAdapter = new ProjectAdapter(this, this);
					projectAdapter.setItems(projects);
					listView.setAdapter(projectAdapter);
				}
				break;
			default:
				AppUtil.showError(response, this);
				break;
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	private void returnSelection() {
		Intent intent = new Intent();
		intent.putExtra("projectId", selectedProject.getId());
		setResult(RESULT_OK, intent);

		if (fromContext != null) {
			// The id is appended to "" to store it as a String.
			PrefsHelper.putString(this, "projectIdZhibo", selectedProject.getId() + "");
		} else {
			PrefsHelper.putString(this, "course_project_id", selectedProject.getId() + "");
		}
		finish();
		AppUtil.animateClose(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Goes through onBackPressed without calling setResult, so the caller gets the activity's
		// default RESULT_CANCELED.
		case R.id.noOption:
			onBackPressed();
			AppUtil.animateClose(this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.activity_choose_course_plist);

		context = this;

		fromContext = getIntent().getStringExtra("context");
		initViews();

		// 友盟统计
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The first click always returns. After that, only a project whose id is != the current
		// one replaces the selection and returns.
		Project p = (Project) projects.get(position);
		if (selectedProject != null) {
			if (selectedProject.getId() != p.getId()) {
				selectedProject = p;
				returnSelection();
			}
		} else {
			selectedProject = p;
			returnSelection();
		}
	}

	@Override
	protected void onResume() {
		Map<String, String> headParams = new HashMap<String, String>();
		headParams.put("act", "nsListCouProject");
		// Cached content, when present, fills the list immediately; the network request is sent
		// whether or not a cache existed.
		String content = AppUtil.getProjectListCache(context);
		if (content != null) {
			handleResponse(content);
		}
		HttpRequest.request(this, projectCallback, headParams);
		super.onResume();
	}

}
