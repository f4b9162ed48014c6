/*
 * Runs a two-step picker in which the user chooses one of three careers on the first page of a
 * non-swipeable pager, then picks up to three projects from goal tabs on the second page and saves
 * them. onInit builds the career page and starts a load task, and onTaskBack fills careerList,
 * restores any saved selection and opens the matching career. changeViewStatus and initSecondPage
 * rebuild the project page for the chosen career. The grids and the deletion grid all share the
 * selectProjects list and each Project's isSelected flag, and the save task sends the current
 * career id with comma-joined goal and project ids.
 */
package com.belrefen.account.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.Career;
import com.belrefen.account.model.Goal;
import com.belrefen.account.request.GetExamDateListReq;
import com.belrefen.account.task.ChooseProjectTask;
import com.belrefen.account.task.SaveProjectTask;
import com.belrefen.account.task.SetExamTimeReq;
import com.belrefen.account.view.ChooseProjectViewPagerAdapter;
import com.belrefen.course.adapter.HomeViewAdapter;
import com.belrefen.course.model.Project;
import com.belrefen.ep.widget.EpViewPager;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职业目标和项目(我的)
 *
 */

public class ChooseProjectFragment extends AbsPureFragment implements INetEventListener,ViewPager.OnPageChangeListener{


    /**
     * Set in onInit and reused to inflate the project page and one grid page per goal.
     */
    protected LayoutInflater layoutInflater;
    //当前点击的项目
    protected Project p;
    protected ChooseProjectTask projectTask;

    /**
     * Request codes handed to the tasks and matched again in onTaskBack to tell the load result
     * from the save result.
     */
    public final static short REQ_CHOOSE_PROJECT_LIST = 0x01;
    public static final short REQ_SAVE_PROJECT_LIST = 0x16;
    /**
     * The three career buttons map to careerList indexes 0, 1 and 2 in both onClick and
     * onTaskBack.
     */
    protected TextView tvStudent, tvWorker, tvFreedom;

    protected TextView tvNext;

    protected ViewPager mDeadlineViewPager;
    /**
     * Built over the views list itself, so adding the project page to views and calling
     * notifyDataSetChanged makes a second page appear.
     */
    protected ChooseProjectViewPagerAdapter mViewPagerAdapter;

    /**
     * Outer pager pages: index 0 is the career page, and index 1 is the project page, which is
     * added at most once.
     */
    protected ArrayList<View> views;
    protected GetExamDateListReq dateListReq;
    protected ArrayList<Project> courses;
    protected ArrayList<String> date;
    /**
     * Filled only from the load task's result, and stays empty until that arrives, so career taps
     * before then do nothing.
     */
    protected List<Career> careerList;

    protected GenListviewAdapter mAdapter;
    protected GenListviewAdapter adapter;

    /**
     * Gets one adapter for each goal grid built by initSecondPage; every adapter is refreshed
     * whenever a selection is removed or cleared, so isSelected changes are redrawn.
     */
    private List<GenListviewAdapter> adapterList;
    /**
     * Adapter of the grid showing chosen projects; it is recreated on each initSecondPage and
     * always replaced from selectProjects.
     */
    private GenListviewAdapter selectAdapter;
    private List<String> titles;
    /**
     * Set by initSecondPage and by onTaskBack; getCareer and getGoal dereference it when saving.
     */
    private Career currentCareer;
    /**
     * Chosen projects in the order they were picked; the grid click handler keeps it at three at
     * most, and positions in selectAdapter match indexes here.
     */
    private List<Project> selectProjects;
    /**
     * Shown instead of adding a project when three are already chosen.
     */
    private Dialog successDialog;
    /**
     * Outer pager; swiping is disabled, so it moves only through tv_next and tv_last_step.
     */
    private EpViewPager mViewPager;
    private TabLayout mTabLayout;
    protected int selectIndex;
    protected ListView listView;
    protected SetExamTimeReq modifyTimeTask;
    private TextView tvDone;
    private SaveProjectTask saveProjectTask;
    /**
     * Project page layout, inflated once on the first career choice and rebuilt in place for every
     * later choice.
     */
    private View view;


    @Override
    protected int getBody() {
        // Layout inflated for this fragment; root, used in onInit, comes from it.
        return R.layout.fm_chooseproject_phone;
    }

