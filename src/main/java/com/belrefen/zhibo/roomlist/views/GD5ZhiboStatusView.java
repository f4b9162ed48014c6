/*
 * Shows a live session's room state either as a bordered text label or, while the class is
 * running, as a separate playing layout. setZbData looks up both child views on every call and
 * logs the title and state. It then handles states 1 to 7. Each case sets the visibility of both
 * views, so one set on an earlier call is not left showing. A state outside 1 to 7 matches no
 * case, and both views keep whatever they showed before.
 */
package com.belrefen.zhibo.roomlist.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.MyLog;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.garbenor.gdwx3.R;

/**
 * 更新直播状态
 */
public class GD5ZhiboStatusView extends RelativeLayout {

    private TextView tvStatus;
    private LinearLayout llPlaying;

    public GD5ZhiboStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZbData(Zhibo zb) {
        // The views are looked up here rather than at construction. The view must therefore
        // already contain zbStatus and ll_playing children; otherwise findViewById returns null
        // and the first call on it throws.
        tvStatus = (TextView) findViewById(R.id.zbStatus);
        llPlaying = (LinearLayout) findViewById(R.id.ll_playing);
        MyLog.e("------------------------------------------------------");
        // zb must not be null, because it is dereferenced here before the switch.
        MyLog.e("name ------------>" + zb.title);
        MyLog.e("roomState ------------>" + zb.roomState);

        switch (zb.roomState) {
            // Like the other gray text states, this one uses the gray border.
            case 1: // 即将播放
                tvStatus.setText(getResources().getString(R.string.my_ke_list_live_will_play));
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
                tvStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
                llPlaying.setVisibility(View.GONE);
                break;
            // State 2 reads the same string as state 7, so these two states look identical.
            case 2:
                tvStatus.setText(getResources().getString(R.string.my_ke_list_live_not_start));
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
                tvStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
                llPlaying.setVisibility(View.GONE);
                break;
            case 3: // 上课中
                // This is the only state that hides the label and shows the playing layout
                // instead.
                tvStatus.setVisibility(View.GONE);
                llPlaying.setVisibility(View.VISIBLE);
                break;
            case 4: // 已回顾
                tvStatus.setText(getResources().getString(R.string.my_ke_list_live_history));
                tvStatus.setVisibility(View.VISIBLE);
                // State 4 is the only one that uses the main app colour with a green border. Both
                // come from the common library's resources, while the gray text colour of the
                // other states comes from the app's own R.
                tvStatus.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_main));
                tvStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_green);
                llPlaying.setVisibility(View.GONE);
                break;
            case 5: // 已结束
                tvStatus.setText(getResources().getString(R.string.my_ke_list_live_finish));
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
                tvStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
                llPlaying.setVisibility(View.GONE);
                break;
            // States 5 and 6 differ from the gray states above only in their text.
            case 6: // 已预订
                tvStatus.setText(getResources().getString(R.string.my_ke_list_live_ordered));
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
                tvStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
                llPlaying.setVisibility(View.GONE);
                break;
            case 7: // 未预订
                tvStatus.setText(getResources().getString(R.string.my_ke_list_live_not_start));
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
                tvStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
                llPlaying.setVisibility(View.GONE);
                break;
        }
    }
}
