/*
 * Binds questions into answer-sheet grid cells, forwarding two display flags to every cell before
 * its data.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.SubmitGridItemView;
import com.belrefen.util.framework.adapter.AbsListAdapter;

import java.util.List;

/**
 * 交卷界面的gridview的适配器
 * 
 */
public class SubmitPaperGridAdapter extends AbsListAdapter<Question> {

	/**
	 * Starts false, and ReportPagerAdapter sets both this flag and isUndoAsWrong to true.
	 */
	private boolean isShowAnswer;

	private boolean isUndoAsWrong = false;

	public SubmitPaperGridAdapter(List<Question> list) {
		super(list);
	}

	public void setShowAnswer(boolean isShowAnswer) {
		this.isShowAnswer = isShowAnswer;
	}

	public void setUndoAsWrong(boolean isUndoAsWrong) {
		this.isUndoAsWrong = isUndoAsWrong;
	}

	/**
	 * 绑定数据
	 */
	@Override
	protected void setData(View convertView, int position) {
		SubmitGridItemView item = (SubmitGridItemView) convertView;
		// The flags are set on every bind, before setData, so recycled cells take the current
		// flags rather than those from their earlier question.
		item.setShowAnswer(isShowAnswer);
		item.setUndoAsWrong(isUndoAsWrong);
		item.setData(mDataLists.get(position), position);
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.tk_item_submit_grid;
	}

}
