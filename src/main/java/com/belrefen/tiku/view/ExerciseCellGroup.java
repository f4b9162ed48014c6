/*
 * Row for a knowledge-point tree node with per-node selection: it binds a PointNode's title, a
 * count, the collapse indicator and a background by depth, and toggles the node's isChoose flag
 * when the check image is tapped. Views are looked up either through init, which also sets the
 * event listener, or through onInit on the first setData. A tap reports 258 when the node becomes
 * chosen and 259 when it is cleared.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.PointNode;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class ExerciseCellGroup extends AbsRelativeLayout implements View.OnClickListener {

	/**
	 * 错题列表
	 */
	public static final byte TYPE_ERRORLIST = 1;
	/**
	 * 收藏夹列表
	 */
	public static final byte TYPE_FAVORITELIST = 2;

	/**
	 * 考点节点
	 */
	public ExamCallapseView nodeView;
	private TextView tvCourse;
	private TextView tvCount;
	/**
	 * 灰色分割线
	 * */
	public View spliteView;
	/**
	 * 整个Item
	 */
	public View gp_body;
	/**
	 * 整个Item的布局
	 */
	private View layoutView;
	/**
	 * 做题操作CheckBox
	 */
	private ImageView cbDoexercris;

	private IViewEventListener listener;

	private static final char DAO = '道';

	public ExerciseCellGroup(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	public final void init(IViewEventListener callback) {
		listener = callback;
		tvCourse = (TextView) findViewById(R.id.tv_course);
		tvCount = (TextView) findViewById(R.id.tv_count);
		spliteView = findViewById(R.id.v_grayline);
		nodeView = (ExamCallapseView) findViewById(R.id.callapse);
		gp_body = findViewById(R.id.gp_body);
		layoutView = findViewById(R.id.layoutView);
		cbDoexercris = (ImageView) findViewById(R.id.img_doexercrise);
		cbDoexercris.setOnClickListener(this);

	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		if (id == R.id.img_doexercrise) {

			// The node comes from the tag set in onSetData, so the row must be bound before the
			// image is tapped.
			PointNode point = (PointNode) v.getTag();
			// The flag is changed on the node itself, so the choice outlives rebinding and is
			// restored by setSelected in onSetData.
			point.isChoose = !point.isChoose;
			cbDoexercris.setSelected(point.isChoose);

			// 258: 选中做题, 259: 取消选中
			short actionId = point.isChoose ? (short) 258 : (short) 259;

			if (listener != null) {
				listener.onUpdate(this, actionId);
			}
		}
	}

	public void setViewEventListener(IViewEventListener l) {
		listener = l;
	}

	@Override
	protected void onInit() {
		tvCourse = (TextView) findViewById(R.id.tv_course);
		tvCount = (TextView) findViewById(R.id.tv_count);
		spliteView = findViewById(R.id.v_grayline);
		nodeView = (ExamCallapseView) findViewById(R.id.callapse);
		gp_body = findViewById(R.id.gp_body);
		layoutView = findViewById(R.id.layoutView);
		cbDoexercris = (ImageView) findViewById(R.id.img_doexercrise);
		cbDoexercris.setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object obj) {
		PointNode d = (PointNode) obj;
		cbDoexercris.setTag(d);
		tvCourse.setText(d.getmTitle());
		// Top-level titles use the darker grey, deeper levels the lighter one.
		if (d.hierarchy == 0)
			tvCourse.setTextColor(0xff404040);
		else
			tvCourse.setTextColor(0xff666666);

		// A shared exam flag picks the number: the finished count, or the remaining count as total
		// minus finished, either floored at 0; e.g. total 20 and finished 12 give 8 remaining. The
		// " 道" suffix appears only when the node can read a report.
		boolean isShowFinishNum = TikuProcCtrl.exam().isShowFinishNum;
		String allNum;
		if (isShowFinishNum) {
			int finishNum = d.getFinishTotal();
			if (finishNum <= 0) {
				finishNum = 0;
			}
			if (d.canReadReport()) {
				allNum = finishNum + " 道";
			} else {
				allNum = finishNum + "";
			}
		} else {
			int finishNum = d.getTotal() - d.getFinishTotal();
			if (finishNum <= 0) {
				finishNum = 0;
			}
			if (d.canReadReport()) {
				allNum = finishNum + " 道";
			} else {
				allNum = finishNum + "";
			}
		}

		tvCount.setText(allNum);

		// Top level (hierarchy 0) is passed as the start, and group end or last item as the end,
		// which the indicator stores negated.
		nodeView.setParams(d.hasChild, d.hierarchy, d.hierarchy == 0, d.isGroupEnd
				|| d.isLastItem, d.showChild);
		// Only nodes at depth 2 or more without children get the no-child background; all others
		// are white.
		if (d.hierarchy >= 2) {
			if (!d.hasChild)
				layoutView.setBackgroundResource(R.color.bg_tk_no_child);
			else
				layoutView.setBackgroundResource(R.color.white);
		} else {
			layoutView.setBackgroundResource(R.color.white);
		}
		cbDoexercris.setSelected(d.isChoose);
	}

	@Override
	protected void onClose() {

	}

}
