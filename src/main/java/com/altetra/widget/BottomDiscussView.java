package com.altetra.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.gdwx3.R;

/**
 * Bottom bar of the article detail: a "write a comment" box, the comment icon with its count,
 * the collection star and the share button. The owner sets the click listeners on the parts.
 */
public class BottomDiscussView extends LinearLayout {

    private LinearLayout editText;
    private RelativeLayout discuss;
    private TextView discussNum;
    private ImageView collection;
    private ImageView share;

    public BottomDiscussView(Context context) {
        this(context, null);
    }

    public BottomDiscussView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = dp(10);
        setPadding(pad, dp(6), pad, dp(6));

        editText = new LinearLayout(context);
        editText.setId(R.id.bottom_discuss_layout_ll);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setPadding(pad, dp(6), pad, dp(6));
        editText.setBackgroundColor(Color.parseColor("#f2f2f2"));
        TextView hint = new TextView(context);
        hint.setText("写评论...");
        hint.setTextColor(Color.parseColor("#999999"));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.addView(hint);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        discuss = new RelativeLayout(context);
        discuss.setId(R.id.bottom_discuss_layout_discuss_image_rl);
        discuss.setPadding(pad, 0, pad, 0);
        TextView discussText = new TextView(context);
        discussText.setText("评论");
        discussText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        discussText.setId(View.generateViewId());
        discuss.addView(discussText);
        discussNum = new TextView(context);
        discussNum.setTextColor(Color.WHITE);
        discussNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        discussNum.setBackgroundColor(Color.parseColor("#ff3b30"));
        RelativeLayout.LayoutParams numParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // beside the word, not at the parent's right: a wrap_content RelativeLayout with a child aligned to its right
        // takes the whole row and pushes the comment field and the share button off the bar
        numParams.addRule(RelativeLayout.RIGHT_OF, discussText.getId());
        discuss.addView(discussNum, numParams);
        addView(discuss, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        collection = new ImageView(context);
        collection.setImageResource(R.drawable.wz_detail_collection_bottom);
        collection.setPadding(pad, 0, pad, 0);
        addView(collection, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        share = new ImageView(context);
        share.setId(R.id.bottom_discuss_layout_share_image);
        share.setImageResource(R.drawable.iv_share_normal);
        share.setPadding(pad, 0, pad, 0);
        addView(share, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shows the comment count on the icon; no count shows nothing.
     */
    public void setDiscussNum(int num) {
        if (num > 0) {
            discussNum.setText(String.valueOf(num));
            discussNum.setVisibility(View.VISIBLE);
        } else {
            discussNum.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the count as it stands after a change (a comment posted, the collection toggled).
     */
    public void setDiscussNumF(int num) {
        setDiscussNum(num);
    }

    public ImageView getCollection() {
        return collection;
    }

    public View getDiscuss() {
        return discuss;
    }

    public View getEditText() {
        return editText;
    }

    public ImageView getShare() {
        return share;
    }
}
