/*
 * Renders the choices of one question as buttons and records the user's answer on that Question as
 * they are tapped. The type passed in picks the mode: 1 is single choice, 2 is multiple choice and
 * 3 is true or false. getView restores each button's selected look from the answer already stored
 * on the question. Its click listener writes the new answer back, restyles the buttons and tells
 * AnswerSheetActivity's answer card adapter to refresh. Single choice and true or false taps also
 * move AnswerSheetActivity's pager to the next question, or reveal the answer card after the last
 * one.
 */
package com.garbenor.gdwx.adapter;

import com.belrefen.util.ui.adapter.SetBaseAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garbenor.gdwx.activity.AnswerSheetActivity;
import com.garbenor.gdwx.model.Option;
import com.garbenor.gdwx.model.Question;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.AnimationUtils;
import com.garbenor.utils.TimerUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 题目选项适配器类
 */
public class OptionsAdapter extends SetBaseAdapter<Option> {

    /**
     * Set from the question's multipleOptionsMap, keyed by option name. In multiple choice mode it
     * holds the options currently picked and is shared by getView and the click listener.
     */
    private Map<String, Option> optionMap;

    private Question mQuestion;//当前问题

    private int mQuesType = 0; //问题类型，控制展示什么类型的单选界面

    /**
     * Overwritten on each getView call with the item being bound.
     */
    private Option option;

    /**
     * Number of questions in the sheet. The single choice listener compares
     * AnswerSheetActivity.mPosition with it to decide whether to advance the pager.
     */
    private int mQuestionTotal;

    private Context mContext;

    /**
     * The type is read as 1, 2 or 3 in getView. Any other value skips the styling but still
     * installs a listener that handles taps as multiple choice.
     */
    public OptionsAdapter(Context c, int type, Question question, int questionTotal) {
        this.mContext = c;
        this.mQuesType = type;
        this.mQuestion = question;
        this.mQuestionTotal = questionTotal;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.option_item, null);
            viewHolder.optionsView = ((Button) convertView.findViewById(R.id.optionsView));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        option = getItem(position);
        optionMap = mQuestion.multipleOptionsMap;
        //设置选项名
        viewHolder.optionsView.setText(option.getmOptionName());

        switch (mQuesType) {
            case 1:
                // When this row's name matches the stored answer, a new Option wrapping this row's
                // button becomes the question's single option. The next tap can then reset this
                // very button, even after rows are recreated.
                String optionStr = mQuestion.getmUserAnswer();
                Option userSingleOption = mQuestion.getmUserOption();
                if (mQuestion.getmUserAnswer().equals(option.getmOptionName())) {
                    Option lastOption = new Option(viewHolder.optionsView, mQuestion.getmUserAnswer(), null);
                    mQuestion.setmUserSingleOption(lastOption);
                }
                // A row is drawn selected if it matches either the remembered option or the stored
                // answer text. For example, a stored answer "B" selects the button labelled B.
                if ((userSingleOption != null && userSingleOption.getmOptionName().equals(option.getmOptionName()))
                        || optionStr.equals(viewHolder.optionsView.getText())) {//用户选择的选项和当前选项是一样，说明已经选择了
                    viewHolder.optionsView.setBackgroundResource(R.drawable.options_selected);
                    viewHolder.optionsView.setTextColor(Color.WHITE);
                } else {
                    viewHolder.optionsView.setTextColor(Color.GRAY);
                    viewHolder.optionsView.setBackgroundResource(R.drawable.btn_style_option);
                }
                break;
            case 2:
                // Once the map holds picks it decides the look, and a row is highlighted when its
                // name is one of the keys.
                if (optionMap != null && optionMap.size() > 0) {
                    viewHolder.optionsView.setBackgroundResource(R.drawable.options_multiple_choice_normal);
                    viewHolder.optionsView.setTextColor(Color.GRAY);
                    for (String s : optionMap.keySet()) {
                        if (s.equals(option.getmOptionName())) {
                            viewHolder.optionsView.setBackgroundResource(R.drawable.options_multiple_choice_press);
                            viewHolder.optionsView.setTextColor(Color.WHITE);
                        }
                    }
                } else {
                    // With an empty map, the picks are rebuilt from the stored answer by substring
                    // match. For example, "A,C" marks A and C and puts both into the map, so later
                    // taps toggle from the restored state.
                    String multiAnswer = mQuestion.getmUserAnswer();
                    if (multiAnswer.contains(option.getmOptionName())) {
                        optionMap.put(option.getmOptionName(), option);
                        viewHolder.optionsView.setBackgroundResource(R.drawable.options_multiple_choice_press);
                        viewHolder.optionsView.setTextColor(Color.WHITE);
                    } else {
                        viewHolder.optionsView.setBackgroundResource(R.drawable.options_multiple_choice_normal);
                        viewHolder.optionsView.setTextColor(Color.GRAY);
                    }
                }
                break;
            case 3:
                // The check mark option maps to stored answer "1" and any other option to "0", the
                // same codes the click listener writes.
                String optionNameId = "0";
                if (option.getmOptionName().equals("√")) {
                    optionNameId = "1";
                }
                String userOption = mQuestion.getmUserAnswer();
                if (userOption != null && userOption.equals(optionNameId)) {//用户选择的选项和当前选项是一样，说明已经选择了
                    viewHolder.optionsView.setBackgroundResource(R.drawable.options_selected);
                    viewHolder.optionsView.setTextColor(Color.WHITE);
                } else {
                    viewHolder.optionsView.setTextColor(Color.GRAY);
                    viewHolder.optionsView.setBackgroundResource(R.drawable.btn_style_option);
                }
                break;
        }

