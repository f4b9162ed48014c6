/*
 * Drives a mixed RecyclerView feed where each FindBean's itemType picks the row layout: a header,
 * section titles, "see all" links, live, teacher and course cards, and a footer. onBindViewHolder
 * fills each kind from the matching sub-object of the bean and tags the clickable view with the
 * data it needs. The single onClick method reads that tag back by view id and forwards it to the
 * OnFindListener given at construction. The header row builds a banner carousel with indicator
 * dots, an exam countdown and a function grid, and the carousel and grid call back into this
 * adapter. State shared between calls is the parent captured at create time, the last bound header
 * holder and the dot list.
 */
package com.altetra.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.util.pub.Utils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.altetra.bean.FindBean;
import com.altetra.bean.HomeBeanChild;
import com.altetra.fragment.FindContentFragment;
import com.altetra.widget.CollectionsUtil;
import com.altetra.widget.FindBanner;
import com.altetra.widget.FindProjectViewpager;
import com.altetra.widget.GlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public class RvFindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, FindBanner.OnPageClickListener, FindProjectViewpager.OnPageItemClickListener {
    /**
     * Null until setData is called; getItemCount reports 0 then.
     */
    private List<FindBean> lists;
    private OnFindListener mOnFindListener;
    /**
     * Set on every onCreateViewHolder and used by bind only as a Context source, which works
     * because a holder is always created before it is bound.
     */
    private ViewGroup parentF;
    /**
     * getItemViewType returns FindBean.itemType as is, so these values must match what the data
     * sets.
     */
    public final int ITEM_TYPE_HEADER = 1;// 头部视图
    public final int ITEM_TYPE_TITLE = 2;// 标题
    public final int ITEM_TYPE_MORE = 3;// 查看更多
    public final int ITEM_TYPE_BOTTOM = 4;// 底部视图
    public final int ITEM_TYPE_LIVE = 5;// 直播
    public final int ITEM_TYPE_TEACHER = 6;// 老师
    public final int ITEM_TYPE_COURSE = 7;// 课程
    public final int ITEM_TYPE_EIGHT = 8;

    public final int ITEM_MORE_LIVE = 1;
    public final int ITEM_MORE_TEACHER = 2;
    public final int ITEM_MORE_COURSE = 3;

    /**
     * Rebuilt on each header bind with one dot per banner, and read by onPageSelected to move the
     * highlight.
     */
    private ArrayList<ImageView> dotsList = new ArrayList<>();// 轮播图指示点的集合
    /**
     * The most recently bound header row, kept so onTabOther can reach its function grid; null
     * until a header is bound.
     */
    HeaderHolder headerHolder;

    @Override
    public void onTabOther(int position) {
        // Before any header is bound there is no grid to show, so the call does nothing.
        if (headerHolder != null){
            headerHolder.pv_find.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onTabPageSelected(int position) {

    }

    //项目模块的接口回调
    @Override
    public void onPageItemClick(HomeBeanChild bannerBean) {
        // Forwards a function-grid item click straight to the listener.
        mOnFindListener.onPageItemClick(bannerBean);
    }

    public interface OnFindListener {
        void onRouter(String url);//路由

        void onExam(String url);//考试

        void onAdversity(HomeBeanChild bannerBean);//广告

        void onTakeAll(FindBean findBean); //查看全部

        void onLiveDetail(FindBean findBean); //直播

        void onTeacherDetail(FindBean findBean); //老师

        void onCourseDetail(FindBean findBean); //课程

        void onPageItemClick(HomeBeanChild bannerBean); //首页项目布局的点击事件；
    }

    /**
     * The listener must not be null, since every click path calls it without a check, and
     * getHeadView casts it to FindContentFragment to get a Context.
     */
    public RvFindAdapter(OnFindListener mOnFindListener) {
        this.mOnFindListener = mOnFindListener;
    }

    public void setData(List<FindBean> homeBeans) {
        lists = homeBeans;
        notifyDataSetChanged();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // Each branch reads back the tag written in bind for that view: the single banner stores
        // its CustomAddress under item_key_position, the exam block stores the exam Image string
        // in the plain tag, and the other views store their FindBean.
        switch (view.getId()) {
            case R.id.riv_banner_one://轮播图
                mOnFindListener.onRouter((String) view.getTag(R.id.item_key_position));
                break;
            case R.id.ll_exam://考试
                mOnFindListener.onExam((String) view.getTag());
                break;
            case R.id.tv_find_all://查看全部
                FindBean bean = (FindBean) view.getTag();
                mOnFindListener.onTakeAll(bean);
                break;
            // Live, teacher and course listeners sit on the row's itemView, so these cases match
            // only when that root view carries the given id.
            case R.id.rl_find_live://直播
                FindBean live = (FindBean) view.getTag();
                mOnFindListener.onLiveDetail(live);
                break;
            case R.id.rl_find_teacher_detail://老师
                FindBean teacher = (FindBean) view.getTag();
                mOnFindListener.onTeacherDetail(teacher);
                break;
            case R.id.rl_find_course://课程
                FindBean course = (FindBean) view.getTag();
                mOnFindListener.onCourseDetail(course);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for bind, which has no parent argument of its own.
        parentF = parent;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                View viewHear = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_1_header, parent, false);
                holder = new HeaderHolder(viewHear);
                break;
            case ITEM_TYPE_TITLE:
                View viewTitle = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_2_title, parent, false);
                holder = new TitleHolder(viewTitle);
                break;
            case ITEM_TYPE_MORE:
                View viewAll = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_3_all, parent, false);
                holder = new TakeAllHolder(viewAll);
                break;
            case ITEM_TYPE_BOTTOM:
                View viewFoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_4_footer, parent, false);
                holder = new FootViewHolder(viewFoot);
                break;
            case ITEM_TYPE_LIVE:
                View viewLive = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_5_live, parent, false);
                holder = new LiveHolder(viewLive);
                break;
            case ITEM_TYPE_TEACHER:
                View viewTeacher = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_6_teacher, parent, false);
                holder = new TeacherHolder(viewTeacher);
                break;
            case ITEM_TYPE_COURSE:
                View viewCourse = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_7_course, parent, false);
                holder = new CourseHolder(viewCourse);
                break;
            // Any type without its own case, including 8, gets an empty footer row.
            default:
                View viewFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_4_footer, parent, false);
                holder = new FootViewHolder(viewFooter);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // Positions here are always within the list, since getItemCount is its size;
        // FootViewHolder rows match no branch and stay blank.
        if (position < lists.size()) {
            FindBean findBean = lists.get(position);
            if (findBean != null) {
                if (holder1 instanceof TitleHolder) {
                    TitleHolder holder = (TitleHolder) holder1;
                    CollectionsUtil.setTextView(holder.tv_find_title, findBean.titleName);
                } else if (holder1 instanceof TakeAllHolder) {
                    TakeAllHolder holder = (TakeAllHolder) holder1;
                    // The bean itself goes in the tag so onClick can hand the whole section entry
                    // to onTakeAll.
                    holder.tv_find_all.setTag(findBean);
                    holder.tv_find_all.setOnClickListener(this);
                } else if (holder1 instanceof TeacherHolder) {
                    TeacherHolder holder = (TeacherHolder) holder1;
                    CollectionsUtil.setTextView(holder.tv_find_teacher_name, findBean.teacher.Name);
                    CollectionsUtil.setTextView(holder.tv_find_teacher_title, findBean.teacher.BriefIntroduction);
                    GlideUtil.setImageFind(parentF.getContext(), findBean.teacher.SmallAvatar, holder.riv_find_teacher);
                    // Right-hand cards get 5dp on the left and 15dp on the right, and left-hand
                    // cards the mirror image; both cases are set so a recycled row never keeps the
                    // other side's padding.
                    if (findBean.isRight) {
                        holder.itemView.setPadding(Utils.dp2px(parentF.getContext(), 5), 0, Utils.dp2px(parentF.getContext(), 15), 0);
                    } else {
                        holder.itemView.setPadding(Utils.dp2px(parentF.getContext(), 15), 0, Utils.dp2px(parentF.getContext(), 5), 0);
                    }
                    holder.itemView.setTag(findBean);
                    holder.itemView.setOnClickListener(this);
                } else if (holder1 instanceof LiveHolder) {
                    LiveHolder holder = (LiveHolder) holder1;
                    // The count is turned into a string and placed into the find_live_pre format
                    // resource.
                    CollectionsUtil.setTextView(holder.tv_find_live_number, String.format(parentF.getContext().getString(R.string.find_live_pre), findBean.liveListBean.countBespeak + ""));
                    CollectionsUtil.setTextView(holder.tv_find_live_title, findBean.liveListBean.title);
                    GlideUtil.setImageFind(parentF.getContext(), findBean.liveListBean.imgUrl, holder.riv_find_live);
                    holder.itemView.setTag(findBean);
                    holder.itemView.setOnClickListener(this);
                } else if (holder1 instanceof CourseHolder) {
                    CourseHolder holder = (CourseHolder) holder1;
                    CollectionsUtil.setTextView(holder.tv_find_course_name, findBean.courseListBean.courseName);
                    GlideUtil.setImageFind(parentF.getContext(), findBean.courseListBean.imgUrl, holder.riv_find_course);
                    // Same side-padding rule as the teacher cards.
                    if (findBean.isRight) {
                        holder.itemView.setPadding(Utils.dp2px(parentF.getContext(), 5), 0, Utils.dp2px(parentF.getContext(), 15), 0);
                    } else {
                        holder.itemView.setPadding(Utils.dp2px(parentF.getContext(), 15), 0, Utils.dp2px(parentF.getContext(), 5), 0);
                    }
                    holder.itemView.setTag(findBean);
                    holder.itemView.setOnClickListener(this);
                } else if (holder1 instanceof HeaderHolder) {
                    HeaderHolder holder = (HeaderHolder) holder1;
                    // Remembered for onTabOther, which may run later from the function grid.
                    headerHolder = holder;
                    //头部实现；
                    getHeadView(findBean, holder);
                }
            }
        }
    }

    /**
     * Chooses one of three banner layouts by list size, then shows or hides the exam block and the
     * function grid; every branch sets visibility, so a recycled header never keeps a stale state.
     */
    private void getHeadView(FindBean findBean, HeaderHolder holder) {
        //轮播图；
        List<HomeBeanChild> bannerList = findBean.bannerList;
        if (bannerList != null && bannerList.size()!=0) {
            // With two or more banners the carousel and dot row show and the single image hides;
            // one banner uses the single image with its own click; none hides the whole banner
            // frame.
            if (bannerList.size() > 1) {
                holder.fl_banner.setVisibility(View.VISIBLE);
                holder.ll_find_banner.setVisibility(View.VISIBLE);//显示轮播图
                holder.hb_find.setVisibility(View.VISIBLE);
                holder.riv_banner_one.setVisibility(View.GONE);
                try {
                    // Clearing first keeps dots from piling up when the header is bound again;
                    // e.g. three banners bound twice still leave three dots.
                    dotsList.clear();
                    holder.ll_find_banner.removeAllViews();
                    for (int i = 0; i < bannerList.size(); i++) {
                        // This cast requires the listener to be a FindContentFragment; if it is
                        // not, the catch logs the exception and the dot row stays empty, since it
                        // was cleared above.
                        ImageView imageView = new ImageView(((FindContentFragment) mOnFindListener).getContext());
                        if (i == 0) {
                            imageView.setImageResource(R.drawable.dots_focus);
                        } else {
                            imageView.setImageResource(R.drawable.dots_normal);
                        }
                        // Sizes and margins here are in pixels, not dp: each dot is 18 by 18 with
                        // 5 on either side.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
                        params.setMargins(5, 0, 5, 0);
                        holder.ll_find_banner.addView(imageView, params);
                        dotsList.add(imageView);
                    }
                } catch (Exception e) {
                    Log.e("headerView", e.toString());
                }
                // Passing this adapter as the listener routes carousel page clicks back to
                // onPageClick.
                holder.hb_find.setData(findBean.bannerList, this);
                holder.hb_find.setScrollSpeed(holder.hb_find);
            } else {
                holder.fl_banner.setVisibility(View.VISIBLE);
                holder.ll_find_banner.setVisibility(View.GONE);
                holder.hb_find.setVisibility(View.GONE);
                holder.riv_banner_one.setVisibility(View.VISIBLE);
                // The empty-string prefix turns whatever the image field holds into a String.
                GlideUtil.loadPicture(parentF.getContext(), "" + findBean.bannerList.get(0).image, holder.riv_banner_one);
                holder.riv_banner_one.setTag(R.id.item_key_position, findBean.bannerList.get(0).CustomAddress);
                holder.riv_banner_one.setOnClickListener(this);
            }
        } else {
            holder.ll_find_banner.setVisibility(View.GONE);
            holder.hb_find.setVisibility(View.GONE);
            holder.riv_banner_one.setVisibility(View.GONE);
            holder.fl_banner.setVisibility(View.GONE);

        }
        //考试
        if (findBean.examschedulersBean != null && findBean.examschedulersBean.LeftTime != 0) {
            // Reached only with exam data and a nonzero LeftTime; the number is shown as is, and
            // the exam's Image string becomes the tag that onExam receives.
            holder.tv_number_exam.setText(findBean.examschedulersBean.LeftTime + "");
            holder.ll_exam.setVisibility(View.VISIBLE);
            holder.ll_exam.setTag(findBean.examschedulersBean.Image);
            holder.ll_exam.setOnClickListener(this);
        } else {
            holder.ll_exam.setVisibility(View.GONE);
        }
        //五宫格；
        if (findBean.functionList != null && findBean.functionList.size() > 0) {
            // More than five functions are cut to the first five, e.g. seven become five; subList
            // gives a view of the old list, and writing it back to the bean means later binds
            // already see five.
            if (findBean.functionList.size() > 5) {
                findBean.functionList = findBean.functionList.subList(0, 5);
            }
            // Passing this adapter routes grid item clicks to onPageItemClick.
            holder.pv_find.setData(findBean.functionList, this);
            holder.pv_find.setVisibility(View.VISIBLE);
        } else {
            holder.pv_find.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Within the range getItemCount reports, the bean's own itemType decides the layout; the
        // footer type is only a fallback.
        return position < lists.size() ? lists.get(position).itemType : ITEM_TYPE_BOTTOM;
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {

        FindBanner hb_find;
        FrameLayout fl_banner;
        FindProjectViewpager pv_find;
        LinearLayout ll_exam;
        LinearLayout ll_function, ll_find_banner;
        TextView tv_number_exam;
        RoundedImageView riv_banner_one;


        public HeaderHolder(View view) {
            super(view);
            fl_banner = view.findViewById(R.id.fl_banner);
            hb_find = view.findViewById(R.id.hb_find);
            ll_find_banner = view.findViewById(R.id.ll_find_banner);
            ll_exam = view.findViewById(R.id.ll_exam);
            pv_find = view.findViewById(R.id.pv_find);
            tv_number_exam = view.findViewById(R.id.tv_number_exam);
            riv_banner_one = view.findViewById(R.id.riv_banner_one);
        }
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        private TextView tv_find_title;

        public TitleHolder(View view) {
            super(view);
            tv_find_title = view.findViewById(R.id.tv_find_title);
        }
    }

    public static class TakeAllHolder extends RecyclerView.ViewHolder {

        private TextView tv_find_all;

        public TakeAllHolder(View view) {
            super(view);
            tv_find_all = view.findViewById(R.id.tv_find_all);
        }
    }


    public class TeacherHolder extends RecyclerView.ViewHolder {
        private TextView tv_find_teacher_name, tv_find_teacher_title;
        private ImageView riv_find_teacher;

        public TeacherHolder(View view) {
            super(view);
            tv_find_teacher_name = view.findViewById(R.id.tv_find_teacher_name);
            tv_find_teacher_title = view.findViewById(R.id.tv_find_teacher_title);
            riv_find_teacher = view.findViewById(R.id.riv_find_teacher);
        }
    }

    public class LiveHolder extends RecyclerView.ViewHolder {
        private TextView tv_find_live_number, tv_find_live_title;
        private ImageView riv_find_live;

        public LiveHolder(View view) {
            super(view);
            tv_find_live_number = view.findViewById(R.id.tv_find_live_number);
            tv_find_live_title = view.findViewById(R.id.tv_find_live_title);
            riv_find_live = view.findViewById(R.id.riv_find_live);
        }
    }

    public class CourseHolder extends RecyclerView.ViewHolder {
        private TextView tv_find_course_name;
        private ImageView riv_find_course;

        public CourseHolder(View view) {
            super(view);
            tv_find_course_name = view.findViewById(R.id.tv_find_course_name);
            riv_find_course = view.findViewById(R.id.riv_find_course);
        }
    }


    /**
     * Has no views to fill; onBindViewHolder leaves it untouched.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View view) {
            super(view);
        }
    }


    //点击轮播图
    @Override
    public void onPageClick(HomeBeanChild bannerBean) {
        // Forwards a carousel page click, with that page's banner data, to the listener.
        mOnFindListener.onAdversity(bannerBean);
    }

    //轮播图滑动
    @Override
    public void onPageSelected(int i) {
        // Highlights the dot at i modulo the dot count and resets the rest, so page indices past
        // the end wrap around: with 3 dots, page 4 highlights dot 1. With no dots the loop body
        // never runs, so the modulo by zero is never reached.
        for (int j = 0; j < dotsList.size(); j++) {
            if (i % dotsList.size() == j) {//当前页对应的指示点
                dotsList.get(j).setImageResource(R.drawable.dots_focus);
            } else {
                dotsList.get(j).setImageResource(R.drawable.dots_normal);
            }
        }
    }

}
