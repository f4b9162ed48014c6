/*
 * Shows the user's courses in a RecyclerView, one row per MyCourse, plus a trailing load-more
 * footer once the list holds 10 or more entries. getItemCount, getItemViewType and
 * onBindViewHolder all treat index courseList.size() as the footer and every lower index as an
 * item. Item rows take one of two paths. A course with task "4" and TYPE_GLIVE reads a GliveClass
 * from its extend map and shows the next session date, a live badge or a today badge. Any other
 * course shows an expiry line and, unless a flag hides it, a percentage ring fed through
 * setProgress.
 */
package com.belrefen.course.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrefen.course.model.CourseType;
import com.belrefen.course.model.MyCourse;
import com.belrefen.glive.mode.GliveClass;
import com.belrefen.util.DateUtil;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ui.adapter.AbsRecyclerViewAdapter;
import com.belrefen.util.ui.view.StrokeCircleView;
import com.belrefen.utils.GdwxUtils;
import com.garbenor.gdwx3.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CourseViewAdapter extends AbsRecyclerViewAdapter {

    /**
     * The adapter stores the caller's list reference itself, so row count and content follow later
     * changes to that list.
     */
    private List<MyCourse> courseList;
    /**
     * View type of the footer row; it must not match any value super.getItemViewType returns for
     * item rows.
     */
    public static final int TYPE_FOOTER = 0x1111;

    public CourseViewAdapter(RecyclerView recyclerView, List<MyCourse> courseList) {
        super(recyclerView);
        this.courseList = courseList;
    }

    @Override
    public int getItemViewType(int position) {
        // Below 10 courses there is no footer row, so every position is an item.
        if (courseList.size() < 10) {
            return super.getItemViewType(position);
        }
        // With 10 or more courses, the extra last index is the footer: for 12 courses, positions
        // 0-11 are items and 12 is the footer.
        if (position == courseList.size() && position != 0) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stores the parent's context before inflating; the getContext() calls here and during
        // binding rely on it.
        bindContext(parent.getContext());
        ClickableViewHolder viewholder;
        if (viewType == TYPE_FOOTER) {
            Log.d("recycler","create footer");
            View mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.item_course_footer, null);
            viewholder = new FooterViewHolder(mFooterView);
        } else{
            Log.d("recycler","create item");
            viewholder = new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.my_item_course,parent,false));
        }

        return viewholder;
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        // Item rows are every index below courseList.size(); this index is only reached when
        // getItemCount added the footer.
        if(position != courseList.size()){
            Log.d("recycler","bind item at posizion: "+position);
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                MyCourse item_course = courseList.get(position);

                //防止复用直播课
                itemViewHolder.strokeCircleView.setNow(0);
                // Only some branches below set the living badge and the ring value, so both start
                // from a known state on every bind.
                itemViewHolder.mCourseLiving.setVisibility(View.GONE);
                //直播课
                if (item_course.getIsTask().equals("4") && item_course.getKeType() == CourseType.TYPE_GLIVE) {
                    // The GliveClass is looked up by the course id as a string; with no entry, the
                    // time, today badge, counter and ring are all hidden.
                    GliveClass glive = (GliveClass) item_course.getExtendMap().get(
                            String.valueOf(item_course.getId()));
                    if (glive != null) {
                        long nextTime = glive.getNextTime();
                        // nextTime is epoch milliseconds; zero or a negative value means no next
                        // session and hides the time line.
                        if (nextTime > 0) {
                            itemViewHolder.mCourseTime.setVisibility(View.VISIBLE);
                            Date d = new Date(nextTime);
                            // Formats in the device's default time zone and locale.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
                            String format = sdf.format(d);
                            itemViewHolder.mCourseTime.setText(getContext().getString(R.string.glive_next, format));
                        } else {
                            itemViewHolder.mCourseTime.setVisibility(View.GONE);
                        }
                        int numOfRunning = (int) glive.getIsRun();
                        int numfinish = glive.getNumberOfFinishedMeeting();
                        int numlive = glive.getNumberOfMeeting();
                        // Percentage of finished meetings, stored back on the course as a string:
                        // 3 of 8 gives 37.5, saved as "37.5".
                        float v = (float) numfinish / numlive * 100;
                        item_course.setCourseProgress(""+ v);
                        // getIsRun() of 1 shows the live badge and hides the today badge; any
                        // other value leads to the same-day check.
                        boolean show = numOfRunning == 1;
                        itemViewHolder.mCourseLiving.setVisibility(show ? View.VISIBLE : View.GONE);
                        if (show) {
                            itemViewHolder.mCourseHasKe.setVisibility(View.GONE);
                        } else {
                            // 直播时间
                            String date = DateUtil.formatToYearMouthDay(nextTime / 1000);
                            // 当前时间
                            long nowTime = 0;
                            nowTime = System.currentTimeMillis();
                            nowTime = nowTime / 1000;

                            String nowdate = DateUtil.formatToYearMouthDay(nowTime);
                            if (date.equals(nowdate)) {
                                itemViewHolder.mCourseHasKe.setVisibility(View.VISIBLE);
                            } else {
                                itemViewHolder.mCourseHasKe.setVisibility(View.GONE);
                            }
                        }

                        // For live rows the counter text is filled, but the counter and ring stay
                        // hidden.
                        String progress = String.format("%s/%s", numfinish, numlive);
                        itemViewHolder.mCourseProgress.setText(progress);
                        itemViewHolder.mCourseProgress.setVisibility(View.GONE);
                        itemViewHolder.strokeCircleView.setVisibility(View.GONE);

                        int progressInt = 0;
                        int percent = 0;
                        if (!TextUtil.isEmpty(item_course.getCourseProgress())) {
                            // Reads back the string stored above; "37.5" is truncated to 37, and
                            // setProgress keeps 37.
                            float progressParseFloat = Float.parseFloat(item_course.getCourseProgress());
                            int progressFloat = (int) progressParseFloat;
                            percent = progressFloat;
                        }
                        progressInt = setProgress(percent);

                        itemViewHolder.strokeCircleView.setNow(progressInt);

                    } else {
                        itemViewHolder.mCourseProgress.setVisibility(View.GONE);
                        itemViewHolder.mCourseHasKe.setVisibility(View.GONE);
                        itemViewHolder.strokeCircleView.setVisibility(View.GONE);
                        itemViewHolder.mCourseTime.setVisibility(View.GONE);
                    }
                } else { //录播课
                    // Any of these flags hides the ring and the percentage; the expiry line is
                    // shown either way.
                    if (item_course.isElite() || item_course.isHideProgress() || item_course.isCustomized() || item_course.isEliteNew()
                            || item_course.isBig()) {
                        itemViewHolder.mCourseProgress.setVisibility(View.GONE);
                        itemViewHolder.strokeCircleView.setVisibility(View.GONE);
                        itemViewHolder.mCourseHasKe.setVisibility(View.GONE);
                        setDateString(item_course, itemViewHolder.mCourseTime);
                    } else {
                        itemViewHolder.strokeCircleView.setVisibility(View.VISIBLE);
                        itemViewHolder.mCourseProgress.setVisibility(View.VISIBLE);
                        itemViewHolder.mCourseHasKe.setVisibility(View.GONE);
                        setDateString(item_course, itemViewHolder.mCourseTime);
                        int progress = 0;
                        // An empty progress string leaves 0, which setProgress also maps to 0.
                        if (!TextUtil.isEmpty(item_course.getCourseProgress())) {
                            float parseFloat = Float.parseFloat(item_course.getCourseProgress());
                            int anInt = (int) parseFloat;
                            progress = anInt;
                        }
                        int progressInt = setProgress(progress);

                        itemViewHolder.strokeCircleView.setNow(progressInt);
                        // Text such as "37%": the bold and 1.4x size spans run from 0 to length -
                        // 1, so they cover the digits but not the percent sign.
                        SpannableString spannableString = new SpannableString(progressInt + "%");
                        StyleSpan bold = new StyleSpan(Typeface.BOLD);// 粗体
                        spannableString.setSpan(bold, 0, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.4f);// 设置大小
                        spannableString.setSpan(relativeSizeSpan, 0, spannableString.length() - 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        itemViewHolder.mCourseProgress.setText(spannableString);
                    }
                }
                itemViewHolder.mCourseTitle.setText(item_course.getName());
                // The image is center-cropped, cached on disk in all forms and shows a placeholder
                // while loading, with no transition animation.
                Glide.with(getContext()).load(item_course.getPicUrl())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.gen_img_default_ke)
                        .dontAnimate()
                        .into(itemViewHolder.mCourseImg);
                GdwxUtils.setImgSize(itemViewHolder.mCourseImg, getContext());
            }

        } else {
            Log.d("recycler","bind footer at posizion: "+position);

            if(holder instanceof FooterViewHolder){
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.rlMore.setVisibility(View.VISIBLE);
            }
        }
        // Parent binding runs last, for item and footer holders alike.
        super.onBindViewHolder(holder, position);
    }

    /**
     * 设置进度条
     */
    private int setProgress(int percent) {
        // Clamps to the ring's 0-100 scale. Values 1 to 98 pass through unchanged, because
        // Math.round of an int is the same int. 99 and 100 are kept. Zero, negative values and
        // anything above 100 give 0, so 150 becomes 0.
        int progress = 0;
        if (percent > 0 && percent <= 1) {
            progress = 1;
        } else if (percent > 1 && percent < 99) {
            progress = Math.round(percent);
        } else if (percent >= 99 && percent < 100) {
            progress = 99;
        } else if (percent == 100) {
            progress = 100;
        }
        return progress;
    }

    /**
     * 设置是否过期
     */
    private void setDateString(MyCourse item_course, TextView mCourse_time) {
        // Picks one of three texts. An empty or null end time gives the not-opened string and "0"
        // gives the not-started string. Any other value is parsed as a long and formatted into the
        // overdue prompt; a non-numeric value throws NumberFormatException.
        String text = null;
        String endTime = item_course.getEndTime();
        if (!TextUtils.isEmpty(endTime)) {
            if (endTime.equals("0")) {
                text = getContext().getString(R.string.mine_ke_nostart);
            } else {
                String date = DateUtil.formatYearMouthDay(Long.parseLong(endTime));
                text = String.format(getContext().getString(R.string.overdue_prompt), date);
            }
        } else {
            text = getContext().getResources().getString(R.string.course_not_open);
        }
        mCourse_time.setText(text);
        // The time line is made visible for all three texts.
        mCourse_time.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Adds one footer row only at 10 or more courses: 9 courses give 9 rows, while 10 give 11.
        return courseList.size() >= 10 ? courseList.size() + 1 : courseList.size();
    }

    /**
     * Views of one course row, looked up once when the holder is created and reused by every later
     * bind. The ring's max of 100 matches the range setProgress returns.
     */
    public class ItemViewHolder extends ClickableViewHolder {
        ImageView mCourseImg;
        TextView mCourseTitle;
        TextView mCourseTime, mCourseLiving, mCourseProgress, mCourseHasKe;
        StrokeCircleView strokeCircleView;
        int CLR_PROGRESS = 0xFF35C25E, CLR_BACK = 0xFFF2F2F2;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mCourseImg = $(R.id.iv_courseImg);
            mCourseTitle = $(R.id.tv_title);
            mCourseTime = $(R.id.tv_time);
            mCourseLiving = $(R.id.tv_living);
            mCourseProgress = $(R.id.tv_studyProgress);
            mCourseHasKe = $(R.id.tv_today_has_ke);
            strokeCircleView = (StrokeCircleView) $(R.id.mCircleView);
            strokeCircleView.setMax(100);
            strokeCircleView.setStrokeSize(2);
            strokeCircleView.setColors(CLR_BACK, CLR_PROGRESS);
        }
    }

    /**
     * Footer row; binding only touches rlMore, making it visible.
     */
    public class FooterViewHolder extends ClickableViewHolder {
        RelativeLayout rlMore;
        View viewMore;

        public FooterViewHolder(View itemView) {
            super(itemView);
            rlMore = $(R.id.rl_load_more);
            viewMore = $(R.id.view_course_more_root);
        }
    }
}