    @Override
    public void onInit() {
        // The lists must exist before the career page is built and before the task can call back
        // into onTaskBack.
        views = new ArrayList<>();
        courses = new ArrayList<>();
        date = new ArrayList<>();
        careerList = new ArrayList<>();
        adapterList = new ArrayList<>();
        titles = new ArrayList<>();
        selectProjects = new ArrayList<>();
        mViewPager = (EpViewPager) root
                .findViewById(R.id.viewpager_phone);
        // 禁止手动滑动切换页面
        mViewPager.canScroll(false);


        // The adapter gets views while it holds only what is added below; the career page is added
        // before setAdapter so the pager starts with one page.
        mViewPagerAdapter = new ChooseProjectViewPagerAdapter(views, getActivity());
        layoutInflater = getActivity().getLayoutInflater();
        //职业选择页面
        View viewCareer = layoutInflater.inflate(R.layout.item_choose_career, null);
        initViewCareer(viewCareer);
        views.add(viewCareer);
        mViewPager.setAdapter(mViewPagerAdapter);

        //view设置完成后进行网络请求
        CustDialogActivity.showWaitAnim(mActivity, 0);
        // Its result arrives in onTaskBack under REQ_CHOOSE_PROJECT_LIST, which also dismisses the
        // wait animation shown above.
        projectTask = new ChooseProjectTask(this, REQ_CHOOSE_PROJECT_LIST, mActivity);

        projectTask.start();
        initSuccessDialog();
        root.findViewById(R.id.btn_close).setOnClickListener(this);
    }


    private void initSuccessDialog() {
        // Dialog width is the screen width minus 400 pixels, e.g. 1080 px wide gives 680 px,
        // centred on screen.
        successDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.select_success_dialog, null);
        successDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 400;
        view.setLayoutParams(layoutParams);

