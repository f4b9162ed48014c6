/*
 * Shows an input dialog over a fading, dimmed background where the user writes text for an
 * article, sent either through InputSoftDiscussRequest or through InputSoftReplyRequest. onCreate
 * reads the mode, article and parent ids from the Intent and the user's id, nickname and avatar
 * from Customer, then installs the input filters and starts the fade. Tapping send picks the
 * request from discuss_content, and onTaskBack, the network callback, hands the typed text and the
 * returned pid back to the caller with result code 2, then closes. Tapping outside or pressing
 * back closes with no result set.
 */
package com.altetra.dialog;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.account.model.Customer;
import com.belrefen.util.NetUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.ToastManager;
import com.altetra.request.InputSoftDiscussRequest;
import com.altetra.request.InputSoftReplyRequest;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.calsario.util.ShenceUtil;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputSoftFinishActivity extends AppCompatActivity implements View.OnClickListener, INetEventListener {


    private View mOutSide;

    private ValueAnimator animator;
    private EditText inputDlg;
    private InputSoftDiscussRequest mInputSoftRequest;

    private String articleId;
    private String studentId;
    private String name;
    private String avatar;
    private String parent_id;
    private String parent_student_id;
    private String articleName;
    private TextView send_msg;
    /**
     * Chooses the send mode: "8" sends InputSoftDiscussRequest, "9" sends InputSoftReplyRequest;
     * any other value sends nothing when send is tapped.
     */
    private String discuss_content;
    private InputSoftReplyRequest mInputSoftReplyRequest;
    ToastManager mToastManager;

    InputFilter emojiFilter = new InputFilter() {
        // Matches any char in the listed surrogate-pair ranges or in the U+2600 to U+27FF block,
        // anywhere in the inserted text.
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(InputSoftFinishActivity.this, "不支持输入表情", Toast.LENGTH_SHORT).show();
                // Returning "" drops the whole inserted chunk, so pasting text that contains a
                // single match discards all of it; returning null accepts the input unchanged.
                return "";
            }
            return null;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputsoftfinish);
        discuss_content = getIntent().getStringExtra("discuss_content");
        mToastManager = new ToastManager(this);
        studentId = Customer.me().getStudentId();
        name = Customer.me().getNickName();
        avatar = Customer.me().getAvatar();
        articleId = getIntent().getStringExtra("articleId");
        articleName = getIntent().getStringExtra("articleName");

        parent_id = getIntent().getStringExtra("parent_id");
        parent_student_id = getIntent().getStringExtra("parent_student_id");

        initViews();

        startAnim();
    }

    private void initViews() {
        mOutSide = findViewById(R.id.view_outside);
        mOutSide.setOnClickListener(this);
        send_msg = (TextView) findViewById(R.id.send_msg);
        send_msg.setOnClickListener(this);
        inputDlg = (EditText) findViewById(R.id.comment_content_eet);


        //禁止输入空格或换行符
        setEditTextInputSpace(inputDlg);

        //过滤表情输入
        InputFilter[] spaceFilters = inputDlg.getFilters();
        // setEditTextInputSpace replaces the whole filter array, so it has to run first. The emoji
        // filter is then appended to a copy one slot longer, because setting it alone would drop
        // the space filter.
        InputFilter[] filters = Arrays.copyOf(spaceFilters, spaceFilters.length + 1);
        filters[spaceFilters.length] = emojiFilter;
        inputDlg.setFilters(filters);
        inputDlg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only plain spaces are removed before the emptiness test, the same rule onClick
                // applies, so the button's look matches whether a send would go through.
                String trim = s.toString().replace(" ", "");
                if (trim.length() > 0) {
                    send_msg.setBackgroundResource(R.drawable.corners_review_cansend);
                } else {
                    send_msg.setBackgroundResource(R.drawable.corners_review_send);
                }
            }
        });

    }


    private void startAnim() {
        // ArgbEvaluator interpolates each ARGB channel of the two ints separately instead of the
        // raw integer, so the outside view fades from fully transparent to that colour over one
        // second.
        animator = ValueAnimator.ofInt(0, 0x50000000);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                mOutSide.setBackgroundColor(curValue);
            }
        });
        animator.start();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.view_outside:
                finish();
                break;
            case R.id.send_msg:
                String s = inputDlg.getText().toString();
                String replace = s.replace(" ", "");
                if (TextUtils.isEmpty(replace)) {
                    Toast.makeText(this, "输入内容为空", Toast.LENGTH_LONG).show();
                } else {
                    // The untrimmed text is sent, so spaces inside the message are kept.
                    String contentF = inputDlg.getText().toString();

                    // Mode "8" checks login and network before building its request, while mode
                    // "9" checks only login. A failed check returns early and skips the button
                    // disable below.
                    if (TextUtils.equals("8", discuss_content)) {
                        if (!Customer.me().isLogin()) {
                            LoginActivity.startLogin(this);
                            return;
                        }
                        if (!NetUtil.checkNetWork(GdwxApplication.getInstance())) {
                            mToastManager.show(belrefen.common.R.string.no_network);
                            return;
                        }
                        // Request code 0 sends the callback to case 0 of onTaskBack; the reply
                        // request uses code 1 and case 1.
                        mInputSoftRequest = new InputSoftDiscussRequest(this, (short) 0, this, studentId, articleId, name, contentF, avatar);
                        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mInputSoftRequest, this);
                    } else if (TextUtils.equals("9", discuss_content)) {
                        if (!Customer.me().isLogin()) {
                            LoginActivity.startLogin(this);
                            return;
                        }
                        mInputSoftReplyRequest = new InputSoftReplyRequest(this, (short) 1, this, articleId, studentId, parent_id, name, contentF, avatar, parent_student_id);
                        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mInputSoftReplyRequest, this);
                    }

                }
                // After each handled tap, including the empty-input toast, the send view ignores
                // clicks for 300 ms, since a disabled view does not get onClick.
                send_msg.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        send_msg.setEnabled(true);
                    }
                }, 300);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the custom exit animation replaces the default closing
        // transition; 0 means no enter animation.
        overridePendingTransition(0, R.anim.comment_dialog_out);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Closes on key release rather than key press, and still passes the event to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // animator is always created in onCreate; cancelling it stops update callbacks that would
        // otherwise keep setting mOutSide's background after destroy.
        if (animator.isStarted()) {
            animator.cancel();
        }
        super.onDestroy();
    }

    /**
     * 新接口文章评论
     *
     * @param what
     */
    @Override
    public void onTaskBack(short what) {
        switch (what) {
            case 0:
                if (mInputSoftRequest != null) {
                    // The analytics event is sent on every callback, before status is checked,
                    // with 0 for a discuss send and 1 for a reply, so failed sends are counted
                    // too.
                    ShenceUtil.AppComment(articleId, articleName, 0);
                    int status = mInputSoftRequest.status;
                    // Status 1 shows the server's info text and leaves the dialog open. Otherwise
                    // an available result returns the current input as data_f and the request's
                    // pid as data_f_pid under result code 2.
                    if (1 == status) {
                        Toast.makeText(this, mInputSoftRequest.info, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mInputSoftRequest.isAvailable()) {
                        Intent intent = new Intent();
                        intent.putExtra("data_f", inputDlg.getText().toString());
                        intent.putExtra("data_f_pid", mInputSoftRequest.pid);
                        setResult(2, intent);
                        finish();
                    }
                }
                break;
            case 1:
                if (mInputSoftReplyRequest != null) {
                    ShenceUtil.AppComment(articleId, articleName, 1);
                    int status = mInputSoftReplyRequest.status;
                    if (1 == status) {
                        Toast.makeText(this, mInputSoftReplyRequest.info, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mInputSoftReplyRequest.isAvailable()) {
                        Intent intent = new Intent();
                        intent.putExtra("data_f", inputDlg.getText().toString());
                        intent.putExtra("data_f_pid", mInputSoftReplyRequest.pid);
                        setResult(2, intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }


    }

    /**
     * Installs a filter that rejects an inserted chunk only when it is exactly one space or one
     * newline, so pasted text with spaces inside still goes through. It replaces any filters
     * already on the EditText instead of adding to them.
     */
    public void setEditTextInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ") || source.toString().contentEquals("\n")) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }
}
