package com.belrefen.option.fragment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.option.adapter.OptMessageControl;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.MessageDetail;
import com.belrefen.option.model.WebInfo;
import com.belrefen.util.DateUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OptMessageDetailsFragment extends AbsTitledFragment implements INetEventListener
{

	private TextView tv_details;
	private TextView tv_time;
	private MessageDetail detail;

	@Override
	protected int getBody()
	{
		return R.layout.opt_fm_message_detail;
	}

	@Override
	public void onInit()
	{
		LayoutBuilder.addTextInTitle(R.string.opt_message_detail, getActivity(), (RelativeLayout) root.findViewById(R.id.gp_titleview));
		addBackImage();

		tv_details = (TextView) root.findViewById(R.id.tv_details);
		tv_time = (TextView) root.findViewById(R.id.tv_time);
		// Reads the message left in OptMessageControl. The screen stays empty when none was set.
		detail = OptMessageControl.mine().msg;
		if (detail != null)
		{
			setContent(tv_details, detail.getContent());
			// regdate must parse as a long, or parseLong throws.
			if (!TextUtils.isEmpty(detail.getRegdate()))
			{
				String time = DateUtil.formatYearMouthDate(Long.parseLong(detail.getRegdate()));
				tv_time.setText(time);
			}
		}
	}

	private void markRead()
	{
	}

	@Override
	public void onTaskBack(short which)
	{

	}

	@Override
	public void onClose()
	{

	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v)
	{
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void setContent(TextView tvMain, String content)
	{
		// Without LinkMovementMethod the spans set below would not receive taps.
		tvMain.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableString s = new SpannableString(content);
		filterURL(s);

		tvMain.setText(s);
		// Linkify is limited to email and phone, so web URLs stay handled by TextClickableSpan.
		Linkify.addLinks(tvMain, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	}

	private void filterURL(Spannable s)
	{

		Pattern p = Pattern.compile(URL_REG, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(s.toString());

		while (m.find())
		{
			String text = m.group();
			TextClickableSpan myspan = new TextClickableSpan(text);
			s.setSpan(myspan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public class TextClickableSpan extends ClickableSpan
	{
		private String text;

		public TextClickableSpan(String text)
		{
			this.text = text;
		}

		@SensorsDataInstrumented
		@Override
		public void onClick(View widget)
		{
			SensorsDataAutoTrackHelper.trackViewOnClick(widget);
			WebInfo info = new WebInfo();
			info.url = text;
			info.type = 2;
			// The URL is handed over through the static WebControl.info before the web screen
			// starts.
			WebControl.info = info;
			WebViewActivity.startMe(getActivity(), WebViewActivity.FM_ID_PUB_WEB);
		}
	}

	private static final String URL_REG = "(http://|https://|rtsp://)\\S*";
}
