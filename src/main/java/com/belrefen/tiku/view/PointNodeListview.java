/*
 * A list of knowledge-point nodes shown as an expandable tree. downloadData creates the lists and
 * adapter once and starts a ChoosePointNodeTask. onTaskBack copies the latest task's nodes into
 * rawData, a flat list where a node's descendants follow it with a deeper hierarchy, and then
 * rebuilds the visible list. updateExpandList walks rawData recursively and puts into showData the
 * nodes whose parents are expanded. Item clicks toggle expansion, updateRawDataCheckBox spreads a
 * check to a node's descendants, and getChoosePointIds joins the ids of the checked nodes.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.tiku.adapter.ExerciseListAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.PointNode;
import com.belrefen.tiku.request.ChoosePointNodeTask;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public final class PointNodeListview extends ListView implements
		INetEventListener, AdapterView.OnItemClickListener {

	private static final int CLR_BG_GEN_CELL = 0xffffffff;

	private List<PointNode> rawData;
	private List<PointNode> showData;

	private ExerciseListAdapter adapter;
	private IUIEventExamListener callback;

	public PointNodeListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(CLR_BG_GEN_CELL);
		init(context);
	}

	private void init(Context context) {
		setOnItemClickListener(this);
	}

	private static final short REQ_CHOOSE_POINT_NODE = (short) 0x199;

	@Override
	public final void onTaskBack(short status) {
		// The status packs a request code and a result, and only the masked code of this view's
		// task is handled.
		short result = AbsJsonNetThread.getResult(status);
		short masked = AbsJsonNetThread.getMaskedCode(status);
		switch (masked) {
		case REQ_CHOOSE_POINT_NODE:
			// mPending counts the downloads started. Results are applied only by the reply that
			// brings it back to zero, and they are read from mTask, which is the most recent task.
			if (mPending > 0) {
				mPending--;
			}
			if (mTask != null && mPending == 0) {
				if (result == 0 && mTask.listPointNode != null) {
					rawData.clear();
					rawData.addAll(mTask.listPointNode);
					for (int i = 0; i < mTask.listPointNode.size(); i++) {
						// rowIndex stores each node's position in rawData, and
						// updateRawDataCheckBox reads it from the target node to find where to
						// start.
						mTask.listPointNode.get(i).rowIndex = i;
					}
					updateExpandList(0, 0);
				} else {
					// On failure, 257 is sent, and 260 is sent as well when the task produced no
					// list; 256 below is sent on every reply to this request.
					if (callback != null) {
						callback.update((short) 257);
						if (mTask != null && mTask.listPointNode == null) {
							callback
									.update((short) 260);
						}
					}
				}
				mTask = null;
			}
			if (callback != null) {
				callback.update((short) 256);
			}
			break;
		default:
			break;
		}
	}

	
	@Override
  @SensorsDataInstrumented
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    // 引用 AutoTrackHelper 来触发 $AppViewClick 事件。
    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    //仅仅为了获取当前 position 对应的 pointNode 对象，所以使用原生 adapter
    PointNode one = (PointNode) parent.getAdapter().getItem(
        position);
    // Only nodes above level 3 that have children expand or collapse, and the visible list is then
    // rebuilt from the root.
    if (one.hierarchy < 3 && one.hasChild) {
      one.turnOnOffChild();
      updateExpandList(0, 0);
    }
	}

	public final void showFinishNum(boolean show) {
		if (adapter != null) {
			TikuProcCtrl.exam().isShowFinishNum = show;
			adapter.notifyDataSetChanged();
		}
	}

	private ChoosePointNodeTask mTask;
	private int mPending;
	public final void downloadData(IUIEventExamListener l) {
		callback = l;
		if (rawData == null) {
			rawData = new ArrayList<PointNode>();
		}
		if (showData == null) {
			showData = new ArrayList<PointNode>();
		}
		if (adapter == null) {
			// Created once; on later downloads only a new task is started.
			adapter = new ExerciseListAdapter(l);
			adapter.addAll(showData);
			setAdapter(adapter);
		}
		mTask = new ChoosePointNodeTask(this, REQ_CHOOSE_POINT_NODE);
		mPending++;
		mTask.start();
	}

	/**
	 * 更新勾选状态
	 */
	public void updateRawDataCheckBox(boolean isChecked) {
		// Walks forward from the target node. Following nodes with a deeper hierarchy are its
		// descendants, and the first node at the same or a shallower level ends the subtree.
		// Example: a level-1 target followed by levels 2, 2, 1 sets only the two level-2 nodes,
		// and the target itself is left unchanged.
		int index = TikuProcCtrl.targetInfo.rowIndex;
		PointNode pn = rawData.get(index);
		for (int i = index + 1; i < rawData.size(); i++) {
			pn = rawData.get(i);
			if (TikuProcCtrl.targetInfo.hierarchy >= pn.hierarchy) {
				break;
			} else {
				pn.isChoose = isChecked;
			}
		}
		// 刷新显示列表
		updateExpandList(0, 0);
		adapter.notifyDataSetChanged();
	}

	public String getChoosePointIds() {
		StringBuffer str = new StringBuffer();
		PointNode pn = null;
		for (int i = 0; i < rawData.size(); i++) {
			pn = rawData.get(i);
			if (pn.isChoose) {
				// Ids are joined with commas in rawData order, and the result is empty when
				// nothing is checked.
				if (str.length() > 0) {
					str.append(",");
				}
				str.append(pn.getmPointId());
			}
		}
		return str.toString();
	}

	/**
	 * Adds the level-hier nodes from start onward, recursing into expanded nodes, until it meets a
	 * shallower node; it returns the index where it stopped. Example: levels 0,1,1,0 with the
	 * first node expanded: the level-1 call adds indexes 1 and 2, stops at 3 and returns 3, so the
	 * outer loop goes on at 3.
	 */
	private final int updateExpandList(int hier, int start) {
		if (hier == 0) {
			showData.clear();
		}

		PointNode one = null;
		int i = start;
		for (; i < rawData.size(); i++) {
			one = rawData.get(i);
			// Flags are cleared on every node visited so that markers from an earlier layout do
			// not remain.
			one.isGroupEnd = false;
			one.isLastItem = false;
			if (hier == one.hierarchy) {

				showData.add(one);

				// 标记上一个顶级分组的结尾
				if (hier == 0 && showData.size() > 1) {
					// Each new top-level node marks the item added just before it, which may be a
					// child, as the end of the previous group.
					showData.get(showData.size() - 2).isGroupEnd = true;
				}

				if (one.showChild) {
					int self = updateExpandList(hier + 1, i + 1);
					// Jumps past the children already handled; the loop increment then lands on
					// the index returned.
					if (self > i) {
						i = self - 1;
					}
				}
			} else if (hier > one.hierarchy) {
				break;
			}
		}

		// 最上级的所有兄弟都添加完成
		if (hier == 0) {
			if (showData.size() > 0) {
				showData.get(showData.size() - 1).isLastItem = true;
			}
			// The adapter is handed the rebuilt list only once, by the outermost call.
			adapter.replace(showData);
		}

		return i;
	}

}
