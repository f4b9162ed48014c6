/*
 * Collects app events in local storage and uploads them in batches. Every start and stop overload
 * stores a Statistics record through StatisticsDao under tag 0, and newStart stores one under tag
 * 1. When the stored count for that tag reaches 50 and no upload is running, statisticsData reads
 * all records for the tag and sends them in a StatisticsReq. onTaskBack then re-enables uploads
 * and, when req.isAvailable() is true, deletes the uploaded count for that tag. The count, tag and
 * req fields carry the state of the single upload in flight from statisticsData to onTaskBack.
 */
package com.calsario.util;

import android.content.Context;

import com.belrefen.gdstatistic.statistics.VideoStatistics;
import com.belrefen.statistics.AppStatistics;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;
import com.calsario.bean.Statistics;
import com.calsario.database.StatisticsDao;
import com.calsario.request.StatisticsReq;
import com.calsario.video.VideoStatsManager;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.List;

public class AppStatisticsUtil implements INetEventListener,AppStatistics, VideoStatistics {

	private int count;
	private int tag;
	/**
	 * Gate shared by both tags so that addEvent and newAddEvent start only one upload at a time.
	 * It is cleared when an upload starts and set again in onTaskBack, so a tag-1 batch waits
	 * while a tag-0 upload runs.
	 */
	private boolean isStatistics = true;
	private StatisticsReq req;
	private Context mContext;
	/**
	 * Net code 1, passed to every StatisticsReq.
	 */
	private final short one = 1;
	private static AppStatisticsUtil appHeart;
	private VideoStatsManager mVideoStatsManager;

	/**
	 * Lazily creates the single instance on first call and returns it afterwards.
	 */
	public static AppStatisticsUtil getApp(){
		if(appHeart == null)
			appHeart = new AppStatisticsUtil();
		return appHeart;
	}

	/**
	 * The video stats manager lives as long as the singleton, and onNetResume forwards to it.
	 */
	private AppStatisticsUtil() {
		mVideoStatsManager = new VideoStatsManager();
	}

	public void onNetResume(){
		if (mVideoStatsManager != null){
			mVideoStatsManager.onNetResume();
		}
	}
	/***
	 * 开始一个事件
	 * 
	 * @param event
	 *            添加事件编号
	 */
	@Override
	public void start(int event, String tid) {
		MyLog.e("AppStatisticsUtil-----------start event="+event);
		addEvent(new Statistics(event,tid));
	}

	/***
	 * 结束一个事件
	 * 
	 * @param event
	 *            结束事件编号
	 */
	@Override
	public void stop(int event , String tid) {
		MyLog.e("AppStatisticsUtil-----------stop event="+event);
		addEvent(new Statistics(event,tid));
	}

	/**
	 * 开始一个事件
	 *
	 * @param page
	 *            进入的页面
	 */
	@Override
	public void start(String page , String tid) {
		MyLog.e("AppStatisticsUtil-----------start page="+page + ", tid = "+ tid);
		addEvent(new Statistics(Event.EVENT_INTO,page,tid));
	}

	/**
	 * 结束一个事件
	 *
	 * @param page
	 *            离开的页面
	 */
	@Override
	public void stop(String page , String tid) {
		MyLog.e("AppStatisticsUtil-----------stop page="+page + ", tid = "+ tid);
		addEvent(new Statistics(Event.EVENT_LEAVE,page,tid));
	}
	/***
	 * 开始一个事件
	 * 
	 * @param event
	 *            添加事件编号
	 * @param page
	 *            页面
	 */
	@Override
	public void start(int event, String page, String title, String tid) {
		MyLog.e("AppStatisticsUtil-----------start event="+event+"，page="+page + ", id="+ title+ ", tid = "+ tid);
		addEvent(new Statistics(event,page,title,tid));
	}

	/***
	 * 结束一个事件
	 * 
	 * @param event
	 *            结束事件编号
	 * @param page
	 *            页面
	 */
	@Override
	public void stop(int event,String page, String title, String tid) {
		MyLog.e("AppStatisticsUtil-----------stop  event="+event+"，page="+page+", id="+title + "tid = "+tid);
		addEvent(new Statistics(event,page,title,tid));
	}
	
