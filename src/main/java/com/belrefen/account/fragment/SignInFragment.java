/*
 * Runs a daily check-in screen. On init it sends a sign request; a successful reply adds the
 * earned amount to the shared Customer score, fills the header counters, and then requests a year
 * of sign records for a month-paged calendar. The reward button shows either the have-rewards or
 * the no-rewards dialog, depending on redCount. Confirming starts OpenRewardTask, whose reply
 * refreshes the counters and shows a result dialog. All three tasks report through onTaskBack,
 * told apart by the REQ_ ids, and one shared loading dialog is shown before the sign and reward
 * requests.
 */
package com.belrefen.account.fragment;

import android.app.Dialog;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.adapter.SignMonthViewAdapter;
import com.belrefen.account.model.Customer;
import com.belrefen.account.model.SignInfo;
import com.belrefen.account.task.OpenRewardTask;
import com.belrefen.account.task.QuerySignRecordTask;
import com.belrefen.course.request.SignReq;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.view.RoundImageView;
import com.belrefen.utils.GdwxUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsario.util.AppStatisticsUtil;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Serves as the click listener for the page and all four dialogs, and as the INetEventListener
 * that every task here is built with.
 */
public class SignInFragment extends AbsTitledFragment implements INetEventListener
{
	/**
	 * Task ids handed to each request and switched on in onTaskBack; they must stay distinct or
	 * replies would land in the wrong branch.
	 */
	public static final short REQ_SIGN = 1;
	public static final short REQ_SIGN_DETIALS = 2;
	public static final short REQ_SIGN_RED = 3;

	private TextView tvSign, tvSignRegulation, tvRedResult;
	private TextView tvDays, tvCountGd, tvCountRed, tvRedCount;
	private Dialog regulationDialog, redEnvelopeDialog, redEnvelopeResultDialog, redEnvelopeNoneDialog;
	private ViewPager calenderViewPager;
	/**
	 * Date-keyed sign records, replaced wholesale by the query result and passed to the calendar
	 * adapter.
	 */
	private Map<String, SignInfo> signInfoMap;
	private SignMonthViewAdapter adapter;
	private RoundImageView ivHeader;
	private Button btnGet, btnGetNow, btnGetContinue;
	/**
	 * Rewards left to open, set first from the sign reply and then from each reward reply; zero
	 * selects the no-rewards dialog.
	 */
	private int redCount;
	private RelativeLayout rlRed;
	private SignReq mSignTask;
	private QuerySignRecordTask querySignRecordTask;
	private OpenRewardTask openRewardTask;


	@Override
	protected int getBody()
	{
		return R.layout.fm_sign_gdcoin;
	}

	@Override
	public void onInit()
	{
		initTitleAndBack(0, getResources().getString(R.string.my_ke_list_sign));
		signInfoMap = new ArrayMap<>();
		calenderViewPager = (ViewPager) root.findViewById(R.id.op_sign_view_pager);
		ivHeader = (RoundImageView) root.findViewById(R.id.iv_sign_header);
		tvCountGd = (TextView) root.findViewById(R.id.tv_my_gdcoin);
		tvCountRed = (TextView) root.findViewById(R.id.tv_my_red_envelope);
		tvSignRegulation = (TextView) root.findViewById(R.id.tv_sign_regulation);
		tvSignRegulation.setOnClickListener(this);
		btnGet = (Button) root.findViewById(R.id.btn_get_red);
		btnGet.setOnClickListener(this);
		tvDays = (TextView) root.findViewById(R.id.tv_days);
		rlRed = (RelativeLayout) root.findViewById(R.id.rl_red);
		rlRed.setVisibility(View.GONE);
		initHeader(ivHeader);
		// Dialogs are built before sign() because the reward branch of onTaskBack calls isShowing
		// on them directly.
		initDialog();
		// Starts the check-in request at once; the rest of the page is filled from its reply.
		sign();
	}

