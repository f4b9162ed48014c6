/*
 * A calculator panel that runs on a LinearLayout. init must be called once the child buttons
 * exist; it wires ten digit and nine symbol buttons to onClick. Digit keys build displayText.
 * Operator keys parse displayText into rightOperand, call calculater to combine it with
 * leftOperand under the pending operatorCode, show the result, and then store their own code as
 * pending. showResult marks the display as a result, so the next digit starts a new number. The
 * BigDecimal helpers convert doubles through their decimal string form.
 */
package com.belrefen.tiku.util.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.util.MyLog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;

public final class Calculator extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Index i holds the id for digit i, so number[i] is the button for that digit.
	 */
	private int[] numberBtn = { R.id.zero, R.id.one, R.id.two, R.id.three,
			R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine };

	/**
	 * Order matters: onClick compares against symbol[3] (divide), symbol[4] (multi), symbol[5]
	 * (cut), symbol[6] (add) and symbol[8] (dot).
	 */
	private int[] symbolBtn = { R.id.clear, R.id.mod, R.id.add_cut,
			R.id.divide, R.id.multi, R.id.cut, R.id.add, R.id.equal, R.id.dot };

	private View lastClickedView;
	/**
	 * Holds the last operator key whose computing branch ran. The percent key reads it to choose
	 * its variant.
	 */
	private View operator;

	final Button[] number = new Button[10];
	final Button[] symbol = new Button[9];

	private TextView tvResult;

	private String displayText = "";

	/**
	 * Pending operation: 0 none, 1 add, 2 subtract, 3 multiply, 4 divide, 5 remainder, 6 to 9 the
	 * percent variants, 10 zero.
	 */
	private int operatorCode = 0;
	/**
	 * Set to 1 while the display holds a result, and cleared by the next digit.
	 */
	private int showResult = 0;

	private double leftOperand = 0;
	private double rightOperand = 0;
	private double result = 0;

	public Calculator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void init() {
		int i = 0;
		for (i = 0; i < numberBtn.length; i++) {
			// Every id must exist among the children; otherwise findViewById returns null and
			// setOnClickListener throws NullPointerException.
			number[i] = (Button) findViewById(numberBtn[i]);
			number[i].setOnClickListener(this);
		}
		for (i = 0; i < symbolBtn.length; i++) {
			symbol[i] = (Button) findViewById(symbolBtn[i]);
			symbol[i].setOnClickListener(this);
		}

		tvResult = (TextView) findViewById(R.id.tv_result);
		tvResult.setText(displayText);
	}

	public void calculater() {
		// Worked example: with leftOperand 8, code 2 and rightOperand 3, the result is 5. Division
		// and remainder use plain double arithmetic, so a divisor of zero yields Infinity or NaN.
		// Only multiplication goes through the BigDecimal helper mul.
		switch (operatorCode) {
			case 0 : result = rightOperand; // none operator
				break;
			case 1 : result = leftOperand + rightOperand;// add
				break;
			case 2 : result = leftOperand - rightOperand;// sub
				break;
			case 3 : result = mul(leftOperand, rightOperand);// multi
				break;
			case 4 : result = leftOperand / rightOperand;// div
				break;
			case 5 : result = leftOperand % rightOperand;// mod
				break;
			case 6 :
				// Cases 6 to 9 read displayText directly. Worked example: after 200 then +,
				// rightOperand is 200; typing 10 and pressing percent gives 200 + 200 * 0.1 = 220.
				result = rightOperand
						+ rightOperand
						* (Double.parseDouble(displayText) / 100.0);
				break;
			case 7 :
				result = rightOperand
						- rightOperand
						* (Double.parseDouble(displayText) / 100.0);
				break;
			case 8 :
				result = rightOperand
						* (rightOperand * (Double.parseDouble(displayText) / 100.0));
				break;
			case 9 :
				result = rightOperand
						/ (rightOperand * (Double.parseDouble(displayText) / 100.0));
				break;
			case 10 : result = 0;
				break;
			default :
				break;
		}

		// The result becomes the next left operand, so chained operators accumulate. Resetting the
		// code means a second call with no new operator just returns rightOperand.
		leftOperand = result;
		operatorCode = 0;

		return;
	}

	@Override
	@SensorsDataInstrumented	
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		displayText = displayText.trim();

		if (v.getId() == R.id.zero) {
			// After a result, zero starts a fresh "0". Otherwise it is appended unless the text is
			// exactly "0", so "00" never forms, while "10" can become "100".
			if (showResult == 1) {
				displayText = "";
				displayText = displayText + "0";
				tvResult.setText(displayText);
				showResult = 0;
			} else {
				char[] ch1 = displayText.toCharArray();
				if (!(ch1.length == 1 && ch1[0] == '0')) {
					displayText = displayText + "0";
					tvResult.setText(displayText);
				}
			}
			lastClickedView = v;
		} else if (v.getId() == R.id.one) {
			// Every digit key from 1 to 9 follows this pattern: it replaces the text after a
			// result and appends to it otherwise.
			if (showResult == 1) {
				displayText = "";
				displayText = displayText + "1";
				tvResult.setText(displayText);
				showResult = 0;
			} else {
				displayText = displayText + "1";
				tvResult.setText(displayText);
			}
			lastClickedView = v;
		} else if (v.getId() == R.id.two) {
			if (showResult == 1) {
				displayText = "";
				displayText = displayText + "2";
				tvResult.setText(displayText);
				showResult = 0;
			} else {
				displayText = displayText + "2";
				tvResult.setText(displayText);
			}
			lastClickedView = v;
		} else if (v.getId() == R.id.three) {
			if (showResult == 1) {
				displayText = "";
				displayText = displayText + "3";
				tvResult.setText(displayText);
				showResult = 0;
			} else {
				displayText = displayText + "3";
				tvResult.setText(displayText);
			}
			lastClickedView = v;
		} else if (v.getId() == R.id.four) {
			if (showResult == 1) {
				displayText = "";
				displayText = displayText + "4";
				tvResult.setText(displayText);
				showResult = 0;
			} else {
				displayText = displayText + "4";
				tvResult.setText(displayText);
			}
			lastClickedView = v;
		} else if (v.getId() == R.id.five) {
			if (showResult == 1) {
				displayText = "";
				displayText = displayText + "5";
				tvResult.setText(displayText);
				showResult = 0;
			} else {
				displayText = displayText + "5";
				tvResult.setText(displayText);
			}
			lastClickedView = v;
		} else if (v.getId() == R.id.six) {
			if (showResult == 1) {
				displayText = "";
				displayText = displayText + "6";
				tvResult.setText(displayText);
				showResult = 0;
			} else {
				displayText = displayText + "6";
				tvResult.setText(displayText);
			}
			lastClickedView = v;
		} else if (v.getId() == R.id.seven) {
			if (showResult == 1) {
				displayText = "";
				displayText = displayText + "7";
				tvResult.setText(displayText);
				showResult = 0;
			} else {
				displayText = displayText + "7";
				tvResult.setText(displayText);
			}
			lastClickedView = v;
		} else if (v.getId() == R.id.eight) {
			if (showResult == 1) {
				displayText = "";
				displayText = displayText + "8";
				tvResult.setText(displayText);
				showResult = 0;
			} else {
				displayText = displayText + "8";
				tvResult.setText(displayText);
			}
			lastClickedView = v;
		} else if (v.getId() == R.id.nine) {
			if (showResult == 1) {
				displayText = "";
				displayText = displayText + "9";
				tvResult.setText(displayText);
				showResult = 0;
			} else {
				displayText = displayText + "9";
				tvResult.setText(displayText);
			}
			lastClickedView = v;
		} else if (v.getId() == R.id.clear) {
			// Clears the operands, the pending code and the text. showResult, lastClickedView and
			// operator are left unchanged.
			leftOperand = 0;
			operatorCode = 0;
			rightOperand = 0;
			displayText = "";
			tvResult.setText(displayText);
			tvResult.postInvalidate();
		} else if (v.getId() == R.id.mod) {
			if (!TextUtils.isEmpty(displayText)) {
				// Maps the last operator to a percent variant: + gives 6, - gives 7, × gives 8 and
				// ÷ gives 9. Anything else gives 0, and the result is then just rightOperand.
				if (operator == symbol[6]) {
					operatorCode = 6;
				} else if (operator == symbol[5]) {
					operatorCode = 7;
				} else if (operator == symbol[4]) {
					operatorCode = 8;
				} else if (operator == symbol[3]) {
					operatorCode = 9;
				} else {
					operatorCode = 0;
				}
				calculater();
				displayText = result + "";
				tvResult.setText(displayText);
				showResult = 1;
				lastClickedView = v;
			}
		} else if (v.getId() == R.id.add_cut) {
			if (!(lastClickedView == symbol[8])) {
				if (!TextUtils.isEmpty(displayText)) {
					// Toggles a leading minus sign. replace removes every '-' in the text, so "-5"
					// becomes "5".
					if (displayText.charAt(0) == '-') {
						displayText = displayText.replace("-", "");
					} else {
						displayText = "-" + displayText;
					}
					tvResult.setText(displayText);
				}

			}
		} else if (v.getId() == R.id.divide) {// /
			if (!TextUtils.isEmpty(displayText)) {
				// When the previous key was an operator, only the pending code is swapped, without
				// computing. Pressing 8, +, ÷ therefore leaves leftOperand at 8 with code 4.
				if (lastClickedView == symbol[6]
						|| lastClickedView == symbol[5]
						|| lastClickedView == symbol[4]
						|| lastClickedView == symbol[3]) {
					operatorCode = 4;
				} else {
					// Worked example: 8 + 2 followed by ÷ parses 2, applies code 1 to get 10, and
					// displays "10.0", the double's string form.
					rightOperand = Double.parseDouble(displayText);
					calculater();
					displayText = result + "";
					tvResult.setText(displayText);
					operatorCode = 4;
					showResult = 1;
					lastClickedView = v;
					operator = v;
				}
			}
		} else if (v.getId() == R.id.multi) {
			if (!TextUtils.isEmpty(displayText)) {
				// Follows the same pattern as divide, with code 3.
				if (lastClickedView == symbol[6]
						|| lastClickedView == symbol[5]
						|| lastClickedView == symbol[4]
						|| lastClickedView == symbol[3]) {
					operatorCode = 3;
				} else {
					// Logs the text before it is parsed.
					MyLog.e("multi str : " + displayText);
					rightOperand = Double.parseDouble(displayText);
					calculater();
					displayText = result + "";
					tvResult.setText(displayText);
					operatorCode = 3;
					showResult = 1;
					lastClickedView = v;
					operator = v;
				}
			}
		} else if (v.getId() == R.id.cut) {// -
			if (!TextUtils.isEmpty(displayText)) {
				// Follows the same pattern as divide, with code 2.
				if (lastClickedView == symbol[6] || lastClickedView == symbol[5]
						|| lastClickedView == symbol[4]
						|| lastClickedView == symbol[3]) {
					operatorCode = 2;
				} else {
					rightOperand = Double.parseDouble(displayText);
					calculater();
					displayText = result + "";
					tvResult.setText(displayText);
					operatorCode = 2;
					showResult = 1;
					lastClickedView = v;
					operator = v;
				}
			}
		} else if (v.getId() == R.id.add) {// +
			if (!TextUtils.isEmpty(displayText)) {
				// Follows the same pattern as divide, with code 1.
				if (lastClickedView == symbol[6] || lastClickedView == symbol[5]
						|| lastClickedView == symbol[4]
						|| lastClickedView == symbol[3]) {
					operatorCode = 1;
				} else {
					rightOperand = Double.parseDouble(displayText);
					calculater();
					displayText = result + "";
					tvResult.setText(displayText);
					operatorCode = 1;
					showResult = 1;
					lastClickedView = v;
					operator = v;
				}
			}
		} else if (v.getId() == R.id.equal) {// =
			if (!TextUtils.isEmpty(displayText)) {
				// Equals does nothing directly after an operator key.
				if (lastClickedView == symbol[6] || lastClickedView == symbol[5]
						|| lastClickedView == symbol[4]
						|| lastClickedView == symbol[3]) {

				} else {
					// calculater leaves operatorCode at 0, so pressing equals again just
					// redisplays the parsed value.
					rightOperand = Double.parseDouble(displayText);
					calculater();
					displayText = result + "";
					tvResult.setText(displayText);
					showResult = 1;
					lastClickedView = v;
				}
			}

		} else if (v.getId() == R.id.dot) {
			// Empty text becomes "0.". Otherwise a dot is appended only when the text contains
			// none.
			if (displayText == "") {
				displayText = displayText + "0.";
				tvResult.setText(displayText);
			} else {
				char[] ch1 = displayText.toCharArray();
				int x = 0;
				for (int i = 0; i < ch1.length; i++) {
					if (ch1[i] == '.') {
						x++;
					}
				}
				if (x == 0) {
					displayText = displayText + ".";
					tvResult.setText(displayText);
				}

			}
		}
	}

	/**
	 * double运算加法
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public double add(double d1, double d2) {
		// Building each BigDecimal from the double's string gives decimal rather than binary
		// values, so add(0.1, 0.2) returns 0.3.
		BigDecimal b1 = new BigDecimal("" + d1);
		BigDecimal b2 = new BigDecimal("" + d2);
		return b1.add(b2).doubleValue();
	}

	/**
	 * double运算减法
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public double sub(double d1, double d2) {
		BigDecimal b1 = new BigDecimal("" + d1);
		BigDecimal b2 = new BigDecimal("" + d2);
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * double运算乘法
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public double mul(double d1, double d2) {
		BigDecimal b1 = new BigDecimal("" + d1);
		BigDecimal b2 = new BigDecimal("" + d2);
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * The number of decimal places div(d1, d2) keeps.
	 */
	private static final int DEF_DIV_SCALE = 10;

	public double div(double d1, double d2) {
		return div(d1, d2, DEF_DIV_SCALE);
	}

	/**
	 * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
	 * 定精度，以后的数字四舍五入。
	 * 
	 * @param d1
	 *            被除数
	 * @param d2
	 *            除数
	 * @param scale
	 *            精度
	 */
	public double div(double d1, double d2, int scale) {
		// A negative scale is rejected before any division is done.
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		// Rounds half-up to the given scale, so div(1, 3) gives 0.3333333333. A divisor of zero
		// makes BigDecimal.divide throw ArithmeticException.
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

}
