/*
 * Shows class hours grouped by Section in an expandable list, where each group's children come
 * from the section's own list. Each child row is paired with the DownloadInfo the DownloadManager
 * keeps under the class hour's id. The row holder is passed to that download's callback through a
 * weak reference, so progress events call ChildViewHolder.refresh to redraw the row. refresh then
 * redraws the whole list unless a bind is running or the list is not current. The row button stops
 * an active download or resumes a failed or cancelled one, and a checkbox mode can be turned on
 * for selection.
 */
package com.garbenor.gdwx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.ixberix.xutils.DownloadService;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.course.model.Section;
import com.garbenor.gdwx3.R;
import com.belrefen.db.GreenDaoUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadItemTreeViewAdapter extends BaseExpandableListAdapter {
	private List<Section> list = new ArrayList<Section>();
	private Context context;
	private DownloadManager downloadManager;
	private DClassHourDao chDao;
	
	// 判断是否是当前列表，当前列表要刷新
	private boolean isCurrent = true;
	
	// 绑定子项时为 true，此时刷新不再通知整个列表重绘
	private boolean isBinding = false;
	
	// 判断是否是查询已下载课程，还是正在下载课程
	private int dState = 0;
	/**
	 * Read by setViewData only when a child is bound, so rows already on screen change only after
	 * the list is redrawn.
	 */
	private boolean showCbox = false;
	
	// 是否已全选
	private boolean isChooseAll = false;
	
	/**
	 * @param context
	 * @param list 课表列表
	 * @param isDonwload  需要查询的条件：是否已下载
	 */
	public DownloadItemTreeViewAdapter(Context context,  List<Section> list, int isDonwload) {
		super();
		this.context = context;
		this.list = list;
		downloadManager = DownloadService.getDownloadManager(context);
		chDao = GreenDaoUtils.getDClassHourDao(context);
        
        dState = isDonwload;
	}
	
	public void setIsCurrent(boolean isCurrent) {
		this.isCurrent = isCurrent;
	}
	
	/**
	 * 显示或隐藏复选框
	 * 
	 * @param b
	 */
	public void showCbox(boolean b) {
		this.showCbox = b;
	}
	
	/**
	 * 获取复选框状态
	 * 
	 * @return
	 */
	public boolean getBoxState() {
		return showCbox;
	}

	public boolean isChooseAll() {
		return isChooseAll;
	}

	public void setChooseAll(boolean isChooseAll) {
		this.isChooseAll = isChooseAll;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Section dc = list.get(groupPosition);
		return dc.getCdList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_section, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_mycourse_name);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Section s = list.get(groupPosition);
		viewHolder.section = s;
		String name = s.getName();
		// An empty section name is replaced by a placeholder.
		if(name.equals("")){
			name = "暂无名称";
		}
		viewHolder.tv_name.setText(name);
		return convertView;
	}


	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition); 
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * The checkbox carries its DClassHour as its tag and, when shown, reflects that entry's
	 * isSelected flag, so a recycled row picks up the current entry's selection.
	 */
	private void setViewData(ChildViewHolder viewHolder, DClassHour c) {
		String name = c.getName();
		if(name == null){
			name = "暂无课程";
		}
		viewHolder.tv_name.setText(name +"");
		viewHolder.cb.setTag(c);
		if (showCbox == true) {
			viewHolder.cb.setVisibility(View.VISIBLE);
			viewHolder.cb.setChecked(c.getIsSelected());
		} else {
			viewHolder.cb.setVisibility(View.GONE);
		} 
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_down_class_hour, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_mycourse_name);
			viewHolder.tv_downsize = (TextView) convertView.findViewById(R.id.tv_downsize);
			viewHolder.tv_downstate = (TextView) convertView.findViewById(R.id.tv_downstate);
			viewHolder.img_down = (ImageView) convertView.findViewById(R.id.img_down);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			viewHolder.progress_down = (ProgressBar) convertView.findViewById(R.id.progress_down);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		DClassHour c = (DClassHour) getChild(groupPosition, childPosition);
		if(c != null){
			viewHolder.dClass = c;
			setViewData(viewHolder, c);
			// The map is keyed by the class hour id as a string, so id 12 is looked up as "12".
			DownloadInfo downloadInfo = downloadManager.getDownloadInfoMap().get(c.getId() + "");
			viewHolder.downloadInfo = downloadInfo;
			// Keeps refresh from calling notifyDataSetChanged during a bind. Otherwise each bind
			// would trigger a full redraw, which would bind the rows again without end.
			isBinding = true;
			viewHolder.refresh();
			isBinding = false;
			// Only a download with a handler can report progress. Its ManagerCallBack gets this
			// adapter's callback as its base and the holder as a weak user tag, so events refresh
			// this row without the download keeping the holder reachable.
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
				}
				callBack.setUserTag(new WeakReference<ChildViewHolder>(viewHolder));
			}
			
			// The click handler reads the DownloadInfo back from the button's tag, so it acts on
			// the entry bound to the row when clicked.
			viewHolder.img_down.setTag(downloadInfo);
			viewHolder.img_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadInfo downloadInfo = (DownloadInfo) v.getTag();
					HttpHandler.State state = downloadInfo.getState();
					switch (state) {
					case WAITING:
					case STARTED:
					case LOADING:
						try {
							downloadManager.stopDownload(downloadInfo);
						} catch (DbException e) {
							LogUtils.e(e.getMessage(), e);
						}
						break;
					// Resuming attaches a new DownloadRequestCallBack, and notifyDataSetChanged
					// rebinds the row so getChildView hands the holder to the new handler's
					// callback.
					case FAILURE:
					case CANCELLED:
						try {
							downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
						} catch (DbException e) {
							LogUtils.e(e.getMessage(), e);
						}
						notifyDataSetChanged();
						break;
					default:
						break;
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Holds one child row's views together with the class hour and DownloadInfo bound to it.
	 * refresh redraws them from that DownloadInfo, both on bind and from download callbacks.
	 */
	public class ChildViewHolder {
		public TextView tv_name;
		public TextView tv_downsize;
		public TextView tv_downstate;
		public ImageView img_down;
		public LinearLayout ll;
		public CheckBox cb;
		public ProgressBar progress_down;
		public DClassHour dClass;
		public DownloadInfo downloadInfo;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
        
		public void refresh() {
			long fLen = downloadInfo.getFileLength();
			long prgss = downloadInfo.getProgress();
			int p = 0;
			// The percentage is progress times 100 over file length in long arithmetic, so
			// 5,242,880 of 20,971,520 bytes gives 25. A length of 0 leaves 0 percent.
			if(fLen > 0){
				p = (int) (prgss * 100 / fLen);
				progress_down.setProgress(p);
			} else {
				progress_down.setProgress(0);
			}
			// Sizes are shown in megabytes with two decimals, so 20,971,520 bytes reads "20.00".
			String mFlen = decimalFormat.format((float)fLen / 1024 / 1024);
			String mPrgss = decimalFormat.format((float)prgss / 1024 / 1024);
			
			tv_downsize.setText(mPrgss + " M /" + mFlen + " M " );
			
			HttpHandler.State state = downloadInfo.getState();
			// Views hidden by an earlier SUCCESS state on this recycled holder are shown again
			// before the current state is applied.
			setVisibleView(progress_down);
			setVisibleView(img_down);
			setVisibleView(tv_name);
			switch (state) {
				case WAITING:
					tv_downstate.setText("等待中（" + p + "%）");
					img_down.setBackgroundResource(R.drawable.img_down_state);
					break;
				case STARTED:
					tv_downstate.setText("开始下载（" + p + "%）");
					img_down.setBackgroundResource(R.drawable.img_downloading_state);
					break;
				case LOADING:
					tv_downstate.setText("下载中（" + p + "%）");
					img_down.setBackgroundResource(R.drawable.img_downloading_state);
					break;
				case FAILURE:
					img_down.setBackgroundResource(R.drawable.img_down_state);
					tv_downstate.setText("已暂停（" + p + "%）");
					break;
				case CANCELLED:
					tv_downstate.setText("已暂停（" + p + "%）");
					img_down.setBackgroundResource(R.drawable.img_down_state);
					break;
				// A finished download hides the progress bar, button and name, puts the class hour
				// name in the state text and shows only the total size.
				case SUCCESS:
					tv_downstate.setText(dClass.getName());
					setGoneView(progress_down);
					setGoneView(img_down);
					setGoneView(tv_name);
					tv_downsize.setText(mFlen + " M ");
					break;
				default:
					break;
			}
			
			
			// Redraws the whole list so the change reaches the screen, except while binding or
			// when the list is not current.
			if(isCurrent && !isBinding){
				notifyDataSetChanged();
			}
		}
	}
	
	public class ViewHolder {
		public TextView tv_name;
		public LinearLayout ll;
		public Section section;
		public CheckBox cb;
	}

	
	/**
	 * Every download event only re-reads the bound DownloadInfo through the holder's refresh, and
	 * the event arguments are not used.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		@SuppressWarnings("unchecked")
		private void refreshListItem() {
			// Does nothing when no holder was attached or the holder has been garbage collected.
			if (userTag == null) {
				return;
			}
			WeakReference<ChildViewHolder> tag = (WeakReference<ChildViewHolder>) userTag;
			ChildViewHolder holder = tag.get();
			if (holder != null) {
				holder.refresh();
			}

		}

		@Override
		public void onStart() {
			refreshListItem();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			refreshListItem();
			
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshListItem();
		}

		@Override
		public void onCancelled() {
			refreshListItem();
		}
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		Section dsection = list.get(groupPosition);
		return dsection.getCdList().size();
	}
	
	
	/**
	 * 查询课程数据
	 * @param dsection
	 * @return
	 */
	private List<DClassHour> qureyChildList(Section dsection){
		List<DClassHour> list = new ArrayList<DClassHour>();
		List<DClassHour> childList = chDao.queryBuilder().where(DClassHourDao.Properties.SectionId.eq(dsection.getId() + ""), DClassHourDao.Properties.DState.eq(dState)).list();
		list.addAll(childList);
		return list;
	}
	
	private void setGoneView(View v){
		v.setVisibility(View.GONE);
	}
	
	/**
	 * Sets VISIBLE only when the view is not shown. isShown is also false when an ancestor is
	 * hidden, and in that case the view is still set visible.
	 */
	private void setVisibleView(View v){
		if(!v.isShown()){
			v.setVisibility(View.VISIBLE);
		}
	}
}
