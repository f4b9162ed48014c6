/*
 * A labeled input row that sets up child views already placed inside it. Callers set the label
 * text and the star and info flags first. On the first layout pass it finds its star, label and
 * ErasableEditText children and applies those settings. It then listens to the edit field, copying
 * the trimmed text into content and switching the label between an enabled form ending in a colon
 * and a disabled form padded with a full-width space.
 */
package com.belrefen.pay.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.view.ErasableEditText;
import com.garbenor.gdwx3.R;

/**
 * 信息录入View
 */
public final class CgColorView extends LinearLayout implements
        IViewEventListener {

    private TextView tv_info;
    private ErasableEditText et_content;
    private String info, content;
    private TextView tv_star;
    private boolean isShowStar, isShowInfo;
    private Context context;// 上下文
    /**
     * True until the first onLayout, so init runs once; flags or label set after that are not
     * applied to the children.
     */
    private boolean needInit;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CgColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        needInit = true;
    }

    /**
     * 是否显示星号
     */
    public void isShowStar(boolean bool) {
        isShowStar = bool;
    }

    /**
     * <p>
     * 字体颜色赋值
     * </p>
     */
    public void changTextColor(String String) {
        // Stores the label text used by init, setInfoText and onUpdate; it changes no color. It
        // must be set before the first layout because judgeInputType calls contains on it.
        this.info = String;
    }

    /**
     * <p>
     * 是否显示信息
     * </p>
     */
    public void isShowInfo(boolean bool) {
        isShowInfo = bool;
    }

    @Override
    protected final void onLayout(boolean change, int l, int t, int r, int b) {
        super.onLayout(change, l, t, r, b);
        if (needInit) {
            init();
        }
        needInit = false;
    }

    /**
     * 初始化
     */
    private void init() {
        // 获取控件ID
        tv_star = (TextView) findViewById(R.id.tv_starId);
        tv_info = (TextView) findViewById(R.id.tv_stateId);
        // 星星如何处理
        if (isShowStar)
            tv_star.setVisibility(View.VISIBLE);
        else
            tv_star.setVisibility(View.GONE);
        // Numeric input is chosen when the label contains either the consignee phone or the post
        // code string resource; otherwise the field keeps its declared input type.
        et_content = (ErasableEditText) findViewById(R.id.et_contentId);
        // 输入类型如何显示
        if (judgeInputType())
            et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 设置内容编辑事件
        et_content.setEventListener(this);
        // 设置删除按钮
        et_content.setResID(R.drawable.ic_del_inpay);

        // With isShowInfo true the label is hidden and the field is read-only; otherwise the label
        // starts with a colon if the field already holds text, or with the padding space if it is
        // empty.
        if (isShowInfo) {// 如果有显示有信息,否则直接显示
            tv_info.setVisibility(View.GONE);
            et_content.setEnabled(false);
        } else {
            setInfoText(et_content.getText().length() > 0 ? true : false);
            tv_info.setVisibility(View.VISIBLE);
            et_content.setEnabled(true);
        }

    }

    /**
     * 设置信息字体
     */
    private void setInfoText(boolean bool) {
        if (bool) {
            tv_info.setEnabled(true);
            tv_info.setText(info + context.getString(R.string.chinese_colon));
        } else {
            tv_info.setEnabled(false);
            tv_info.setText(info + "　");
        }

    }

    /**
     * 验证输入类型
     */
    private boolean judgeInputType() {
        return info.contains(context.getString(R.string.consignee_phone))
                || info.contains(context.getString(R.string.post_code));
    }

    @Override
    public void onUpdate(View target, int what) {
        // Content is refreshed for every event code, so getContent follows the field even for
        // codes other than 3 and 4, which only change the label.
        setContent(et_content.getText().toString().trim());
        switch (what) {
        case 3:
            tv_info.setEnabled(true);
            if (!isShowInfo)
                tv_info.setText(info + context.getString(R.string.chinese_colon));
            break;
        case 4:
            tv_info.setEnabled(false);
            if (!isShowInfo)
                tv_info.setText(info + "　");
            break;
        }
    }
}
