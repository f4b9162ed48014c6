/*
 * Runs a booking form for private sessions. On init it builds the views and dialogs, seeds an
 * Order with the student id, resolves an education member id from shared preferences or the
 * network, and checks for a pending evaluation and the remaining booking count. Picking a subject
 * fetches open times, and picking a time fills the Order. Confirming uploads up to three picked
 * images in parallel and submits the Order once every upload path is in. All requests report back
 * through onTaskBack, keyed by the short task ids, and share the order object and the
 * isSubmitOrdering flag.
 */
package com.belrefen.option.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.personaltrainer.bean.CheckEvaluateModel;
import com.belrefen.personaltrainer.bean.Evaluate;
import com.belrefen.personaltrainer.bean.Order;
import com.belrefen.personaltrainer.bean.OrderTimeModel;
import com.belrefen.personaltrainer.bean.SubjectModel;
import com.belrefen.personaltrainer.req.CheckEvaluateReq;
import com.belrefen.personaltrainer.req.GetEduStudentIdReq;
import com.belrefen.personaltrainer.req.GetOrderTimeReq;
import com.belrefen.personaltrainer.req.GetSubjectReq;
import com.belrefen.personaltrainer.req.SubmitEvaluateReq;
import com.belrefen.personaltrainer.req.SubmitOrderReq;
import com.belrefen.personaltrainer.req.UploadImageReq;
import com.belrefen.personaltrainer.widget.EvaluteDialogUtil;
import com.belrefen.personaltrainer.widget.SubjectDialogUtil;
import com.belrefen.personaltrainer.widget.TimeDialogUtil;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.altetra.widget.GlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;

/**
 * Implements the text, touch, network and dialog callbacks itself, so every listener registered in
 * initView and every request constructor receives this same instance.
 */