	@Override
	public void onClose()
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_sign_regulation:
				if (regulationDialog != null) regulationDialog.show();
				break;
			// Both the have-rewards confirm button and the result dialog's continue button open
			// one more reward.
			case R.id.btn_get:
			case R.id.btn_get_continue:
				getMyRed();
				break;
			case R.id.btn_close:
				if (regulationDialog != null && regulationDialog.isShowing()) regulationDialog.dismiss();
				break;
			case R.id.btn_close_red:
				if (redEnvelopeDialog != null && redEnvelopeDialog.isShowing()) redEnvelopeDialog.dismiss();
				break;
			case R.id.btn_close_none:
				if (redEnvelopeNoneDialog != null && redEnvelopeNoneDialog.isShowing()) redEnvelopeNoneDialog.dismiss();
				break;
			case R.id.btn_close_result:
				if (redEnvelopeResultDialog != null && redEnvelopeResultDialog.isShowing())
					redEnvelopeResultDialog.dismiss();
				break;
			// A redCount of zero, including before any sign reply has set it, shows the no-rewards
			// dialog; any other value offers the open dialog.
			case R.id.btn_get_red:
				if (redCount == 0)
				{
					if (redEnvelopeNoneDialog != null)
					{
						redEnvelopeNoneDialog.show();
					}
				} else
				{
					if (redEnvelopeDialog != null)
					{
						redEnvelopeDialog.show();
					}
				}
				break;
		}
	}

	private void getMyRed()
	{
		// A new task replaces any earlier one, so onTaskBack reads the result from the latest
		// request.
		if (openRewardTask != null) openRewardTask = null;
		GdwxUtils.getMyDialog(mActivity).show();
		openRewardTask = new OpenRewardTask(this, REQ_SIGN_RED, mActivity);
		openRewardTask.start();
	}

	private void query()
	{

		// Covers the last 365 days in Unix seconds: 31536000 is 365 × 86400, so an end of
		// 1,700,000,000 gives a start of 1,668,464,000.
		long endTime = (System.currentTimeMillis()) / 1000;
		long startTime = endTime - 31536000;
		String mstartTime = String.valueOf(startTime);
		String mendTime = String.valueOf(endTime);
		// Called only after a successful sign reply; its reply arrives as REQ_SIGN_DETIALS.
		querySignRecordTask = new QuerySignRecordTask(this, REQ_SIGN_DETIALS, mActivity, mstartTime, mendTime);
		querySignRecordTask.start();
	}

	private void initDialog()
	{
		// Each builder wires its buttons back to onClick; the result builder also sets
		// tvRedResult, which the reward reply writes into.
		initRegulationCenter();
		initRedEnvelopeHaveCenter();
		initRedEnvelopeNoneCenter();
		initRedEnvelopeResultCenter();
	}

	private void initHeader(RoundImageView ivHeader)
	{
		// 设置头像
		if (!Customer.me().getImg().isEmpty())
		{
			String headUrl = Customer.me().getImg() + "?"
					+ System.currentTimeMillis();
			ImageLoader.getInstance().displayImage(headUrl, ivHeader);
		}
	}

	private final void sign()
	{
		if (mSignTask != null)
		{
			// Calls removeCallback on any earlier request before replacing it.
			mSignTask.removeCallback();
		}
		// The loading dialog stays up until onTaskBack dismisses it.
		GdwxUtils.getMyDialog(mActivity).show();
		mSignTask = new SignReq(this);
		mSignTask.start();
	}

	/**
	 * Builds the dialog that offers to open a reward; tvRedCount lives here and is hidden from the
	 * start, though updateUserInfo still writes to it.
	 */
	private void initRedEnvelopeHaveCenter()
	{
		redEnvelopeDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.sign_red_envelope_dialog, null);
		redEnvelopeDialog.setContentView(contentView);
		tvRedCount = (TextView) contentView.findViewById(R.id.tv_has_red);
		tvRedCount.setVisibility(View.GONE);
		btnGetNow = (Button) contentView.findViewById(R.id.btn_get);
		btnGetNow.setOnClickListener(this);
		contentView.findViewById(R.id.btn_close_red).setOnClickListener(this);
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		// Each dialog's content is 300 pixels narrower than the screen and is centred by the
		// gravity set below.
		lp.width = getResources().getDisplayMetrics().widthPixels - 300;
		contentView.setLayoutParams(lp);
		Window window = redEnvelopeDialog.getWindow();
		window.setGravity(Gravity.CENTER);
	}

	private void initRedEnvelopeNoneCenter()
	{
		redEnvelopeNoneDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.sign_red_envelope_none_dialog, null);
		redEnvelopeNoneDialog.setContentView(contentView);
		contentView.findViewById(R.id.btn_close_none).setOnClickListener(this);
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		lp.width = getResources().getDisplayMetrics().widthPixels - 300;
		contentView.setLayoutParams(lp);
		Window window = redEnvelopeNoneDialog.getWindow();
		window.setGravity(Gravity.CENTER);
	}

	/**
	 * Builds the dialog that shows the coins from the last opened reward, with a continue button
	 * that opens another.
	 */
	private void initRedEnvelopeResultCenter()
	{
		redEnvelopeResultDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.sign_red_envelope_result_dialog, null);
		redEnvelopeResultDialog.setContentView(contentView);
		btnGetContinue = (Button) contentView.findViewById(R.id.btn_get_continue);
		btnGetContinue.setOnClickListener(this);
		tvRedResult = (TextView) contentView.findViewById(R.id.tv_gd_result);
		contentView.findViewById(R.id.btn_close_result).setOnClickListener(this);
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		lp.width = getResources().getDisplayMetrics().widthPixels - 300;
		contentView.setLayoutParams(lp);
		Window window = redEnvelopeResultDialog.getWindow();
		window.setGravity(Gravity.CENTER);
	}

	private void initRegulationCenter()
	{
		regulationDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.sign_regulation_dialog, null);
		regulationDialog.setContentView(contentView);
		contentView.findViewById(R.id.btn_close).setOnClickListener(this);
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		lp.width = getResources().getDisplayMetrics().widthPixels - 300;
		contentView.setLayoutParams(lp);
		Window window = regulationDialog.getWindow();
		window.setGravity(Gravity.CENTER);
	}

	@Override
	public void onTaskBack(short taskId)
	{
		String temp = "";
		// Every reply, successful or not, closes the shared loading dialog first.
		GdwxUtils.getMyDialog(mActivity).dismiss();
		switch (taskId)
		{
			case SignInFragment.REQ_SIGN:
				if (mSignTask != null)
				{
					if (mSignTask.isAvailable())
					{
						double golden = mSignTask.getGolden();
						int count = mSignTask.getSignCount();
						Customer customer = Customer.me();
						// Summing BigDecimals built from the decimal strings keeps the score exact
						// to its shown digits: 0.1 plus 0.2 gives 0.3, where plain double addition
						// gives 0.30000000000000004.
						BigDecimal b1 = new BigDecimal(Double.toString(customer.score));
						BigDecimal b2 = new BigDecimal(Double.toString(golden));
						customer.score = b1.add(b2).doubleValue();
						temp = String.valueOf(golden);
						// Pads the amount to at least two decimals, so 5.5 becomes 5.50 and 5.0
						// becomes 5.00, while 5.25 stays unchanged.
						int position = temp.indexOf(".");
						String s = temp.substring(position + 1);
						if (s.length() < 2)
						{
							temp += "0";
						}
						updateUserInfo(mSignTask);
						// When isSign is true, the counters update without the success dialog.
						if (!mSignTask.isSign())
						{
							CustDialogActivity.showSignSuccessDialog(mActivity, temp, String.valueOf(count));
						}

						customer.qiandao = "1";
						// 统计签到
						AppStatisticsUtil.getApp().start(105);
						BackgroundManager.getInstance().resetTime(2, false);
						// Calendar records are fetched only after a successful sign, chaining the
						// second request.
						query();
					} else
					{
						// Failed replies go to Global.dealRequest, and the calendar query is
						// skipped.
						Global.dealRequest(mActivity, mSignTask);
					}
				}
				// Cleared in every case, so the next sign() has no earlier request to detach.
				mSignTask = null;
				break;
			case SignInFragment.REQ_SIGN_DETIALS:
				if (querySignRecordTask != null && querySignRecordTask.isAvailable())
				{
					signInfoMap = querySignRecordTask.getSignInfoMap();
					// A new adapter is built for each reply from the fetched map.
					adapter = new SignMonthViewAdapter(calenderViewPager, signInfoMap);
					adapter.notifyDataSetChanged();
				}
				break;
			case SignInFragment.REQ_SIGN_RED:
				if (openRewardTask != null && openRewardTask.isAvailable())
				{
					tvCountRed.setText(String.format(mActivity.getString(R.string.my_sign_red_pocket), openRewardTask.getRewardnum()));
					tvCountGd.setText(String.format(mActivity.getString(R.string.my_sign_gdcoin), openRewardTask.getCoinNum()));
					// Whichever reward dialog launched the request is closed before the next one
					// opens.
					if (redEnvelopeDialog.isShowing())
					{
						redEnvelopeDialog.dismiss();
					} else if (redEnvelopeResultDialog.isShowing())
					{
						redEnvelopeResultDialog.dismiss();
					}
					// The choice uses redCount from before this reply; it is refreshed from
					// getRewardnum only afterwards, so the next tap on the reward button sees the
					// new count.
					if (redCount != 0)
					{
						if (redEnvelopeResultDialog != null)
						{
							tvRedResult.setText(String.format(mActivity.getString(R.string.my_sign_collect_gdcoin), openRewardTask.getCoinGet()));
							redEnvelopeResultDialog.show();
						}
					} else
					{
						if (redEnvelopeNoneDialog != null)
						{
							redEnvelopeNoneDialog.show();
						}
					}
					redCount = Integer.parseInt(openRewardTask.getRewardnum());
				}
				break;
		}
	}

	private void updateUserInfo(SignReq mSignTask)
	{
		// The reward counter is filled from getRewardNum and then hidden.
		tvCountRed.setText(String.format(mActivity.getString(R.string.my_sign_red_pocket), "" + mSignTask.getRewardNum()));
		tvCountRed.setVisibility(View.GONE);
		tvCountGd.setText(String.format(mActivity.getString(R.string.my_sign_gdcoin), "" + mSignTask.getAllCount()));
		String days = String.format(mActivity.getString(R.string.my_sign_days), mSignTask.getSignCount());
		SpannableString ss = new SpannableString(days);
		RelativeSizeSpan rss;
		rss = new RelativeSizeSpan(2.6f);
		// Enlarges every character except the last one 2.6 times; SPAN_INCLUSIVE_EXCLUSIVE also
		// enlarges text later inserted at the start.
		ss.setSpan(rss, 0, ss.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tvDays.setText(ss);
		// Seeds redCount for the reward button; tvRedCount is null-checked because it exists only
		// once the have-rewards dialog is built.
		redCount = mSignTask.getRewardNum();
		if (tvRedCount != null)
		{
			tvRedCount.setText(String.format(mActivity.getString(R.string.my_sign_red_pocket), "" + mSignTask.getRewardNum()));
		}

	}
}
