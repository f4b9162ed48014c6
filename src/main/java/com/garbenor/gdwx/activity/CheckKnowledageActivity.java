/*
 * Shows a course ware's knowledge points as a checklist and sends their checked state to the
 * server. init unpacks the Knowledge array passed under "knowledge", adds a custom title back
 * button, and fills the list with a header text and a footer commit button. The commit button
 * copies the per-position flags from GdwxApplication.isChecks into each Knowledge's status and
 * posts them with act setKnowPoint. Until a commit has happened, both back paths show a
 * confirmation popup. Each exit path puts the list back into the intent under RESULT_CODE.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.network.GdwxTaskPost;
import com.belrefen.util.network.OnPostListenner;
import com.umeng.message.PushAgent;
import com.belrefen.course.adapter.CheckKnowledageAdapter;
import com.garbenor.gdwx3.GdwxApplication;
import com.belrefen.course.model.Knowledge;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckKnowledageActivity extends Activity implements OnClickListener{
	private CheckKnowledageAdapter adapter;
	private ListView listView;
	private List<Knowledge> datas;
	private Intent intent;
	protected Button btnPopConfirm,btnPopCancel;
	public static final int RESULT_CODE = 1;//"勾选知识点"界面的返回码
	protected PopupWindow pop;
	protected View popView;
	protected TextView pop_tv,pop_tv_mark;
	private Context c;
	/**
	 * Becomes true only after the commit button posts; after that, back exits without the popup.
	 */
	private boolean flag= false;//可返回
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_knowledage);
		c = this;
		init();
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void init(){
		intent = getIntent();
		datas = new ArrayList<Knowledge>();
		// The caller must supply "knowledge" as an Object[] whose elements are all Knowledge.
		Object[] objs = (Object[]) intent.getSerializableExtra("knowledge");
		for (Object object : objs) {
			datas.add((Knowledge) object);
		}
		GdwxUtils.addTextInTitle(getIntent().getStringExtra("wareName"), this, (RelativeLayout)findViewById(R.id.viewTitle));
		RelativeLayout mRelativeLayoutTitle = (RelativeLayout) this.findViewById(R.id.viewTitle);
		ImageButton imgBtn = (ImageButton) LayoutInflater.from(this).inflate(R.layout.title_backbutton, null);
		imgBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!flag){
					initPopupWindow();
					pop.showAtLocation(v, Gravity.CENTER, 0, 0);
				}else{
					// This path finishes without calling finishAtyAnimation, unlike the popup's
					// confirm path.
					backActivity(intent,datas);
					finish();
				}
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_LEFT);
		lp.leftMargin = GdwxUtils.dipToPixel(this, 10);
		mRelativeLayoutTitle.addView(imgBtn, lp);
		listView = (ListView)findViewById(R.id.check_know_listId);
		listView.setEnabled(false);//禁用，此时item点击不会起作用，但不影响设置内的checkBox
		listView.setFocusable(false);
		listView.setVerticalScrollBarEnabled(true);
		adapter = new CheckKnowledageAdapter(this);
		adapter.addAllItem(datas);
		MyLog.e(datas.toString());
		//加载Button
		View view = LayoutInflater.from(this).inflate(R.layout.btn_commit, null);
		Button button = (Button)view.findViewById(R.id.btn_upId);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StringBuffer sb = new StringBuffer();
				//设置状态，再提交
				for (int i = 0; i < datas.size(); i++) {
					Knowledge k = datas.get(i);
					// isChecks is read by the same index as datas, so it must hold at least
					// datas.size() entries. A checked entry gives status 1, an unchecked one 0.
					if(GdwxApplication.isChecks.get(i)){
						k.setStatus(1L);
					}else{
						k.setStatus(0L);
					}
				}
				// Example: ids 5 and 7 with status 1 and 0 produce
				// "kid|5,status|1;kid|7,status|0", with no trailing separator.
				for (int i = 0; i < datas.size(); i++) {
					Knowledge k = datas.get(i);
					sb.append("kid|").append(k.getKnowledge_id()+",status|").append(k.getStatus());
					if(i < datas.size()-1){
						sb.append(";");
					}
				}
				Map<String, String> map = new HashMap<String, String>();
				GdwxUtils.setDefArg(map, CheckKnowledageActivity.this, "setKnowPoint");
				map.put("act", "setKnowPoint");
				// A missing extra is sent as -1. Note the part id is read from the key "parthId".
				map.put("courseWareId", intent.getLongExtra("wareId", -1)+"");
				map.put("partId", intent.getLongExtra("parthId", -1)+"");
				map.put("knowledge",sb.toString());
				GdwxTaskPost.taskGdwxLearnSpace(CheckKnowledageActivity.this, post,map);
				// The toast shows as soon as the request is handed off, not when a reply arrives,
				// since the listener ignores the result.
				GdwxUtils.getToastManger(c).show(R.string.sub_service);
				// Set whatever the server later answers.
				flag = true;
			}
		});
		LinearLayout linearLayout = new LinearLayout(this);
		TextView textView = new TextView(this);
		textView.setText(R.string.check_title);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(14);
		textView.setPadding(10, 18, 5, 18);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.addView(textView);
		// The header takes ListView position 0, so adapter rows appear one position later in the
		// ListView.
		listView.addHeaderView(linearLayout);
		listView.setAdapter(adapter);
		listView.addFooterView(view);
	}
	/**
	 * Receives the setKnowPoint response and does nothing with it.
	 */
	private  OnPostListenner post=  new OnPostListenner() {
		
		@Override
		public void onPostExecute(String result) {
		}
	};
	/**
	 * Builds a new popup on every call and routes both buttons to this activity's onClick.
	 */
	protected void initPopupWindow(){
		popView = LayoutInflater.from(this).inflate(R.layout.pop_login, null);
		pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setFocusable(false);
		pop_tv = (TextView)popView.findViewById(R.id.tv_loginWarning);
		pop_tv.setText(R.string.check_back);
		pop_tv_mark = (TextView)popView.findViewById(R.id.tv_remark);
		pop_tv_mark.setText("");
		btnPopConfirm = (Button)popView.findViewById(R.id.btn_popconfirm);
		btnPopConfirm.setOnClickListener(this);
		btnPopCancel = (Button)popView.findViewById(R.id.btn_popCancel);
		btnPopCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_popCancel:
			pop.dismiss();
			break;
		case R.id.btn_popconfirm:
			// The list with its updated statuses is returned even though nothing was submitted.
			backActivity(intent,datas);
			pop.dismiss();
			finish();
			GdwxUtils.finishAtyAnimation(this);
			break;
		}
	}
	
	/**
	 * datas.toArray() yields an Object[], the same shape init reads, so the caller can unpack it
	 * the same way.
	 */
	private void backActivity(Intent i,List datas){
		i.putExtra("knowledge",datas.toArray());
		setResult(RESULT_CODE, i);
	}
	
	@Override
	public void onBackPressed() {
		if(!flag){
			initPopupWindow();
			// The list view serves only as the anchor that gives the popup a window to attach to.
			pop.showAtLocation(((View)listView), Gravity.CENTER, 0, 0);
		}else{
			backActivity(intent,datas);
			GdwxUtils.finishAtv(this);
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		// Redraws the rows on each resume, before the superclass resume.
		adapter.notifyDataSetChanged();
		super.onResume();
	}
}
