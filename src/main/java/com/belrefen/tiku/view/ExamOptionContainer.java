/*
 * A multiple-choice answer area that shows up to ten letter options or a true/false pair,
 * depending on the question type. It mirrors the answer already stored in an AnswerHolder and
 * writes each new choice back into it. setup() records the option count, mode, listener and
 * holder, reads the stored answer and calls refresh(). refresh() looks up the child CheckBoxes by
 * id, styles them and checks the saved choices. onClick() then keeps the check states in step,
 * saves the answer in a per-mode format and reports a mode code to the listener.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.AnswerHolder;
import com.belrefen.util.ui.listener.OptionSelectListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 选项区的容器
 */
public final class ExamOptionContainer extends RelativeLayout implements OnClickListener {
	/**
	 * Question type: 1 is single choice, 2 is multiple choice and 3 is true/false; it picks the
	 * branch in both refresh() and onClick().
	 */
	private int mode;
	private int optionCount;
	private OptionSelectListener listener;
	/**
	 * Set by setup() and cleared at the end of refresh(), so each setup() rebuilds the checkboxes
	 * only once.
	 */
	private boolean needsRefresh;
	private AnswerHolder answerHolder;
	/**
	 * Sized to the option count in setup(); slot i pairs with optionIds[i] and with the letter
	 * LETTERS[i].
	 */
	private CheckBox[] checkBoxes;
	private String answer;
	private static final int[] optionIds = new int[] { R.id.text_option_a,
			R.id.text_option_b, R.id.text_option_c, R.id.text_option_d,
			R.id.text_option_e, R.id.text_option_f, R.id.text_option_g,
			R.id.text_option_h, R.id.text_option_i, R.id.text_option_j };
	private static final int[] judgeIds = new int[] { R.id.chekbox_true,
			R.id.chekbox_false };
	public static final String[] LETTERS;
	static {
		// Each entry is 'A' plus its index, giving eleven letters from A to K; answer letters are
		// mapped back to checkbox slots by position in this array.
		LETTERS = new String[11];
		for (int i = 0; i < LETTERS.length; i++) {
			LETTERS[i] = String.valueOf((char) (i + 65));
		}
	}
	private static final int COLOR_NORMAL = 0xff76c88d;
	private static final int COLOR_SELECTED = 0xffffffff;
	/**
	 * One of these codes is passed to the listener, so it can tell which question type produced
	 * the selection.
	 */
	public static final short CODE_SINGLE = 0x7841;
	public static final short CODE_MULTI = 0x7842;
	public static final short CODE_JUDGE = 0x7843;
	/**
	 * Letters currently chosen in multi mode; refresh() recreates it, and onClick() builds the
	 * saved answer from its keys.
	 */
	private Map selectedMap;

	public ExamOptionContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 根据题型的不同，会对区域进行重绘
	 * 
	 * 刷新的时候，会刷新选中状态
	 */
	public void refresh() {
		if (!needsRefresh) {
			return;
		}
		switch (mode) {
		case 1:// 单选
			for (int i = 0; i < optionCount; i++) {
				checkBoxes[i] = createCheckBox(optionIds[i]);
				checkBoxes[i].setBackgroundResource(R.drawable.opt_sel_bkg);
				checkBoxes[i].setChecked(false);
				// equals is called on the stored answer here and in mode 3, so those modes need a
				// non-null answer from the holder.
				if (this.answer.equals(LETTERS[i])) {
					checkBoxes[i].setTextColor(COLOR_SELECTED);
					checkBoxes[i].setChecked(true);
				}
			}
			break;
		case 2:
			for (int i = 0; i < optionCount; i++) {
				checkBoxes[i] = createCheckBox(optionIds[i]);
				checkBoxes[i].setBackgroundResource(R.drawable.opt_muti_bkg);
				checkBoxes[i].setChecked(false);
			}
			// This map must exist before the first multi-mode click, because onClick() reads it
			// without a null check.
			this.selectedMap = new HashMap();
			if (!TextUtils.isEmpty(this.answer)) {
				// A stored answer of "A,C" splits into "A" and "C", which check slots 0 and 2 and
				// put both letters into the map.
				String[] selectedItems = this.splitAnswer(this.answer);
				for (int i = 0; i < selectedItems.length; i++) {
					String chkboxName = selectedItems[i];
					for (int k = 0; k < LETTERS.length; k++) {
						if (chkboxName.equals(LETTERS[k])) {
							checkBoxes[k].setTextColor(COLOR_SELECTED);
							checkBoxes[k].setChecked(true);
							this.selectedMap.put(chkboxName, true);
						}
					}
				}
			}
			break;
		case 3:// 判断
			// True/false uses only slots 0 and 1, so the count passed to setup() must be at least
			// 2; "1" checks the true box and "0" checks the false box.
			checkBoxes[0] = createCheckBox(judgeIds[0]);
			if (this.answer.equals("1")) {
				checkBoxes[0].setChecked(true);
			} else {
				checkBoxes[0].setChecked(false);
			}
			checkBoxes[1] = createCheckBox(judgeIds[1]);
			if (this.answer.equals("0")) {
				checkBoxes[1].setChecked(true);
			} else {
				checkBoxes[1].setChecked(false);
			}
			break;
		}
		needsRefresh = false;
	}