        // The button is its own tag, so the listener's v.getTag() yields the button as a TextView
        // for recoloring and for building the new Option.
        viewHolder.optionsView.setTag(viewHolder.optionsView);

        viewHolder.optionsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String optionText = ""; //选项
                if (mQuesType == 1 || mQuesType == 3) {//单选或者判断

                    Option lastOption = mQuestion.getmUserOption();
                    // The code written depends on the question's own type string, not on
                    // mQuesType. For type "3", a button reading "X" gives "0" and any other text
                    // gives "1".
                    if (mQuestion.getmQuestionType().equals("3")) {
                        Button optionBtn = (Button) v;
                        if (optionBtn.getText().equals("X")) {
                            optionText = "0";
                        } else {
                            optionText = "1";
                        }
                    } else {
                        // 65 is the code of 'A', so position 0 yields "A" and position 3 yields
                        // "D".
                        optionText = String.valueOf((char) (position + 65));
                    }

                    // The previously chosen button is reset first, so only one button in the group
                    // looks selected.
                    if (lastOption != null) {
                        //首先处理上次点击的button
                        lastOption.getmOptionView().setBackgroundResource(R.drawable.btn_style_option);
                        ((Button) lastOption.getmOptionView()).setTextColor(Color.GRAY);
                    }

                    //然后处理本次点击的button
                    v.setBackgroundResource(R.drawable.options_selected);
                    ((TextView) v.getTag()).setTextColor(Color.WHITE);

                    mQuestion.setmUserAnswer(optionText + "");//设置用户的答案
                    Option userOption = new Option(v, optionText + "", (TextView) v.getTag());
                    mQuestion.setmUserSingleOption(userOption);

                    // While questions remain, the pager advances one page with smooth scrolling.
                    // On the last question, index mQuestionTotal - 1, the answer card slides in
                    // only when its top is negative, and TimerUtils.isUpdate is cleared.
                    if (AnswerSheetActivity.mPosition < mQuestionTotal - 1) {
                        AnswerSheetActivity.mTabPager.setCurrentItem(AnswerSheetActivity.mPosition + 1, true);
                    } else if (AnswerSheetActivity.mPosition == mQuestionTotal - 1
                            && AnswerSheetActivity.mAnswerSheetCardLayout.getTop() < 0) {
                        AnimationUtils.TopVerticalShow(AnswerSheetActivity.mAnswerSheetCardLayout);
                        TimerUtils.isUpdate = false;
                    }
                } else {
                    optionText = String.valueOf((char) (position + 65));
                    Option userOption = new Option(v, optionText, (TextView) v.getTag());

                    // Tapping a picked option removes it and tapping an unpicked one adds it, so
                    // each tap toggles that option.
                    if (optionMap.containsKey(userOption.getmOptionName())) {//选择了选项,并且选项已存在在集合中,则去除对应的选项
                        v.setBackgroundResource(R.drawable.options_multiple_choice_normal);
                        ((TextView) v.getTag()).setTextColor(Color.GRAY);
                        optionMap.remove(userOption.getmOptionName());
                    } else {//选择了选项，把选项放到集合中去
                        v.setBackgroundResource(R.drawable.options_multiple_choice_press);
                        ((TextView) v.getTag()).setTextColor(Color.WHITE);
                        optionMap.put(userOption.getmOptionName(), userOption);
                    }

                    // 获取用户的选项的值
                    String multipleOptionsValue = "";
                    // The answer is rebuilt from the map after every toggle: keys are
                    // concatenated, their characters sorted and joined with commas. For example,
                    // picks C then A give "CA", which sorts to "AC" and is stored as "A,C". With
                    // no picks the stored answer is "".
                    for (Map.Entry<String, Option> entry : optionMap.entrySet()) {
                        multipleOptionsValue += entry.getKey();
                    }

                    char[] c = multipleOptionsValue.toCharArray();
                    Arrays.sort(c);

                    int size = c.length;

                    String userMultipleStr = "";
                    if (size > 0) {
                        for (int j = 0; j < size - 1; j++) {
                            userMultipleStr += c[j] + ",";
                        }
                        userMultipleStr += c[size - 1];
                    }

                    mQuestion.setmUserAnswer(userMultipleStr);
                }
                // This runs after every tap of either kind, so the answer card reflects the new
                // answer.
                AnswerSheetActivity.mAnswerSheetCardAdapter.notifyDataSetChanged();
            }
        });

        return convertView;
    }


    /**
     * Public so that code holding a row's tag can reach the question this adapter binds.
     */
    public class ViewHolder {

        public Button optionsView;

        /**
         * 返回当前的问题
         */
        public Question getCurrentQuestion() {
            return mQuestion;
        }
    }

}
