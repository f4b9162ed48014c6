/*
 * Shows the question-bank tab: it fetches per-type practice availability from the server, greys
 * out the types that have no questions, and sends clicks to the matching practice screens. init
 * finds the views and builds the consultation popup, then initData starts getSubjectType, whose
 * AsyncTask fills the four ExaminationIsExist fields that onClick reads later. Until a successful
 * response arrives those fields stay null, and clicking a type image only shows a network-trouble
 * toast. Picking another project in ChooseTkPlistActivity returns through onActivityResult with
 * request code 2, which saves the choice and fetches the statuses again. For projects "2" and "3"
 * with the show flag "no", every click opens the popup instead.
 */
package com.garbenor.gdwx.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberix.xutils.DownloadManager;
import com.garbenor.gdwx.activity.AbilityAssessActivity;
import com.garbenor.gdwx.activity.ChoosePointNodeActivity;
import com.garbenor.gdwx.activity.ChooseTkPlistActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.MainActivity;
import com.garbenor.gdwx.activity.MyExerciseActivity;
import com.garbenor.gdwx.activity.PastAndGroupExamActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx.model.ExaminationIsExist;
import com.belrefen.course.model.Project;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.tiku.util.pub.Md5Encrypt;
import com.belrefen.util.MyLog;
import com.belrefen.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSecond extends Fragment implements View.OnClickListener {

	private Button mBtnAssessment; 		// 测评按钮
	private Button mBtnMyExercise;		// 我的练习按钮
	private Button mBtnContinue;		// 继续练习按钮
	private Context context;
	private ImageView mKnowledgeImg;	// 知识点按钮
	/**
	 * Per-type status holders keyed by server option_id ("1" to "4"); a status of "1" means the
	 * image is grey and a click only toasts no_question.
	 */
	private ExaminationIsExist mKnowledgeExam;
	private ExaminationIsExist mNoopsycheExam;
	private ExaminationIsExist mPastExamPaper;
	private ExaminationIsExist mGroupPaper;
	private TextView continueTextView;
	private ImageView mNoopsycheImg;
	private ImageView mPastExamPaperImg;// 历年真题按钮
	private ImageView mGroupPaperImg;	// 组卷按钮
	private String projectId;
	private String subjectId;						// 科目id
	private View view;
	private View viewContinueExam;
	private TextView tvProjectView;		// 项目名称
	private View popParent;
	private PopupWindow popView;
	/**
	 * Read once in initData with default "", so the equals("no") check in onClick still works when
	 * the preference is missing.
	 */
	private String ishowtk;
	private ToastManager mToastManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_second, container, false);
		// Cached before init because init, popOnClick and the click handlers all use it.
		context=getActivity();
		init();
		return view;
	}

	private void init() {
		GdwxUtils.addTextInTitle(R.string.tiku, getActivity(), (RelativeLayout)view.findViewById(R.id.viewTitle));
		mToastManager = new ToastManager(getActivity());
		mKnowledgeImg = (ImageView) view.findViewById(R.id.knowledgeImg);
		mKnowledgeImg.setOnClickListener(this);
		viewContinueExam = view.findViewById(R.id.continueExam);
		mNoopsycheImg = (ImageView) view.findViewById(R.id.noopsycheImg);
		mNoopsycheImg.setOnClickListener(this);
		mPastExamPaperImg = (ImageView) view.findViewById(R.id.pastExamPaperImg);
		mPastExamPaperImg.setOnClickListener(this);
		mGroupPaperImg = (ImageView) view.findViewById(R.id.groupPaperImg);
		mGroupPaperImg.setOnClickListener(this);
		//选择报考项目
		tvProjectView = (TextView) view.findViewById(R.id.tv_project_view);
		tvProjectView.setOnClickListener(this);
		// 从sharePreferances读取报考项目编号
		String projectId = SharderManager.getSharedPreData(context, SharderManager.PROJECT_ID_TIKU, "1");
		GdwxUtils.setProjectName(projectId,tvProjectView,context);
		mBtnAssessment = (Button) view.findViewById(R.id.mBtnAssessment);
		mBtnAssessment.setOnClickListener(this);
		mBtnMyExercise = (Button) view.findViewById(R.id.mBtnMyExercise);
		mBtnMyExercise.setOnClickListener(this);
		mBtnContinue = (Button) view.findViewById(R.id.mBtnContinue);
		mBtnContinue.setOnClickListener(this);
		continueTextView = (TextView) view.findViewById(R.id.continueTextView);
		continueTextView.setOnClickListener(this);
		// Starts the asynchronous status request; its result later lands on the image views found
		// above.
		initData();
		// 提示弹窗，可拨打咨询电话
		popParent = LayoutInflater.from(context).inflate(
				R.layout.pop_insterest, null);
		// Full-screen, focusable popup; a null background together with outside-touchable is what
		// lets a touch outside dismiss it.
		popView = new PopupWindow(popParent, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		popView.setBackgroundDrawable(null);
		popView.setOutsideTouchable(true);
		popView.setAnimationStyle(android.R.style.Animation_Dialog);
		// Called after popView exists, because both button handlers dismiss it.
		popOnClick(popParent);
	}

	private void popOnClick(View v) {
		TextView tvTitle = (TextView) popParent.findViewById(R.id.tv_title);
		// Final so the click handler can capture it; the same number is both formatted into the
		// title text and dialled.
		final String phoneNum = SharderManager.getSharedPreData(context, SharderManager.PHONE_GDWX, "4000000000");
		tvTitle.setText(getString(R.string.show_sorry,phoneNum));
		Button btn_yes = (Button) v.findViewById(R.id.btn_yes);
		btn_yes.setText(R.string.making_call);
		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed before dialling so it is gone when the user comes back
				// from the call.
				popView.dismiss();
				GdwxUtils.callPhone(context,phoneNum);
			}
		});
		Button btn_cancel = (Button) v.findViewById(R.id.btn_popCancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popView.dismiss();
			}
		});
	}

	private void initData() {
		ishowtk = SharderManager.getSharedPreData(getActivity(),SharderManager.IS_SHOW_TK, "");
		String projectId = GdwxUtils.getProjectId(getActivity());
		String subjectId = GdwxUtils.getSubjectId(getActivity());
		getSubjectType(projectId, subjectId);
	}

	@Override
	public void onResume() {
		// tabIsResume 为 1 时隐藏继续练习栏
		if (((MainActivity) getActivity()).tabIsResume == 1) {
			if (viewContinueExam.getVisibility() == View.VISIBLE) {
				viewContinueExam.setVisibility(View.GONE);
			}
		}
		super.onResume();
	}

	/**
	 * Returns false after starting LoginActivity, so callers skip the requested action and the
	 * user sees the login screen.
	 */
	private Boolean isLogin() {
		Boolean loggedIn = true;
		if (!GdwxUtils.isLogin(getActivity())) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.anim_left_in,R.anim.anim_left_out);
			if (viewContinueExam.getVisibility() == View.VISIBLE) {
				viewContinueExam.setVisibility(View.GONE);
			}
			loggedIn = false;
		}
		return loggedIn;
	}
	/**
	 * Project "2" treats status "2" as unavailable; for example, status "2" under project "2"
	 * becomes "1" and the image is greyed, while under project "3" it stays "2".
	 */
	private void setStatus(ExaminationIsExist exam){
		if (GdwxUtils.getProjectId(getActivity()).equals("2")
				&& (exam.getStatus()).equals("2")) {
			exam.setStatus("1");
		}
	}
	// 获取各种练习类型状态
	private void getSubjectType(final String projectId, final String subjectId) {
		final String studentId = GdwxUtils.getStudentId(getActivity());
		// The request runs in doInBackground off the main thread; onPostExecute runs on the UI
		// thread, so it can change the image backgrounds directly.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				List<Map<String, String>> postList = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", projectId);
				map.put("subjectId", subjectId);
				map.put("studentId", studentId);
				map.put("source", "17");
				String sessionId = GdwxUtils.getSessionId(getActivity());
				map.put("sessionId", sessionId);
				// Token is the MD5 of sessionId, the literal "listTestStatus" and studentId,
				// joined in that order.
				map.put("token", Md5Encrypt.getMD5Str(sessionId + "listTestStatus" + studentId));
				postList.add(map);
				String url="http://api.example/tk/getSubjectType";
				String data = DownloadManager.doPost(url,postList);
				MyLog.i("URL:" + url + postList + "\n" + data);
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				// 根据返回的option_id判断各种练习形式的状态
				if (result != null) {
					try {
						HashMap<String, ExaminationIsExist> typeMap = new HashMap<String, ExaminationIsExist>();
						JSONObject jsonObject = new JSONObject(result);
						// Only ret "100" fills typeMap; any other ret leaves it empty, so no field
						// or image changes below.
						if (jsonObject.getString("ret").equals("100")) {
							JSONArray chooseObject = jsonObject.getJSONObject(
									"st").getJSONArray("chooses");
							for (int i = 0; i < chooseObject.length(); i++) {
								JSONObject option = chooseObject
										.getJSONObject(i);
								ExaminationIsExist exam = new ExaminationIsExist(
										option.getString("status"), option
												.getString("option_id"));
								// If an option_id appears twice, the later entry replaces the
								// earlier one.
								typeMap.put(option.getString("option_id"), exam);
							}
						}
						// Option ids map to images: "1" knowledge, "2" noopsyche, "3" past exam
						// papers, "4" group papers; ids missing from the response keep their
						// previous field and image.
						if (typeMap.containsKey("1")) {
							mKnowledgeExam = typeMap.get("1");
							setStatus(mKnowledgeExam);
							if (mKnowledgeExam.getStatus().equals("1")) {
								mKnowledgeImg.setBackgroundResource(R.drawable.button_knowledge_gray);
							} else {
								mKnowledgeImg.setBackgroundResource(R.drawable.btn_type_knowledge);
							}
						}
						if (typeMap.containsKey("2")) {
							mNoopsycheExam = typeMap.get("2");
							setStatus(mNoopsycheExam);
							if (mNoopsycheExam.getStatus().equals("1")) {
								mNoopsycheImg.setBackgroundResource(R.drawable.button_noopsyche_gray);
							} else {
								mNoopsycheImg.setBackgroundResource(R.drawable.btn_type_noopsyche);
							}
						}
						if (typeMap.containsKey("3")) {
							mPastExamPaper = typeMap.get("3");
							setStatus(mPastExamPaper);
							if (mPastExamPaper.getStatus().equals("1")) {
								mPastExamPaperImg.setBackgroundResource(R.drawable.button_past_exam_paper_gray);
							} else {
								mPastExamPaperImg.setBackgroundResource(R.drawable.btn_type_exam_paper);
							}
						}
						if (typeMap.containsKey("4")) {
							mGroupPaper = typeMap.get("4");
							setStatus(mGroupPaper);
							if (mGroupPaper.getStatus().equals("1")) {
								mGroupPaperImg.setBackgroundResource(R.drawable.group_paper_gray);
							} else {
								mGroupPaperImg.setBackgroundResource(R.drawable.btn_type_group_paper);
							}
						}
					} catch (Exception e) {
						Log.e("aicpa", "" + e);
					}
				} else {
					GdwxUtils.getWrongLoginInfo(result, getActivity());
				}
			}

		}.execute((Void) null);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Set on every click, including clicks that only open the popup.
		GdwxApplication.setState(5);
		String projectId = GdwxUtils.getProjectId(getActivity());
		// This gate runs before the switch, so for these projects no button, including the project
		// chooser, reaches its action.
		if(projectId!=null&&(projectId.equals("2")||projectId.equals("3"))&&ishowtk.equals("no")){
			popView.showAtLocation(v, Gravity.CENTER, 0, 0);
		}else{
			switch (v.getId()) {
			case R.id.tv_project_view:
				Intent resIntent = new Intent(getActivity(),
						ChooseTkPlistActivity.class);
				// Request code 2 is what onActivityResult matches to handle the chosen project.
				startActivityForResult(resIntent, 2);
				getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			case R.id.knowledgeImg:
				if (isLogin()) {
					// Null means no successful status response has been parsed yet, so there is
					// nothing to check.
					if (mKnowledgeExam == null) {
						GdwxUtils.getToastManger(context).show(R.string.net_work_troubles);
						return;
					}
					String kStatus = mKnowledgeExam.getStatus();
					if ("1".equals(kStatus)) {
						mToastManager.show(R.string.no_question);
					}else {
						intent.putExtra("projectId", projectId);
						// Knowledge passes imgContext 2 and noopsyche passes 1, the reverse of
						// their option ids 1 and 2.
						intent.putExtra("imgContext", 2);
						GdwxUtils.startAty(getActivity(),ChoosePointNodeActivity.class,intent);
					}
				}
				break;
			case R.id.noopsycheImg:
				if (isLogin()) {
					if (mNoopsycheExam == null) {
						GdwxUtils.getToastManger(context).show(R.string.net_work_troubles);
						return;
					}
					String nStatus = mNoopsycheExam.getStatus();
					if ("1".equals(nStatus)) {
						mToastManager.show(R.string.no_question);
					} else {
						intent.putExtra("projectId", projectId);
						intent.putExtra("imgContext", 1);
						GdwxUtils.startAty(getActivity(),ChoosePointNodeActivity.class,intent);
					}
				}
				break;
			case R.id.pastExamPaperImg:
				if (isLogin()) {
					if (mPastExamPaper == null) {
						GdwxUtils.getToastManger(context).show(R.string.net_work_troubles);
						return;
					}
					if (mPastExamPaper.getStatus().equals("1")) {
						mToastManager.show(R.string.no_question);
					} else {
						intent.putExtra("projectId", projectId);
						intent.putExtra("imgContext", 3);
						// Past papers and group papers open the same activity and differ only by
						// imgContext 3 and 4.
						GdwxUtils.startAty(getActivity(),PastAndGroupExamActivity.class,intent);
					}
				}
				break;
			case R.id.groupPaperImg:
				if (isLogin()) {
					if (mGroupPaper == null) {
						GdwxUtils.getToastManger(context).show(R.string.net_work_troubles);
						return;
					}
					if (mGroupPaper.getStatus().equals("1")) {
						mToastManager.show(R.string.no_question);
					} else {
						intent.putExtra("projectId", projectId);
						intent.putExtra("imgContext", 4);
						GdwxUtils.startAty(getActivity(),PastAndGroupExamActivity.class,intent);
					}
				}
				break;
			case R.id.mBtnAssessment:
				if (isLogin()) {
					// Assessment and my-exercise need only a login; they carry no extras and do
					// not check any status.
					GdwxUtils.startAty(getActivity(),AbilityAssessActivity.class,intent);
				}
				break;
			case R.id.mBtnMyExercise:
				if (isLogin()) {
					GdwxUtils.startAty(getActivity(), MyExerciseActivity.class,intent);
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
		case 2:
			// Cancelling the chooser leaves the current project and the statuses unchanged.
			if(resultCode==Activity.RESULT_OK){
				projectId = data.getExtras().getString("projectId");
				subjectId = data.getExtras().getString("subjectId");
				GdwxUtils.setProjectName(projectId,tvProjectView,context);
				// Persisted under the same key init reads, so the next init shows this project's
				// name.
				SharderManager.setSharedPreData(getActivity(),SharderManager.PROJECT_ID_TIKU, projectId);
				SharderManager.setSharedPreData(getActivity(),SharderManager.SUBJECT_ID_TIKU, subjectId);
				GdwxUtils.setProjectName(projectId,tvProjectView,context);
				// Fetches the statuses again with the new ids; the images keep their old look
				// until the response arrives.
				getSubjectType(projectId, subjectId);
				String pListJson = GdwxUtils.getProjectJson(getActivity());
				if(pListJson!=null){
					List<Project> ps = new ArrayList<Project>();
					Project.parseProjects(pListJson, ps, false);
					for(int i=0;i<ps.size();i++){
						ps.get(i).getStringID().equals(projectId);
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
