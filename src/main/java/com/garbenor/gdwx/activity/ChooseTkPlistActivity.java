/*
 * Shows the question-bank projects as expandable groups with their subjects as children, and
 * returns the project and subject the user picks to the calling activity. On each resume it starts
 * a network request for the project list and also parses any locally held project JSON straight
 * away, so a list appears before the reply arrives. A successful reply rebuilds the list and is
 * cached under "ProjectList", which the network-failure path reads back. The first subject pick is
 * confirmed through a full-screen popup; once a subject id is stored in preferences, later picks
 * return at once.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrefen.util.network.GdwxTaskPost;
import com.belrefen.util.network.OnPostListenner;
import com.umeng.message.PushAgent;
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

/**
 * 题库 项目和科目列表
 */
public class ChooseTkPlistActivity extends Activity implements View.OnClickListener {
    /**
     * Kept so the anonymous listeners can pass this activity as a Context to the preference and
     * utility helpers.
     */
    private Context c;
    /**
     * Projects that have a non-null "listSubject"; group positions in the list view index into
     * this list.
     */
    private ArrayList<Project> lp;
    private AnimatedExpandableListView exList;
    private ExAdapter mProjectAdapter;
    private View interestView;
    private PopupWindow popInterestView;
    private TextView tv_popContext;
    /**
     * Project and subject of the latest group or child click; setListData reads both, so a child
     * click must set both before it runs.
     */
    private Project currtProject;
    private Subject currSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_expandable_listview);
        c = this;
        init();
        PushAgent.getInstance(this).onAppStart();
    }

    /** 初始化 */
    private void init() {
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        exList = (AnimatedExpandableListView) findViewById(R.id.exListView);
        // A null indicator removes the default expand arrow; groups mark the stored project with
        // their own image instead.
        exList.setGroupIndicator(null);
        exList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only records the project and toggles it; a project is chosen for return only
                // through a child click.
                Project p = lp.get(groupPosition);
                currtProject = p;
                if (exList.isGroupExpanded(groupPosition)) {
                    exList.collapseGroupWithAnimation(groupPosition);
                } else {
                    exList.expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click, so the default expand does not run on top of
                // the animated toggle.
                return true;
            }
        });

        exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Subject sub = lp.get(groupPosition).getmSubjectList().get(childPosition);
                currtProject = lp.get(groupPosition);
                currSubject = sub;
                // The popup text is filled in here because the inflated popup is shared by every
                // subject.
                tv_popContext.setText(getString(R.string.insterest_message, sub.getSubjectName()));
                // A null default separates "never chosen" from any stored id: with no stored
                // subject the choice is confirmed first, otherwise it is applied at once.
                String subjectId = SharderManager.getSharedPreData(c, SharderManager.SUBJECT_ID_TIKU, null);
                if (subjectId != null) {
                    setListData();
                } else {
                    popInterestView.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                return true;
            }
        });

        // Runs during onCreate, so tv_popContext and popInterestView exist before any child click
        // can reach them.
        initPopupWindow();
    }

    /**
     * 选择后赋值
     */
    private void setListData() {
        Intent i = new Intent();
        // Both ids travel as strings; the subject id is converted from its numeric form.
        i.putExtra("projectId", currtProject.getStringID());
        i.putExtra("subjectId", String.valueOf(currSubject.getId()));
        // Persisting both ids means the next visit skips the popup and the adapter marks this
        // project and subject.
        SharderManager.setSharedPreData(this, SharderManager.SUBJECT_ID_TIKU, currSubject.getId() + "");
        SharderManager.setSharedPreData(this, SharderManager.PROJECT_ID_TIKU, currtProject.getStringID());
        // The result is set before finishing so the caller receives RESULT_OK with these extras.
        setResult(RESULT_OK, i);
        GdwxUtils.finishAtv(this);
    }

    private void initPopupWindow() {
        interestView = LayoutInflater.from(this).inflate(R.layout.pop_phone, null);
        // -1 is MATCH_PARENT for both sizes, so the popup covers the window; true makes it
        // focusable so it takes input.
        popInterestView = new PopupWindow(interestView, -1, -1, true);
        popInterestView.setBackgroundDrawable(null);
        popInterestView.setOutsideTouchable(true);
        popInterestView.setAnimationStyle(android.R.style.Animation_Dialog);
        tv_popContext = (TextView) interestView.findViewById(R.id.tv_info);
        Button btnYes = (Button) interestView.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popInterestView.dismiss();
                // Confirming dismisses the popup first, then returns the selection and finishes.
                setListData();
            }
        });
        Button btnCancel = (Button) interestView.findViewById(R.id.btn_popCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popInterestView.dismiss();
            }
        });
    }


    @Override
    protected void onResume() {
        String act = "nsListQueProject";
        Map<String, String> map = new HashMap<String, String>();
        map.put("act", act);
        // The reply reaches updateUiListenner later; the cached JSON below is parsed right away
        // and its list is replaced when the reply is parsed.
        GdwxTaskPost.nsCourseCenter(this, updateUiListenner, map);
        String pJson = GdwxUtils.getProjectJson(c);
        if (pJson != null) {
            parseJson(pJson);
        }
        super.onResume();
    }

    /**
     * A null result is treated as a network failure: the list is rebuilt from the cached JSON, if
     * any, and a toast is shown.
     */
    OnPostListenner updateUiListenner = new OnPostListenner() {

        @Override
        public void onPostExecute(String result) {
            if (result != null) {
                parseJson(result);
            } else {
                // 说明网络有问题
                String pString = SharderManager.getSharedPreData(c, "ProjectList", null);
                if (pString != null) {
                    parseJson(pString);
                }
                GdwxUtils.getToastManger(ChooseTkPlistActivity.this).show(getString(R.string.net_work_troubles));
            }
        }
    };

    private void parseJson(String result) {
        try {
            JSONObject j = new JSONObject(result);
            // A missing "ret" throws JSONException, which is logged and leaves the current list as
            // it was.
            int ret = j.getInt("ret");
            switch (ret) {
                case 100:
                    // Only a response with ret 100 is cached, so the fallback cache always holds a
                    // response that reached this branch.
                    SharderManager.setSharedPreData(c, "ProjectList", result);
                    JSONObject json = j.getJSONObject("data");
                    JSONArray pArray = json.getJSONArray("listProject");
                    int pSize = pArray.length();
                    // With an empty project array lp and the adapter stay as they were, so an
                    // earlier list remains on screen.
                    if (pSize > 0) {
                        lp = new ArrayList<Project>();
                        int selecterIdx = 0;
                        // The stored project id, defaulting to "1", picks the group to expand; if
                        // none matches, selecterIdx stays 0.
                        String projectId = SharderManager.getSharedPreData(this, SharderManager.PROJECT_ID_TIKU, "1");
                        for (int i = 0; i < pSize; i++) {
                            JSONObject pObj = pArray.getJSONObject(i);
                            // Projects whose "listSubject" is absent or JSON null are skipped, but
                            // an empty array still yields a project with no subjects.
                            if (!pObj.isNull("listSubject")) {
                                JSONArray subjectArray = pObj.getJSONArray("listSubject");
                                int subSize = subjectArray.length();
                                List<Subject> ls = new ArrayList<Subject>();
                                if (subSize > 0) {
                                    for (int k = 0; k < subSize; k++) {
                                        JSONObject sObj = subjectArray.getJSONObject((k));
                                        // Each subject takes the parent project's "pid", read
                                        // again from the same project object.
                                        Subject s = new Subject(sObj.getInt("sid"), sObj.getString("sname"), pObj.getInt("pid"));
                                        ls.add(s);
                                    }
                                }
                                Project p = new Project(pObj.getInt("pid"), pObj.getString("pname"), ls);
                                // Example: projects with pid 1, 2 and 3, where pid 2 has a null
                                // "listSubject", and stored id "3": pid 2 is skipped, so pid 3 is
                                // added at index 1 and selecterIdx becomes 1.
                                if (p.getStringID().equals(projectId)) {
                                    // index in lp, which skips projects without subjects
                                    selecterIdx = lp.size();
                                }
                                lp.add(p);
                            }
                        }
                        // A new adapter is built on each parse, which also rebinds every group and
                        // child view.
                        mProjectAdapter = new ExAdapter(this);
                        mProjectAdapter.setData(lp);
                        exList.setAdapter(mProjectAdapter);
                        // Guards lp.get when every project was skipped; otherwise the stored or
                        // first project is made current and expanded.
                        if (mProjectAdapter.getGroupCount() > 0) {
                            currtProject = lp.get(selecterIdx);
                            exList.expandGroupWithAnimation(selecterIdx);
                        }
                    }
                    break;
                default:
                    // Any other ret value is handed to GdwxUtils.otherRet with the raw response.
                    GdwxUtils.otherRet(result, ChooseTkPlistActivity.this);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with no result set, so the caller gets the default cancel result, then the
        // shared exit animation runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            GdwxUtils.finishAtyAnimation(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // The cancel text runs the same path as the hardware back key through a made-up
                // key event.
                KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, e);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * View holders cache the row's title and marker image so recycled rows skip findViewById.
     */
    private static class GroupHolder {
        TextView title;
        ImageView imgRight;
    }

    private static class ChildHolder {
        TextView title;
        ImageView imgRight;
    }

    /**
     * Binds lp to groups and subjects to children; the marker image is shown on the row whose id
     * matches the stored preference, read again on every bind.
     */
    private class ExAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private LayoutInflater inflater;
        private List<Project> items;
        private String subjectId;
        private String projectId;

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
            // Child ids are plain child positions, so children at the same position in different
            // groups share an id.
            return (childPosition);
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                     ViewGroup parent) {

            Subject item = getChild(groupPosition, childPosition);
            ChildHolder holder;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.item_exlist_child, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.textTitle);
                holder.imgRight = (ImageView) convertView.findViewById(R.id.img_right);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            // Read on each bind so a newly stored subject is marked the next time rows are drawn;
            // default "1".
            subjectId = SharderManager.getSharedPreData(ChooseTkPlistActivity.this, SharderManager.SUBJECT_ID_TIKU, "1");

            isShowImgPoint(item, holder.imgRight);
            holder.title.setText(item.getSubjectName());

            return convertView;
        }

        /**
         * Compares as strings because the stored id is the subject's numeric id turned into text.
         */
        private void isShowImgPoint(Subject s, ImageView img) {
            if (String.valueOf(s.getId()).equals(subjectId)) {
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.GONE);
            }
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Project p = getGroup(groupPosition);
            GroupHolder holder;
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.item_exlist_group, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.textTitle);
                holder.imgRight = (ImageView) convertView.findViewById(R.id.img_right);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // Same refresh as for children: the stored project id, default "1", is read each time
            // a group row is bound.
            projectId = SharderManager.getSharedPreData(ChooseTkPlistActivity.this, SharderManager.PROJECT_ID_TIKU, "1");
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
            // Group ids are positions, so they stay valid only while the adapter keeps the same
            // list.
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }

}
