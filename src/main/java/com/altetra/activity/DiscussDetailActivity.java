/*
 * Shows one comment and its paged replies in a full-screen dimmed window, and lets the user like
 * the comment or a reply, share it, and post a new reply. onCreate reads the intent extras and the
 * current customer, builds the views and adapter, and loads page 1. If the caller passed no reply
 * count, it also opens the reply editor after 200 ms. Network results come back through
 * onTaskBack, keyed by request id: 0 is the reply list and 1 is a like. Going back returns the
 * like state, the caller's position and the last reply text with result code 2.
 */
package com.altetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.util.NetUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.ToastManager;
import com.belrefen.utils.GdwxUtils;
import com.altetra.adapter.DiscussDetailAdapter;
import com.altetra.base.EventCenter;
import com.altetra.bean.DetailsArticleBean;
import com.altetra.dialog.InputSoftFinishActivity;
import com.altetra.request.DetailsArticleReplyListRequest;
import com.altetra.request.DetailsFabulouRequest;
import com.altetra.widget.CollectionsUtil;
import com.altetra.widget.SharePopupWindow;
import com.altetra.widget.ShareUtil;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.calsario.util.ShenceUtil;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论详情页
 */
public class DiscussDetailActivity extends FragmentActivity implements View.OnClickListener, DiscussDetailAdapter.OnFabulouListener, INetEventListener {

    private ListView mListView;
    private TextView title;
    private DetailsArticleBean mDetailsArticleBean;
    private ImageView fabulous, share;
    private String nickname, avatar, studentId, article_id;
    private DetailsArticleReplyListRequest mDetailsArticleReplyListRequest;
    /**
     * Gate for scroll loading. It turns true only after a non-empty page arrives, and it is
     * cleared before each scroll request, so one scroll to the bottom starts at most one request
     * until that result is back.
     */
    private boolean isLoad;
    /**
     * Set to "8" once a like request succeeds, and handed back to the caller from onBackPressed;
     * it stays null if no like succeeded.
     */
    private String isFabulous;
    private DetailsFabulouRequest mDetailsFabulouRequest;
    /**
     * Text of the latest reply posted from this screen, returned to the caller on back.
     */
    String contentReply;
    /**
     * Caller's list position, read from the intent and echoed back unchanged in onBackPressed.
     */
    private int position_f;
    private String gdssid;
    /**
     * Incoming like state; the value "8" makes initView show the header like icon as selected.
     */
    private String is_fabulous;
    private DiscussDetailAdapter mDiscussDetailAdapter;
    private String aId;//评论
    private String parent_student_id;
    ToastManager mToastManager;
    private int countReply;
    /**
     * A value of 0, which is also the result when the extra is missing, makes onCreate open the
     * reply editor on its own.
     */
    private int replayCount;
    private ShareUtil.ShareModel model;
    private View parentView;
    /**
     * Next page number to request. It starts at 1 in initView and is advanced in onTaskBack after
     * each non-empty page.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as parentView because the share popup is attached to this root view.
        parentView = getLayoutInflater().inflate(R.layout.activity_discuss_detail, null);
        setContentView(parentView);
        mToastManager = new ToastManager(this);
        EventBus.getDefault().register(this);
        setFinishOnTouchOutside(true);
        WindowManager m = getWindowManager();
        m.getDefaultDisplay();  //为获取屏幕宽、高
        // Setting both dimensions to MATCH_PARENT makes the window fill the screen, and a
        // dimAmount of 0.5 dims whatever lies behind it at half strength.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // 高度设置为屏幕的1.0
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        //宽度设置为屏幕
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.alpha = 1.0f;      //设置本身透明度
        p.dimAmount = 0.5f;      //设置黑暗度
        getWindow().setAttributes(p);     //设置生效 
        // Order matters here. getIntentValue must run before initView, which reads is_fabulous and
        // model, and initView must run before initData, which uses the list view it finds.
        getIntentValue();
        initView();
        initData();
        requestList(page);
        // The editor is opened after a 200 ms delay instead of directly from onCreate.
        if (replayCount == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toInputReply();
                }
            }, 200);
        }
    }

    private void getIntentValue() {
        // These are a snapshot of the signed-in customer; onEventThread refreshes them after a
        // login.
        studentId = Customer.me().getStudentId();
        avatar = Customer.me().getAvatar();
        nickname = Customer.me().getNickName();
        gdssid = getIntent().getStringExtra("gdssid");
        article_id = getIntent().getStringExtra("article_id");
        position_f = getIntent().getIntExtra("position_f", 0);
        aId = getIntent().getStringExtra("aId");//评论
        is_fabulous = getIntent().getStringExtra("is_fabulous");
        parent_student_id = getIntent().getStringExtra("parent_student_id");
        replayCount = getIntent().getIntExtra("replayCount", 0);
        // May be null. A null model hides the share button and leaves the article name out of the
        // reply editor's extras.
        model = (ShareUtil.ShareModel) getIntent().getSerializableExtra("ShareModel");
    }

    private void initData() {
        mDiscussDetailAdapter = new DiscussDetailAdapter(this);
        mListView.setAdapter(mDiscussDetailAdapter);
        // The adapter gets this same list object, so rows added or changed later appear after
        // notifyDataSetChanged or setData.
        mDiscussDetailAdapter.setData(lists);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes only when the last item is in view. Example: 20 items with the first
                // visible at 14 and 6 visible gives 14 + 6 = 20. The next check then also requires
                // the last child's bottom to line up exactly with the list's bottom edge.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastVisibleItemView = mListView.getChildAt(mListView.getChildCount() - 1);
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == mListView.getHeight()) {
                        // isLoad is cleared before the request so repeated scroll callbacks do not
                        // send the same page again while it is loading.
                        if (isLoad) {
                            isLoad = false;
                            requestList(page);
                        }
                    }
                }
            }
        });

    }

    /**
     * Rows shown by the adapter. Row 0 is treated as the comment itself, so liking it goes through
     * setFabulous, and the rows after it are replies.
     */
    private List<DetailsArticleBean> lists = new ArrayList<>();

