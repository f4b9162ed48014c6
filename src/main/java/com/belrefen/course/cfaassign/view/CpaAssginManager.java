/*
 * Runs a chain of popup dialogs that ask whether the user joins a course stage, let them pick a
 * course or rate past courses, and then show the outcome. Fetched popup data enters through
 * update, join results through onJoin and pass results through onPass. Each of these builds a new
 * CustPopManager popup inside the given container. Button clicks go through onClick or small
 * anonymous listeners back to the presenter's join or pass. The field examFeedBackPopManager holds
 * the most recently shown dialog, so each step dismisses it before the next one opens, and an OK
 * button ends the flow by resetting the score and notifying the registered CpaAssginListener.
 */
package com.belrefen.course.cfaassign.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.course.cfaassign.presenter.CpaAssginPresenter;
import com.belrefen.course.cfaassign.request.CpaAssginPopup;
import com.belrefen.course.cfaassign.request.CpaAssignJoin;
import com.belrefen.course.cfaassign.request.CpaAssignPass;
import com.belrefen.course.model.PopOtion;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.option.adapter.CustPopManager;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.view.CustNumberPicker;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as the shared click handler for buttons in several of its popups, telling them apart by
 * view id in onClick.
 */
public class CpaAssginManager implements View.OnClickListener {
    public static final String EVENTBOX_SETBTNTEXT = "setbtntext";
    private Activity hostActivity;
    private ViewGroup mPopContainer;
    /**
     * The presenter receives this manager, whose public update, onJoin and onPass methods take the
     * results it produces.
     */
    private CpaAssginPresenter mCpaAssginPresenter = new CpaAssginPresenter(this);
    /**
     * Replaced by each new dialog; onClick and the submit handlers dismiss whatever it currently
     * holds.
     */
    private CustPopManager examFeedBackPopManager;
    private CpaAssginPopup mCpaAssginPopup;
    /**
     * First entry of the popup data's joinPopup list; its stage, repeat and upgrade fields decide
     * which dialog path is taken.
     */
    private CpaAssginPopup.CpaAssginPopupItem mCpaAssginPopupItem;
    private CustPopManager pickNumPop;
    /**
     * Score chosen in the number picker and sent by onScoreSubmit; it is 0 until the picker is
     * opened, then 1 to 10, and refreshMainCoursePage resets it to 0.
     */
    private int cafScore = 0;
    /**
     * Rows of the score list, rebuilt by showSelecteScore and read back by onScoreSubmit.
     */
    private ArrayList<PopOtion> popOptionList = new ArrayList<>();
    private CpaAssginListener mCpaAssginListener;

    /**
     * The viewGroup is the parent that every popup is shown in.
     */
    public CpaAssginManager(Activity activity, ViewGroup viewGroup) {
        this.hostActivity = activity;
        mPopContainer = viewGroup;
    }

    public void refresh() {
        mCpaAssginPresenter.refresh();
    }

