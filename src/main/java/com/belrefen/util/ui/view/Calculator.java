/*
 * A four-function calculator built from child buttons and a display TextView. bindButtons() must
 * run before any click, because onClick() writes to the display it looks up. Digit presses append
 * to displayText. An operator press parses the display into op_2, applies the pending operator to
 * the running total in op_1 through calculate(), shows the result and stores its own operator as
 * the new pending one. The isInOp, lastOp and lastDigit fields carry state between clicks and
 * decide whether a digit starts a new number and what a percent press means.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;

/**
 * 计算器
 */
public final class Calculator extends LinearLayout implements OnClickListener {
	/**
	 * The ids are listed in the same order as digitButtons; onClick() dispatches on the id and
	 * never on the array index.
	 */
	private int[] digitIds = new int[] { R.id.button_0, R.id.button_1,
			R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_6,
			R.id.button_7, R.id.button_8, R.id.button_9, R.id.button_9s };

	/**
	 * Positions are used by index in onClick(): 3 is divide, 4 multiply, 5 minus, 6 plus and 8
	 * dot.
	 */
	private int[] operatorIds = new int[] { R.id.button_c, R.id.button_percent,
			R.id.button_neg, R.id.button_divide, R.id.button_multiply,
			R.id.button_minus, R.id.button_plus, R.id.button_equal,
			R.id.button_dot };
	final Button[] digitButtons = new Button[10];
	final Button[] operatorButtons = new Button[9];

	private TextView display;
	private String displayText = "";
	/**
	 * Pending operation code for calculate(): 0 none, 1 to 5 arithmetic, 6 to 9 percent variants
	 * and 10 reset to zero.
	 */
	private int op = 0;//操作符
	/**
	 * 1 right after an operator, percent or equals press, so the next digit replaces the display
	 * instead of appending to it.
	 */
	private int isInOp = 0;//当前是否处于操作数字录入状态
	/**
	 * Left operand; calculate() also stores each result here, so it holds the running total.
	 */
	private double op_1 = 0d;//第一个操作数
	private double op_2 = 0d;//第二个操作数
	private double result = 0d;
	/**
	 * The last arithmetic operator button pressed; percent uses it to pick its variant.
	 */
	private View lastOp;
	/**
	 * The last button that changed the entry state. An operator compares it with the operator
	 * buttons to detect two operators pressed in a row.
	 */
	private View lastDigit;

	public Calculator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fills both button arrays in id order and registers this view as their click listener.
	 */
	public final void bindButtons() {
		int i, k;
		for (i = 0, k = digitIds.length; i < k; i++) {
			digitButtons[i] = (Button) findViewById(digitIds[i]);
			digitButtons[i].setOnClickListener(this);
		}
		for (i = 0, k = operatorIds.length; i < k; i++) {
			operatorButtons[i] = (Button) findViewById(operatorIds[i]);
			operatorButtons[i].setOnClickListener(this);
		}
		display = (TextView) findViewById(R.id.text_calculator_display);
		display.setText(displayText);
	}

	//计算
	public double calculate() {
		// Applies the pending op to op_1 and op_2, copies the result into op_1 and clears op. For
		// example, with op 1, op_1 3 and op_2 4, the result is 7 and op_1 becomes 7.
		switch (op) {
		case 0://只有第一个数字输入的情况下按等号，取第一个数字
			result = op_2;
			break;
		case 1://加
			result = op_1 + op_2;
			break;
		case 2://减
			result = op_1 - op_2;
			break;
		case 3://乘
			result = op_1 * op_2;
			break;
		case 4://除
			result = op_1 / op_2;
			break;
		case 5://模
			result = op_1 % op_2;
			break;
		case 6://加百分比
			// The percent variants use op_2 as the base and the displayed number as the percent.
			// After 200 + then 10 %, op_2 is 200, so the result is 200 + 200 × 10 / 100 = 220.
			result = op_2 + (op_2 * (Double.parseDouble(displayText) / 100));
			break;
		case 7://减百分比
			result = op_2 - (op_2 * (Double.parseDouble(displayText) / 100));
			break;
		case 8://乘百分比
			result = op_2 * (op_2 * (Double.parseDouble(displayText) / 100));
			break;
		case 9://除百分比
			result = op_2 / (op_2 * (Double.parseDouble(displayText) / 100));
			break;
		case 10:
			result = 0;
			break;
		}
		op_1 = result;
		op = 0;
		return result;
	}