	/***
	 * 开始一个事件
	 * 
	 * @param event
	 *            添加事件编号
	 */
	public void start(int event) {
		MyLog.e("AppStatisticsUtil-----------start event="+event);
		addEvent(new Statistics(event));
	}

	/***
	 * 开始一个事件,且需要存储一些参数
	 * 
	 * @param event
	 *            添加事件编号
	 * @param obj
	 *            为json格式的数据
	 */
	@Override
	public void start(int event, Object obj) {
		// obj must be non-null, because toString is called on it for the log line.
		MyLog.e("AppStatisticsUtil-----------start event="+event+", json = "+obj.toString());
		addEvent(new Statistics(event,obj));
	}

	/***
	 * 开始一个事件,存入第二类缓存
	 *
	 * @param event
	 *            添加事件编号
	 * @param itemId
	 *            为type=item 对应的 id
	 */
	public void newStart(int event, Object itemId){
		// itemId must be non-null for the same reason. The record goes to the tag-1 store that
		// ShenceUtil fills.
		MyLog.e("AppStatisticsUtil-----newStart------start event="+event+", itemId = "+itemId.toString());
		newAddEvent(new Statistics(event,itemId));
	}

	/***
	 * 统计事件采集
	 * 
	 * @param statistics
	 *            需要添加的事件数据
	 */
	private void addEvent(Statistics statistics) {
		//保存数据
		int count = StatisticsDao.getStatisticsDao(GdwxApplication.getInstance()).addEvent(statistics,0);
		MyLog.e("AppStatisticsUtil-----addEvent--添加完成之后缓存数量-count="+count+"--tag=0");
		//缓存达到50条时进行上传
		if(count>=50&&isStatistics){
			isStatistics = false;
			statisticsData(GdwxApplication.getInstance(),0);
		}
	}


	private void newAddEvent(Statistics statistics) {
		int count = StatisticsDao.getStatisticsDao(GdwxApplication.getInstance()).addEvent(statistics,1);
		MyLog.e("AppStatisticsUtil-----addEvent--添加完成之后缓存数量-count="+count+"--tag=1");
		//缓存达到50条时进行上传
		if(count>=50&&isStatistics){
			isStatistics = false;
			statisticsData(GdwxApplication.getInstance(),1);
		}
	}

	/***
	 * 获取所有的事件
	 * 
	 * @return 所有的事件
	 */
	public List<Statistics> getEventList(int tag) {
		return StatisticsDao.getStatisticsDao(GdwxApplication.getInstance()).getEventList(tag);
	}

	/***
	 * 清空已经保存的事件信息，用于上传之后的清空
	 */
	public void clearEvent(int count,int tag){
		MyLog.e("AppStatisticsUtil-----clearEvent---count="+count+"--tag="+tag);
		StatisticsDao.getStatisticsDao(GdwxApplication.getInstance()).deleteEvent(count,tag);
	}
	/*****
	 * 上传事件信息
	 */
	public void statisticsData(Context context, int tag){
		// Public entry point that reads every stored record for tag and, if there are any, sends
		// them in one StatisticsReq. It does not itself consult isStatistics; only the callers in
		// this class check it.
		this.mContext = context;
		//先获取原先所保存的所有事件内容
		List<Statistics> list = getEventList(tag);
		// When nothing is stored for this tag, no request is made and the method returns.
		if(list==null||list.size()==0){
			isStatistics = false;
			return;
		}else{
			MyLog.e("AppStatisticsUtil----getEventList-获取所有事件-size="+list.size()+"--tag="+tag);
		}
		// Size of the batch sent and its tag are kept so that onTaskBack can pass them to
		// deleteEvent. For example, a batch of 53 rows under tag 1 later calls deleteEvent(53, 1).
		count = list.size();
		this.tag = tag;
		req = new StatisticsReq(this, one, context, list);
		req.start();

	}

	@Override
	public void onTaskBack(short which) {
		// Uploads are re-enabled first, whatever the outcome of the request.
		isStatistics = true;
		// Rows are deleted only when req.isAvailable() is true. Otherwise they stay stored and are
		// read again by the next statisticsData call for that tag.
		if(req.isAvailable()){
			clearEvent(count,tag);
		}
	}

}
