/*
 * Shows one article as a scrolling list: a web-content row, a like row, a third header row, then
 * pages of comment rows, with a bottom bar for commenting, favouriting and sharing. Every request
 * here is built with a short code and this activity as callback, and onTaskBack switches on that
 * code to apply the result, so the request codes and the case labels must stay in step. The
 * article request (code 0) rebuilds the three header rows in lists and then asks for a comment
 * page (code 1), whose response appends rows and advances page; scrolling to the end asks for the
 * next page. Likes and new comments change row beans in place and refresh the adapter, while the
 * points requests (codes 5, 6, 9, 10) compare values from IntegralTestData.getScoreData with
 * totals returned by the event requests.
 */
package com.altetra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.NetUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.ToastManager;
import com.belrefen.utils.GdwxUtils;
import com.altetra.adapter.DetailsArticleAdapter;
import com.altetra.base.EventCenter;
import com.altetra.bean.DetailArticleDiscussResponse;
import com.altetra.bean.DetailArticleResponse;
import com.altetra.bean.DetailsArticleBean;
import com.altetra.bean.ScoreBean;
import com.altetra.dialog.InputSoftFinishActivity;
import com.altetra.request.DetailsArticleDiscussListRequest;
import com.altetra.request.DetailsArticleFabulouRequest;
import com.altetra.request.DetailsArticleRequest;
import com.altetra.request.DetailsConlictionRequest;
import com.altetra.request.DetailsFabulouRequest;
import com.altetra.request.RequestGetEvent;
import com.altetra.request.RequestIntegral;
import com.altetra.utils.IntegralTestData;
import com.altetra.utils.RequestJsonUtil;
import com.altetra.widget.ACache;
import com.altetra.widget.BottomDiscussView;
import com.altetra.widget.CollectionsUtil;
import com.altetra.widget.LogUtil;
import com.altetra.widget.NoDoubleClickListener;
import com.altetra.widget.SharePopupWindow;
import com.altetra.widget.ShareUtil;
import com.altetra.widget.TSnackbarUtils;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.calsario.util.AppStatisticsUtil;
import com.calsario.util.ShenceUtil;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the article id as the "id" extra and the caller's row index as "position_f", and
 * returns that index with click_num under result code 2 when going back. Implements the adapter's
 * share, like and detail callbacks, the request callback onTaskBack and the share popup's result
 * callbacks, so this one instance receives every user action and every server answer.
 */
