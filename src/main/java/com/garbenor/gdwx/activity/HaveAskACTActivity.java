/*
 * Shows a fixed list of four recommended apps and opens or offers each one. onCreate builds one
 * AppInfo per index from parallel arrays, leaving no download url for the app whose id matches the
 * current project id. Each row's button calls jumpRecApp, which searches the device's launcher
 * activities for that package and start class. When a match is found, a confirmation dialog starts
 * that activity; otherwise a download dialog is shown with the entry's download url.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.ui.dialog.MyDialog.OnConfirmClickListener;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx.update.UpdateManager;
import com.belrefen.util.ui.dialog.MyDialog;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;

import java.util.ArrayList;
import java.util.List;

public class HaveAskACTActivity extends Activity {

	/**
	 * Describes one recommended app; onCreate passes the same url value as both urlSet and
	 * downUrl.
	 */
	class AppInfo {
		int id;
		String name;
		String packageName;
		String startName;
		String urlSet;
		String downName;
		String downUrl;
		int imageId;

		public AppInfo(int id, String name, String packageName,
				String startName, String urlSet, String downName,
				String downUrl, int imageId) {
			super();
			this.id = id;
			this.name = name;
			this.packageName = packageName;
			this.startName = startName;
			this.urlSet = urlSet;
			this.downName = downName;
			this.downUrl = downUrl;
			this.imageId = imageId;
		}

	}

	private ListView listView;
	private AskActAdapter adapter;
	private List<String> datas;
	private List<AppInfo> appInfos;
	/**
	 * Index i in appId, recAppName, downApkName, appPackage, startAppPackage and imageIds
	 * describes one app. The loop reads indexes 0 to 3, so each of these needs at least four
	 * entries, while downApkUrl holds only two.
	 */
	private int[] appId = new int[] { 0, 14, 8, 5 };
	private String[] downApkUrl = new String[] {
			"http://api.vendor.example/AppConfig/Version.xml",
			"http://api.vendor.example/AppConfig/tikus_version.xml" };
	private String[] recAppName = { "示例学堂", "会计职称题库", "CPA题库", "会计从业题库" };
	private String[] downApkName = { "eduschool", "eduschool_tiku_kjzc",
			"eduschool_tiku_cpa", "eduschool_tiku_kjcy" };
	private String[] appPackage = { "com.garbenor.gdwx", "com.ixberix.tiku.kjzc",
			"com.ixberix.tiku.cpa", "com.ixberix.tiku.kjcy" };
	private String[] startAppPackage = {
			"com.garbenor.gdwx.activity.WelcomeActivity",
			"com.ixberix.tiku.kjzc.MainActivity", "com.ixberix.tiku.cpa.MainActivity",
			"com.ixberix.tiku.kjcy.MainActivity" };
	private int[] imageIds = { 1, 2, 3, 4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_ask);
		PushAgent.getInstance(this).onAppStart();
		listView = (ListView) findViewById(R.id.ask_act_atyId);
		// The list itself is disabled, so actions come from each row's button rather than from
		// item clicks.
		listView.setEnabled(false);
		GdwxUtils.addTextInTitle(R.string.recommend_app, this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		datas = new ArrayList<String>();
		appInfos = new ArrayList<AppInfo>();
		for (int i = 0; i < 4; i++) {
			System.out.println("------------------");
			datas.add("示例学堂客户端-中国最大会计移动学习客户端");
			// projectId must be null, empty or numeric; any other text makes Integer.parseInt
			// below throw during onCreate.
			String projectId = GdwxUtils.getProjectId(HaveAskACTActivity.this);
			String urlSet = null;
			
			// Only apps other than the current project (every app when no project is chosen) get a download url
			if (projectId == null || "".equals(projectId) || Integer.parseInt(projectId) != appId[i]) {
				// Index 0 takes the first url and every other index the second. For example, with
				// project id "8" the entry at i = 2 (appId 8) gets a null url, and the other three
				// get a url.
				if (i == 0) {
					urlSet = downApkUrl[0];
				} else {
					urlSet = downApkUrl[1];
				}
			}
			AppInfo info = new AppInfo(appId[i], recAppName[i],
					appPackage[i], startAppPackage[i], urlSet,
					downApkName[i], urlSet, imageIds[i]);
			appInfos.add(info);
		}
		adapter = new AskActAdapter();
		listView.setAdapter(adapter);
	}

	private void jumpRecApp(final AppInfo appInfo) {
		PackageManager pm = getPackageManager();
		Intent mainIntent = new Intent();
		mainIntent.setAction(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Lists every activity that appears in the launcher, across all installed apps.
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
		boolean flag_exist = false;
		for (ResolveInfo resolveInfo : resolveInfos) {
			String nameapp = resolveInfo.activityInfo.name;
			String namepack = resolveInfo.activityInfo.packageName;
			System.out.println(namepack);
			// A match needs both the package name and an activity name ending with startName;
			// flag_exist only ever turns true, so the loop keeps scanning after a hit.
			if (namepack.equals(appInfo.packageName)
					&& nameapp.endsWith(appInfo.startName)) {
				flag_exist = true;
			}
		}
		if (flag_exist) {
			// Confirming starts the app through an explicit ComponentName built from packageName
			// and startName.
			MyDialog md = new MyDialog(this, R.style.dialog,
					new OnConfirmClickListener() {
						@Override
						public void confirm() {
							Intent intent = new Intent();
							intent.setComponent(new ComponentName(
									appInfo.packageName, appInfo.startName));
							startActivity(intent);
						}
					}, getString(R.string.btn_yes),
					getString(R.string.btn_cancel_exam),
					getString(R.string.jump_gdwx, appInfo.name),true);
			md.show();
		} else {
			// With no launcher match, the user is offered a download of downUrl.
			new UpdateManager(this).DownloadApkDialog(appInfo.downUrl, this,
					"手机暂无该客户端，建议下载应用！");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GdwxUtils.finishAtyAnimation(this);
	}

	class AskActAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled: a new view is inflated only when convertView is null, and its
			// child views are cached in a ViewHolder tag.
			ViewHolder vHodler;
			if (convertView == null) {
				convertView = LayoutInflater.from(HaveAskACTActivity.this)
						.inflate(R.layout.item_act_ask_list, null);
				vHodler = new ViewHolder();
				vHodler.iv = (ImageView) convertView
						.findViewById(R.id.act_ask_imgId);
				vHodler.btn = (Button) convertView
						.findViewById(R.id.act_ask_btnId);
				vHodler.tv = (TextView) convertView
						.findViewById(R.id.act_ask_tvId);
				convertView.setTag(vHodler);
			} else {
				vHodler = (ViewHolder) convertView.getTag();
			}
			vHodler.iv.setImageResource(R.drawable.ic_launcher);
			vHodler.tv.setText(datas.get(position));
			// A new listener is set on every bind, so a recycled row always opens the AppInfo for
			// its current position.
			vHodler.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppInfo applogo = appInfos.get(position);
					jumpRecApp(applogo);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public ImageView iv;
			public Button btn;
			public TextView tv;
		}
	}
}