        successDialog.getWindow().setGravity(Gravity.CENTER);
    }

    private void initViewCareer(View view) {
        tvStudent = (TextView) view.findViewById(R.id.tv_student);
        tvStudent.setOnClickListener(this);
        tvWorker = (TextView) view.findViewById(R.id.tv_worker);
        tvWorker.setOnClickListener(this);
        tvFreedom = (TextView) view.findViewById(R.id.tv_freedom);
        tvFreedom.setOnClickListener(this);
        tvNext = (TextView) view.findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
        // Next stays hidden until changeViewStatus runs for a chosen career.
        tvNext.setVisibility(View.GONE);

    }

    @Override
    public void onClose() {
        // Ends every request this fragment may have started when it closes.
        Utils.closeTasks(modifyTimeTask, dateListReq, projectTask, saveProjectTask);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Click is reported to the analytics helper before the view id is dispatched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.tv_student:
                // The size checks make a career tap a no-op until careerList holds that index;
                // clearStatus must run first, because initSecondPage then replaces currentCareer,
                // which clearStatus compares against.
                if (careerList != null && careerList.size() > 0) {
                    clearStatus(0);
                    changeViewStatus(tvStudent, tvWorker, tvFreedom, careerList.get(0));
                }
                break;
            case R.id.tv_worker:
                if (careerList != null && careerList.size() > 1) {
                    clearStatus(1);
                    changeViewStatus(tvWorker, tvStudent, tvFreedom, careerList.get(1));
                }
                break;
            case R.id.tv_freedom:
                if (careerList != null && careerList.size() > 2) {
                    clearStatus(2);
                    changeViewStatus(tvFreedom, tvStudent, tvWorker, careerList.get(2));
                }
                break;
            case R.id.btn_close:
                finish();
                break;
            case R.id.tv_last_step:
                // Step buttons move only between the two outer pages: Back only from page 1, Next
                // only from page 0.
                if (mViewPager != null && mViewPager.getCurrentItem() == 1) {
                    mViewPager.setCurrentItem(0);
                }
                break;
            case R.id.tv_next:
                if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
                    mViewPager.setCurrentItem(1);
                }
                break;
            case R.id.tv_done:
                // tv_done exists only on the project page, which is built after initSecondPage has
                // set currentCareer, so the save has a career to send.
                saveChooseProject();
                break;
            default:
                break;
        }
    }

    //当点击另外的职业时清空数据
    private void clearStatus(int index) {
        // Compares by reference; the objects in careerList are the ones assigned to currentCareer,
        // so tapping the active career again keeps the current choices.
        if (currentCareer != careerList.get(index))
            if (selectProjects != null && selectProjects.size() > 0) {

                for (int j = 0; j < selectProjects.size(); j++) {
                    // Clearing the flag and refreshing every goal grid un-highlights the projects
                    // before the list is emptied.
                    selectProjects.get(j).isSelected = false;
                }
                if (adapterList != null && adapterList.size() > 0) {
                    for (int i = 0; i < adapterList.size(); i++) {
                        GenListviewAdapter adapter = adapterList.get(i);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                selectProjects.clear();
            }
    }

    //保存选择的项目
    private void saveChooseProject() {
        // Request arguments are built now from currentCareer and selectProjects; the wait
        // animation is dismissed in onTaskBack.
        CustDialogActivity.showWaitAnim(mActivity, 0);
        saveProjectTask = new SaveProjectTask(this, REQ_SAVE_PROJECT_LIST, mActivity, getCareer(), getGoal(), getProject());
        saveProjectTask.start();
    }

    private String getCareer() {
        // Sends the id of the career currently shown on the project page.
        return String.valueOf(currentCareer.getId());
    }

    private String getGoal() {
        // Walks every goal of the current career and appends the goal id once for each of its
        // projects that selectProjects contains, so a goal appears once per chosen project: goals
        // 5 (A, B) and 7 (C) with A, B, C chosen give "5,5,7".
        StringBuilder sbGoals = new StringBuilder();
        List<Goal> goals = currentCareer.getGoalList();
        for (int j = 0; j < goals.size(); j++) {
            Goal goal = goals.get(j);
            for (int i = 0; i < goal.getProjectList().size(); i++) {
                Project p = goal.getProjectList().get(i);
                if (selectProjects.contains(p)) {
                    sbGoals.append(String.valueOf(goal.getId()));
                    sbGoals.append(",");
                }
            }
        }
        // Drops the trailing comma; with nothing matched the result is an empty string.
        return !TextUtil.isEmpty(sbGoals.toString()) ? sbGoals.substring(0, sbGoals.length() - 1) : "";

    }

    private String getProject() {
        // Project ids joined in the order they were picked, e.g. ids 11 and 12 give "11,12", or an
        // empty string when none are chosen.
        StringBuilder sbProjects = new StringBuilder();
        for (int i = 0; i < selectProjects.size(); i++) {
            Project p = selectProjects.get(i);
            sbProjects.append(String.valueOf(p.getID()));
            sbProjects.append(",");

        }
        return !TextUtil.isEmpty(sbProjects.toString()) ? sbProjects.substring(0, sbProjects.length() - 1) : "";
    }

    //改变状态
    private void changeViewStatus(TextView tv1, TextView tv2, TextView tv3, Career career) {
        // The first button is highlighted green and the other two are reset to grey borders;
        // callers pass the chosen button first.
        tv1.setBackgroundResource(R.drawable.gen_shape_tiku_btn_green);
        tv1.setTextColor(getResources().getColor(R.color.white));
        tv2.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
        tv2.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
        tv3.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
        tv3.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
        tvNext.setVisibility(View.VISIBLE);
        // Inflates the project page only once, then rebuilds its contents for the given career.
        if (view == null)
            view = layoutInflater.inflate(R.layout.item_choose_project_gridview, null);
        initSecondPage(view, career);
        // Adds the project page only while the career page is the sole page, so the outer pager
        // never holds more than two pages.
        if (views.size() == 1) {
            views.add(view);
        }

        mViewPagerAdapter.notifyDataSetChanged();
    }

    //初始化第二个pager的项目
    private void initSecondPage(View view, Career career) {
        // With no view or career nothing is rebuilt, and currentCareer keeps its previous value.
        if (view == null || career == null) {
            return;
        }
        currentCareer = career;
        final List<Goal> goals = career.getGoalList();

        mTabLayout = (TabLayout) view.findViewById(R.id.toolbar_tab);
        final TextView tvHint = (TextView) view.findViewById(R.id.tv_choose_hint);
        GridView selectGrid = (GridView) view.findViewById(R.id.select_gridview);
        //添加所选择的项目
        selectAdapter = new GenListviewAdapter(R.layout.item_choose_project_phone_delete);
        selectGrid.setAdapter(selectAdapter);
        selectAdapter.replaceAll(selectProjects);
        selectAdapter.notifyDataSetChanged();
        //选中的项目点击删除时
        selectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // position indexes selectProjects directly because selectAdapter is always filled
                // from that same list in the same order.
                if (selectProjects != null && selectProjects.size() > 0) {
                    Project project = (Project) selectAdapter.getItem(position);
                    project.isSelected = false;
                    selectProjects.remove(position);
                    selectAdapter.replaceAll(selectProjects);
                    selectAdapter.notifyDataSetChanged();
                    // Each goal grid is refreshed so the removed project loses its highlight
                    // wherever it is shown.
                    if (adapterList != null && adapterList.size() > 0) {
                        for (int i = 0; i < adapterList.size(); i++) {
                            GenListviewAdapter adapter = adapterList.get(i);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // The hint shows only while nothing is chosen, and Done shows only while
                    // something is.
                    if (selectProjects.size() > 0) {
                        tvHint.setVisibility(View.GONE);
                        tvDone.setVisibility(View.VISIBLE);
                    } else {
                        tvHint.setVisibility(View.VISIBLE);
                        tvDone.setVisibility(View.GONE);
                    }

                }

            }

        });
        final ViewPager projectViewpager = (ViewPager) view.findViewById(R.id.project_vp);
        // Local list of goal pages, separate from the outer views field.
        ArrayList<View> views = new ArrayList<>();
        titles = new ArrayList<>();
        for (int j = 0; j < goals.size(); j++) {
            Goal g = goals.get(j);
            titles.add(g.getName());
            List<Project> projects = new ArrayList<>();
            // Copied so each grid adapter gets its own list rather than the goal's.
            projects.addAll(g.getProjectList());
            View view1 = layoutInflater.inflate(R.layout.item_choose_project, null);
            GridView gridView = (GridView) view1.findViewById(R.id.choose_gridview);
            final GenListviewAdapter mAdapter = new GenListviewAdapter(R.layout.item_choose_project_phone);
            // Kept in adapterList so deletions and career changes can refresh this grid.
            adapterList.add(mAdapter);
            gridView.setAdapter(mAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    p = (Project) mAdapter.getItem(position);
                    Project project = (Project) mAdapter.getItem(position);
                    // At three chosen projects every tap, even on an already chosen one, shows the
                    // dialog and adds nothing; with two chosen, a new tap makes three and the next
                    // one opens the dialog.
                    if (selectProjects.size() >= 3) {
                        if (successDialog != null) {
                            successDialog.show();
                        }
                    } else {
                        // contains prevents duplicates, but the tapped project is still marked
                        // selected below.
                        if (!selectProjects.contains(project)) {
                            selectProjects.add(project);
                            selectAdapter.replaceAll(selectProjects);
                            selectAdapter.notifyDataSetChanged();
                        }
                        p.isSelected = true;
                        mAdapter.notifyDataSetChanged();
                    }
                    if (selectProjects.size() > 0) {
                        tvHint.setVisibility(View.GONE);
                        tvDone.setVisibility(View.VISIBLE);
                    } else {
                        tvHint.setVisibility(View.VISIBLE);
                        tvDone.setVisibility(View.GONE);
                    }
                }
            });
            mAdapter.replaceAll(projects);
            views.add(view1);
        }
        // setupWithViewPager creates one tab per goal title, and changTabView then swaps each
        // tab's view for a styled TextView, so it must run after the tabs exist.
        HomeViewAdapter adapter = new HomeViewAdapter(views, titles);
        projectViewpager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(projectViewpager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
        changTabView(titles);
        projectViewpager.setCurrentItem(0);
        // The page is rebuilt on each career change with the same inner pager, so the listener is
        // removed first to avoid registering the fragment twice.
        projectViewpager.removeOnPageChangeListener(this);
        projectViewpager.addOnPageChangeListener(this);
        view.findViewById(R.id.tv_last_step).setOnClickListener(this);
        // Looked up after the grid handlers are created; those handlers read the field when
        // clicked, so they see this view.
        tvDone = (TextView) view.findViewById(R.id.tv_done);
        tvDone.setOnClickListener(this);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                // Tab selection moves the inner pager without animation, and onPageSelected
                // mirrors pager moves back to the tabs.
                projectViewpager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Sets the initial hint or Done state from choices carried over from before or loaded from
        // the server.
        if (selectProjects.size() > 0) {
            tvHint.setVisibility(View.GONE);
            tvDone.setVisibility(View.VISIBLE);
        } else {
            tvHint.setVisibility(View.VISIBLE);
            tvDone.setVisibility(View.GONE);
        }


    }

    private void changTabView(List<String> titles) {
        // Text colours by state: pressed is grey, selected is dark, and the default is a lighter
        // grey, with an empty state array as the fallback.
        int[] color = {Color.GRAY, 0xff3a3e4b, 0xff898b91};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{};
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        for (int i = 0; i < titles.size(); i++) {
            TextView textView = new TextView(mActivity);
            textView.setText(titles.get(i));
            textView.setTextColor(new ColorStateList(states, color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            Point point = SystemUtils.getViewSize(textView);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            textView.setLayoutParams(param1);
            // Edge padding is half the screen width minus two thirds of the text width, e.g. 1080
            // px wide and 90 px of text gives 540 - 60 = 480 px.
            int padding = width / 2 - (point.x * 2 / 3);
            // Only the first tab gets left padding and only the last gets right padding; with a
            // single title only the left padding is applied. The loop expects mTabLayout to
            // already hold a tab for each title.
            if (i == 0) {
                textView.setPadding(padding, 0, 0, 0);
                mTabLayout.getTabAt(0).select();

            } else if (i == titles.size() - 1) {
                textView.setPadding(0, 0, padding, 0);
            }
            mTabLayout.getTabAt(i).setCustomView(textView);


        }


    }

    /**
     * Builds the tabs directly with newTab and addTab from the career's goals, skipping null
     * goals, using the same colours and edge padding as changTabView, and returns the goal list.
     */
    private List<Goal> initTabLayout(View root, Career currentCareer) {
        mTabLayout = (TabLayout) root.findViewById(R.id.toolbar_tab);
        List<Goal> goals = currentCareer.getGoalList();
        int[] color = {Color.GRAY, 0xff3a3e4b, 0xff898b91};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{};
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        if (goals != null && goals.size() > 0) {
            for (int j = 0; j < goals.size(); j++) {
                Goal goal = goals.get(j);
                if (goal != null) {
                    TextView textView = new TextView(mActivity);
                    textView.setText(goal.getName());
                    textView.setTextColor(new ColorStateList(states, color));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    Point point = SystemUtils.getViewSize(textView);
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    textView.setLayoutParams(param1);
                    int padding = width / 2 - (point.x * 2 / 3);
                    if (j == 0) {
                        textView.setPadding(padding, 0, 0, 0);
                    } else if (j == goals.size() - 1) {
                        textView.setPadding(0, 0, padding, 0);
                    }
                    TabLayout.Tab tab = mTabLayout.newTab();
                    tab.setCustomView(textView);
                    mTabLayout.addTab(tab);
                }
            }
        }
        return goals;
    }


    @Override
    public void onTaskBack(short which) {
        // The wait animation is dismissed for both requests before checking whether the fragment
        // is still attached.
        CustDialogActivity.dimissDialog();
        if (getActivity() == null) {
            return;
        }
        switch (which) {

            case REQ_CHOOSE_PROJECT_LIST: /* 选择项目 */
                // Adds the loaded careers and any previously saved projects; the stored career id
                // must be a decimal integer string, otherwise Integer.parseInt throws
                // NumberFormatException.
                if (projectTask != null && projectTask.isAvailable()) {
                    if (projectTask.getCareerList() != null && projectTask.getCareerList().size() > 0) {
                        careerList.addAll(projectTask.getCareerList());
                        if (projectTask.getSelectProjectList() != null && projectTask.getSelectProjectList().size() > 0) {
                            selectProjects.addAll(projectTask.getSelectProjectList());

                        }
                        String selectCareer = projectTask.getSelectedCareer();
                        if (selectCareer != null && selectCareer.length() > 0) {
                            for (int i = 0; i < careerList.size(); i++) {
                                Career career = careerList.get(i);
                                if (career.getId() == Integer.parseInt(selectCareer)) {
                                    currentCareer = career;
                                    break;
                                }

                            }
                            // Maps the saved career id to a button: 1 to the first, 2 to the
                            // second, and any other id to the third. initSecondPage then sets
                            // currentCareer to that list entry, whatever the loop above matched.
                            // clearStatus is not called, so the loaded selection is kept, and the
                            // outer pager stays on the career page with Next shown.
                            if (Integer.parseInt(selectCareer) == 1) {
                                if (careerList != null && careerList.size() > 0) {
                                    changeViewStatus(tvStudent, tvWorker, tvFreedom, careerList.get(0));
                                }
                            } else if (Integer.parseInt(selectCareer) == 2) {
                                if (careerList != null && careerList.size() > 1) {
                                    changeViewStatus(tvWorker, tvStudent, tvFreedom, careerList.get(1));
                                }
                            } else {
                                if (careerList != null && careerList.size() > 2) {
                                    changeViewStatus(tvFreedom, tvStudent, tvWorker, careerList.get(2));
                                }
                            }
                        }
                    }
                }
                break;
            case REQ_SAVE_PROJECT_LIST:
                // On success the user sees a toast and the screen closes; otherwise the dialog is
                // dismissed and the choices remain for another try.
                if (saveProjectTask != null && saveProjectTask.isAvailable()) {
                    toast(R.string.modify_success);
                    finish();
                }


                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Registered only on the inner project pager, so position is a goal index and the matching
        // tab is selected.
        mTabLayout.getTabAt(position).select();

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