@Route(path = "/gd/articles/detail")
public class DetailsArticleActivity extends AppCompatActivity implements View.OnClickListener,
        DetailsArticleAdapter.OnShareListener, INetEventListener, SharePopupWindow.MyShareResultListener {

    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;

    /**
     * 线性布局管理器
     */
    private LinearLayoutManager layoutManager;

    /**
     * 适配器
     */
    private DetailsArticleAdapter mDetailsArticleAdapter;

    /**
     * bean类
     */
    private DetailsArticleBean mDetailsArticleBean;

    /**
     * 数据源
     */
    private List<DetailsArticleBean> lists = new ArrayList<>();

    /**
     * 底部
     */
    private BottomDiscussView mBottomDiscussView;
    /**
     * Address of the article body, filled from arcurl in onTaskBack case 0 and copied into the
     * itemType 0 row; it stays empty when the response has no result.
     */
    private String urlH5 = "";
    /**
     * Set after a comment page returns at least one item and cleared by an empty page; the scroll
     * listener asks for another page only while it is true.
     */
    private boolean isLoad;
    /**
     * Tracks whether the title text is shown; set once the scroll offset reaches 40 and cleared
     * when the list is back at its top, so the title is shown once per scroll down rather than on
     * every idle state.
     */
    private boolean isVisi;

    /**
     * Row index of the comment last liked through onFabulous; onTaskBack case 3 scrolls back to it
     * after the server accepts the like.
     */
    private int onFabulousPosition;
    /**
     * Ids for the two statistics sessions; start replaces both, and stop closes the sessions with
     * the same ids, so every start must be followed by a stop before the next start.
     */
    private String guid;
    private String guid2;
    private TextView title;
    private DetailsArticleRequest mDetailsArticleRequest;
    private DetailArticleResponse mDetailArticleResponse;
    private DetailsArticleFabulouRequest mDetailsArticleFabulouRequest;
    private DetailsArticleDiscussListRequest mDetailsArticleDiscussListRequest;
    private DetailsFabulouRequest mDetailsFabulouRequest;
    private DetailsConlictionRequest mDetailsConlictionRequest;
    /**
     * 1 when the article is in the user's favourites, otherwise 0; set from is_favorite and
     * flipped only after a favourite request succeeds, and clickListe reads it to choose between
     * adding and removing.
     */
    private int collection_f;
    /**
     * View count from the detail response, returned to the caller in onBackPressed; 0 until the
     * detail arrives.
     */
    private int click_num;
    /**
     * Caller's row index from the launching intent, passed back unchanged in onBackPressed.
     */
    private int position_f;
    /**
     * Starts as the "id" extra and is replaced by the id in the detail response once it arrives;
     * all later requests and analytics calls use the current value.
     */
    private String article_id;
    /**
     * Read from shared preferences with an empty default and sent with the detail, comment-list
     * and comment-detail requests.
     */
    private String gdssid;

    /**
     * Toggle for the bottom comment button: true after jumping to row 2, the start of the comment
     * area, so the next press returns to row 0.
     */
    private boolean isDiscussListTop;

    /**
     * Root layout that the points snackbars are shown in.
     */
    private RelativeLayout detail_article_root;
    /**
     * Cover image over the content; hidden 500 ms after the detail loads or after a "web_finish"
     * event.
     */
    private ImageView activity_details_article_image_view;
    /**
     * Title from the detail response, passed to every ShenceUtil call; null until the detail
     * arrives.
     */
    private String article_name;
    /**
     * Total comment count shown on the bottom bar; set from totalCount of each comment page and
     * raised by one when the user posts a comment.
     */
    int conunt;


    /**
     * 第几页
     */
    private int page = 1;

    /**
     * @fields mToPosition
     * 要置顶的position
     */
    private int mToPosition;

    /**
     * @fields mShouldScroll
     * 标志位，滚动停止后是否还需继续滑动到 mToPosition
     */
    private boolean mShouldScroll;


    /**
     * 滑动到指定位置
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // Layout positions of the first and last attached children, which are the rows currently
        // laid out; the three branches below compare the target with this window.
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // Target above the window: a plain smooth scroll brings it in at the top edge, so no
        // second step is needed.
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * Cache object held by the application instance, taken once in onCreate.
     */
    ACache aCache;
    ToastManager mToastManager;
    /**
     * Event count from the code 5 request; passed with event 25 to getScoreData in cases 5 and 6.
     */
    public int countClick;
    private RequestGetEvent mRequestGetEvent;
    private RequestGetEvent mRequestGetShareEvent;
    private RequestIntegral mRequestIntegral;
    /**
     * Score total from the code 5 request; points for event 25 are requested only while the value
     * from getScoreData exceeds it.
     */
    public int eventScoreTotal;
    /**
     * Score total from the code 9 request, compared the same way for event 26 in shareSuccess and
     * case 10.
     */
    public int shareEventScoreTotal;
    private int isIntegral;
    public int countCommon;
    /**
     * Last visible adapter position, updated on every scroll; read when scrolling stops to detect
     * that the final row is in view.
     */
    private int lastVisibleItem;
    /**
     * Event count from the code 9 request, passed with event 26 to getScoreData.
     */
    public int countShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_article);
        aCache = GdwxApplication.getInstance().mACache;
        mToastManager = new ToastManager(this);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives login and
        // page-load events for the activity's whole life.
        EventBus.getDefault().register(this);
        article_id = getIntent().getStringExtra("id");
        gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        position_f = getIntent().getIntExtra("position_f", 0);
        // Recycler and adapter must exist before any request is sent, because onTaskBack writes
        // into lists and refreshes the adapter.
        initRecycler();
        initView();
        // Event data is fetched for event 25 (answered in case 5) and event 26 (answered in case
        // 9) before the detail; the results feed the points checks in onTaskBack and shareSuccess.
        requestGetEvent((short) 5, 25);
        requestGetShareEvent((short) 9, 26);
        // Logged-in users send the request through SaasRequestUtil.judgeAuthorize; guests start it
        // directly. Both paths report back with code 0.
        if (Customer.me().isLogin()) {
            mDetailsArticleRequest = new DetailsArticleRequest(this, (short) 0, this, article_id, gdssid);
            SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mDetailsArticleRequest, this);
        } else {
            mDetailsArticleRequest = new DetailsArticleRequest(this, (short) 0, this, article_id, gdssid);
            mDetailsArticleRequest.start();
        }
        // Opens the statistics sessions; onStop closes them and onRestart opens new ones.
        start();
    }

    /**
     * Each call replaces mRequestGetEvent, and cases 5 and 7 read counts from whichever request is
     * current.
     */
    private void requestGetEvent(short code, int tag) {
        mRequestGetEvent = new RequestGetEvent(this, code, this, tag);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mRequestGetEvent, this);
    }

    private void requestGetShareEvent(short code, int tag) {
        mRequestGetShareEvent = new RequestGetEvent(this, code, this, tag);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mRequestGetShareEvent, this);
    }

    /**
     * Asks for points for event eventid on this article; unlike the other requests it goes through
     * RequestJsonUtil.judgeAuthorize, and the answer comes back under code, 6 for event 25 and 10
     * for event 26.
     */
    private void requestIntegral(short code, int eventid, String eventopt) {
        mRequestIntegral = new RequestIntegral(this, code, this, eventid, eventopt, article_id);
        RequestJsonUtil.judgeAuthorize(new HashMap<String, String>(), null, mRequestIntegral, this);
    }

    private void initView() {
        findViewById(R.id.activity_details_article_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.activity_details_article_title);
        findViewById(R.id.activity_details_article_title_rl).setOnClickListener(this);
        findViewById(R.id.activity_detail_article_right).setOnClickListener(this);
        mBottomDiscussView = (BottomDiscussView) findViewById(R.id.activity_details_article_bottom_discuss_view);
        activity_details_article_image_view = (ImageView) findViewById(R.id.activity_details_article_image_view);
        assert mBottomDiscussView != null;
        // Count starts at 0 until the first comment page sets it.
        mBottomDiscussView.setDiscussNum(0);
        // Favourite uses NoDoubleClickListener to drop rapid repeat taps; the other bottom buttons
        // are routed to onClick by view id.
        mBottomDiscussView.getCollection().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                clickListe();
            }
        });
        mBottomDiscussView.getDiscuss().setOnClickListener(this);
        mBottomDiscussView.getEditText().setOnClickListener(this);
        mBottomDiscussView.getShare().setOnClickListener(this);

    }

    private void initRecycler() {
        detail_article_root = (RelativeLayout) findViewById(R.id.detail_article_root);
        recyclerView = (RecyclerView) findViewById(R.id.activity_details_article_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        mDetailsArticleAdapter = new DetailsArticleAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mDetailsArticleAdapter);
        // The adapter gets the same list instance that onTaskBack and
        // responseDetailArticleResponse fill, so notifyDataSetChanged is enough to show their
        // changes.
        mDetailsArticleAdapter.setData(lists);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second step of smoothMoveToPosition for a target below the window; the flag is
                // cleared first so the follow-up call runs only once.
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(recyclerView, mToPosition);
                }
                // The next page is requested when scrolling stops with the final adapter item
                // visible, comment rows present beyond the three header rows and the last page
                // non-empty. Example: with 14 items, lastVisibleItem 13 satisfies 13 + 1 == 14.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisibleItem + 1 == mDetailsArticleAdapter.getItemCount()
                            && lists != null && lists.size() > 3 && isLoad) {
                        if (mDetailsArticleAdapter != null) {
                            if (mDetailsArticleAdapter.loadProgress != null) {
                                mDetailsArticleAdapter.loadProgress.setVisibility(View.VISIBLE);
                            }
                            if (mDetailsArticleAdapter.loadText != null) {
                                mDetailsArticleAdapter.loadText.setVisibility(View.VISIBLE);
                                mDetailsArticleAdapter.loadText.setText("正在加载.....");
                            }
                        }
                        // page was advanced by the previous successful response, so this fetches
                        // the next page not yet shown.
                        requestList(page);
                    }
                }
                // findViewByPosition can return null when nothing is laid out, which makes
                // getScollYDistance throw; the exception is swallowed and the title simply stays
                // as it was.
                try {
                    // Shows the title once the estimated scroll offset reaches 40 pixels.
                    if (!isVisi && getScollYDistance() >= 40) {
                        title.setVisibility(View.VISIBLE);
                        isVisi = true;
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so the idle check above reads the latest value.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // canScrollVertically(-1) false means the list is at its top; the title hides and
                // isVisi resets so the title can be shown again later.
                if (!recyclerView.canScrollVertically(-1)) {
                    isVisi = false;
                    title.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reports the click to the analytics helper before the click is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            // Tapping the title bar jumps to row 0 and resets the comment toggle so the next
            // comment-button press goes to the comments.
            case R.id.activity_details_article_title_rl:
                smoothMoveToPosition(recyclerView, 0);
                isDiscussListTop = false;
                break;
            case R.id.activity_details_article_back:
                onBackPressed();
                break;
            case R.id.activity_detail_article_right:
                // Stays null until the detail response arrives, and the popup then receives null.
                ShareUtil.ShareModel model = null;// 分享内容
                if (mDetailsArticleRequest != null && mDetailsArticleRequest.mDetailArticleResponse != null
                        && mDetailsArticleRequest.mDetailArticleResponse.result != null) {
                    model = SharePopupWindow.getShareModel(mDetailsArticleRequest.mDetailArticleResponse.result.title,
                            mDetailsArticleRequest.mDetailArticleResponse.result.description,
                            mDetailsArticleRequest.mDetailArticleResponse.result.litpic,
                            mDetailsArticleRequest.mDetailArticleResponse.result.share_url);

                    // Only the top-right share sets tag 1; the bottom share sets other alone.
                    model.tag = 1;
                    model.other = 0;

                }
                SharePopupWindow.getPopupWindow(this).setContext(getWindow().getDecorView(),
                        this).initPopView(model);
                break;
            case R.id.bottom_discuss_layout_discuss_image_rl:
                // Alternates between row 0 and row 2, using isDiscussListTop to remember which way
                // the last press went.
                if (isDiscussListTop) {
                    smoothMoveToPosition(recyclerView, 0);
                    isDiscussListTop = false;
                } else {
                    smoothMoveToPosition(recyclerView, 2);
                    isDiscussListTop = true;
                }
                break;
            case R.id.bottom_discuss_layout_share_image:
                ShareUtil.ShareModel modelShare = null;
                if (mDetailsArticleRequest != null && mDetailsArticleRequest.mDetailArticleResponse != null
                        && mDetailsArticleRequest.mDetailArticleResponse.result != null) {
                    modelShare = SharePopupWindow.getShareModel(mDetailsArticleRequest.mDetailArticleResponse.result.title,
                            mDetailsArticleRequest.mDetailArticleResponse.result.description,
                            mDetailsArticleRequest.mDetailArticleResponse.result.litpic,
                            mDetailsArticleRequest.mDetailArticleResponse.result.share_url);

                    modelShare.other = 0;
                }
                SharePopupWindow.getPopupWindow(this).setContext(getWindow().getDecorView(), this)
                        .initPopView(modelShare);
                // Reports the share with article_name, which is still null if the detail has not
                // arrived.
                ShenceUtil.AppArticleShare(article_id,article_name);
                break;
            case R.id.bottom_discuss_layout_ll:
                // Guests are sent to login; logged-in users open the comment input with request
                // code 8, handled in onActivityResult.
                if (!Customer.me().isLogin()) {
                    LoginActivity.startLogin(DetailsArticleActivity.this);
                } else {
                    Intent intent = new Intent(this, InputSoftFinishActivity.class);
                    intent.putExtra("discuss_content", "8");
                    intent.putExtra("articleId", article_id);
                    startActivityForResult(intent, 8);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击收藏事件的一些判断
     */
    public void clickListe() {
        if (!Customer.me().isLogin()) {
            LoginActivity.startLogin(DetailsArticleActivity.this);
        } else {
            if (!NetUtil.checkNetWork(GdwxApplication.getInstance())) {
                mToastManager.show(belrefen.common.R.string.no_network);
            } else {
                LogUtil.e("文章详情的收藏以及取消");
                // collection_f 1 sends "0" to remove, anything else sends "1" to add; both answer
                // on code 2, where collection_f is flipped.
                if (1 == collection_f) {
                    mDetailsConlictionRequest = new DetailsConlictionRequest(this, (short) 2, this, article_id, "0");
                    SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mDetailsConlictionRequest, this);
                    LogUtil.e("取消文章收藏");
                } else {
                    mDetailsConlictionRequest = new DetailsConlictionRequest(this, (short) 2, this, article_id, "1");
                    SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mDetailsConlictionRequest, this);
                    LogUtil.e("文章收藏");
                }
                // The button is disabled until onTaskBack case 2 re-enables it or 3 seconds pass,
                // whichever comes first, so repeated taps within that time send no extra requests.
                mBottomDiscussView.getCollection().setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomDiscussView.getCollection().setEnabled(true);
                    }
                }, 3000);
                // The bar count is refreshed from the detail's comment_num when the detail is
                // loaded.
                if (mDetailArticleResponse != null && mDetailArticleResponse.result != null) {
                    mBottomDiscussView.setDiscussNumF(mDetailArticleResponse.result.comment_num);
                }
                BackgroundManager.getInstance().resetTime(31, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns result code 2 with the caller's row index and the view count; finish is called
        // directly, so super.onBackPressed is not used.
        Intent intent = new Intent();
        intent.putExtra("position_f", position_f);
        intent.putExtra("click_num", click_num);
        setResult(2, intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens answer with result code 2; request 8 is the new-comment screen and
        // request 9 is the comment-detail screen.
        if (resultCode == 2) {
            if (requestCode == 8) {
                // The new comment is shown from the user's profile and the returned text without
                // refetching the list; Student_id is 0 when the profile has no student id.
                mDetailsArticleBean = new DetailsArticleBean();
                mDetailsArticleBean.itemType = 3;
                mDetailsArticleBean.headImg = Customer.me().getAvatar();
                mDetailsArticleBean.name = Customer.me().getNickName();
                mDetailsArticleBean.Student_id = TextUtils.isEmpty(Customer.me().getStudentId()) ? 0 : Integer.valueOf(Customer.me().getStudentId());
                // The id of the posted comment comes from "data_f_pid" and defaults to 0 when
                // empty.
                mDetailsArticleBean.Pid = TextUtils.isEmpty(data.getStringExtra("data_f_pid")) ? 0 : Integer.valueOf(data.getStringExtra("data_f_pid"));
                mDetailsArticleBean.content = data.getStringExtra("data_f");
                mDetailsArticleBean.time = CollectionsUtil.getTimeWithFormat(System.currentTimeMillis(), "MM-dd HH:mm");
                mDetailsArticleBean.replyNum = " · 回复(0)";
                mDetailsArticleBean.replayCount = 0;
                mDetailsArticleBean.isFabulous = false;
                mDetailsArticleBean.isadd = 1;
                mDetailsArticleBean.twoNickname = "";
                mDetailsArticleBean.twoContent = "";
                mDetailsArticleBean.mockCount = 0;
                mDetailsArticleBean.oneNickname = "";
                mDetailsArticleBean.oneContent = "";
                // Inserted at index 3, right after the header rows, so the newest comment shows
                // first; with three or fewer rows it is appended, which also lands at index 3 when
                // exactly the header rows are present.
                if (lists.size() > 3) {
                    lists.add(3, mDetailsArticleBean);
                } else {
                    lists.add(mDetailsArticleBean);
                }
                if (mDetailsArticleAdapter != null && mDetailsArticleAdapter.loadImageView != null) {
                    mDetailsArticleAdapter.loadImageView.setVisibility(View.GONE);
                }
                mDetailsArticleAdapter.notifyDataSetChanged();
                // The footer switches to its end text and hides the progress bar, since a locally
                // added comment comes with no page to load.
                if (mDetailsArticleAdapter != null && mDetailsArticleAdapter.loadText != null) {
                    mDetailsArticleAdapter.loadText.setVisibility(View.VISIBLE);
                    mDetailsArticleAdapter.loadText.setText("我们是有底线的");
                }
                if (mDetailsArticleAdapter != null && mDetailsArticleAdapter.loadProgress != null) {
                    mDetailsArticleAdapter.loadProgress.setVisibility(View.GONE);
                }
                // Scrolls to row 2 and sets the toggle, so the next comment-button press returns
                // to the top.
                smoothMoveToPosition(recyclerView, 2);
                // Pre-increment so the bar shows the new total at once; example: 12 becomes 13.
                mBottomDiscussView.setDiscussNumF(++conunt);
                isDiscussListTop = true;
            } else if (requestCode == 9) {
                String is_fabulous = data.getStringExtra("is_fabulous");
                String contentReply = data.getStringExtra("contentReply");
                int position_f = data.getIntExtra("position_f", 0);
                int countReply = data.getIntExtra("countReply", 0);
                // The index from the detail screen is checked against the list size; an
                // out-of-range index ends handling with no change.
                DetailsArticleBean detailsArticleBean = position_f < lists.size() ? lists.get(position_f) : null;
                if (detailsArticleBean != null) {
                    if (position_f < lists.size()) {
                        if (detailsArticleBean != null) {
                            // "8" means liked in the detail screen, the same encoding onDetail
                            // sends; the like is added only when the row was not already liked, so
                            // Liked_num rises at most once.
                            if (TextUtils.equals("8", is_fabulous) || countReply > 0) {
                                if (!detailsArticleBean.isFabulous) {
                                    if (TextUtils.equals("8", is_fabulous)) {
                                        detailsArticleBean.isFabulous = true;
                                        detailsArticleBean.Liked_num++;
                                    }
                                }
                                // The reply count is replaced only when the detail screen reports
                                // a positive count.
                                if (countReply > 0) {
                                    detailsArticleBean.replyNum = " · 回复(" + countReply + ")";
                                    detailsArticleBean.replayCount = countReply;
                                }
                                mDetailsArticleAdapter.notifyDataSetChanged();
                                MoveToPosition(layoutManager, recyclerView, position_f);
                            }
                        }

                    }
                    // A reply written in the detail screen fills the next empty preview slot: with
                    // one server reply or one local preview it becomes the second slot (mockCount
                    // 2), with none it becomes the first (mockCount 1), and otherwise nothing
                    // changes.
                    if (!TextUtils.isEmpty(contentReply)) {
                        if (detailsArticleBean.replayTotal == 1 || detailsArticleBean.mockCount == 1) {
                            detailsArticleBean.twoNickname = Customer.me().getNickName();
                            detailsArticleBean.twoContent = contentReply;
                            detailsArticleBean.mockCount = 2;
                            mDetailsArticleAdapter.notifyDataSetChanged();
                            MoveToPosition(layoutManager, recyclerView, position_f);
                        } else if (detailsArticleBean.replayTotal < 1 && detailsArticleBean.mockCount < 1) {
                            detailsArticleBean.oneNickname = Customer.me().getNickName();
                            detailsArticleBean.oneContent = contentReply;
                            detailsArticleBean.mockCount = 1;
                            mDetailsArticleAdapter.notifyDataSetChanged();
                            MoveToPosition(layoutManager, recyclerView, position_f);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void wechatFriend(DetailsArticleBean mDetailsArticleBean) {
        // The model is built from the article detail response and stays null until it arrives.
        ShareUtil.ShareModel model = null;
        if (mDetailsArticleRequest != null && mDetailsArticleRequest.mDetailArticleResponse != null
                && mDetailsArticleRequest.mDetailArticleResponse.result != null) {
            model = SharePopupWindow.getShareModel(mDetailsArticleRequest.mDetailArticleResponse.result.title,
                    mDetailsArticleRequest.mDetailArticleResponse.result.description,
                    mDetailsArticleRequest.mDetailArticleResponse.result.litpic,
                    mDetailsArticleRequest.mDetailArticleResponse.result.share_url);

        }
        SharePopupWindow.getPopupWindow(this).setContext(getWindow().getDecorView(), this)
                .share2WxFriend(model);
        ShenceUtil.AppArticleShare(article_id,article_name);
    }

    @Override
    public void circleFriend(DetailsArticleBean mDetailsArticleBean) {
        // Same model as wechatFriend, shared to the friend circle instead.
        ShareUtil.ShareModel model = null;
        if (mDetailsArticleRequest != null && mDetailsArticleRequest.mDetailArticleResponse != null
                && mDetailsArticleRequest.mDetailArticleResponse.result != null) {
            model = SharePopupWindow.getShareModel(mDetailsArticleRequest.mDetailArticleResponse.result.title,
                    mDetailsArticleRequest.mDetailArticleResponse.result.description,
                    mDetailsArticleRequest.mDetailArticleResponse.result.litpic,
                    mDetailsArticleRequest.mDetailArticleResponse.result.share_url);

        }
        SharePopupWindow.getPopupWindow(this).setContext(getWindow().getDecorView(), this)
                .share2WxFriendCircle(model);
        ShenceUtil.AppArticleShare(article_id,article_name);
    }

    @Override
    public void onDetail(DetailsArticleBean mDetailsArticleBean, int position) {
        // Opens the comment detail with request code 9; position_f, the reply count and the like
        // state are echoed back and applied in onActivityResult.
        Intent intent = new Intent(this, DiscussDetailActivity.class);
        intent.putExtra("article_id", article_id);
        intent.putExtra("gdssid", gdssid);
        intent.putExtra("aId", "" + mDetailsArticleBean.Pid);
        LogUtil.e("gdssid = ", gdssid);
        intent.putExtra("position_f", position);
        intent.putExtra("replayCount", mDetailsArticleBean.replayCount);
        // The like state is encoded as "8" for liked and "0" otherwise; onActivityResult reads the
        // same encoding.
        if (mDetailsArticleBean.isFabulous) {
            intent.putExtra("is_fabulous", "8");
        } else {
            intent.putExtra("is_fabulous", "0");
        }
        intent.putExtra("parent_student_id", "" + mDetailsArticleBean.Student_id);

        ShareUtil.ShareModel model = null;
        if (mDetailsArticleRequest != null && mDetailsArticleRequest.mDetailArticleResponse != null
                && mDetailsArticleRequest.mDetailArticleResponse.result != null) {
            model = SharePopupWindow.getShareModel(mDetailsArticleRequest.mDetailArticleResponse.result.title,
                    mDetailsArticleRequest.mDetailArticleResponse.result.description,
                    mDetailsArticleRequest.mDetailArticleResponse.result.litpic,
                    mDetailsArticleRequest.mDetailArticleResponse.result.share_url);

        }
        // The share model goes in as a Serializable extra and is null when the detail has not
        // arrived.
        Bundle data = new Bundle();
        data.putSerializable("ShareModel", model);
        intent.putExtras(data);
        startActivityForResult(intent, 9);

    }

    @Override
    public void onFabulous(int position) {
        if (!Customer.me().isLogin()) {
            LoginActivity.startLogin(DetailsArticleActivity.this);
        } else {
            onFabulousPosition = position;
            // The position comes from the adapter and indexes lists directly.
            DetailsArticleBean detailsArticleBean = lists.get(position);
            // A row already liked is left as is; there is no unlike path here.
            if (!detailsArticleBean.isFabulous) {
                if (!NetUtil.checkNetWork(GdwxApplication.getInstance())) {
                    mToastManager.show(belrefen.common.R.string.no_network);
                } else {
                    // The bean is updated before the request is sent; onTaskBack case 3 then
                    // refreshes the adapter and scrolls back to the row.
                    detailsArticleBean.isFabulous = true;
                    detailsArticleBean.Liked_num++;
                    // Sends the like flag "1", the comment's Pid and its author's Student_id as
                    // strings.
                    mDetailsFabulouRequest = new DetailsFabulouRequest(this, (short) 3, this, "1", detailsArticleBean.Pid + "", "" + detailsArticleBean.Student_id);
                    SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mDetailsFabulouRequest, this);
                }

            }

        }

    }

    protected void setTranslucentStatus() {
        // From Lollipop the status bar becomes transparent with the layout drawn behind it; on
        // KitKat only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    public void onArticleFabulous(DetailsArticleBean mDetailsArticleBean) {
        if (!Customer.me().isLogin()) {
            LoginActivity.startLogin(DetailsArticleActivity.this);
        } else {
            // Same pattern as onFabulous for the article itself: the bean changes first, and the
            // answer under code 4 refreshes the list and scrolls to row 1.
            if (!mDetailsArticleBean.isFabulous) {
                if (!NetUtil.checkNetWork(GdwxApplication.getInstance())) {
                    mToastManager.show(belrefen.common.R.string.no_network);
                } else {
                    mDetailsArticleBean.isFabulous = true;
                    mDetailsArticleBean.Liked_num++;
                    mDetailsArticleFabulouRequest = new DetailsArticleFabulouRequest(this, (short) 4, this, "1", article_id);
                    SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mDetailsArticleFabulouRequest, this);
                }

            }
        }
    }

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case 0://顶部
                // isAvailable gates every case; when the detail request did not succeed the header
                // rows are still built below, with empty values.
                if (mDetailsArticleRequest != null && mDetailsArticleRequest.isAvailable()) {
                    if (mDetailsArticleRequest.mDetailArticleResponse != null && mDetailsArticleRequest.mDetailArticleResponse.result != null) {
                        String arcurlH5 = mDetailsArticleRequest.mDetailArticleResponse.result.arcurl;
                        if (!TextUtils.isEmpty(arcurlH5)) {
                            // A scheme-relative address such as //host/page gets "https:"
                            // prefixed; one already starting with http: or https: is kept as is.
                            if (!arcurlH5.startsWith("http:") && !arcurlH5.startsWith("https:")) {
                                arcurlH5 = "https:" + arcurlH5;
                            }
                        }
                        urlH5 = arcurlH5;
                        CollectionsUtil.setTextView(title, mDetailsArticleRequest.mDetailArticleResponse.result.title);
                        mDetailArticleResponse = mDetailsArticleRequest.mDetailArticleResponse;
                        // The id from the response replaces the intent's id for all later
                        // requests.
                        article_id = "" + mDetailsArticleRequest.mDetailArticleResponse.result.article_id;
                        article_name = mDetailsArticleRequest.mDetailArticleResponse.result.title;
                        ShenceUtil.AppArticleView(article_id, article_name);
                        if (mDetailArticleResponse != null && mDetailArticleResponse.result != null) {
                            ImageView collection = mBottomDiscussView.getCollection();
                            // is_favorite 1 selects the filled icon and sets collection_f to 1;
                            // any other value shows the empty icon.
                            if (1 == mDetailArticleResponse.result.is_favorite) {
                                collection_f = 1;
                                collection.setImageResource(R.drawable.wz_detail_collection_bottom_selected);
                            } else {
                                collection_f = 0;
                                collection.setImageResource(R.drawable.wz_detail_collection_bottom);
                            }
                            click_num = mDetailArticleResponse.result.click_num;
                        }
                    }
                }

                // The header rows are rebuilt from scratch: lists is cleared so a repeat detail
                // load, as after login, does not duplicate them; comments are dropped too and
                // refetched by requestList(page) below.
                mDetailsArticleBean = new DetailsArticleBean();
                mDetailsArticleBean.itemType = 0;
                mDetailsArticleBean.h5Url = urlH5;
                lists.clear();
                lists.add(mDetailsArticleBean);

                mDetailsArticleBean = new DetailsArticleBean();
                mDetailsArticleBean.itemType = 1;
                if (mDetailArticleResponse != null && mDetailArticleResponse.result != null) {
                    // is_liked 0 or 1 sets the flag; any other value leaves the bean's default.
                    if (mDetailArticleResponse.result.is_liked == 0) {
                        mDetailsArticleBean.isFabulous = false;
                    } else if (1 == mDetailArticleResponse.result.is_liked) {
                        mDetailsArticleBean.isFabulous = true;
                    }
                    mDetailsArticleBean.Liked_num = mDetailArticleResponse.result.like_num;
                }
                lists.add(mDetailsArticleBean);

                // itemType 2 is the third header row, which is why comments start at index 3 and
                // row 2 is the comment jump target.
                mDetailsArticleBean = new DetailsArticleBean();
                mDetailsArticleBean.itemType = 2;
                lists.add(mDetailsArticleBean);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity_details_article_image_view.setVisibility(View.GONE);
                    }
                }, 500);
                // page is 1 on first load and after login, so comments restart from the first
                // page.
                requestList(page);
                break;
            case 1:
                // Reads the response from the current list request, so only the latest requestList
                // call is applied.
                responseDetailArticleResponse(mDetailsArticleDiscussListRequest.detailArticleDiscussResponse);
                break;
            case 2://收藏
                // Re-enabled whether the request succeeded or not; the icon and collection_f
                // change only on success.
                mBottomDiscussView.getCollection().setEnabled(true);
                if (mDetailsConlictionRequest != null && mDetailsConlictionRequest.isAvailable()) {
                    if (1 == collection_f) {
                        collection_f = 0;
                        mBottomDiscussView.getCollection().setImageResource(R.drawable.wz_detail_collection_bottom);
                        LogUtil.e("取消文章收藏");
                        ShenceUtil.AppArticleCancelCollect(article_id, article_name);
                    } else {
                        collection_f = 1;
                        LogUtil.e("文章收藏");
                        mBottomDiscussView.getCollection().setImageResource(R.drawable.wz_detail_collection_bottom_selected);
                        GdwxUtils.getToastManger(this).show("已收藏");
                        ShenceUtil.AppArticleCollect(article_id, article_name);
                    }
                }
                break;
            case 3://点赞  回复
                if (mDetailsFabulouRequest != null && mDetailsFabulouRequest.isAvailable()) {
                    mDetailsArticleAdapter.notifyDataSetChanged();
                    MoveToPosition(layoutManager, recyclerView, onFabulousPosition);
                    ShenceUtil.AppArticleLike(article_id, article_name, 1);
                }
                break;

            case 4://文章点赞
                if (mDetailsArticleFabulouRequest != null && mDetailsArticleFabulouRequest.isAvailable()) {
                    mDetailsArticleAdapter.notifyDataSetChanged();
                    MoveToPosition(layoutManager, recyclerView, 1);
                    ShenceUtil.AppArticleLike(article_id, article_name, 0);
                }
                break;
            case 5://查看是否有积分
                // Example: if getScoreData(25, countClick) yields cheatscoreF 10 and score 2 while
                // eventScoreTotal is 6, then 10 > 6 and score is non-zero, so the points request
                // (code 6) is sent; with a total of 10 or a score of 0 nothing is sent.
                if (mRequestGetEvent != null && mRequestGetEvent.isAvailable()) {
                    countClick = mRequestGetEvent.count;
                    eventScoreTotal = mRequestGetEvent.socre;
                    ScoreBean scoreData = IntegralTestData.getScoreData(25, countClick);
                    if (scoreData.cheatscoreF > eventScoreTotal && scoreData.score != 0) {
                        requestIntegral((short) 6, 25, "eventarticle");
                    }
                }
                break;
            case 6://浏览文章积分

                if (mRequestIntegral != null && mRequestIntegral.isAvailable()) {
                    // Repeats the check from case 5 with the same count to get the score for the
                    // message.
                    ScoreBean scoreData = IntegralTestData.getScoreData(25, countClick);
                    if (scoreData.cheatscoreF > eventScoreTotal && scoreData.score != 0) {
                        TSnackbarUtils.getInstance().show(detail_article_root,"恭喜，您获得了" + scoreData.score + "积分",
                                TSnackbarUtils.hint_orange);
                    }
                }
                break;
            case 7:
                if (mRequestGetEvent != null && mRequestGetEvent.isAvailable()) {
                    // Stores the count and requests points for event 24, answered under code 8.
                    countCommon = mRequestGetEvent.count;
                    requestIntegral((short) 8, 24, "eventcomment");
                }
                break;
            case 8:
                if (mRequestIntegral != null && mRequestIntegral.isAvailable()) {

                }
                break;
            case 9:
                // Stores the share count and total used by shareSuccess and case 10.
                if (mRequestGetShareEvent != null && mRequestGetShareEvent.isAvailable()) {
                    countShare = mRequestGetShareEvent.count;
                    shareEventScoreTotal = mRequestGetShareEvent.socre;
                }
                break;
            case 10:
                if (mRequestIntegral != null && mRequestIntegral.isAvailable()) {
                    // Same check as shareSuccess, repeated to get the score for the message.
                    ScoreBean scoreData = IntegralTestData.getScoreData(26, countShare);
                    if (scoreData.cheatscoreF > shareEventScoreTotal && scoreData.score != 0) {
                        TSnackbarUtils.getInstance().show(detail_article_root,"恭喜，您获得了" + scoreData.score + "积分",
                                TSnackbarUtils.hint_orange);
                    }
                }
                break;
        }
    }

    /**
     * 分享 积分
     */
    @Override
    public void shareSuccess() {
        // Runs after a share succeeds; points for event 26 are requested only while the value from
        // getScoreData exceeds the share total, otherwise the limit is logged.
        ScoreBean scoreData = IntegralTestData.getScoreData(26, countShare);
        if (scoreData.cheatscoreF > shareEventScoreTotal && scoreData.score != 0) {
            requestIntegral((short) 10, 26, "eventsharearticle");
        } else {
            MyLog.e("DetailsArticleActivity--->>分享文章奖励积分已达上限");
        }
    }

    @Override
    public void shareError() {

    }

    @Override
    public void shareCancel() {

    }

    public void responseDetailArticleResponse(DetailArticleDiscussResponse detailArticleDiscussResponse) {
        // Non-empty pages append comment rows; a null or empty page takes the else branch and
        // stops paging.
        if (detailArticleDiscussResponse != null && detailArticleDiscussResponse.result != null
                && detailArticleDiscussResponse.result.list != null && detailArticleDiscussResponse.result.list.size() > 0) {
            isLoad = true;
            if (mDetailsArticleAdapter != null && mDetailsArticleAdapter.loadImageView != null) {
                mDetailsArticleAdapter.loadImageView.setVisibility(View.GONE);
            }
            // page is advanced before the rows are added, so the next requestList fetches the
            // following page.
            page++;
            for (int i = 0; i < detailArticleDiscussResponse.result.list.size(); i++) {
                if (detailArticleDiscussResponse.result.list.get(i) != null) {
                    mDetailsArticleBean = new DetailsArticleBean();
                    mDetailsArticleBean.itemType = 3;
                    // Avatars arrive without a scheme, so "https:" is always prefixed.
                    mDetailsArticleBean.headImg = "https:" + detailArticleDiscussResponse.result.list.get(i).Avatar;
                    mDetailsArticleBean.replayCount = detailArticleDiscussResponse.result.list.get(i).Reply_num;
                    mDetailsArticleBean.name = detailArticleDiscussResponse.result.list.get(i).Nickname;
                    mDetailsArticleBean.content = detailArticleDiscussResponse.result.list.get(i).Content;
                    mDetailsArticleBean.time = detailArticleDiscussResponse.result.list.get(i).Time;
                    mDetailsArticleBean.Liked_num = detailArticleDiscussResponse.result.list.get(i).Liked_num;
                    mDetailsArticleBean.Pid = detailArticleDiscussResponse.result.list.get(i).Pid;
                    mDetailsArticleBean.Student_id = detailArticleDiscussResponse.result.list.get(i).Student_id;
                    mDetailsArticleBean.replyNum = " · 回复(" + detailArticleDiscussResponse.result.list.get(i).Reply_num + ")";
                    mDetailsArticleBean.replayTotal = detailArticleDiscussResponse.result.list.get(i).Reply_num;
                    // Up to two reply previews are copied from ReplyData, and mockCount records
                    // how many, which onActivityResult uses to fill the next slot.
                    if (detailArticleDiscussResponse.result.list.get(i).ReplyData != null) {
                        if (!detailArticleDiscussResponse.result.list.get(i).ReplyData.isEmpty()) {
                            if (detailArticleDiscussResponse.result.list.get(i).ReplyData.size() >= 2) {
                                mDetailsArticleBean.oneNickname = detailArticleDiscussResponse.result.list.get(i).ReplyData.get(0).nickname;
                                mDetailsArticleBean.oneContent = detailArticleDiscussResponse.result.list.get(i).ReplyData.get(0).content;
                                mDetailsArticleBean.twoNickname = detailArticleDiscussResponse.result.list.get(i).ReplyData.get(1).nickname;
                                mDetailsArticleBean.twoContent = detailArticleDiscussResponse.result.list.get(i).ReplyData.get(1).content;
                                mDetailsArticleBean.mockCount = 2;
                            } else if (detailArticleDiscussResponse.result.list.get(i).ReplyData.size() >= 1) {
                                mDetailsArticleBean.oneNickname = detailArticleDiscussResponse.result.list.get(i).ReplyData.get(0).nickname;
                                mDetailsArticleBean.oneContent = detailArticleDiscussResponse.result.list.get(i).ReplyData.get(0).content;
                                mDetailsArticleBean.mockCount = 1;
                            }
                        }
                    }

                    // IsLiked 0 means not liked; any other value counts as liked.
                    if (detailArticleDiscussResponse.result.list.get(i).IsLiked == 0) {
                        mDetailsArticleBean.isFabulous = false;
                    } else {
                        mDetailsArticleBean.isFabulous = true;
                    }
                    lists.add(mDetailsArticleBean);
                }
            }
            // totalCount is a string and is parsed only when non-empty, so an empty value keeps
            // the previous count.
            if (!TextUtils.isEmpty(detailArticleDiscussResponse.result.totalCount)) {
                conunt = Integer.valueOf(detailArticleDiscussResponse.result.totalCount);
            }
            mDetailsArticleAdapter.setData(lists);
            LogUtil.e("适配器集合大小 = ", lists.size());
            // The empty-state image shows only when no comment rows exist beyond the three header
            // rows.
            if (lists.size() > 3) {
                if (mDetailsArticleAdapter != null && mDetailsArticleAdapter.loadImageView != null) {
                    mDetailsArticleAdapter.loadImageView.setVisibility(View.GONE);
                }
            } else {
                if (mDetailsArticleAdapter != null && mDetailsArticleAdapter.loadImageView != null) {
                    mDetailsArticleAdapter.loadImageView.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // An empty page stops paging; when comments exist the footer switches to its end text,
            // otherwise the empty-state image shows.
            mDetailsArticleAdapter.setData(lists);
            isLoad = false;
            if (lists.size() <= 3) {
                if (mDetailsArticleAdapter != null && mDetailsArticleAdapter.loadImageView != null) {
                    mDetailsArticleAdapter.loadImageView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mDetailsArticleAdapter != null && mDetailsArticleAdapter.loadImageView != null) {
                    mDetailsArticleAdapter.loadImageView.setVisibility(View.GONE);
                }
                if (mDetailsArticleAdapter != null && mDetailsArticleAdapter.loadText != null) {
                    mDetailsArticleAdapter.loadText.setVisibility(View.VISIBLE);
                    mDetailsArticleAdapter.loadText.setText("我们是有底线的");
                }
                if (mDetailsArticleAdapter != null && mDetailsArticleAdapter.loadProgress != null) {
                    mDetailsArticleAdapter.loadProgress.setVisibility(View.GONE);
                }
            }
        }
        // The bar count updates after both branches, so an empty page still shows the last known
        // total.
        mBottomDiscussView.setDiscussNum(conunt);
    }


    /**
     * RecyclerView 移动到当前位置，
     *
     * @param manager       设置RecyclerView对应的manager
     * @param mRecyclerView 当前的RecyclerView
     * @param n             要跳转的位置
     */
    private void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        // Scrolls only until row n is visible, unlike smoothMoveToPosition, which also aligns it
        // to the top.
        mRecyclerView.smoothScrollToPosition(n);
    }

    private void requestList(int page) {
        // Same login branching as the detail request; each call replaces
        // mDetailsArticleDiscussListRequest, which case 1 reads.
        if (Customer.me().isLogin()) {
            mDetailsArticleDiscussListRequest = new DetailsArticleDiscussListRequest(this, (short) 1, this, page, article_id, gdssid);
            SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mDetailsArticleDiscussListRequest, this);
        } else {
            mDetailsArticleDiscussListRequest = new DetailsArticleDiscussListRequest(this, (short) 1, this, page, article_id, gdssid);
            mDetailsArticleDiscussListRequest.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any loading dialogs left open when this screen comes back to the front.
        GdwxUtils.getMyDialog(this).dismiss();
        CustDialogActivity.dimissDialog();
    }


    /**
     * 滑动的距离
     */
    private int getScollYDistance() {
        // Estimates the offset from the first visible row, using its height for every row above
        // it. Example: position 2, height 300 and top -100 give 2 * 300 + 100 = 700.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Opens new statistics sessions, pairing with stop in onStop; onCreate covers the first
        // start.
        start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 埋点开始
     */
    private void start() {
        // Fresh ids each time, so every visit is a separate session.
        guid = UUID.randomUUID().toString();
        guid2 = UUID.randomUUID().toString();
        // One session is tagged 103 with the article id and the other is page-level; stop closes
        // them with 104 and the same ids.
        AppStatisticsUtil.getApp().start(103, this.getClass().getName(), article_id, guid);
        AppStatisticsUtil.getApp().start(this.getClass().getName(), guid2);
    }

    /**
     * 埋点结束
     */
    private void stop() {
        AppStatisticsUtil.getApp().stop(104, this.getClass().getName(), article_id, guid);
        AppStatisticsUtil.getApp().stop(this.getClass().getName(), guid2);
    }

    /**
     * Delivered on the main thread, so the handlers can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("InlinedApi")
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            // The cover is hidden 500 ms after the page content finishes loading, the same delay
            // used in case 0.
            case "web_finish":
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity_details_article_image_view.setVisibility(View.GONE);
                    }
                }, 500);
                break;
            case "login_success":
                // page is reset to 1 so the detail reload in case 0 fetches comments from the
                // first page again; the else branch sends the same request without authorisation.
                if (Customer.me().isLogin()) {
                    page = 1;
                    mDetailsArticleRequest = new DetailsArticleRequest(this, (short) 0, this, article_id, gdssid);
                    SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mDetailsArticleRequest, this);
                } else {
                    mDetailsArticleRequest = new DetailsArticleRequest(this, (short) 0, this, article_id, gdssid);
                    mDetailsArticleRequest.start();
                }
                break;
            // These notification events are accepted and ignored.
            case "notifaiction_show":
                break;
            case "notifaiction_hide":
                break;

            default:
                break;
        }

    }

}
