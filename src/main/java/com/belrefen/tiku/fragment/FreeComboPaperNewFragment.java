/*
 * Provides a form for creating a new paper. Users choose the question count (1–60), difficulty
 * (0–3), exam time (1–90 minutes), a question-type radio option, an optional subset of knowledge
 * points, and a title that defaults to today's date. Seek bar, radio and dialog callbacks write
 * the choices into fields, and the create button sends them to CreatePointPaperNewTask. Picking a
 * non-first option in the subject group fetches categories with FirstCatNewTask, caching them per
 * icid, and shows them in a bottom dialog whose confirm button joins the selected ids. On a
 * successful create, the questions are stored in TikuProcCtrl.exam(), the question fragment is
 * opened, and this fragment finishes 512 ms later through run().
 */
package com.belrefen.tiku.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.FreeComboSelectIcidAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.request.CreatePointPaperNewTask;
import com.belrefen.tiku.request.FirstCatNewTask;
import com.belrefen.tiku.util.LogUtils;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.pub.UmengEvent;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.view.MarkedSeekBar;
import com.belrefen.tiku.widget.ComboGroup;
import com.belrefen.tiku.widget.DragView;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class FreeComboPaperNewFragment extends AbsPureFragment implements
		MarkedSeekBar.OnProgressChangedListener, ComboGroup.OnSelectedChangedListener,
		INetEventListener, Runnable, RadioGroup.OnCheckedChangeListener{

	private ComboGroup      mSubjectGroup;
	private MarkedSeekBar   mSeekBar;
	private MarkedSeekBar   mDifficultySeekBar;
	private MarkedSeekBar	mTimeSeekBar;
	private EditText		mEditText;
	private Button			mNewButton;
	private RadioGroup	    mContraposeGroup;

	/**
	 * Public request code; nothing in this class reads it.
	 */
	public static final int REQUEST_CODE_SELECT = 1024;
	private DragView mDragView;
	private int mTopMargin;
	private Button mOkBtn;
	private ListView mListView;
	private Dialog bottomDialog;
	private View content;
	private List<Category> mLists;
	private FirstCatNewTask mCatTask;
	/**
	 * Category lists cached by icid so reselecting the subject option reuses them instead of
	 * fetching again.
	 */
	private SparseArray<List<Category>> mCatArrays = new SparseArray<List<Category>>();
	private LinearLayout mContainer;
	/**
	 * True while the subject group has a non-first option selected; onResume then pulls the
	 * selection from the shared exam state.
	 */
	private boolean isSelectIcid;

	/**
	 * Defaults double as the initial positions of the matching seek bars set in onInit.
	 */
	private int   questionCount = 15;
	private int   examtime	= 30;
	/**
	 * Set from the first module in onInit; stays 0 when there are no modules.
	 */
	private int   icid;
	private int    diffcult = 0;
	/**
	 * Server-side type value, mapped from the checked radio index in onCheckedChanged; 3 matches
	 * the initially checked first button.
	 */
	private int	types = 3;
	/**
	 * Comma-separated icids sent with the create request; empty means no subset was chosen.
	 */
	private String icids = "";
	private com.belrefen.tiku.model.Module []modules;
	private String title;

	private CreatePointPaperNewTask  mCreateTask;

	/**
	 * Button currently shown in white, remembered so its colour can be reset when another is
	 * checked.
	 */
	private RadioButton oldRadioButton;
	private static final short CODE_CAT                       = 19;
	private static final short CODE_CREATE_PAPER              = 18;

	@Override
	public void onResume() {
		super.onResume();
		// Overwrites icids with the shared selection whenever a subset option is active, including
		// any value set by the dialog's confirm button.
		if(isSelectIcid) {
			icids = TikuProcCtrl.exam().selectIcids;
			if (AppConfig.IS_DEBUGMODE) {
				LogUtils.d("selected icids = " + icids);
			}
		}
	}
	@Override
	protected int getBody() {
		return R.layout.tk_fm_free_combo_paper_new;
	}

	@Override
	public void onInit() {
		root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
		root.findViewById(R.id.tv_history).setOnClickListener(this);
		TextView tvTitle = (TextView)root.findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.tk_znxt_title));

		if(AppConfig.HAS_UMENG){
			UmengEvent.onEvent(mActivity,"tkFreeDetails");
		}
		// Keeps at most the first three modules; otherwise the shared array itself is used, which
		// may be null.
		if(TikuProcCtrl.exam().modules != null && TikuProcCtrl.exam().modules.length > 3){
			 this.modules = new com.belrefen.tiku.model.Module[3];
			 for(int i = 0;i<this.modules.length;i++){
				 this.modules[i] = TikuProcCtrl.exam().modules[i];
			 }
		}else{
			 this.modules = TikuProcCtrl.exam().modules;
		}
		// Date of the current time in seconds, used as the hint and as the fallback title when the
		// field is left blank.
		title = Utils.timeFormat(System.currentTimeMillis()/1000, "yyyy-MM-dd");
		mEditText  = (EditText)root.findViewById(R.id.tk_fcp_name_edit_text);
		mEditText.setHint(title);
		mNewButton = (Button)root.findViewById(R.id.tk_free_combo_paper_new_btn);
		mNewButton.setOnClickListener(this);
		mSeekBar = (MarkedSeekBar) root.findViewById(R.id.tk_fcp_seek_bar);
		// Question count ranges from 1 to 60 and starts at 15, with marked dots at 5, 10, 20 and
		// 30.
		mSeekBar.setEdge(1, 60)
				.setDotRadius(3).setProgressBarHeight(2).setEnableBubble(true)
				.setInitProgress(questionCount)
				.setSpecialDot(new int[] { 5, 10, 20, 30 }, null)
				.setDrawEdgeDot(true).render();
		mSeekBar.setOnProgressChangedListener(this);

		String[] texts = null;
		if(modules != null && modules.length > 0){
			// 默认同一科目
			icid = (modules[0]).getIcid();
			texts = new String[modules.length];
			for (int i = 0; i < modules.length; i++) {
				texts[i] = modules[i].getTitle();
			}
		}
		mContraposeGroup =(RadioGroup)root.findViewById(R.id.tk_fcp_contrapose_group);

		mSubjectGroup = (ComboGroup)root.findViewById(R.id.tk_fcp_subjuect_group);
		mSubjectGroup.setTexts(getResources().getStringArray(R.array.tk_fcp_knowledges));
		mSubjectGroup.setOnSelectedChangedListener(this);
		String[] arr = getResources().getStringArray(R.array.tk_fcp_contrapose);
		for(int  i = 0; i<arr.length;i++){
				RadioButton radioButton = new RadioButton(getActivity());
				radioButton.setText(arr[i]);
				radioButton.setBackgroundResource(R.drawable.tk_fm_sel_combo_new_btn_bg);
				radioButton.setPadding(18,25,18,25);
				// The id equals the child index; onCheckedChanged relies on this both for
				// getChildAt(checkedId) and for the type mapping.
				radioButton.setId(i);
				radioButton.setTextSize(13);
				radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
				RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			     params.rightMargin= 18;
			    radioButton.setLayoutParams(params);
				if( i == 0){
					radioButton.setTextColor(getResources().getColor(R.color.white));
					// The first button is checked before the listener is attached, so no callback
					// fires here and oldRadioButton stays null until the first user change.
					radioButton.setChecked(true);
				}else {
					radioButton.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
				}
				mContraposeGroup.addView(radioButton);
				mContraposeGroup.setOnCheckedChangeListener(this);
		}

		// 难度
		mDifficultySeekBar = (MarkedSeekBar)root.findViewById(R.id.tk_fcp_difficulty_seek_bar);
		// Difficulty runs from 0 to 3, with one labelled dot per level and no bubble.
		mDifficultySeekBar.setEdge(0, 3)
				.setDotRadius(3).setProgressBarHeight(2).setEnableBubble(false)
				.setInitProgress(diffcult)
				.setSpecialDot(new int[] { 0,1,2,3 }, getResources().getStringArray(R.array.tk_fcp_difficulty))
				.setDrawEdgeDot(false).render();
		mDifficultySeekBar.setOnProgressChangedListener(this);

		// 考试时间
		mTimeSeekBar = (MarkedSeekBar)root.findViewById(R.id.tk_fcp_time_seek_bar);
		// Exam time ranges from 1 to 90 and starts at 30, with marked dots at 8, 15, 30 and 45.
		mTimeSeekBar.setEdge(1, 90)
				.setDotRadius(3).setProgressBarHeight(2).setEnableBubble(true)
				.setInitProgress(examtime)
				.setSpecialDot(new int[] { 8, 15, 30, 45 }, null)
				.setDrawEdgeDot(true).render();
		mTimeSeekBar.setOnProgressChangedListener(this);

	}

	@Override
	public void onClose() {
	}

	/**
	 * Builds the bottom selection dialog once, full screen width and anchored to the bottom,
	 * listing the given categories.
	 */
	private void initBottom(List<Category> list){
		bottomDialog = new Dialog(mActivity,R.style.BottomDialogStyle);
		View content = LayoutInflater.from(mActivity).inflate(R.layout.tk_fm_free_combo_select_icid,null);
		mListView = (ListView)content.findViewById(R.id.tk_fc_select_listview);
		mListView.setDivider(getResources().getDrawable(R.drawable.gen_app_split_gray));
		mListView.setDividerHeight(1);
		mOkBtn = (Button) content.findViewById(R.id.tk_fc_sure_btn);
		mOkBtn.setOnClickListener(this);
		mLists = list;
		// With no categories the fragment finishes; the dialog is still built, but never shown by
		// onTaskBack.
		if(mLists == null || mLists.size() == 0){
			finish();
		}else{
			mListView.setAdapter(new FreeComboSelectIcidAdapter(mLists));
		}

		bottomDialog.setContentView(content);
		ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		content.setLayoutParams(layoutParams);
		bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		if(id == R.id.tk_free_combo_paper_new_btn){
				String text = mEditText.getText().toString().trim();
				// A blank or whitespace-only name falls back to the date title.
				String paperTitle = TextUtils.isEmpty(text) ? title : text;
				showProgressDialog();
				if(AppConfig.HAS_UMENG){
					UmengEvent.onEvent(mActivity,"tkFreeCreatePaper");
				}
				// Count and difficulty are passed as strings, while the time is passed as an int.
				mCreateTask = new CreatePointPaperNewTask(this,CODE_CREATE_PAPER,paperTitle,icid,icids,questionCount+"",types,diffcult+"", examtime);
				mCreateTask.start();
		}else if(id == R.id.gen_btn_topleft){
			finish();
		}
		if(id == R.id.tv_history){
			// Target fragment id is set before the open event that navigates to it.
			TikuProcCtrl.targetFM = 161;
			sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
		}
		if(id == R.id.tk_fc_sure_btn){
			// Joins the selected ids and drops the trailing comma. Example: selected 5 and 9 give
			// "5,9," and then "5,9". With nothing selected, icids keeps its previous value.
			StringBuffer sb = new StringBuffer();
			for(Category cat:mLists){
				if(cat.isSelected()){
					sb.append(cat.getIcid()).append(',');
				}
			}
			String icid = sb.toString();
			if(!TextUtils.isEmpty(icid)){
					icids = icid.substring(0,icid.length()-1);
			}
			if(bottomDialog != null && bottomDialog.isShowing()){
				bottomDialog.dismiss();
			}
		}
	}


	@Override
	public void onProgressChanged(MarkedSeekBar view, int progress,
								  boolean fromUser) {
		// Drags update values only when they come from the user; taps are handled separately in
		// onClickProgress.
		if (fromUser) {
			if (view == mSeekBar) {
				questionCount = progress;
			} else if (view == mDifficultySeekBar) {
				diffcult = progress;
			} else if (view == mTimeSeekBar) {
				examtime = progress;
			}
		}

	}

	@Override
	public void onStartTracking(MarkedSeekBar view) {

	}

	@Override
	public void onStopTracking(MarkedSeekBar view) {

	}

	@Override
	public void onClickProgress(MarkedSeekBar view, int progress) {
		if(view == mSeekBar){
			questionCount = progress;
		}
		if(view == mDifficultySeekBar){
			diffcult = progress;
		}
		if(view ==mTimeSeekBar){
			examtime = progress;
		}
	}

	@Override
	public void onSelectedChange(ComboGroup v, int selected) {
		if(AppConfig.IS_DEBUGMODE){
			LogUtils.d("selected icid = "+ icid);
		}
		if(v == mSubjectGroup){
			// Option 0 clears the subset. Any other option shows the cached categories if present,
			// otherwise it fetches them with a progress dialog.
			if(selected == 0){
				icids = "";
				isSelectIcid = false;
			}else{
				isSelectIcid  = true;
				if(mCatArrays.get(icid) != null  && mCatArrays.get(icid).size() > 0){
					TikuProcCtrl.exam().freeComboCategories = mCatArrays.get(icid);
					// The cached path shows the dialog only if it was already built by a previous
					// fetch.
					if(bottomDialog != null && !bottomDialog.isShowing()){
						bottomDialog.show();
					}
				}else{
					showProgressDialog();
					mCatTask = new FirstCatNewTask(this,CODE_CAT,icid);
					mCatTask.start();
				}

			}
		}
	}

	@Override
	public void onTaskBack(short which) {
		// The progress dialog is hidden for every response, whichever request and result it
		// carries.
		hideProgressDialog();
		short result = AbsJsonNetThread.getResult(which);
		short resultCode = AbsJsonNetThread.getMaskedCode(which);
		switch(resultCode){
			case CODE_CAT :
				switch(result){
					case 0:
						// The dialog is built from the first successful fetch only; later fetches
						// update the cache but not mLists.
						mCatArrays.put(icid,mCatTask.cats);
						if(bottomDialog == null){
							initBottom(mCatTask.cats);
						}
						// Guards the case where initBottom got an empty list and already finished
						// the fragment.
						if(mLists != null && mLists.size() > 0){
							bottomDialog.show();
						}
						break;
					case AbsJsonNetThread.RESULT_ALERT:
						if(mCatTask != null && mCatTask.msg != null){
							toast(mCatTask.msg);
						}
						break;
					case AbsJsonNetThread.RESULT_LOGOUT:
						toast(R.string.gen_logout);
						sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
						break;
					default:
						toast(R.string.gen_network_error);
						break;
				}
				break;
			case CODE_CREATE_PAPER:
				switch(result){
					case 0:
						// Exam state and the target fragment are set before the open event.
						// hasSubmitted then makes FreeComboPaperFragment reload its list from page
						// 1 on resume.
						TikuProcCtrl.exam().etype = 20;
						TikuProcCtrl.exam().quesitons = mCreateTask.questions;
					TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
					TikuProcCtrl.exam().jumpAction = 132;
					sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
						TikuProcCtrl.exam().hasSubmitted = true;
						// Finishes this form 512 ms after opening the question fragment, through
						// run().
						root.postDelayed(this,512);
						break;
					case AbsJsonNetThread.RESULT_ALERT:
						if(mCreateTask != null && mCreateTask.msg != null){
							toast(mCreateTask.msg);
						}
						break;
					case AbsJsonNetThread.RESULT_LOGOUT:
						toast(R.string.gen_logout);
						sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
						break;
					default:
						toast(R.string.gen_network_error);
						break;
				}
				break;
		}
	}

	@Override
	public void run() {
		finish();
	}

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
		// On the first change the previous highlight is assumed to be child 0, which onInit
		// checked.
		if(oldRadioButton == null){
			  oldRadioButton = (RadioButton)group.getChildAt(0);
		}
		oldRadioButton.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
		RadioButton radioButton = (RadioButton)group.getChildAt(checkedId);
		radioButton.setTextColor(getResources().getColor(R.color.white));
		oldRadioButton = radioButton;
		// Maps radio index to type: 0→3, 1→1, 2→0, 3→2; any other index leaves types unchanged.
		switch(checkedId){
			case 0:
				types = 3;
				break;
			case 1:
				types = 1;
				break;
			case 2:
				types = 0;
				break;
			case 3:
				types = 2;
				break;
		}

	}


}
