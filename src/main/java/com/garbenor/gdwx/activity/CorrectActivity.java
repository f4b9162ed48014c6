/*
 * Lets the user report an error in a question: exactly one of six type checkboxes, keyed "1" to
 * "6", and a text description are sent with the question id to a correction endpoint.
 * onCheckedChanged unchecks the previously ticked box, and submission reads the key of the ticked
 * one. The submit click checks that a type is chosen, the text is not empty and the network is up,
 * then shows a dialog and posts on a background task. On a reply with ret 100 it toasts success
 * and leaves; on any other outcome the raw reply goes to GdwxUtils.getWrongLoginInfo.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixberix.xutils.DownloadManager;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.GdwxApplication;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CorrectActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /** 考试类型选中,选中类型的map,选择框 最后选择的框 */
    private Map<String, CheckBox> mBoxMap = null;
    /**
     * mLastChooseBox remembers the last box the user touched so the next change can uncheck it,
     * keeping one box checked.
     */
    private CheckBox mBoxWrongText, mBoxAnswerDissent, mBoxImgDim, mBoxWrongformat, mBoxWrongAnswer, mBoxOtherError, mLastChooseBox;
    // 用户描述错误内容
    private EditText mEdtTxUser;
    private Button mBtnSubmit;
    private ToastManager mToastManager;
    private String questionId;
    private Context c;
    /**
     * Set from the text field only after a type check passes, then read by downloadData.
     */
    private String errorString;
    private LinearLayout ll;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_correct);
        c = this;
        init();
        // Assigned after init, which is fine because the layout listener reads imm only when a
        // click happens.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        PushAgent.getInstance(this).onAppStart();
    }

    private void init() {
        mToastManager = new ToastManager(this);

        RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.viewTitle);
        GdwxUtils.addTitleBackBtn(this, (RelativeLayout) findViewById(R.id.viewTitle));
        GdwxUtils.addTextInTitle("纠错", this, mRelativeLayout);

        // Map keys are the error-type codes sent as "errorType"; each box gets one key.
        mBoxMap = new HashMap<String, CheckBox>();
        mBoxWrongText = (CheckBox) findViewById(R.id.mBoxWrongText);
        mBoxWrongText.setOnCheckedChangeListener(this);
        mBoxMap.put("1", mBoxWrongText);

        mBoxWrongAnswer = (CheckBox) findViewById(R.id.mBoxWrongAnswer);
        mBoxWrongAnswer.setOnCheckedChangeListener(this);
        mBoxMap.put("2", mBoxWrongAnswer);

        mBoxWrongformat = (CheckBox) findViewById(R.id.mBoxWrongformat);
        mBoxWrongformat.setOnCheckedChangeListener(this);
        mBoxMap.put("3", mBoxWrongformat);

        mBoxImgDim = (CheckBox) findViewById(R.id.mBoxImgDim);
        mBoxImgDim.setOnCheckedChangeListener(this);
        mBoxMap.put("4", mBoxImgDim);

        mBoxAnswerDissent = (CheckBox) findViewById(R.id.mBoxAnswerDissent);
        mBoxAnswerDissent.setOnCheckedChangeListener(this);
        mBoxMap.put("5", mBoxAnswerDissent);

        mBoxOtherError = (CheckBox) findViewById(R.id.mBoxOtherError);
        mBoxOtherError.setOnCheckedChangeListener(this);
        mBoxMap.put("6", mBoxOtherError);

        mEdtTxUser = (EditText) findViewById(R.id.mEdtTxUser);
        mBtnSubmit = (Button) findViewById(R.id.mBtnSubmit);
        mBtnSubmit.setOnClickListener(this);

        // The question id comes from the "examId" extra and may be null when the extra is absent.
        questionId = getIntent().getStringExtra("examId");
        ll = (LinearLayout) findViewById(R.id.ll);
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Every click on this listener goes through these checks, so a warning toast can appear
        // before the view id is looked at.
        if (getCheckedBox().size() == 0) {
            mToastManager.show(getString(R.string.choose_type));
        } else {
            errorString = mEdtTxUser.getEditableText().toString();
            // Only zero length is refused; a description of spaces passes.
            if (errorString.length() < 1) {
                mToastManager.show(getString(R.string.fill_wrong_info));
            } else {
                switch (vId) {
                    case R.id.mBtnSubmit:
                        // The keyboard is hidden before the dialog appears so it does not cover
                        // it.
                        if (imm.isActive()) {
                            // 隐藏软键盘
                            imm.hideSoftInputFromWindow(ll.getWindowToken(), 0);
                        }
                        if (DownloadManager.isNetworkAvailable(getApplicationContext())) {
                            // The dialog is shown here and dismissed in onPostExecute, whichever
                            // way the request ends.
                            GdwxUtils.getMyDialog(c).show();
                            downloadData();
                        } else {
                            mToastManager.show(R.string.no_net);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private List<CheckBox> getCheckedBox() {
        List<CheckBox> list = new ArrayList<CheckBox>();
        Iterator<Map.Entry<String, CheckBox>> iterator = mBoxMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CheckBox> entry = iterator.next();
            if (entry.getValue().isChecked()) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    // 提交数据
    private void downloadData() {
        // The last checked entry in map iteration order wins; with the single-check rule there is
        // at most one.
        String errorType = null;
        Iterator<Map.Entry<String, CheckBox>> iterator = mBoxMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CheckBox> entry = iterator.next();
            if (entry.getValue().isChecked()) {
                errorType = entry.getKey();
            }
        }
        final List<Map<String, String>> postData = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        // Stored encrypted, so it is read through the AES helper; null when no student id was
        // saved.
        String studentId = SharderManager.getAESSharedPreData(this, SharderManager.STUDENT_ID, null);
        map.put("errorType", errorType);
        map.put("errorString", errorString);
        map.put("questionId", questionId);
        map.put("sessionId", GdwxUtils.getSessionId(this));
        // The subject id comes from a static field on the application, not from this screen.
        map.put("subjectId", GdwxApplication.subjectId);
        map.put("projectId", GdwxUtils.getProjectId(this));
        map.put("studentId", studentId);
        map.put("source", "17");
        postData.add(map);

        // The post runs off the main thread; str is kept so a failed reply can be passed on as raw
        // text.
        new AsyncTask<Void, Void, String>() {
            private String str;

            @Override
            protected String doInBackground(Void... arg0) {
                str = DownloadManager.doPost("https://api.tiku.example/tk/correct", postData);
                if (str != null) {
                    try {
                        JSONObject json = new JSONObject(str);
                        int ret = json.getInt("ret");
                        // The "desc" text is returned only for ret 100; a null reply, bad JSON or
                        // other ret all give null.
                        if (ret == 100) {
                            return json.getString("desc");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // A non-null result means success: the toast shows and onBackPressed closes the
                // screen.
                if (result != null) {
                    mToastManager.show("提交成功！");
                    onBackPressed();
                } else {
                    // str may be null here when the post itself returned nothing.
                    GdwxUtils.getWrongLoginInfo(str, CorrectActivity.this);
                }
                GdwxUtils.getMyDialog(c).dismiss();
            }
        }.execute(new Void[] { null });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the old box fires this callback again for it, and that call only sets
        // mLastChooseBox back to the clicked box, since it was already recorded.
        if (mLastChooseBox != null && mLastChooseBox != buttonView) {
            mLastChooseBox.setChecked(false);
        }
        mLastChooseBox = (CheckBox) buttonView;
    }

    @Override
    public void onBackPressed() {
        // Finishing runs in super, then GdwxUtils.finishAtv runs, the same helper the project
        // picker uses after it sets its result.
        super.onBackPressed();
        GdwxUtils.finishAtv(this);
    }

}
