/*
 * Renders one chat-style feedback entry: the teacher's bubble on the left with a fixed teacher
 * icon, and the user's message on the right with their avatar. onInit is public and not called by
 * the constructor, so it must run after inflation and before onSetData, or the view fields stay
 * null. onSetData switches on item type. Types 1 to 3 show the user's message with a placeholder
 * string or the teacher's reply. Any other type shows only the teacher's message and hides the
 * right side and the time.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.option.model.Communicate;
import com.belrefen.util.DateUtil;
import com.belrefen.util.ui.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbenor.gdwx3.R;

public class FeedbackItemView extends LinearLayout {

    private RoundImageView imgLeftHead;
    private RoundImageView imgRightHead;
    private TextView tvLeftMsg;
    private TextView tvRightMsg;
    private TextView tv_time;
    private RelativeLayout rl_right_item;

    public FeedbackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shared by item types 1 to 3. It loads the current customer's image into the right avatar and
     * formats sTime into the time row. It shows the time row and right bubble again because the
     * default branch hides them on this same view.
     */
    private void commonSetting(Communicate comm) {
        ImageLoader.getInstance().displayImage(Customer.me().getImg(), imgRightHead);
        tv_time.setVisibility(View.VISIBLE);
        rl_right_item.setVisibility(View.VISIBLE);
        String time = DateUtil.formatYearMouthDate(comm.getsTime());
        tv_time.setText("" + time);
    }

    public void onInit() {
        rl_right_item = (RelativeLayout) findViewById(R.id.rl_right_item);
        imgLeftHead = (RoundImageView) findViewById(R.id.img_left_head);
        imgRightHead = (RoundImageView) findViewById(R.id.img_right_head);
        tvLeftMsg = (TextView) findViewById(R.id.tv_left_msg);
        tvRightMsg = (TextView) findViewById(R.id.tv_right_msg);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    public void onSetData(Object obj) {
        Communicate comm = (Communicate) obj;
        // Set on every bind because every branch shows the left bubble.
        imgLeftHead.setImageResource(R.drawable.feedback_teacher_icon);
        switch (comm.getItemType()) {
            case 1://我的反馈，老师无回复
                // Concatenating with "" shows a null user content as the text "null" instead of
                // passing null.
                tvRightMsg.setText("" + comm.getUserContent());
                tvLeftMsg.setText(getContext().getResources().getString(R.string.st_fb_nullback));
                commonSetting(comm);
                break;
            case 2:// 我的反馈，老师有回复
                tvRightMsg.setText("" + comm.getUserContent());
                tvLeftMsg.setText(comm.getMyContent());
                commonSetting(comm);
                break;
            // Same layout as type 1 but with a different placeholder string on the teacher side.
            case 3:
                tvRightMsg.setText("" + comm.getUserContent());
                tvLeftMsg.setText(getContext().getResources().getString(R.string.st_fb_notback));
                commonSetting(comm);
                break;
            // Any unknown type also lands here, showing only the left bubble.
            default://老师的消息
                tv_time.setVisibility(View.GONE);
                rl_right_item.setVisibility(View.GONE);
                tvLeftMsg.setText(comm.getMyContent());
                break;
        }
	}
}