    private void initView() {
        page = 1;//设置加载刷新之前为1
        mListView = (ListView) findViewById(R.id.activity_discuss_detail_list_view);
        title = (TextView) findViewById(R.id.activity_discuss_detail_title);
        fabulous = (ImageView) findViewById(R.id.activity_discuss_detail_fabulous_image);
        // The string "8" is the liked marker used throughout this screen, both coming in and going
        // back to the caller.
        if (TextUtils.equals("8", is_fabulous)) {
            fabulous.setImageResource(R.drawable.wz_detail_zan_seleted);
        }
        fabulous.setOnClickListener(this);
        share = (ImageView) findViewById(R.id.activity_discuss_detail_share_image);
        share.setOnClickListener(this);
        if (model == null) {
            share.setVisibility(View.GONE);
        } else {
            model.other = 0;
            share.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.activity_discuss_detail_back).setOnClickListener(this);
        findViewById(R.id.activity_discuss_detail_bottom_discuss_layout_ll).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.activity_discuss_detail_back:
                onBackPressed();
                break;
            case R.id.activity_discuss_detail_bottom_discuss_layout_ll:
                toInputReply();
                break;
            case R.id.activity_discuss_detail_fabulous_image:
                // Liking requires a login. Otherwise the login screen opens and nothing is sent.
                if (!Customer.me().isLogin()) {
                    LoginActivity.startLogin(this);
                } else {
                    setFabulous();
                }
                break;
            case R.id.activity_discuss_detail_share_image:
                SharePopupWindow shareWindow = SharePopupWindow.getPopupWindow(this);
                shareWindow.setContext(parentView, null).initPopView(model);
                // Reachable only when model is non-null, because initView hides this button
                // otherwise.
                ShenceUtil.AppArticleShare(article_id, model.title);
                break;
        }
    }

    /**
     * @methodsName: toInputReply
     * @methodsDesc: 输入回复
     * @param: []
     * @return: void
     */
    private void toInputReply() {
        // Posting a reply requires a login. The editor opens with request code 8, which
        // onActivityResult checks.
        if (!Customer.me().isLogin()) {
            LoginActivity.startLogin(this);
        } else {
            Intent intent = new Intent(this, InputSoftFinishActivity.class);
            intent.putExtra("articleId", article_id);
            if (model != null) {
                intent.putExtra("articleName", model.title);
            }
            intent.putExtra("discuss_content", "9");
            intent.putExtra("parent_id", aId);
            intent.putExtra("parent_student_id", parent_student_id);
            startActivityForResult(intent, 8);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 2 from request 8 counts as a posted reply; any other result leaves
        // the list unchanged.
        if (resultCode == 2 && requestCode == 8) {
            countReply++;
            mDetailsArticleBean = new DetailsArticleBean();
            mDetailsArticleBean.itemType = 3;
            mDetailsArticleBean.headImg = Customer.me().getAvatar();
            mDetailsArticleBean.name = Customer.me().getNickName();
            // An empty id becomes 0; otherwise the string is parsed as an integer.
            mDetailsArticleBean.Student_id = TextUtils.isEmpty(studentId) ? 0 : Integer.valueOf(studentId);
            mDetailsArticleBean.Pid = TextUtils.isEmpty(data.getStringExtra("data_f_pid")) ? 0 : Integer.valueOf(data.getStringExtra("data_f_pid"));
            mDetailsArticleBean.content = data.getStringExtra("data_f");
            contentReply = data.getStringExtra("data_f");
            mDetailsArticleBean.time = CollectionsUtil.getTimeWithFormat(System.currentTimeMillis(), "MM-dd HH:mm");
            mDetailsArticleBean.Liked_num = 0;
            mDetailsArticleBean.isFabulous = false;
            // The new reply goes right below row 0. Example: with 3 rows it is inserted at index
            // 1, so the old rows 1 and 2 move to 2 and 3. With 0 or 1 rows it is appended instead.
            if (lists.size() > 1) {
                lists.add(1, mDetailsArticleBean);
            } else {
                lists.add(mDetailsArticleBean);
            }
            mDiscussDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFabulous(int position) {
        if (!Customer.me().isLogin()) {
            LoginActivity.startLogin(this);
        } else {
            DetailsArticleBean detailsArticleBean = lists.get(position);
            // Position 0 is the comment itself and is handled by setFabulous; the other positions
            // are replies.
            if (position == 0) {
                type = 8;
                setFabulous();//详情帖的点赞，加一个回复数
            } else {
                type = 0;//评论的点赞
                //少掉了一个onfailed的结果
                if (detailsArticleBean.isFabulous == false) {
                    if (!NetUtil.checkNetWork(GdwxApplication.getInstance())) {
                        mToastManager.show(belrefen.common.R.string.no_network);
                    } else {
                        // Uses id 1, so the result arrives in onTaskBack case 1. It passes the
                        // reply's Pid and the parent student id from the intent.
                        mDetailsFabulouRequest = new DetailsFabulouRequest(this, (short) 1, this, "1", "" + detailsArticleBean.Pid, "" + parent_student_id);
                        SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, mDetailsFabulouRequest, this);
                        detailsArticleBean.isFabulous = true;
                        detailsArticleBean.Liked_num++;
                    }
                }
            }

        }
    }

    /**
     * Set to 8 when the like is for the comment itself and 0 for a reply. onTaskBack uses it to
     * decide whether to update the header icon.
     */
    int type;

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case 0:
                // Handles only the latest list request, and only when it reports itself available.
                if (mDetailsArticleReplyListRequest != null && mDetailsArticleReplyListRequest.isAvailable()) {
                    if (mDetailsArticleReplyListRequest.replyResponse != null && mDetailsArticleReplyListRequest.replyResponse.result != null
                            && mDetailsArticleReplyListRequest.replyResponse.result.list != null && mDetailsArticleReplyListRequest.replyResponse.result.list.size() > 0) {
                        // page advances only after a non-empty page. An empty page clears isLoad,
                        // which stops further scroll loads. lists is cleared only for page 1, so
                        // later pages are added below the rows already shown.
                        if (page == 1) {
                            lists.clear();
                        }
                        page++;
                        isLoad = true;
                        for (int i = 0; i < mDetailsArticleReplyListRequest.replyResponse.result.list.size(); i++) {
                            mDetailsArticleBean = new DetailsArticleBean();
                            mDetailsArticleBean.itemType = 3;
                            mDetailsArticleBean.headImg = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Avatar;
                            mDetailsArticleBean.name = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Nickname;
                            mDetailsArticleBean.content = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Content;
                            mDetailsArticleBean.time = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Time;
                            mDetailsArticleBean.Liked_num = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Liked_num;
                            if (1 == mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).IsLiked) {
                                mDetailsArticleBean.isFabulous = true;
                            } else {
                                mDetailsArticleBean.isFabulous = false;
                            }
                            mDetailsArticleBean.Student_id = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Student_id;
                            mDetailsArticleBean.Pid = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).Pid;
                            mDetailsArticleBean.ParentId = mDetailsArticleReplyListRequest.replyResponse.result.list.get(i).ParentId;
                            lists.add(mDetailsArticleBean);
                        }
                        mDiscussDetailAdapter.setData(lists);
                    } else {
                        isLoad = false;
                    }
                }

                break;
            case 1:
                //少掉了一个onfailed的结果
                if (mDetailsFabulouRequest != null && mDetailsFabulouRequest.isAvailable()) {
                    isFabulous = "8";

                    // Compares drawable constant states so the header icon switches to selected
                    // only while it still shows the unselected image.
                    if (type == 8 && fabulous.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.wz_detail_zan).getConstantState())) {
                        fabulous.setImageResource(R.drawable.wz_detail_zan_seleted);
                    }
                    // Redraws the rows so the liked flag and count already set on the row show up.
                    mDiscussDetailAdapter.notifyDataSetChanged();
                    if (model != null) {
                        ShenceUtil.AppArticleLike(article_id, model.title, 2);
                    }
                }
                break;
        }
    }

    private void setFabulous() {//请求点赞操作
        type = 8;
        // Does nothing until at least one row has loaded, because the like targets row 0.
        if (lists.size() > 0) {
            DetailsArticleBean detailsArticleBean = lists.get(0);
            if (detailsArticleBean.isFabulous == false) {
                if (!NetUtil.checkNetWork(GdwxApplication.getInstance())) {
                    mToastManager.show(belrefen.common.R.string.no_network);
                } else {
                    mDetailsFabulouRequest = new DetailsFabulouRequest(this, (short) 1, this, "1", "" + detailsArticleBean.Pid, "" + detailsArticleBean.Student_id);
                    SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, mDetailsFabulouRequest, this);
                    if (detailsArticleBean.isFabulous == false) {
                        detailsArticleBean.isFabulous = true;
                        detailsArticleBean.Liked_num++;
                        // The reply count is stored as a string: "3" becomes "4", and an empty
                        // value becomes "1".
                        detailsArticleBean.replyNum = TextUtils.isEmpty(detailsArticleBean.replyNum) ? "1" : "" + (Integer.valueOf(detailsArticleBean.replyNum) + 1);
                    }
                }
            }
        }
    }

    /**
     * Signed-in users go through SaasRequestUtil.judgeAuthorize, while others start the request
     * directly. Both ask for 20 items for this comment id.
     */
    private void requestList(int page) {
        if (Customer.me().isLogin()) {
            mDetailsArticleReplyListRequest = new DetailsArticleReplyListRequest(this, (short) 0, this, page, aId, "20", gdssid);
            SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, mDetailsArticleReplyListRequest, this);
        } else {
            mDetailsArticleReplyListRequest = new DetailsArticleReplyListRequest(this, (short) 0, this, page, aId, "20", gdssid);
            mDetailsArticleReplyListRequest.start();
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("is_fabulous", isFabulous);
        intent.putExtra("position_f", position_f);
        intent.putExtra("contentReply", contentReply);
        // Result code 2 tells the caller to read is_fabulous, position_f and contentReply from the
        // intent.
        setResult(2, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any shared loading dialogs still showing when the screen comes back to the
        // front.
        GdwxUtils.getMyDialog(this).dismiss();
        CustDialogActivity.dimissDialog();
    }

    /**
     * @methodsName: onDestroy
     * @methodsDesc: 注销EventBus
     * @param: []
     * @return: void
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop once the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * @methodsName: onEventThread
     * @methodsDesc: EventBus传消息 login_success登录成功后刷新用户信息并重新请求列表
     * @param: [eventCenter]
     * @return: void
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case "login_success":
                studentId = Customer.me().getStudentId();
                avatar = Customer.me().getAvatar();
                nickname = Customer.me().getNickName();
                // Reloads page 1 after login. The page field is reset to 1 as well.
                page = 1;
                requestList(page);
                break;
        }
    }

}