public class MyPrivateOrderFragment2 extends AbsPureFragment
		implements TextWatcher, View.OnTouchListener, INetEventListener, EvaluteDialogUtil.EvaluteCallback,
		SubjectDialogUtil.SubjectCallback, TimeDialogUtil.TimeCallback {


    /**
     * scData and llEmpty are switched against each other in onTaskBack: the form shows when
     * sessions remain, and the empty view shows when the count is zero.
     */
    private ScrollView scData;
    private LinearLayout llEmpty;
    private TextView tvCount;
	/**
	 * These two labels hold the chosen subject and time. While either still shows the placeholder
	 * text, nothing is chosen; onClick and afterTextChanged test for exactly that text.
	 */
	private TextView tv_subject;
	private TextView tv_order_time;
    /**
     * These labels sit in the confirm dialog, not the form, and onClick copies the form values
     * into them just before showing it.
     */
    private TextView tvSubject;
    private TextView tvPhone;
    private TextView tvTimeRange;
	private EditText etPhone;
	private EditText etDescribe;
	private TextView tvSubData;
	private Dialog subPraviteDialog;
	private Dialog successDialog;
	private Dialog failDialog;
	private SubjectDialogUtil mSubjectDialogUtil;
	private TimeDialogUtil mTimeDialogUtil;


    /**
     * Three image slots. initImage shows slot n+1 only once slot n holds an image, so the visible
     * add slot is always the next free index.
     */
    private ImageView iv_private_1;
    private ImageView iv_private_2;
    private ImageView iv_private_3;
    private ImageView iv_delete_1;
    private ImageView iv_delete_2;
    private ImageView iv_delete_3;
    private RelativeLayout rl_private_1;
    private RelativeLayout rl_private_2;
    private RelativeLayout rl_private_3;

    /**
     * Requests are kept in fields so onTaskBack can read results from the same instance that was
     * started.
     */
    private CheckEvaluateReq checkEvaluateReq;
    private SubmitEvaluateReq submitEvaluateReq;
    private GetEduStudentIdReq getEduStudentIdReq;
    private GetSubjectReq getSubjectReq;
    private GetOrderTimeReq getOrderTimeReq;
    private SubmitOrderReq submitOrderReq;
    private UploadImageReq uploadImageReq1;
    private UploadImageReq uploadImageReq2;
    private UploadImageReq uploadImageReq3;

	/**
	 * Task ids passed to each request and switched on in onTaskBack. They must stay distinct, or
	 * one result would run another request's branch.
	 */
	public final static short EDUCATION_STUDENT_ID = 0;
	public final static short CHECK_EVALUATE = 1;
	public final static short GET_SUBJECT = 2;
	public final static short GET_ORDER_TIME = 3;
	public final static short SUBMIT_EDUCATION = 4;
	public final static short SUBMIT_ORDER = 5;
	public final static short UPLOAD_IMAGE_1 = 6;
	public final static short UPLOAD_IMAGE_2 = 7;
	public final static short UPLOAD_IMAGE_3 = 8;

	private EvaluteDialogUtil mEvaluteDialogUtil;
	private Order order;
	/**
	 * isNeedEvalute is true while a required evaluation dialog is open; cancelling it then closes
	 * the fragment. isSubmitOrdering blocks a second confirm while uploads or the submit are in
	 * flight.
	 */
	private boolean isNeedEvalute,isSubmitOrdering;


	@Override
	protected int getBody() {
        return R.layout.fm_private_order2;
	}


	/**
	 * The order matters: initOrder must run before getEduStudentId, which may write
	 * order.eds_member_id at once. The views and dialogs must exist before checkEvaluate, whose
	 * callback updates them.
	 */
	@Override
	public void onInit() {
		initView();
		showConfirmCenter();
		initSuccessDialog();
		initFailDialog();
		initOrder();
		getEduStudentId();
		checkEvaluate();
	}


	private void initOrder() {
		order = new Order();
		order.student_id = Customer.me().getStudentId();
	}

	@Override
	public void onClose() {
	}

	@SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.btn_topl_img:
                finishSelf();
                break;

            case R.id.tv_subject:
                // The subject dialog opens only after the subject list has loaded successfully;
                // before that the tap does nothing.
                if(getSubjectReq != null && getSubjectReq.isAvailable()){
                    mSubjectDialogUtil=new SubjectDialogUtil(mActivity);
                    mSubjectDialogUtil.setCallback(this);
                    mSubjectDialogUtil.init(getSubjectReq.getList());
                }
                break;
            case R.id.tv_cancel:
                subPraviteDialog.dismiss();
                break;

            case R.id.tv_confirm:
				// The first tap sets the flag and starts the upload chain. Taps while it is in
				// flight only show the wait animation again.
				if(!isSubmitOrdering){
					isSubmitOrdering = true;
					subPraviteDialog.dismiss();
					uploadImage();
				}else{
					CustDialogActivity.showWaitAnim(mActivity, 0);
				}
                break;

            case R.id.tv_tilte_right:
                OptionsActivity.startMe(getActivity(), OptionsActivity.FM_MY_PRIVATE_ORDER_RECORD_NEW);
                break;

			case R.id.tv_sub_data://提交
				String mPhone = etPhone.getEditableText().toString();
				// The phone must be exactly 11 characters and start with "1". For example, an
				// 11-digit number starting with 1 passes, while a 10-digit one or one starting
				// with 2 fails and shakes the field.
				if(TextUtil.isEmpty(mPhone) || mPhone.length() != 11 || !mPhone.startsWith("1")){
					toast(R.string.correct_mobile_input);
					AnimationUtils.shakeAnim(etPhone);
					return;
				}

				// Rejects the form if either selector still shows the placeholder text.
				if(tv_subject.getText().equals("请选择") || tv_order_time.getText().equals("请选择")){
					toast(R.string.please_choose_time_project);
					return;
				}

				tvSubject.setText(tv_subject.getText());
				tvTimeRange.setText(tv_order_time.getText());
				tvPhone.setText(etPhone.getEditableText().toString());
				if (subPraviteDialog != null) {
					subPraviteDialog.show();
				}
				break;
			case R.id.tv_order_time:
				// Opens the time picker only when the time request succeeded and returned data. A
				// failed or missing request shows a toast, and a successful one with null data
				// does nothing.
				if(getOrderTimeReq != null && getOrderTimeReq.isAvailable()){
					if(getOrderTimeReq.getData() != null){
						mTimeDialogUtil=new TimeDialogUtil(mActivity);
						mTimeDialogUtil.setCallback(this);
						mTimeDialogUtil.init(getOrderTimeReq.getData());
					}
				}else {
					toast("暂无数据");
				}
				break;

			// Each slot and delete button maps to index 0, 1 or 2 of the image list.
			case R.id.rl_private_1:
                seleteOrViewImg(0);
                break;
            case R.id.iv_delete_1:
                removeImage(0);
                break;
			case R.id.rl_private_2:
                seleteOrViewImg(1);
                break;

            case R.id.iv_delete_2:
                removeImage(1);
                break;
            case R.id.rl_private_3:
                seleteOrViewImg(2);
                break;
            case R.id.iv_delete_3:
                removeImage(2);
                break;
        }
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Shared by the four watchers (subject, time, phone, description), so any change re-checks the
	 * whole form. Phone and content are copied into order only when all four are filled, so order
	 * keeps the last complete values.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if(!TextUtil.isEmpty(etPhone.getEditableText().toString())
				&& !TextUtil.isEmpty(etDescribe.getEditableText().toString())
				&& !tv_order_time.getText().toString().equals("请选择")
				&& !tv_subject.getText().toString().equals("请选择")){
			order.phone = etPhone.getText().toString();
			order.content = etDescribe.getText().toString();

			tvSubData.setBackgroundResource(R.drawable.shape_fill_blue_25);
			tvSubData.setTextColor(getResources().getColor(R.color.white));
			tvSubData.setEnabled(true);
		}else{
			tvSubData.setBackgroundResource(R.drawable.shape_fill_light_gray_25);
			tvSubData.setTextColor(getResources().getColor(R.color.my_card_tv_nor));
			tvSubData.setEnabled(false);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the description box has room to scroll, the parent is asked not to intercept, so a
		// drag scrolls the box instead of the page. The request is released on ACTION_UP.
		// Returning false lets the EditText still handle the touch.
		if (v.getId() == R.id.et_describe) {
			if (canVerticalScroll(etDescribe)) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}
		return false;
	}
	/**
	 * Scrollable distance is the content height minus the visible height between the compound
	 * paddings. For example, content of 600 shown in 400 gives 200; at scrollY 0 the check 0 < 199
	 * is true. It returns false only when the difference is exactly 0.
	 */
	private boolean canVerticalScroll(EditText editText) {
		//滚动的距离
		int scrollY = editText.getScrollY();
		//控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		//控件实际显示的高度
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
		//控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;

		if(scrollDifference == 0) {
			return false;
		}

		// True when the box is not at the top or not within one pixel of the bottom.
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	private void getEduStudentId(){
		// An empty stored value means no cached id, so the id is fetched; onTaskBack then writes
		// the result to both order and preferences, and later visits read the cache.
		String eduStudentId = SharderManager.getSharedPreData(mActivity, "education_student_id", "");
		if(eduStudentId.equals("")){
			String id = Customer.me().getStudentId();
			getEduStudentIdReq = new GetEduStudentIdReq(this, EDUCATION_STUDENT_ID, mActivity,id);
			getEduStudentIdReq.start();
		}else {
			order.eds_member_id = eduStudentId;
		}
	}

	private void checkEvaluate(){
		// The wait animation is dismissed in the CHECK_EVALUATE branch of onTaskBack.
		CustDialogActivity.showWaitAnim(mActivity, 0);
		String stuId = Customer.me().getStudentId();
		// The same literal project id is used in getSubjectData and subjectChoice; keep the three
		// in step.
		String proId = "8";
		checkEvaluateReq = new CheckEvaluateReq(this, CHECK_EVALUATE, mActivity,stuId,proId);
		checkEvaluateReq.start();
	}

	@Override
	public void submitEvalute(Evaluate evaluate) {
		CustDialogActivity.showWaitAnim(mActivity, 0);
		submitEvaluateReq = new SubmitEvaluateReq(this, SUBMIT_EDUCATION, mActivity,evaluate);
		submitEvaluateReq.start();
	}

	@Override
	public void cancelEvalute() {
		// Dismissing a required evaluation leaves the page, so booking cannot go on without it.
		if(isNeedEvalute){
			finishSelf();
		}
	}

	private void getSubjectData(){
		getSubjectReq = new GetSubjectReq(this, GET_SUBJECT, mActivity,"8");
		getSubjectReq.start();
	}

	@Override
	public void subjectChoice(SubjectModel.Subject subject) {
		if(getOrderTimeReq != null)
			getOrderTimeReq.cancel();

		order.project_id = "8";
		order.subject_id = subject.id;
		tv_subject.setText(subject.title);
		// Resetting the label fires afterTextChanged, which disables the submit button until a new
		// time is picked.
		tv_order_time.setText("请选择");
		order.booking_date = "";
		order.time_range = "";

		String stuId = Customer.me().getStudentId();
		String proId = "8";
		int subID = subject.id;

		getOrderTimeReq = new GetOrderTimeReq(this, GET_ORDER_TIME, mActivity,stuId,proId,subID);
		getOrderTimeReq.start();
	}

	@Override
	public void timeChoice(String date, OrderTimeModel.Time time) {
		// The label becomes date plus range, and the teacher and syllabus ids from the chosen slot
		// travel with the order.
		tv_order_time.setText(date+" "+time.times);
		order.booking_date = date;
		order.time_range = time.times;
		order.teacher_ids = time.teacher_str;
		order.syllabus_ids = time.syllabus_ids;
	}

	/**
	 * With images, order.list is cleared so paths from an earlier attempt don't count. Then one
	 * upload per image starts, each under its own task id, and submitOrder waits for all of them.
	 * With no images it submits at once with tag 0.
	 */
	private void uploadImage(){
		if(getImageList().size() > 0){
			CustDialogActivity.showWaitAnim(mActivity, 0);
			order.list.clear();
			if(getImageList().size() >= 1){
				uploadImageReq1 = new UploadImageReq(this,UPLOAD_IMAGE_1,mActivity,getImageList().get(0));
				uploadImageReq1.start();
			}

			if(getImageList().size() >= 2){
				uploadImageReq2 = new UploadImageReq(this,UPLOAD_IMAGE_2,mActivity,getImageList().get(1));
				uploadImageReq2.start();
			}

			if(getImageList().size() >= 3){
				uploadImageReq3 = new UploadImageReq(this,UPLOAD_IMAGE_3,mActivity,getImageList().get(2));
				uploadImageReq3.start();
			}
		}else {
			submitOrder(0);
		}
	}

	/**
	 * Tag 0 means no uploads ran, so this method shows the wait animation itself. Any other tag
	 * comes from an upload callback and returns early until order.list has as many paths as picked
	 * images. With three images, the first two callbacks return and the third goes on to submit.
	 */
	private void submitOrder(int tag){
		if(tag == 0){
			CustDialogActivity.showWaitAnim(mActivity, 0);
		}else{
			if(order.list.size() < getImageList().size())
				return;
		}

		// Joins the uploaded paths with commas, so ["a","b","c"] becomes "a,b,c". The order is the
		// order the upload callbacks arrived, not the slot order. With no paths, order.pic is
		// left empty.
		order.pic = null;
		for(int i = 0;i < order.list.size();i++){
			if(i == 0){
				order.pic = order.list.get(i);
			}else {
				order.pic += ("," + order.list.get(i));
			}
		}

		submitOrderReq = new SubmitOrderReq(this, SUBMIT_ORDER, mActivity,order);
		submitOrderReq.start();
	}

	@Override
	public void onTaskBack(short taskid) {
		switch (taskid) {
			case EDUCATION_STUDENT_ID: //获取学服id
				// On success the id is stored both in the order and in preferences, so
				// getEduStudentId skips the request next time.
				if(getEduStudentIdReq != null && getEduStudentIdReq.isAvailable()){
					order.eds_member_id = getEduStudentIdReq.getEduId();
					SharderManager.setSharedPreData(mActivity,"education_student_id",getEduStudentIdReq.getEduId());
				}
				break;
			case CHECK_EVALUATE://评价
				CustDialogActivity.dimissDialog();
				if(checkEvaluateReq != null && checkEvaluateReq.isAvailable()){
					CheckEvaluateModel model = checkEvaluateReq.getModel();
					if (model != null && null != model.data) {
						// leftNums stays 0 when bookData is missing, which falls into the
						// empty-view branch below. Otherwise it counts up from 0 on tvCount.
						int leftNums = 0;
						if(model.data.bookData != null){
							leftNums = model.data.bookData.left_nums;
							AnimationUtils.showAnimaNum(0,leftNums,tvCount);
						}

						// An eva_status of 0 with evaluation data opens the evaluation dialog and
						// marks it required.
						if (model.data.eva_status == 0) {
							if(null != model.data.data){
								isNeedEvalute = true;
								mEvaluteDialogUtil = new EvaluteDialogUtil(mActivity);
								mEvaluteDialogUtil.setCallback(this);
								mEvaluteDialogUtil.init(model.data.data);
							}
						}

						// Subjects are fetched only when sessions remain, so the subject picker
						// stays unloaded on the empty view.
						if(leftNums == 0){
                            llEmpty.setVisibility(View.VISIBLE);
                            scData.setVisibility(View.GONE);
						}else{
                            llEmpty.setVisibility(View.GONE);
                            scData.setVisibility(View.VISIBLE);
							getSubjectData();
						}
					}
				}
				break;
			case SUBMIT_EDUCATION://提交评价
				CustDialogActivity.dimissDialog();
				if(submitEvaluateReq != null){
					// On success the required flag is cleared before the dialog closes, so
					// cancelEvalute no longer leaves the page.
					if(submitEvaluateReq.isAvailable()){
						isNeedEvalute = false;
						mEvaluteDialogUtil.dismiss();
						GdwxUtils.getToastManger(mActivity).show("评价成功");
					}else {
						GdwxUtils.getToastManger(mActivity).show(submitEvaluateReq.getMessage());
					}
				}else{
					String message=GdwxUtils.getMessage("网络异常，请稍后重试",1004, new Throwable().getStackTrace()[0].getLineNumber());
					GdwxUtils.getToastManger(mActivity).show(message);
				}
				break;
			case GET_SUBJECT://预约项目
				// Success needs no work here; the subject list is read from the request when
				// tv_subject is tapped.
				if(getSubjectReq != null && getSubjectReq.isAvailable()){

				}else {
					String message=GdwxUtils.getMessage("网络异常",1004, new Throwable().getStackTrace()[0].getLineNumber(),getSubjectReq.hintCode);
					GdwxUtils.getToastManger(mActivity).show(message);
				}
				break;
			case GET_ORDER_TIME://预约时间
				if(getOrderTimeReq != null && getOrderTimeReq.isAvailable()){

				}else {
					GdwxUtils.getToastManger(mActivity).show("暂无数据");
				}
				break;
			case SUBMIT_ORDER: //提交预约
				// The flag is cleared before the result is checked, so the user can retry after
				// either outcome.
				isSubmitOrdering = false;
				CustDialogActivity.dimissDialog();
				if(submitOrderReq != null && submitOrderReq.isAvailable()){
					// Re-runs checkEvaluate to refresh the remaining count, then resets the form.
					// The setText calls fire afterTextChanged, which disables submit, and clearing
					// list before initImage empties the slots.
					checkEvaluate();
					if(successDialog != null){
						successDialog.show();
					}else {
						GdwxUtils.getToastManger(mActivity).show("预约成功");
					}

					tv_subject.setText("请选择");
					tv_order_time.setText("请选择");
					etPhone.setText("");
					etDescribe.setText("");
					order.content = null;
					order.phone = null;
					order.list.clear();
					list.clear();
					initImage();
				}else {
					// A model present on failure carries a server message, which is shown as is;
					// with no model a generic network message is shown.
					if(submitOrderReq.getModel() != null){
						GdwxUtils.getToastManger(mActivity).show((submitOrderReq.getModel()).message);
					}else{
						String message=GdwxUtils.getMessage("网络异常，请稍后重试~",1004, new Throwable().getStackTrace()[0].getLineNumber(),submitOrderReq.hintCode);
						GdwxUtils.getToastManger(mActivity).show(message);
					}
				}
				break;
			case UPLOAD_IMAGE_1://上传图片
				// A non-empty returned path counts as success. It is appended and submitOrder(1)
				// checks whether all uploads are in. On failure the flag is cleared so confirm can
				// be tapped again.
				if(!TextUtils.isEmpty(uploadImageReq1.getPath())){
					order.list.add(uploadImageReq1.getPath());
					submitOrder(1);
				}else {
					isSubmitOrdering = false;
					String message=GdwxUtils.getMessage("网络异常，请稍后重试~",1004, new Throwable().getStackTrace()[0].getLineNumber(),uploadImageReq1.hintCode);
					GdwxUtils.getToastManger(mActivity).show(message);
				}
				break;
			case UPLOAD_IMAGE_2://上传图片
				if(!TextUtils.isEmpty(uploadImageReq2.getPath())){
					order.list.add(uploadImageReq2.getPath());
					submitOrder(1);
				}else {
					isSubmitOrdering = false;
					String message=GdwxUtils.getMessage("网络异常，请稍后重试~",1004, new Throwable().getStackTrace()[0].getLineNumber(),uploadImageReq2.hintCode);
					GdwxUtils.getToastManger(mActivity).show(message);
				}
				break;
			case UPLOAD_IMAGE_3://上传图片
				if(!TextUtils.isEmpty(uploadImageReq3.getPath())){
					order.list.add(uploadImageReq3.getPath());
					submitOrder(1);
				}else {
					isSubmitOrdering = false;
					String message=GdwxUtils.getMessage("网络异常，请稍后重试~",1004, new Throwable().getStackTrace()[0].getLineNumber(),uploadImageReq3.hintCode);
					GdwxUtils.getToastManger(mActivity).show(message);
				}
				break;
			default:
				break;
		}
	}

	//选择图片或浏览大图
    private void seleteOrViewImg(int pos) {
        // When pos equals the image count, the tapped slot is the next free one, so the system
        // image picker opens with request code 100. A filled slot instead opens the viewer with
        // the whole list.
        if (getImageList().size() == pos) {
            Intent innerIntent = new Intent(Intent.ACTION_PICK);
            innerIntent.setType("image/*");
            mActivity.startActivityForResult(innerIntent, 100);
        } else {

            Intent intent = new Intent(getContext(), OptionsActivity.class);
            intent.putStringArrayListExtra("datalist", getImageList());
            OptionsActivity.startMe(mActivity, OptionsActivity.FM_MY_PRIVATE_ORDER_IMAGE, intent);
        }
    }

    /**
     * Local paths of picked images in slot order. It is created lazily by getImageList, so read it
     * through that method.
     */
    public ArrayList<String> list;

    public ArrayList<String> getImageList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Appends a path and redraws the slots.
     */
    public void setImage(String image){
        getImageList().add(image);
        initImage();
    }

    /**
     * Removal shifts later images down. Removing index 0 from [a,b,c] leaves [b,c], so initImage
     * shows b and c in slots 1 and 2 and the add icon in slot 3.
     */
    private void removeImage(int pos){
        getImageList().remove(pos);
        initImage();
    }

    /**
     * Redraws all slots from the list size: filled slots show the image and a delete button, the
     * next slot shows the add icon, and later slots are INVISIBLE so they keep their space. With
     * one image, slot 1 is filled, slot 2 shows add and slot 3 is hidden.
     */
    public void initImage(){
        if(getImageList().size()>=1){
            GlideUtil.setLocalImage(mActivity,getImageList().get(0),iv_private_1);
            iv_delete_1.setVisibility(View.VISIBLE);
            rl_private_2.setVisibility(View.VISIBLE);
            if(getImageList().size()>=2){
                GlideUtil.setLocalImage(mActivity,getImageList().get(1),iv_private_2);
                iv_delete_2.setVisibility(View.VISIBLE);
                rl_private_3.setVisibility(View.VISIBLE);
                if(getImageList().size()>=3){
                    GlideUtil.setLocalImage(mActivity,getImageList().get(2),iv_private_3);
                    iv_delete_3.setVisibility(View.VISIBLE);
                }else{
                    iv_private_3.setImageResource(R.drawable.ic_private_add);
                    iv_delete_3.setVisibility(View.GONE);
                }
            }else{
                rl_private_3.setVisibility(View.INVISIBLE);
                iv_delete_2.setVisibility(View.GONE);
                iv_private_2.setImageResource(R.drawable.ic_private_add);
            }
        }else{
            rl_private_3.setVisibility(View.INVISIBLE);
            rl_private_2.setVisibility(View.INVISIBLE);
            iv_delete_1.setVisibility(View.GONE);
            iv_private_1.setImageResource(R.drawable.ic_private_add);
        }

    }

	/**
	 * Runs against the inflated root and registers this fragment as listener everywhere, so
	 * onClick and the watchers see every view.
	 */
	private void initView() {
		// 头部
		RelativeLayout group = (RelativeLayout) root.findViewById(R.id.rl_titleview);
		LayoutBuilder.addTextInTitle(R.string.private_order,mActivity,group);
		View v=LayoutBuilder.addLeftTopImg(mActivity,group, R.drawable.btn_back_black_intitle);
		v.setOnClickListener(this);
		root.findViewById(R.id.tv_tilte_right).setOnClickListener(this);
		
		
		llEmpty = (LinearLayout) root.findViewById(R.id.ll_empty);
        scData = (ScrollView) root.findViewById(R.id.sc_data);
        tvCount = (TextView) root.findViewById(R.id.tv_count);
		tv_subject = (TextView) root.findViewById(R.id.tv_subject);
		tv_subject.setOnClickListener(this);
		// Watchers on the subject and time labels let programmatic setText calls re-check the
		// submit button.
		tv_subject.addTextChangedListener(this);
		tv_order_time = (TextView) root.findViewById(R.id.tv_order_time);
		tv_order_time.setOnClickListener(this);
		tv_order_time.addTextChangedListener(this);
		etPhone = (EditText) root.findViewById(R.id.et_phone);
		etPhone.addTextChangedListener(this);
		etDescribe = (EditText) root.findViewById(R.id.et_describe);
		etDescribe.addTextChangedListener(this);
		etDescribe.setOnTouchListener(this);

		rl_private_1 = (RelativeLayout) root.findViewById(R.id.rl_private_1);
        rl_private_2 = (RelativeLayout) root.findViewById(R.id.rl_private_2);
        rl_private_3 = (RelativeLayout) root.findViewById(R.id.rl_private_3);

        rl_private_1.setOnClickListener(this);
        rl_private_2.setOnClickListener(this);
        rl_private_3.setOnClickListener(this);

        iv_private_1 = (ImageView) root.findViewById(R.id.iv_private_1);
        iv_private_2 = (ImageView) root.findViewById(R.id.iv_private_2);
        iv_private_3 = (ImageView) root.findViewById(R.id.iv_private_3);
        iv_delete_1 = (ImageView) root.findViewById(R.id.iv_delete_1);
        iv_delete_2 = (ImageView) root.findViewById(R.id.iv_delete_2);
        iv_delete_3 = (ImageView) root.findViewById(R.id.iv_delete_3);

        iv_delete_1.setOnClickListener(this);
        iv_delete_2.setOnClickListener(this);
        iv_delete_3.setOnClickListener(this);

		tvSubData = (TextView) root.findViewById(R.id.tv_sub_data);
		tvSubData.setOnClickListener(this);
	}

	private void showConfirmCenter() {
		// Layout params are read after setContentView has attached the view, and the width is set
		// to the screen width minus 180 pixels.
		subPraviteDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.center_confirm_dialog, null);
		contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
		tvSubject = (TextView) contentView.findViewById(R.id.tv_subject);
		tvPhone = (TextView) contentView.findViewById(R.id.tv_phone);
		tvTimeRange = (TextView) contentView.findViewById(R.id.tv_range);
		subPraviteDialog.setContentView(contentView);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();

		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 180;
		contentView.setLayoutParams(layoutParams);

		subPraviteDialog.getWindow().setGravity(Gravity.CENTER);
	}

	private void initSuccessDialog(){
		// Built like the confirm dialog but narrower, at the screen width minus 120 pixels, and
		// with no buttons wired here.
		successDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.submit_success_dialog, null);
		successDialog.setContentView(contentView);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();

		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 120;
		contentView.setLayoutParams(layoutParams);

		successDialog.getWindow().setGravity(Gravity.CENTER);
	}

	private void initFailDialog(){
		// Inflated and sized the same way as the success dialog.
		failDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.submit_fail_dialog, null);
		LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.ll_desc);
		TextView view = (TextView) contentView.findViewById(R.id.tv_fail_desc);
		failDialog.setContentView(contentView);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();

		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 120;
		contentView.setLayoutParams(layoutParams);

		failDialog.getWindow().setGravity(Gravity.CENTER);
	}
}
