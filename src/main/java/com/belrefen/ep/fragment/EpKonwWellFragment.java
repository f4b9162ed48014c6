/*
 * Shows the current course's first-level knowledge sections in a list; tapping one opens a masked
 * popup that lists that section's second-level points with its green, red and grey counts. onInit
 * binds the views and builds the section adapter and the popup. Every onResume fetches the
 * sections again through GetEpPointListReq, and onTaskBack fills the list when the result code is
 * 1. Tapping a point in the popup reaches onUpdate, which hands it to the shared EpPointControl
 * and closes the popup. A guide popup is shown when the "showStar" preference is zero or below.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.ep.adapter.EpPointControl;
import com.belrefen.ep.adapter.GuidePopManager;
import com.belrefen.ep.adapter.MaskPopManager;
import com.belrefen.ep.model.EpPoint;
import com.belrefen.ep.model.EpPointSection;
import com.belrefen.ep.task.GetEpPointListReq;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class EpKonwWellFragment extends AbsGreenTitledFragment implements AdapterView.OnItemClickListener,
        INetEventListener, IViewEventListener {

    @Bind(R.id.listview_epknow)
    ListView listviewEpknow;

    protected GenListviewAdapter sectionAdapter;//一级知识点

    private GenListviewAdapter pointAdapter;// 二级知识点
    private EpPointControl pointCtrl;
    private final short TASK_POINT_LIST = 1;
    private GetEpPointListReq getEpPointReq;

    private MaskPopManager popManager;
    private TextView tvTitle, tvGetNum, tvGantanNum, tvDianNum;
    private GuidePopManager guidePopManager;
    @Override
    protected int getBody() {
        return R.layout.fm_ep_well_know;
    }

    @Override
    public void onInit() {
        // EpPointControl is a shared instance; it is given this activity here and cleared again in
        // onClose.
        pointCtrl = EpPointControl.me();
        pointCtrl.setCtx(mActivity);
        initTitleAndBack(R.string.ep_home_item_pot,null);
        // Binding must come before the list is used below, since listviewEpknow is only set by the
        // view binder.
        ButterKnife.bind(this, root);
        sectionAdapter = new GenListviewAdapter(R.layout.item_ep_well_know);
        listviewEpknow.setAdapter(sectionAdapter);
        listviewEpknow.setOnItemClickListener(this);
        initPop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wait dialog opened here is dismissed in onTaskBack whatever the result.
        GdwxUtils.getMyDialog(mActivity).show();
        MyCourse course = CourseCenterControl.mine().viewCourse;
        getEpPointReq = new GetEpPointListReq(this, TASK_POINT_LIST, mActivity, course.getId());
        getEpPointReq.start();
    }

    private void initPop() {
        popManager = new MaskPopManager(mActivity, (short) 4, true, false);
        View view = popManager.getPopupWindow();
        ListView listview = (ListView) view.findViewById(R.id.listview_knowlist);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvGetNum = (TextView) view.findViewById(R.id.tv_get_num);
        tvGantanNum = (TextView) view.findViewById(R.id.tv_gantan_num);
        tvDianNum = (TextView) view.findViewById(R.id.tv_dian_num);
        pointAdapter = new GenListviewAdapter(R.layout.item_ep_point);
        // Registering this fragment routes taps on point rows in the popup to onUpdate.
        pointAdapter.setViewEventListener(this);
        listview.setAdapter(pointAdapter);

        // The guide manager is only created when the preference allows it, and onTaskBack repeats
        // the same check before showing it.
        if (canShowGuide()) {
            guidePopManager = new GuidePopManager(getActivity(), (short) 7, true);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        EpPointSection section = (EpPointSection) parent.getItemAtPosition(position);
        // Cleaning first keeps points from a previously tapped section out of the popup.
        pointAdapter.clean();
        pointAdapter.addAllItem(section.getPointList());
        popManager.showPop(view);
        tvTitle.setText(section.getTitle());
        // String concatenation turns each count into text for its label.
        tvGetNum.setText(section.getGreen() + "");
        tvGantanNum.setText(section.getRed() + "");
        tvDianNum.setText(section.getGrey() + "");
    }

    @Override
    public void onClose() {
        pointCtrl.clear();
    }

    @Override
    public void onTaskBack(short taskCode) {
        GdwxUtils.getMyDialog(mActivity).dismiss();
        if (getEpPointReq == null) return;
        // Only result code 1 fills the list; any other code leaves the previous sections on
        // screen.
        if (getEpPointReq.resultCode != 1) return;
        if (sectionAdapter != null) {
            sectionAdapter.clean();
            sectionAdapter.addAllItem(getEpPointReq.pointList);
        }
        if (canShowGuide()) {
            guidePopManager.showPop(root);
        }
    }
    private boolean canShowGuide() {
        int showCount = SharderManager.getSharedPreInt(getActivity(), "showStar", 0);
        // A missing preference reads as 0, so the guide shows until a positive count is stored.
        return showCount <= 0;
    }

    @Override
    public boolean canBack() {
        ButterKnife.unbind(this);
        // Back is refused while the guide popup is still showing.
        if (guidePopManager != null && guidePopManager.isShowing()) {
            return false;
        }
        return true;
    }

    @Override
    public void onUpdate(View item, int position) {
        // The row's tag is read as the EpPoint to open.
        EpPoint tag = (EpPoint) item.getTag();
        pointCtrl.startPointPreFm(tag);
        popManager.dismiss();
    }
}