	/**
	 * 设置选项区并刷新
	 * 
	 * @param count
	 *            选项数量
	 * @param listener
	 *            有选项被选中时的回调
	 * @param mode
	 *            题型：1 单选，2 多选，3 判断
	 * @param answerHolder
	 *            保存作答结果的对象
	 */
	public void setup(int count, OptionSelectListener listener, int mode, AnswerHolder answerHolder) {
		this.optionCount = count;
		this.needsRefresh = true;
		this.checkBoxes = new CheckBox[this.optionCount];
		this.listener = listener;
		this.mode = mode;
		this.answerHolder = answerHolder;
		// The answer is read only here; later clicks write to the holder and do not update this
		// field.
		this.answer = this.answerHolder.getAnswer();
		this.refresh();
	}

	private final CheckBox createCheckBox(int id) {
		// Looks up the id among this layout's own children; the layout must contain a CheckBox for
		// each id used.
		CheckBox checkBox = (CheckBox) findViewById(id);
		checkBox.setTextColor(COLOR_NORMAL);
		checkBox.setOnClickListener(this);
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setGravity(Gravity.CENTER);
		checkBox.setTextSize(17);
		return checkBox;
	}

	public String[] splitAnswer(String answer) {
		return answer.split(",");
	}

	@Override
	public final void onClick(View v) {
		int i, k;
		switch (mode) {
		case 1://单选 
			// The clicked option is checked and every other one is cleared; clicking the third
			// option saves "C".
			for (i = 0; i < optionCount; i++) {
				if (optionIds[i] == v.getId()) {
					checkBoxes[i].setTextColor(COLOR_SELECTED);
					checkBoxes[i].setChecked(true);
					String bt = String.valueOf((char) (i + 65));
					answerHolder.setAnswer(bt);
				} else {
					checkBoxes[i].setTextColor(COLOR_NORMAL);
					checkBoxes[i].setChecked(false);
				}
			}
			if (listener != null) {
				listener.onOptionSelected(ExamOptionContainer.CODE_SINGLE);
			}
			break;
		case 2://多选
			String _tag = "";
			for (i = 0; i < optionCount; i++) {
				String bt = String.valueOf((char) (i + 65));
				// 再次点击已选中的选项则取消选中
				if (optionIds[i] == v.getId() && this.selectedMap.containsKey(bt)) {
					checkBoxes[i].setTextColor(COLOR_NORMAL);
					checkBoxes[i].setChecked(false);
					this.selectedMap.remove(bt);
					continue;
				}
				if (optionIds[i] == v.getId()) {
					checkBoxes[i].setTextColor(COLOR_SELECTED);
					checkBoxes[i].setChecked(true);
					this.selectedMap.put(bt, true);
				}
			}
			// HashMap iteration order is not defined, so the collected letters are sorted
			// afterwards.
			Set es = this.selectedMap.entrySet();
			for (Iterator it = es.iterator(); it.hasNext();) {
				Entry e = (Entry) it.next();
				_tag += (String) e.getKey();
			}

			// Selected keys C and A may collect as "CA"; sorting gives A, C, and the join below
			// produces "A,C". With no selection the saved answer is "".
			char[] sortChar = _tag.toCharArray();
			Arrays.sort(sortChar);

			char temp = ',';
			_tag = "";
			if (sortChar.length > 0) {
				for (i = 0, k = sortChar.length; i < k - 1; i++) {
					_tag += sortChar[i] + "" + temp;
				}
				_tag += sortChar[k - 1];
			}
			answerHolder.setAnswer(_tag);
			if (listener != null) {
				listener.onOptionSelected(ExamOptionContainer.CODE_MULTI);
			}
			break;
		case 3://判断
			// Matches the clicked view by identity against the two true/false boxes; "1" is saved
			// for true and "0" for false.
			if (v == checkBoxes[0]) {
				answerHolder.setAnswer("1");
				checkBoxes[0].setChecked(true);
				checkBoxes[1].setChecked(false);
			} else if (v == checkBoxes[1]) {
				answerHolder.setAnswer("0");
				checkBoxes[0].setChecked(false);
				checkBoxes[1].setChecked(true);
			}
			if (listener != null) {
				listener.onOptionSelected(ExamOptionContainer.CODE_JUDGE);
			}
			break;
		}
	}
}
