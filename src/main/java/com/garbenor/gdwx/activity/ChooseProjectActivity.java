/*
 * Asks the user to pick a project from a grid, confirms the choice in a full-screen popup, then
 * opens MainActivity. Each resume shows a loading dialog and posts an "nsListProject" request; its
 * listener saves a good reply under "ProjectList", fills the grid, and always dismisses the
 * dialog. A grid tap saves default ids and opens the popup; its yes button stores the project id,
 * starts MainActivity and finishes. Back must be pressed twice within two seconds to exit the app.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrefen.util.network.GdwxTaskPost;
import com.belrefen.util.network.OnPostListenner;
import com.umeng.message.PushAgent;
import com.belrefen.util.ui.adapter.SetBaseAdapter;
import com.garbenor.gdwx3.GdwxApplication;
import com.belrefen.course.model.Project;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx3.MainActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseProjectActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ProjectAdapter mProjectAdapter;
	private Context c;
	private PopupWindow popInterestView;
	private View interestView;
	/**
	 * Set on each grid tap and read by the popup's yes button, which can only be pressed after a
	 * tap has opened the popup.
	 */
	private Project currentProject=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_project);
		c=this;
		init();
		 PushAgent mPushAgent = PushAgent.getInstance(this);
		 mPushAgent.onAppStart();
	}

	private void init() {
		GridView pGridView = (GridView) findViewById(R.id.projectView);
		pGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pGridView.setOnItemClickListener(this);
		mProjectAdapter=new ProjectAdapter(this);
		pGridView.setAdapter(mProjectAdapter);
		interestView = LayoutInflater.from(this).inflate(R.layout.pop_insterest, null);
		// The popup fills the screen and takes focus, so it blocks the grid until one of its
		// buttons or an outside touch dismisses it.
		popInterestView = new PopupWindow(interestView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
		popInterestView.setBackgroundDrawable(null);
		popInterestView.setOutsideTouchable(true);
		popInterestView.setAnimationStyle(android.R.style.Animation_Dialog);
		popOnClick(interestView);
	}
	
	private void popOnClick(View v){
		Button btn_yes = (Button) v.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popInterestView.dismiss();
                SharderManager.setSharedPreData(ChooseProjectActivity.this,
    					SharderManager.PROJECT_ID_COURSE,
    					currentProject.getStringID());
                // The project id is saved before MainActivity starts, so it can read the new
                // choice on launch.
                GdwxUtils.startAty(c, MainActivity.class, new Intent());
        		ChooseProjectActivity.this.finish();
            }
        });
	Button btn_cancel = (Button) v.findViewById(R.id.btn_popCancel);
	btn_cancel.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {
	popInterestView.dismiss();
	   	 }
		});
	}

	OnPostListenner updateUiListenner = new OnPostListenner() {

		@Override
		public void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					int ret = obj.getInt("ret");
					switch (ret) {
					case 100:
						// The raw reply is stored under the same "ProjectList" key that the course
						// list screen falls back to.
						SharderManager.setSharedPreData(
								ChooseProjectActivity.this,
								"ProjectList", result);						
						List<Project> pList = new ArrayList<Project>();
						Project.parseProjects(result, pList, true);
						// An empty parse leaves the current grid items as they are.
						if(pList.size()>0){
							mProjectAdapter.replaceAll(pList);							
						}
						break;

					default:
						GdwxUtils.otherRet(result,
								ChooseProjectActivity.this);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Bad JSON gets the same network toast as a missing reply.
					GdwxUtils.getToastManger(ChooseProjectActivity.this.c).show(
							getString(R.string.net_work_troubles));
				}
			}else{
				GdwxUtils.getToastManger(ChooseProjectActivity.this.c).show(
						getString(R.string.net_work_troubles));
			}
			// Runs on every path, matching the dialog shown in onResume.
			GdwxUtils.getMyDialog(ChooseProjectActivity.this.c).dismiss();
		}
	};

	@Override
	protected void onResume() {
		final String act = "nsListProject";
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", act);
		GdwxTaskPost.nsCourseCenter(ChooseProjectActivity.this,
				updateUiListenner, map);
		// The dialog is shown after the request is posted; the listener dismisses it whether the
		// request succeeds or fails.
		GdwxUtils.getMyDialog(c).show();
		super.onResume();
	}

	public class ProjectAdapter extends SetBaseAdapter<Project> {
		private int screenWidth;
		private Context mContext;

		public ProjectAdapter(Context context) {
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			// Width in pixels of the default display, read once when the adapter is built.
			screenWidth = display.getWidth();
			mContext=context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_choose_subject, null);
				viewHolder.btnProject = (TextView) convertView
						.findViewById(R.id.btn_project);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Project p=getItem(position);
			viewHolder.btnProject.setText(p.getName()+"");
			// Each cell is a square a third of the screen wide: on a 1080-pixel screen it is 360
			// by 360.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 3,
					screenWidth / 3);
			viewHolder.btnProject.setLayoutParams(params);
			return convertView;
		}

		private class ViewHolder {
			public TextView btnProject;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		Object object = adapter.getItemAtPosition(position);
		Project p = (Project) object;			
		// The default ids are saved at tap time, before the user confirms in the popup.
		GdwxUtils.setDefPSid(ChooseProjectActivity.this, p);
		popInterestView.showAtLocation(v, Gravity.CENTER, 0, 0);
		TextView popTitle = (TextView) interestView.findViewById(R.id.tv_title);
		// The title is the string resource formatted with the tapped project's name.
		popTitle.setText(getString(R.string.insterest_message, p.getName()));
		currentProject=p;
		
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always show
	 * it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// A first press at 10000 ms (diff over 2000) shows the toast and records 10000; a
			// second press at 11500 (diff 1500) finishes and exits the app.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				GdwxUtils.getToastManger(this)
						.show("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				GdwxApplication.getInstance().exit();				
			}
			// The back key-down is always consumed here, so the default back handling does not run
			// for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GdwxUtils.finishAtyAnimation(this);
	}
}