    @Override
    public void onClick(View v) {
        // The OK buttons end the flow, the join buttons branch on the stage, and the number picker
        // buttons set the score.
        switch (v.getId()) {
            case R.id.btn_week_commit:
            case R.id.btn_ok:
                examFeedBackPopManager.dismiss();
                refreshMainCoursePage();
                break;
            case R.id.btn_choose_score:
                // Opens a second popup above the score list, while the score list dialog stays in
                // examFeedBackPopManager.
                pickNumPop = new CustPopManager(getActivity(), (short) 6, true, true);
                pickNumPop.showPop(mPopContainer);

                pickNumPop.getPopupWindow().findViewById(R.id.btn_commit_number).setOnClickListener(this);

                CustNumberPicker numberPicker = (CustNumberPicker) pickNumPop.getPopupWindow().findViewById(R.id.minuteicker);
                numberPicker.setNumberPickerDividerColor();
                // The picker's lowest value is 1, and onValueChange fires only when the user
                // changes the value, so the shown default is recorded up front; without this, a
                // user who confirms without scrolling would submit 0.
                cafScore = 1;
                numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        cafScore = newVal;
                    }
                });
                // Captures the tapped score button so the event listener below can write the
                // chosen score into it.
                final Button btn = (Button) v;

                numberPicker.setMaxValue(10);
                numberPicker.setMinValue(1);
                numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                // The listener runs when btn_commit_number fires the event. It replaces the
                // button's label with the score, for example "7", and gives the button a
                // transparent background and a drawable.
                EventBox.getInstance().addEventListener(EVENTBOX_SETBTNTEXT, new EventBox.EventListener() {
                    @Override
                    public void onEventTriggered(Map<String, Object> map) {
                        if (btn != null) {
                            btn.setText(String.valueOf(cafScore));
                            btn.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            LayoutBuilder.setButtonDrawable(getActivity(), btn, 1,
                                    R.drawable.ic_nextstep);
                        }
                    }
                }, true);
                break;
            case R.id.btn_join:
                if (examFeedBackPopManager != null) {
                    examFeedBackPopManager.dismiss();
                }
                // At stage 0, join asks which course to take when both a repeat and an upgrade
                // course exist; otherwise it joins directly with the id from getUnSelectCouseId.
                if (isShowJoinCFA()) {
                    if (isShowChooseCourse()) {
                        showChooseCourse("1");
                    } else {
                        mCpaAssginPresenter.join(getUnSelectCouseId(), "1");
                    }
                } else {
                    // At other stages, join goes to the score list with the band section hidden
                    // and hasJoin true; not join, below, shows that section and passes false.
                    showSelecteScore(false, true);
                }
                break;
            case R.id.btn_not_join:
                examFeedBackPopManager.dismiss();
                // Declining at stage 0 still calls join, with "0" as the flag.
                if (isShowJoinCFA()) {
                    mCpaAssginPresenter.join(getUnSelectCouseId(), "0");
                } else {
                    showSelecteScore(true, false);
                }
                break;
            case R.id.btn_commit_number:
                // The event is fired before the listener is removed so that the listener still
                // runs; the next opening of the picker registers a fresh listener for its button.
                EventBox.getInstance().triggerEvent(EVENTBOX_SETBTNTEXT);
                pickNumPop.dismiss();
                EventBox.getInstance().removeEvent(EVENTBOX_SETBTNTEXT);
                break;
        }
    }

    /**
     * Returns the repeat course id only when there is a repeat course and no upgrade course; any
     * other case, including no data, yields "0". For example, repeat id "12" with upgrade null
     * returns "12", while both present returns "0".
     */
    private String getUnSelectCouseId() {
        if (mCpaAssginPopupItem != null && mCpaAssginPopupItem.upgrade == null && mCpaAssginPopupItem.repeat != null) {
            return mCpaAssginPopupItem.repeat.course_id;
        }
        return "0";
    }

    private String getCurrentName() {
        return mCpaAssginPopupItem.name;
    }

    private String getRebuildName() {
        return mCpaAssginPopupItem.repeat.course_name;
    }

    private String getUpgradeName() {
        return mCpaAssginPopupItem.upgrade.course_name;
    }

    /**
     * Entry point for popup data. It closes any open dialog, then shows the join dialog at stage 0
     * or the rating dialog at stage 1; other stages, or a missing or empty joinPopup list, show
     * nothing.
     */
    public void update(CpaAssginPopup cpaAssginPopup) {
        if (examFeedBackPopManager != null) {
            examFeedBackPopManager.dismiss();
        }
        if (cpaAssginPopup.result != null && cpaAssginPopup.result.joinPopup != null && cpaAssginPopup.result.joinPopup.size() != 0) {
            this.mCpaAssginPopup = cpaAssginPopup;
            // Only the first item is used, even when the list holds several.
            mCpaAssginPopupItem = cpaAssginPopup.result.joinPopup.get(0);
            if (isShowJoinCFA()) {
                examFeedBackPopManager = new CustPopManager(getActivity(), (short) 1, false, false);
            } else if (isShowPastCFA()) {
                examFeedBackPopManager = new CustPopManager(getActivity(), (short) 4, false, false);
            } else {
                examFeedBackPopManager = null;
            }
            if (examFeedBackPopManager != null) {
                examFeedBackPopManager.showPop(mPopContainer);
                View popwin = examFeedBackPopManager.getPopupWindow();

                if (popwin != null) {
                    TextView joinKeName = (TextView) popwin.findViewById(R.id.keTitle);
                    joinKeName.setText(getCurrentName());
                    View viewJoin = popwin.findViewById(R.id.btn_join);
                    View viewNotJoin = popwin.findViewById(R.id.btn_not_join);
                    // Both buttons get this click handler only when the layout has a not-join
                    // button.
                    if (viewNotJoin != null) {
                        viewJoin.setOnClickListener(this);
                        viewNotJoin.setOnClickListener(this);
                    }
                }

            }
        }
    }

    /**
     * True when stage is 0 and both a repeat and an upgrade course exist, so the user must pick
     * one of them.
     */
    private boolean isShowChooseCourse() {
        return mCpaAssginPopupItem.stage == 0 && mCpaAssginPopupItem.repeat != null
                && mCpaAssginPopupItem.upgrade != null;
    }


    /**
     * 显示评分页面
     *
     * @return true = 过去式
     */
    private boolean isShowPastCFA() {

        return mCpaAssginPopupItem.stage == 1;
    }

    /**
     * 显示参加CFA的 页面
     *
     * @return true = 显示参加CFA的 页面
     */
    private boolean isShowJoinCFA() {
        return mCpaAssginPopupItem.stage == 0;
    }

    private Context getActivity() {
        return hostActivity;
    }


    /**
     * Releases the presenter; call this when the host is torn down.
     */
    public void detach() {
        mCpaAssginPresenter.detach();
    }

    /**
     * 选择课程
     */
    private void showChooseCourse(final String isJoin) {
        // Commit stays disabled until one of the two radio buttons is clicked, so a submit always
        // comes with a choice.
        examFeedBackPopManager = new CustPopManager(getActivity(), (short) 2, false, false);

        examFeedBackPopManager.showPop(mPopContainer);
        View popview = examFeedBackPopManager.getPopupWindow();
        TextView tvTitle = (TextView) popview.findViewById(R.id.keTitle);
        tvTitle.setText(getCurrentName());
        final Button commitButton = (Button) popview.findViewById(R.id.btn_commit);
        commitButton.setEnabled(false);
        final RadioButton radioButton = (RadioButton) popview.findViewById(R.id.rb_ke1);
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitButton.setEnabled(true);
            }
        });
        radioButton.setText(getRebuildName());
        final RadioButton radioButton2 = (RadioButton) popview.findViewById(R.id.rb_ke2);
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitButton.setEnabled(true);
            }
        });
        radioButton2.setText(getUpgradeName());
        popview.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                examFeedBackPopManager.dismiss();
                // rb_ke1 carries the repeat course and rb_ke2 the upgrade course; if the first is
                // not checked, the upgrade course id is sent.
                if (radioButton.isChecked()) {
                    mCpaAssginPresenter.join(mCpaAssginPopupItem.repeat.course_id, isJoin);
                } else {
                    mCpaAssginPresenter.join(mCpaAssginPopupItem.upgrade.course_id, isJoin);
                }
            }
        });
    }


    /**
     * An open course whose type is "auditions", compared ignoring case, gets the audition dialog,
     * and anything else gets the generic course dialog; a null argument shows nothing.
     */
    public void onJoin(CpaAssignJoin cpaAssignJoin) {
        if (cpaAssignJoin != null) {

            if (cpaAssignJoin.result != null && cpaAssignJoin.result.open_course != null &&
                    "auditions".equalsIgnoreCase(cpaAssignJoin.result.open_course.course_type)) {
                showAuditions(cpaAssignJoin);
            } else {
                showPopCourse(cpaAssignJoin);
            }
        }
    }

    public void onPass(CpaAssignPass cpaAssignPass, boolean hasJoin) {
        if (cpaAssignPass != null) {
            boolean isShowTiyanKe = false;
            // The audition dialog is used only when there is a new course, no old course, and the
            // new course's type is "auditions".
            if (cpaAssignPass.result.data != null && cpaAssignPass.result.data.newcourse != null &&
                    cpaAssignPass.result.data.oldcourse == null &&
                    "auditions".equalsIgnoreCase(cpaAssignPass.result.data.newcourse.course_type)) {
                isShowTiyanKe = true;
            }
            String newKe = null, oldKe = null;
            if (cpaAssignPass.result.data != null && cpaAssignPass.result.data.newcourse != null) {
                newKe = cpaAssignPass.result.data.newcourse.course_name;
            }
            if (cpaAssignPass.result.data != null && cpaAssignPass.result.data.oldcourse != null) {
                oldKe = cpaAssignPass.result.data.oldcourse.course_name;
            }
            // Either name stays null when its course is missing, and showPopThx uses that to pick
            // the layout.
            showPopThx(newKe, oldKe, isShowTiyanKe, hasJoin);
        }
    }


    /**
     * With neither name set, this falls through to the next-stage dialog; otherwise it shows the
     * names and hides the section of a missing one.
     */
    private void showPopThx(String newKe, String oldKe, boolean isShowTiyanKe, boolean hasJoin) {
        if (isShowTiyanKe) {
            examFeedBackPopManager = new CustPopManager(getActivity(), (short) 8, false, false);
            examFeedBackPopManager.showPop(mPopContainer);
            View view = examFeedBackPopManager.getPopupWindow();
            view.findViewById(R.id.btn_ok).setOnClickListener(this);
            TextView newKeName = (TextView) view.findViewById(R.id.newKeName);
            newKeName.setText(newKe);
        } else {
            if (TextUtil.isEmpty(oldKe) && TextUtil.isEmpty(newKe)) {
                showSecendStageDialog(hasJoin);
            } else {
                examFeedBackPopManager = new CustPopManager(getActivity(), (short) 7, false, false);
                examFeedBackPopManager.showPop(mPopContainer);
                View view = examFeedBackPopManager.getPopupWindow();
                view.findViewById(R.id.btn_ok).setOnClickListener(this);
                View newKeViews = view.findViewById(R.id.newViews);
                View oldKeViews = view.findViewById(R.id.oldViews);

                TextView newKeName = (TextView) view.findViewById(R.id.newKeName);
                TextView oldKeName = (TextView) view.findViewById(R.id.oldKeName);
                if (oldKe != null) {
                    oldKeName.setText(oldKe);
                }
                if (newKe != null) {
                    newKeName.setText(newKe);
                }

                // A missing new name hides the new section, and the old section is hidden only
                // when the new name is present. Since the both-empty case was handled above, at
                // least one section stays visible.
                if (TextUtil.isEmpty(newKe)) {
                    newKeViews.setVisibility(View.GONE);
                } else {
                    if (TextUtil.isEmpty(oldKe)) {
                        oldKeViews.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 进入下一阶段的对话框
     */
    private void showSecendStageDialog(boolean hasJoin) {
        // A user who joined sees the thanks layout with its centre body hidden and a best-wishes
        // text. One who did not gets a layout whose button is btn_week_commit, which is also
        // routed through onClick.
        if (hasJoin) {
            examFeedBackPopManager = new CustPopManager(getActivity(), (short) 7, false, false);
            examFeedBackPopManager.showPop(mPopContainer);
            View view = examFeedBackPopManager.getPopupWindow();
            view.findViewById(R.id.btn_ok).setOnClickListener(this);
            view.findViewById(R.id.gp_body_center).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_thx)).setText(R.string.cfa_best_wish);

        } else {
            examFeedBackPopManager = new CustPopManager(getActivity(), (short) 9, false, false);
            examFeedBackPopManager.showPop(mPopContainer);
            View view = examFeedBackPopManager.getPopupWindow();
            view.findViewById(R.id.btn_week_commit).setOnClickListener(this);
        }
    }

    /**
     * 显示开课了
     */
    private void showPopCourse(CpaAssignJoin cpaAssignJoin) {
        examFeedBackPopManager = new CustPopManager(getActivity(), (short) 3, false, false);
        examFeedBackPopManager.showPop(mPopContainer);
        View view = examFeedBackPopManager.getPopupWindow();
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        View noKeNameView = view.findViewById(R.id.gp_body_no_ke_name);
        View hasKeNameView = view.findViewById(R.id.gp_body_has_name);
        // Shows the course-name section only when a non-empty name came back; otherwise it shows
        // the no-name section.
        if (cpaAssignJoin.result != null && cpaAssignJoin.result.open_course != null &&
                !TextUtil.isEmpty(cpaAssignJoin.result.open_course.course_name)) {
            noKeNameView.setVisibility(View.GONE);
            hasKeNameView.setVisibility(View.VISIBLE);
            TextView tv = (TextView) view.findViewById(R.id.keName);
            tv.setText(cpaAssignJoin.result.open_course.course_name);
        } else {
            noKeNameView.setVisibility(View.VISIBLE);
            hasKeNameView.setVisibility(View.GONE);
        }
    }


    /**
     * 显示体验课
     */
    private void showAuditions(CpaAssignJoin cpaAssignJoin) {
        examFeedBackPopManager = new CustPopManager(getActivity(), (short) 8, false, false);
        examFeedBackPopManager.showPop(mPopContainer);
        View view = examFeedBackPopManager.getPopupWindow();
        // Uses its own listener, which does the same as the shared btn_ok case in onClick.
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                examFeedBackPopManager.dismiss();
                refreshMainCoursePage();
            }
        });
        TextView newKeName = (TextView) view.findViewById(R.id.newKeName);
        // Reached only from onJoin, after it checked that result and open_course exist.
        newKeName.setText(cpaAssignJoin.result.open_course.course_name);
    }

    /*选择考试成绩*/
    private void showSelecteScore(final boolean isShowBandView, final boolean hasJoin) {
        // Nothing is shown when the popup data or its course name list is missing.
        if (mCpaAssginPopup != null && mCpaAssginPopup.getCourseNameList() != null) {
            examFeedBackPopManager = new CustPopManager(getActivity(), (short) 5, false, false);
            examFeedBackPopManager.showPop(mPopContainer);
            View popwin = examFeedBackPopManager.getPopupWindow();

            ListView listView = (ListView) popwin.findViewById(R.id.listViewScore);
            TextView joinKeName = (TextView) popwin.findViewById(R.id.keTitle);
            joinKeName.setText(getCurrentName());

            View gp_band = popwin.findViewById(R.id.gp_band);
            popwin.findViewById(R.id.btn_commit_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onScoreSubmit(hasJoin);
                }
            });
            Button btn = (Button) popwin.findViewById(R.id.btn_choose_score);
            btn.setOnClickListener(this);
            // The band group is shown only on the not-join path.
            if (isShowBandView) {
                gp_band.setVisibility(View.VISIBLE);
            } else {
                gp_band.setVisibility(View.GONE);
            }

            GenListviewAdapter genListviewAdapter = new GenListviewAdapter(R.layout.item_ep_pop_score);

            listView.setAdapter(genListviewAdapter);

            // Cleared before refilling so that reopening the dialog does not duplicate rows; the
            // list is handed to the adapter after it is filled.
            popOptionList.clear();

            for (int i = 0; i < mCpaAssginPopup.getCourseNameList().size(); i++) {
                PopOtion option = new PopOtion();
                option.setTitle(mCpaAssginPopup.getCourseNameList().get(i));
                popOptionList.add(option);
            }

            genListviewAdapter.addAllItem(popOptionList);
        }

    }

    /**
     * Joins each row's option string and submits only when the joined length equals the number of
     * rows, or when there are no rows; otherwise a toast asks the user to finish. With three rows,
     * the text must be exactly three characters long. The score sent is cafScore, which is 0 if
     * the picker was not opened since the last reset.
     */
    public void onScoreSubmit(boolean hasJoin) {
        if (examFeedBackPopManager != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < popOptionList.size(); i++) {
                stringBuilder.append(popOptionList.get(i).getOptionString());
            }
            String answer = stringBuilder.toString();

            if (answer.length() == popOptionList.size() || popOptionList.size() == 0) {
                examFeedBackPopManager.dismiss();
                mCpaAssginPresenter.pass(cafScore, stringBuilder.toString(), hasJoin);

            } else {
                Toast.makeText(getActivity(), R.string.choose_summit, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Resets the score so the next round starts from 0, then lets the host reload its page.
     */
    private void refreshMainCoursePage() {
        cafScore = 0;
        if (mCpaAssginListener != null) {
            mCpaAssginListener.onRefresh();
        }
    }

    public void setCpaAssginListener(CpaAssginListener mCpaAssginListener) {
        this.mCpaAssginListener = mCpaAssginListener;
    }

    /**
     * Implemented by the host to reload its page when the flow ends.
     */
    public interface CpaAssginListener {
        public void onRefresh();
    }
}
