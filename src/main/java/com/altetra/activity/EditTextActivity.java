/*
 * Lets the user edit one short line of text and returns it to the caller. The title and starting
 * text come from intent extras. A filter rejects typed or pasted chunks that contain matched
 * symbols, and the confirm label changes color once the text has any non-space character.
 * Confirming checks the trimmed length against maxLength, then finishes with result code 8 and the
 * text under "modify_data".
 */
package com.altetra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.belrefen.utils.GdwxUtils;
import com.altetra.base.BaseActivity;
import com.altetra.widget.SearchEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：输入框
 */


public class EditTextActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays 20 unless the "length" extra is exactly 50. For example, a length of 30 or a missing
     * extra still gives 20.
     */
    private int maxLength = 20;//限制输入字段的长度
    private TextView title, right;
    private SearchEditText searchEditText;
    String titleStr, content;
    int length;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_text_activity);
        getIntentValue();
        initView();
        initViewAction();
    }

    private void getIntentValue() {
        titleStr = getIntent().getStringExtra("modify_title");
        content = getIntent().getStringExtra("content");
        length = getIntent().getIntExtra("length", 0);
        if (length == 50) {//目前需要两种20和50，需要的新增
            maxLength = 50;
        }
    }

    private void initView() {
        right = (TextView) findViewById(R.id.edit_text_activity_search_right);
        right.setOnClickListener(this);
        findViewById(R.id.edit_text_activity_title).setOnClickListener(this);
        title = (TextView) findViewById(R.id.edit_text_activity_search_title);
        searchEditText = (SearchEditText) findViewById(R.id.edit_text_activity_search);
        // With no title extra, both the title and the hint fall back to the same placeholder;
        // otherwise the hint is the title with a prefix.
        title.setText(titleStr == null ? "请输入" : titleStr);
        searchEditText.setHint(titleStr == null ? "请输入" : "请" + titleStr);
        if (content != null) {
            searchEditText.setText(content);
            searchEditText.setSelection(searchEditText.getText().length());//光标位置移动到末尾
        }
    }

    private void initViewAction() {
        searchEditText.setFilters(new InputFilter[]{speFilter});//处理特殊符号
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only plain spaces are removed before the check, so text made only of spaces
                // leaves the label in the empty-state color.
                String con = s.toString().replace(" ", "");
                if (con.length() > 0) {
                    right.setTextColor(Color.parseColor("#006FFD"));//实心色
                } else {
                    right.setTextColor(Color.parseColor("#393E4B"));//空心色
                }
            }
        });
    }

    InputFilter speFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String regexStr = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            int pattern_flags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
            Pattern mPattern = Pattern.compile(regexStr, pattern_flags);
            Matcher mMatcher = mPattern.matcher(source);
            // Returning null keeps the inserted text as typed. Returning "" drops the whole
            // inserted chunk, so pasting "ab!" inserts nothing, not "ab".
            if (!mMatcher.find()) {
                return null;
            } else {
                GdwxUtils.getToastManger(EditTextActivity.this).show("不支持此输入");
                return "";
            }

        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.edit_text_activity_title:
                finish();
                break;
            case R.id.edit_text_activity_search_right:
                // Length is checked after trimming. With maxLength 20, a trimmed text of 21
                // characters is refused with a toast and the screen stays open.
                String modify_data = searchEditText.getText().toString().trim();
                if (modify_data.length() < 1) {
                    GdwxUtils.getToastManger(this).show("请输入内容！");
                    return;
                }
                if (modify_data.length() > maxLength) {
                    GdwxUtils.getToastManger(this).show("输入内容太长！");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("modify_data", modify_data);
                // The caller reads result code 8 and the "modify_data" extra to get the edited
                // text.
                setResult(8, intent);
                finish();
                break;
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }
}
