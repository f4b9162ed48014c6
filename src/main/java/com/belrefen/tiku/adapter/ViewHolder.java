/*
 * Binds one row of an expandable record tree in a RecyclerView: an arrow for rows with children,
 * indentation by level, a title and a count. Expand state is read from and written back to the
 * RecordItem, so a recycled holder redraws correctly from the data alone. Tapping a parent row
 * asks the adapter's listener to show or hide its children and animates the arrow. Tapping a leaf
 * row or the count forwards the item to the IUIEventExamListener, with an event chosen by the
 * holder's type.
 */
package com.belrefen.tiku.adapter;

import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.RecordItem;
import com.belrefen.util.MyLog;
import com.belrefen.util.ui.adapter.IUIEventExamListener;

class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Only 65536 and 131072 lead to an event in showQuestionList; with any other type, count and
     * leaf taps do nothing.
     */
    private int mType;
    private IUIEventExamListener mListener;
    private LinearLayout container;
    private ImageView tagImage;
    private TextView titleText;
    private TextView numText;

    /**
     * Indent step in pixels, since it is written straight into LayoutParams.leftMargin.
     */
    private static final int MARGIN_SIZE = 24;

    public ViewHolder(View item, int type, IUIEventExamListener listener) {
        super(item);
        mType = type;
        mListener = listener;

        container = (LinearLayout) itemView.findViewById(R.id.tk_record_container);
        tagImage = (ImageView) itemView.findViewById(R.id.tk_record_tag);
        titleText = (TextView) itemView.findViewById(R.id.tk_record_title);
        numText = (TextView) itemView.findViewById(R.id.tk_record_num_text);
    }

    public void onBindView(final RecordItem data, final int position,
                           final FavorOrWrongAdapter.OnItemDataClickListener listener) {

        // Reset first because a recycled holder may still be rotated from an earlier row.
        // INVISIBLE rather than GONE keeps the arrow's space on leaf rows.
        tagImage.setRotation(0);
        tagImage.setVisibility(data.isHasChildren() ? View.VISIBLE : View.INVISIBLE);
        if (data.isExpand()) {
            tagImage.setRotation(180);
        }

        // Indent is level minus 3, with one step less for leaf rows. A level-4 parent gets 1 × 24
        // = 24, a level-4 leaf gets 0, and a level-3 leaf gets −24.
        int leftMargin = data.getLevel() - 3;
        if (!data.isHasChildren()) {
            leftMargin--;

        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tagImage.getLayoutParams();
        lp.leftMargin = leftMargin * MARGIN_SIZE;
        tagImage.setLayoutParams(lp);
        titleText.setText(data.getTitle());
        numText.setText(data.getCount() + "");

        numText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.IS_DEBUGMODE) {
                    MyLog.i("Favor Or Wrong Adapter num text is clicked ");
                }
                showQuestionList(data);
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an adapter listener the whole row ignores taps, leaf rows included,
                // while the count text still reacts.
                if (listener == null) {
                    return;
                }

                if (data.isHasChildren()) {
                    // The listener is called before the flag flips, so it still sees the item's
                    // previous expand state.
                    if (data.isExpand()) {
                        listener.onHiddenChild(data);
                        data.setExpand(false);
                        rotateIcon(180, 0);
                    } else {
                        listener.onExpandChild(data);
                        data.setExpand(true);
                        rotateIcon(0, 180);
                    }
                } else {
                    showQuestionList(data);
                }
            }
        });
    }

    /**
     * 展开/收起箭头的旋转动画
     */
    private void rotateIcon(float from, float to) {
        // Runs over 300 ms and ends on the target angle, which matches the rotation that the next
        // bind sets from isExpand.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float i = (float) animation.getAnimatedValue();
                tagImage.setRotation(i);
            }
        });
        valueAnimator.start();
    }

    private void showQuestionList(RecordItem data) {
        if (mListener == null) {
            return;
        }
        // Type 65536 sends event 64 and 131072 sends event 128, each with the tapped item.
        if (mType == 65536) {
            mListener.update((short) 64, data);
        } else if (mType == 131072) {
            mListener.update((short) 128, data);
        }
    }
}
