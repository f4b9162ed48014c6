/*
 * Lets the user pick up to three interest projects from Global.projectList and writes the choice
 * into ModifyInfoFragment.mUser. init splits the customer's stored interest string into id strings
 * in chooseList, which InterestAdapter receives together with projectList. onItemClick toggles a
 * project's id in that list and enables the commit button only while the list is non-empty. The
 * commit click joins the ids with ", ", stores them, flags change item 20 and closes the activity.
 */
package com.belrefen.account.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrefen.account.model.Customer;
import com.belrefen.account.task.InterestAdapter;
import com.belrefen.constant.AppConfig;
import com.belrefen.course.model.Project;
import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;

public class ModifyInterestFragment extends AbsTitledFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListView;
	private ArrayList<Project> projectList;
	private ArrayList<String> chooseList;
	private String interestStr;
	private String[] str;
	private View saveBtn;

	@Override
	public void onInit() {
		init();
	}

	@Override
	public void onClose() {
	}

	@Override
	protected int getBody() {
		return R.layout.fm_acct_user_interest;
	}

	private void init() {
		RelativeLayout rl = (RelativeLayout) root
				.findViewById(R.id.gp_titleview);
		LayoutBuilder.addTextInTitle(R.string.interested_field, getActivity(),
				rl);
		addBackImage();
		LayoutBuilder.addRightTopTxt(getActivity(), rl, R.string.commit_in_title).setOnClickListener(this);
		saveBtn = root.findViewById(R.id.btn_topr_txt);

		projectList = Global.projectList;
		chooseList = new ArrayList<String>();
		interestStr = Customer.me().getInterest();

		if (AppConfig.IS_DEBUGMODE)
			MyLog.i("ModifyInterestFragment  ::  interestStr = " + interestStr);
		if ((interestStr != null) && (!interestStr.isEmpty())) {
			// A one-character value is taken as one id; anything longer is split on commas and
			// trimmed, so "3, 5" gives ["3", "5"].
			if (interestStr.length() == 1) {
				chooseList.add(0, interestStr);
			} else {
				str = interestStr.split(",");
				for (int i = 0; i < str.length; i++) {
					chooseList.add(i, str[i].trim());
				}
			}
			saveBtn.setEnabled(true);
		} else {
			saveBtn.setEnabled(false);
		}

		mListView = (ListView) root.findViewById(R.id.lv_intertest);
		InterestAdapter adapter = new InterestAdapter(getActivity(),
				projectList, chooseList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		CheckBox cb = (CheckBox) view.findViewById(R.id.iv_check);
		// Ids are compared as strings, matching the trimmed strings parsed in init.
		String pid = projectList.get(position).getStringID();

		if (chooseList.contains(pid)) {
			chooseList.remove(pid);
			cb.setChecked(false);
		} else {
			chooseList.add(pid);
			cb.setChecked(true);
		}

		if (chooseList.size() > 0) {
			saveBtn.setEnabled(true);
		} else {
			saveBtn.setEnabled(false);
		}

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topl_img:
			getActivity().finish();
			break;
		case R.id.btn_topr_txt:
			// Accepts 1 to 3 choices; none, or four and more, only shows a toast.
			if (chooseList.size() > 0 && chooseList.size() < 4) {
				// Strips the brackets from ArrayList.toString(), e.g. ["3", "5"] prints "[3, 5]"
				// and becomes "3, 5".
				String str = chooseList.toString().substring(1,
						chooseList.toString().length() - 1);
				// If the text still holds a bracket, everything up to two characters past the last
				// ']' is dropped.
				if (str.contains("[")) {
					int end = str.lastIndexOf("]");
					str = str.substring(end + 2, str.length());
				}
				ModifyInfoFragment.mUser.setInterest(str);
				ModifyInfoFragment
						.setChangeItem((short) 20);
				getActivity().finish();
			} else {
				toast(R.string.choose_3_interest);
			}
			break;
		default:
			break;
		}
	}
}
