/*
 * Shows the course projects as an expandable list and hands the tapped project back to the caller.
 * Each resume first draws cached project JSON, then posts an "nsListCouProject" request whose
 * listener reparses the reply, or falls back to the last stored "ProjectList" string if there is
 * no reply. parseJson saves each successful reply under "ProjectList" and rebuilds the adapter
 * from it. Tapping a project row stores its id, returns it as the "projectId" extra with
 * RESULT_OK, and closes the screen. Rows and subjects whose stored id matches carry a marker
 * image.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.util.network.GdwxTaskPost;
import com.belrefen.util.network.OnPostListenner;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx.fragment.FragmentFirst;
import com.belrefen.course.model.Project;
import com.belrefen.course.model.Subject;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.ui.listview.AnimatedExpandableListView;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCoursePlistActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Holds the projects behind the adapter; it stays null until a reply with at least one project
	 * is parsed, and group clicks index into it.
	 */
	private AnimatedExpandableListView exList;
	private ArrayList<Project> lp;
	private ExAdapter mProjectAdapter;
	private Context c;
	/**
	 * Set by a group click just before setChooseList reads it.
	 */
	private Project currtProject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_expandable_listview);
		c = this;
		init();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	private void init() {
		exList = (AnimatedExpandableListView) findViewById(R.id.exListView);
		TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
		// Null removes the default expand arrow, so rows show only the title and marker image.
		exList.setGroupIndicator(null);
		exList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Group positions line up with lp because the adapter is built from that same
				// list.
				Project p = lp.get(groupPosition);
				currtProject = p;
				FragmentFirst.isChooseProject = true;
				setChooseList();
				// Returning true marks the click as handled, so the row does not expand and its
				// subjects are not shown by a tap.
				return true;
			}
		});

	}

	/**
	 * The project id goes both back to the caller and into shared preferences, so the marker
	 * follows the new choice next time.
	 */
	private void setChooseList() {
		Intent i = new Intent();
		i.putExtra("projectId", currtProject.getStringID());
		setResult(Activity.RESULT_OK, i);
		SharderManager.setSharedPreData(ChooseCoursePlistActivity.this,
				SharderManager.PROJECT_ID_COURSE, currtProject.getStringID());
		GdwxUtils.finishAtv(ChooseCoursePlistActivity.this);
	}

	OnPostListenner updateUiListenner = new OnPostListenner() {

		@Override
		public void onPostExecute(String result) {
			// A null result is treated as a network failure: the last good reply is shown from
			// storage and a network toast appears.
			if (result != null) {
				parseJson(result);
			} else {
				String pString = SharderManager
						.getSharedPreData(ChooseCoursePlistActivity.this,
								"ProjectList", null);
				if (pString != null) {
					ChooseCoursePlistActivity.this.parseJson(pString);
				}
				GdwxUtils.getToastManger(ChooseCoursePlistActivity.this).show(
						getString(R.string.net_work_troubles));
			}

		}
	};

	@Override
	protected void onResume() {
		final String act = "nsListCouProject";
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", act);
		// The cached JSON is drawn first so the list is filled before the network reply arrives;
		// the reply then replaces the adapter.
		String pJson = GdwxUtils.getProjectJson(c);
		if (pJson != null) {
			parseJson(pJson);
		}
		GdwxTaskPost.nsCourseCenter(ChooseCoursePlistActivity.this,
				updateUiListenner, map);
		super.onResume();
	}

	/**
	 * Only a "ret" of 100 fills the list; any other code goes to GdwxUtils.otherRet, and malformed
	 * JSON is only logged.
	 */
	private void parseJson(String result) {
		try {
			JSONObject j = new JSONObject(result);
			int ret = j.getInt("ret");
			switch (ret) {
			case 100:
				// The raw reply is stored before it is read, so a reply with good "ret" but bad
				// "data" is still kept as the offline fallback.
				SharderManager.setSharedPreData(ChooseCoursePlistActivity.this,
						"ProjectList", result);
				JSONObject json = j.getJSONObject("data");
				JSONArray pArray = json.getJSONArray("listProject");
				int pSize = pArray.length();
				// With an empty "listProject" the old adapter is left in place.
				if (pSize > 0) {
					lp = new ArrayList<Project>();
					for (int i = 0; i < pSize; i++) {
						JSONObject pObj = pArray.getJSONObject(i);
						// Projects whose "listSubject" is missing or null are skipped; a present
						// but empty array still adds the project with no subjects.
						if (!pObj.isNull("listSubject")) {
							JSONArray subjectArray = pObj
									.getJSONArray("listSubject");
							int subSize = subjectArray.length();
							List<Subject> ls = new ArrayList<Subject>();
							getIntent().getStringExtra("from");
							if(subSize > 0){
								for (int k = 0; k < subSize; k++) {
									JSONObject sObj = subjectArray
											.getJSONObject(k);
									Subject s = new Subject(
											sObj.getInt("sid"),
											sObj.getString("sname"),
											pObj.getInt("pid"));
									ls.add(s);
								}
							}
							Project p = new Project(pObj.getInt("pid"),
									pObj.getString("pname"), ls);
							lp.add(p);
						}
					}
					// A fresh adapter is built on each parse, so the list redraws from scratch.
					mProjectAdapter = new ExAdapter(ChooseCoursePlistActivity.this);
					mProjectAdapter.setData(lp);
					exList.setAdapter(mProjectAdapter);
				}
				break;

			default:
				GdwxUtils.otherRet(result, this);
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		GdwxUtils.finishAtv(this);
		super.onBackPressed();
	}

	private class ExAdapter extends
			AnimatedExpandableListView.AnimatedExpandableListAdapter {
		private LayoutInflater inflater;
		private List<Project> items;
		private String subjectId;

		public ExAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setData(List<Project> items) {
			this.items = items;
		}

		@Override
		public Subject getChild(int groupPosition, int childPosition) {
			return items.get(groupPosition).getmSubjectList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, so they change if the list order changes.
			return childPosition;
		}

		@Override
		public View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;
			Subject item = getChild(groupPosition, childPosition);
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.item_exlist_child,
						parent, false);
				holder.title = (TextView) convertView
						.findViewById(R.id.textTitle);
				holder.imgRight = (ImageView) convertView
						.findViewById(R.id.img_right);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			// The stored subject id is read again for each child, so the marker follows changes
			// without rebuilding the adapter; it falls back to "1".
			subjectId = SharderManager.getSharedPreData(
					ChooseCoursePlistActivity.this, SharderManager.SUBJECT_ID_TIKU,
					"1");
			isShowImgPoint(item, holder.imgRight);

			holder.title.setText(item.getSubjectName());
			return convertView;
		}

		private void isShowImgPoint(Subject s, ImageView img) {
			// The int id is turned into a string to compare with the stored value: subject 5 with
			// stored "5" shows the marker, stored "1" hides it.
			if (String.valueOf(s.getId()).equals(subjectId))
				img.setVisibility(View.VISIBLE);
			else
				img.setVisibility(View.GONE);
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			return items.get(groupPosition).getmSubjectList().size();
		}

		@Override
		public Project getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder;
			Project p = getGroup(groupPosition);
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.item_exlist_group,
						parent, false);
				holder.title = (TextView) convertView
						.findViewById(R.id.textTitle);
				holder.imgRight = (ImageView) convertView
						.findViewById(R.id.img_right);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			// With no stored project id, "1" is used, so a project whose string id is "1" is
			// marked by default.
			String projectId = SharderManager.getSharedPreData(
					ChooseCoursePlistActivity.this,
					SharderManager.PROJECT_ID_COURSE, "1");
			if (p.getStringID().equals(projectId)) {
				holder.imgRight.setVisibility(View.VISIBLE);
			} else {
				holder.imgRight.setVisibility(View.GONE);
			}
			holder.title.setText(p.getName());
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
	}

	private static class GroupHolder {
		TextView title;
		ImageView imgRight;
	}

	private static class ChildHolder {
		TextView title;
		ImageView imgRight;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			GdwxUtils.finishAtv(ChooseCoursePlistActivity.this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
