/*
 * Shows a centered list dialog of subjects and reports the tapped one through SubjectCallback. The
 * dialog, its ListView and the adapter are built on the first init and reused. choicePos carries
 * the last tapped position into later calls so the adapter can mark it.
 */
package com.belrefen.personaltrainer.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.personaltrainer.adapter.SubjectChoiceAdapter;
import com.belrefen.personaltrainer.bean.SubjectModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * 科目选择弹框
 */
public class SubjectDialogUtil {

    private SubjectCallback callback;

    public interface SubjectCallback {
        void subjectChoice(SubjectModel.Subject m);
    }

    public void setCallback(SubjectCallback callback) {
        this.callback = callback;
    }

    private Context mContext;
    private Dialog dialog;
    private ListView lv_ke;
    private SubjectChoiceAdapter adapter;
    /**
     * Index of the last chosen row, passed to the adapter on each init; -1 means nothing has been
     * chosen yet.
     */
    private int choicePos = -1;

    public SubjectDialogUtil(Context context) {
        this.mContext = context;
    }

    public void init(List<SubjectModel.Subject> list) {

        // Built once per instance; later calls only refresh the list and show the same dialog
        // again.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.NormalDialogStyle);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View v = inflater.inflate(R.layout.choose_project_dialog, null);
            lv_ke = (ListView) v.findViewById(R.id.lv_ke);
            //加载自定义Dialog布局
            dialog.setContentView(v);
            //获得dialog的window窗口
            Window window = dialog.getWindow();
            //获得布局的参数
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // Widens the inflated root to the full screen width in pixels.
            layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;  //dialog宽度和屏幕一样，左右顶满屏幕
            v.setLayoutParams(layoutParams);
            //设置窗口的各种属性
            window.setGravity(Gravity.CENTER);    //居中
            adapter = new SubjectChoiceAdapter(mContext);
        }

        adapter.setList(list);
        adapter.setPos(choicePos);
        lv_ke.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        dialog.show();

        // Set again on every init so the listener reads the list passed to this call.
        lv_ke.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // With no callback, a tap neither records the choice nor closes the dialog.
                // Otherwise the dialog closes before the callback runs.
                if (callback != null) {
                    choicePos = position;
                    dialog.dismiss();  //消失
                    callback.subjectChoice(list.get(position));
                }
            }
        });
    }


}