	@Override
	public void onClick(View v) {
		// Trimming makes the " " written by the clear button count as empty on the next press.
		displayText = displayText.trim();
		switch (v.getId()) {
		case R.id.button_c:
			op_1 = 0;
			op = 0;
			op_2 = 0;
			displayText = " ";
			display.setText(displayText);
			break;
		case R.id.button_percent:
			if (TextUtils.isEmpty(displayText)) {
				break;
			}
			// The percent variant follows the last arithmetic operator, for example op 6 after
			// plus; with no operator pressed yet, it falls back to op 0.
			if (lastOp == operatorButtons[6]) {//+
				op = 6;
			} else if (lastOp == operatorButtons[5]) {//-
				op = 7;
			} else if (lastOp == operatorButtons[4]) {//*
				op = 8;
			} else if (lastOp == operatorButtons[3]) {// /
				op = 9;
			} else {
				op = 0;
			}
			calculate();
			displayText = "" + result;
			display.setText(displayText);
			isInOp = 1;
			lastDigit = v;
			break;
		case R.id.button_neg:
			// Toggles a leading minus sign; removing it uses replace, which drops every '-' in the
			// text.
			if (lastDigit != operatorButtons[8] && !TextUtils.isEmpty(displayText)) {
				if (displayText.charAt(0) == '-') {
					displayText = displayText.replace("-", "");
				} else {
					displayText = "-" + displayText;
				}
				display.setText(displayText);
			}
			break;
		case R.id.button_divide:
			// An empty display ignores the press. If an operator was the last press, only the
			// pending op is switched, so 5 + then / divides without computing anything.
			if (TextUtils.isEmpty(displayText)) {
				break;
			} else if (lastDigit == operatorButtons[6] || lastDigit == operatorButtons[5]
					|| lastDigit == operatorButtons[4] || lastDigit == operatorButtons[3]) {
				op = 4;
				break;
			}
			// Chaining: for 3 + 4 ×, this press parses 4, calculate() adds it to 3, the display
			// shows "7.0", and multiply becomes the pending op.
			op_2 = Double.parseDouble(displayText);
			calculate();
			displayText = "" + result;
			display.setText(displayText);
			op = 4;
			isInOp = 1;
			lastDigit = v;
			lastOp = v;
			break;
		case R.id.button_multiply:
			if (TextUtils.isEmpty(displayText)) {
				break;
			} else if (lastDigit == operatorButtons[6] || lastDigit == operatorButtons[5]
					|| lastDigit == operatorButtons[4] || lastDigit == operatorButtons[3]) {
				op = 3;
				break;
			}
			op_2 = Double.parseDouble(displayText);
			calculate();
			displayText = "" + result;
			display.setText(displayText);
			op = 3;
			isInOp = 1;
			lastDigit = v;
			lastOp = v;
			break;
		case R.id.button_0:
			if (isInOp == 1) {
				displayText = "";
				displayText += 0;
				display.setText(displayText);
				isInOp = 0;
			} else {
				// A display that is exactly "0" gets no second zero, which keeps the entry from
				// starting with repeated zeros.
				char[] ca = displayText.toCharArray();
				if (ca.length != 1 || ca[0] != '0') {
					displayText += 0;
					display.setText(displayText);
				}
			}
			lastDigit = v;
			break;
		case R.id.button_1:
			if (isInOp == 1) {
				displayText = "";
				displayText += 1;
				display.setText(displayText);
				isInOp = 0;
			} else {
				displayText += 1;
				display.setText(displayText);
			}
			lastDigit = v;
			break;
		case R.id.button_2:
			if (isInOp == 1) {
				displayText = "";
				displayText += 2;
				display.setText(displayText);
				isInOp = 0;
			} else {
				displayText += 2;
				display.setText(displayText);
			}
			lastDigit = v;
			break;
		case R.id.button_3:
			if (isInOp == 1) {
				displayText = "";
				displayText += 3;
				display.setText(displayText);
				isInOp = 0;
			} else {
				displayText += 3;
				display.setText(displayText);
			}
			lastDigit = v;
			break;
		case R.id.button_4:
			if (isInOp == 1) {
				displayText = "";
				displayText += 4;
				display.setText(displayText);
				isInOp = 0;
			} else {
				displayText += 4;
				display.setText(displayText);
			}
			lastDigit = v;
			break;
		case R.id.button_minus:
			if (TextUtils.isEmpty(displayText)) {
				break;
			} else if (lastDigit == operatorButtons[6] || lastDigit == operatorButtons[5]
					|| lastDigit == operatorButtons[4] || lastDigit == operatorButtons[3]) {
				op = 2;
				break;
			}
			op_2 = Double.parseDouble(displayText);
			calculate();
			displayText = "" + result;
			display.setText(displayText);
			op = 2;
			isInOp = 1;
			lastDigit = v;
			lastOp = v;
			break;
		case R.id.button_6:
			if (isInOp == 1) {
				displayText = "";
				displayText += 5;
				display.setText(displayText);
				isInOp = 0;
			} else {
				displayText += 5;
				display.setText(displayText);
			}
			lastDigit = v;
			break;
		case R.id.button_7:
			if (isInOp == 1) {
				displayText = "";
				displayText += 6;
				display.setText(displayText);
				isInOp = 0;
			} else {
				displayText += 6;
				display.setText(displayText);
			}
			lastDigit = v;
			break;
		case R.id.button_8:
			if (isInOp == 1) {
				displayText = "";
				displayText += 7;
				display.setText(displayText);
				isInOp = 0;
			} else {
				displayText += 7;
				display.setText(displayText);
			}
			lastDigit = v;
			break;
		case R.id.button_9:
			if (isInOp == 1) {
				displayText = "";
				displayText += 8;
				display.setText(displayText);
				isInOp = 0;
			} else {
				displayText += 8;
				display.setText(displayText);
			}
			lastDigit = v;
			break;
		case R.id.button_plus:
			if (TextUtils.isEmpty(displayText)) {
				break;
			} else if (lastDigit == operatorButtons[6] || lastDigit == operatorButtons[5]
					|| lastDigit == operatorButtons[4] || lastDigit == operatorButtons[3]) {
				op = 1;
				break;
			}
			op_2 = Double.parseDouble(displayText);
			calculate();
			displayText = "" + result;
			display.setText(displayText);
			op = 1;
			isInOp = 1;
			lastDigit = v;
			lastOp = v;
			break;
		case R.id.button_9s:
			if (isInOp == 1) {
				displayText = "";
				displayText += 9;
				display.setText(displayText);
				isInOp = 0;
			} else {
				displayText += 9;
				display.setText(displayText);
			}
			lastDigit = v;
			break;
		case R.id.button_dot:
			// A press with an empty text starts "0."; otherwise a dot is added only when the text
			// has none yet.
			if (displayText == "") {
				displayText += "0.";
				display.setText(displayText);
				break;
			}
			char[] carr = displayText.toCharArray();
			int alldots = 0;
			for (int i = 0; i < carr.length; i++) {
				if (carr[i] == '.') {
					alldots++;
				}
			}
			if (alldots == 0) {
				displayText += ".";
				display.setText(displayText);
			}
			break;
		case R.id.button_equal:
			if (TextUtils.isEmpty(displayText)) {
				break;
			} else if (lastDigit == operatorButtons[6] || lastDigit == operatorButtons[5]
					|| lastDigit == operatorButtons[4] || lastDigit == operatorButtons[3]) {
				break;
			}
			// Equals runs the pending op but sets no new one, since calculate() has already reset
			// op to 0. A following operator therefore treats the shown result as the new left
			// value.
			op_2 = Double.parseDouble(displayText);
			calculate();
			displayText = "" + result;
			display.setText(displayText);
			isInOp = 1;
			lastDigit = v;
			break;
		}
	}
}
