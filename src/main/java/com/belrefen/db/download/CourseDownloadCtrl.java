/*
 * Handles offline downloads of course lessons and live recordings: it reports the chosen items to
 * the server, gates the transfer on Wi-Fi and a stored setting, queues files in a DownloadManager,
 * records them in the local database, requests decryption keys, and deletes downloads again. Each
 * startDownload builds one JSON object per item and sends the list through a DownloadRecodeReq
 * whose result is handled in onTaskBack, which on success calls downVideo and then the delegate's
 * download. The fields downloadReq and uiLsn are shared state: the last startDownload call sets
 * them and onTaskBack reads them. saveOldDbJson separately requests and saves detail JSON for
 * every stored course or live id that has no saved file yet.
 */
package com.belrefen.db.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseArray;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.request.CourseDetailsReq;
import com.belrefen.course.request.DownloadRecodeReq;
import com.belrefen.course.request.GetSewiseKeyReq;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.db.storage.SdCard;
import com.belrefen.util.MyLog;
import com.belrefen.util.NetUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.LiveInfoReq;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.calriria.request.SaasGetSewiseReq;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CourseDownloadCtrl implements INetEventListener {
	private Context context;

	/**
	 * Its download() is called only from downVideo, and only after the Wi-Fi check passes or the
	 * user confirms the dialog.
	 */
	private DownloadDelegate dgate;

	// 课程下载
	private DownloadRecodeReq downloadReq;

	/**
	 * Set by each startDownload call, so a later call replaces the listener of an earlier one;
	 * downloadVideo and onTaskBack report DOWNLOAD_FAIL_TOAST through it.
	 */
	private IUIEventListener uiLsn;
	
	/**
	 * Codes passed to IUIEventListener.update so the UI can choose which failure message to show.
	 */
	public static final short DOWNLOAD_FAIL_TOAST = 0x101;
	public static final short DOWNLOAD_FAIL_TOAST_HAS_ENCY = 0x102;

	public CourseDownloadCtrl(Context context, DownloadDelegate dgate) {
		this.context = context;
		this.dgate = dgate;
	}

	/**
	 * With a null list the request is still sent, with the body "[]"; items are always reported as
	 * lessons, so the live flag is false.
	 */
	public final void startDownload(IUIEventListener uiLsn,
			List<ClassHour> list) {
		this.uiLsn = uiLsn;
		List<String> listStr = new ArrayList<String>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ClassHour ch = list.get(i);
				setListJsonCh(ch, listStr);
			}
		}
		// ArrayList.toString joins the elements as "[a, b]", so two JSON objects give a valid JSON
		// array such as [{...}, {...}].
		downloadReq = new DownloadRecodeReq(this, context, listStr.toString(), false);
		downloadReq.start();
	}

	/**
	 * The live array takes precedence: when arryZb is non-null, selMap is ignored even if it is
	 * also given; when both are null the body is "[]" and the flag is false.
	 */
	public final void startDownload(IUIEventListener uiLsn,
			Map<Long, ClassHour> selMap, SparseArray<Zhibo> arryZb) {
		boolean isZhibo = false;
		this.uiLsn = uiLsn;
		List<String> listStr = new ArrayList<String>();
		if (arryZb != null) {
			isZhibo = true;
			for (int i = 0; i < arryZb.size(); i++) {
				// SparseArray keys need not be contiguous, so the key is read at position i before
				// fetching the value.
				int index = arryZb.keyAt(i);
				Zhibo zb = arryZb.get(index);
				setListJsonZb(zb, listStr);
			}

		} else if (selMap != null) {
			isZhibo = false;
			for (Map.Entry<Long, ClassHour> e : selMap.entrySet()) {
				ClassHour ch = e.getValue();
				setListJsonCh(ch, listStr);
			}
		}

		downloadReq = new DownloadRecodeReq(this, context, listStr.toString(), isZhibo);
		downloadReq.start();
	}

	/**
	 * Like the map variant, a non-null zb wins over ch, and only one JSON object is ever sent.
	 */
	public final void startDownload(IUIEventListener uiLsn, ClassHour ch,
			Zhibo zb) {
		boolean isZhibo = false;
		this.uiLsn = uiLsn;
		List<String> listStr = new ArrayList<String>();
		if (zb != null) {
			isZhibo = true;
			setListJsonZb(zb, listStr);
		} else if (ch != null) {
			isZhibo = false;
			setListJsonCh(ch, listStr);
		}

		downloadReq = new DownloadRecodeReq(this, context, listStr.toString(), isZhibo);
		downloadReq.start();
	}

	private void setListJsonZb(Zhibo zb, List<String> listStr) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("live_id", String.valueOf(zb.id));
		map.put("series_id", String.valueOf(zb.recoderId));
		// The timestamp is in whole seconds: for example 12345678 ms gives "12345".
		map.put("modifydate", "" + System.currentTimeMillis() / 1000);
		JSONObject jsonObject = new JSONObject(map);
		listStr.add(jsonObject.toString());
	}

	/**
	 * Every value is sent as a string, so numeric ids appear quoted in the JSON.
	 */
	private void setListJsonCh(ClassHour ch, List<String> list) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("course_id", String.valueOf(ch.getCourseId()));
		map.put("series_id", String.valueOf(ch.getSeriesId()));
		map.put("ware_id", String.valueOf(ch.getSectionId()));
		map.put("part_id", String.valueOf(ch.getId()));
		map.put("modifydate", "" + System.currentTimeMillis() / 1000);
		JSONObject jsonObject = new JSONObject(map);
		list.add(jsonObject.toString());
	}

	/**
	 * With wifi_STATE true (the default), nothing downloads unless Wi-Fi is connected, and only a
	 * notice is shown. With it false, the user is asked before downloading. An enabled Wi-Fi radio
	 * without an active Wi-Fi connection does not count.
	 */
	public final void downVideo() {
		boolean SharedPreferenceWifiState = (Boolean) SharderManager.get("wifi_STATE", Boolean.valueOf(true));
		AlertDialog.Builder d;
		boolean wifiOpen = NetUtil.isWifiConnection(context);
		if (SharedPreferenceWifiState) {
			if (wifiOpen) {
				dgate.download();
			} else {
				d = new AlertDialog.Builder(context);
				d.setMessage(R.string.no_wifi);
				d.setTitle(R.string.outofdatenotice);
				d.setPositiveButton(R.string.confirm, null);
				d.show();
			}
		} else {
			if (wifiOpen) {
				dgate.download();
			} else {
				d = new AlertDialog.Builder(context);
				d.setMessage(R.string.is_go_on);
				d.setTitle(R.string.outofdatenotice);
				d.setPositiveButton(R.string.gen_btn_download,
						new DialogInterface.OnClickListener() {

							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								dgate.download();
								dialog.dismiss();
							}
						});
				d.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								dialog.dismiss();
							}
						});
				d.show();
			}
		}

	}

	/**
	 * Either zb or ch must be non-null: with zb null the method reads ch directly. zb.id must be a
	 * decimal number because it is parsed with Long.parseLong.
	 */
	public final void downloadVideo(DownloadManager downloadManager,
			UserDownloadDao udDao, GDownloadInfoDao downloadDao, Zhibo zb,
			ClassHour ch, int keType) {
		String vid = "";
		String videoName = "";
		String sourceId = "";
		long courseId = 0;
		int enType = 0;
		if (zb != null) {
			videoName = zb.title;
			sourceId = zb.getSourceId();
			vid = zb.vid;
			courseId = Long.parseLong(zb.id);
			enType = zb.getEncyptType();
		} else {
			// Only the lesson path marks its item with download state 1; a live item instead gets
			// its localUrl set below.
			ch.setDState(1);
			courseId = ch.getCourseId();
			videoName = ch.getName();
			sourceId = ch.getSourceId();
			vid = ch.getVid();
			enType = ch.getEncyptType();
		}
		String fileName = Const.getFileName(sourceId, vid);
		String target = SdCard.getUserSetUrl(context, fileName, Customer.me()
				.isSaveOnSd());
		if (zb != null) {
			zb.localUrl = target;
		}
		// An empty sourceId means the video is addressed by vid through the CC URL; otherwise the
		// encoded URL is built from sourceId.
		String url = "";
		if (TextUtils.isEmpty(sourceId))
			url = URLSet.getCCVideoUrl(vid);
		else
			url = URLSet.getEncodeVideoUrl(sourceId);

		// The download is queued first. A DbException skips the database records and the key
		// request; it is reported to the UI listener and logged only in debug mode.
		try {
			downloadManager.addNewDownload(url, fileName, target, true, false,
					null, videoName);

			GreenDaoUtils.setUserDownload(udDao, courseId, keType);
			GreenDaoUtils.setDownloadInfo(context, downloadDao, ch, zb, target);

			// A key is requested only for items that have a sourceId and whose encryption type
			// Const.isEncypt accepts; keType 4 or 5 goes through the SaaS authorization call with
			// request type 4, any other value through GetSewiseKeyReq with type 2 and no listener.
			if (!TextUtils.isEmpty(sourceId) && Const.isEncypt(enType)) {
				if(keType == 4||keType == 5){
					SaasGetSewiseReq saasGetSewiseReq = new SaasGetSewiseReq(this, (short) 4,context,ch);
					SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(),null,saasGetSewiseReq,context);
				}else{
					new GetSewiseKeyReq(null, (short) 2, context, ch,
							zb).start();
				}
				
			}
		} catch (DbException e) {
			if (AppConfig.IS_DEBUGMODE) {
				e.printStackTrace();
			}
			if (uiLsn != null) {
				uiLsn.update(DOWNLOAD_FAIL_TOAST);
			}
		}
	}

	/**
	 * Used when the caller already holds the key and metadata; the callback is tagged with
	 * sourceId before the download is added, so progress callbacks can be matched back to it.
	 */
	public final void downloadVideo(DownloadManager downloadManager,
			UserDownloadDao udDao, GDownloadInfoDao downloadDao, int enType,
			String key, String name, String sourceId, int keType,
			long courseId, RequestCallBack dBack) {
		// The local name is derived only from sourceId, e.g. "abc" becomes "sewise_abc", and the
		// URL is always the encoded one.
		String fileName = "sewise_" + sourceId;
		String target = SdCard.getUserSetUrl(context, fileName, Customer.me()
				.isSaveOnSd());
		String url = URLSet.getEncodeVideoUrl(sourceId);
		try {
			dBack.setUserTag(sourceId);
			downloadManager.addNewDownload(url, fileName, target, true, false,
					dBack, name);
			GreenDaoUtils.setUserDownload(udDao, courseId, keType);
			GreenDaoUtils.setDownloadInfo(
					downloadDao, url, enType, key, name, sourceId, target);
		} catch (DbException e) {
			if (AppConfig.IS_DEBUGMODE) {
				e.printStackTrace();
			}
			// A database failure reaches the caller through the same callback as a network
			// failure, wrapped in an HttpException.
			dBack.onFailure(new HttpException(e), e.getMessage());
		}
	}

	/**
	 * 暂停下载后，如果再次下载
	 * 
	 * @param dBack
	 * @param downloadManager
	 * @param downloadInfo
	 */
	public void resume(RequestCallBack dBack,
			DownloadManager downloadManager, DownloadInfo downloadInfo) {
		boolean SharedPreferenceWifiState = (Boolean) SharderManager.get("wifi_STATE", Boolean.valueOf(true));
		AlertDialog.Builder d;
		boolean wifiOpen = NetUtil.isWifiConnection(context);
		if (SharedPreferenceWifiState) {
			if (wifiOpen) {
				resumeDownload(dBack,downloadManager, downloadInfo);
			} else {
				d = new AlertDialog.Builder(context);
				d.setMessage(R.string.no_wifi);
				d.setTitle(R.string.outofdatenotice);
				d.setPositiveButton(R.string.confirm, null);
				d.show();
			}
		} else {
			if (wifiOpen) {
				resumeDownload(dBack,downloadManager, downloadInfo);
			} else {
				d = new AlertDialog.Builder(context);
				d.setMessage(R.string.is_go_on);
				d.setTitle(R.string.outofdatenotice);
				d.setPositiveButton(R.string.gen_btn_download,
						new DialogInterface.OnClickListener() {

							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								resumeDownload(dBack, downloadManager, downloadInfo);
								dialog.dismiss();
							}
						});
				d.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								dialog.dismiss();
							}
						});
				d.show();
			}
		}
	}
	/**
	 * 暂停下载后，如果再次下载
	 * 
	 * @param dBack
	 * @param downloadManager
	 * @param downloadInfo
	 */
	private void resumeDownload(RequestCallBack dBack,
			DownloadManager downloadManager, DownloadInfo downloadInfo) {
		// A DbException here is only logged in debug mode; dBack is not notified, so the caller
		// gets no failure callback.
		try {
			downloadManager.resumeDownload(downloadInfo, dBack);
		} catch (DbException e) {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.e(e.getMessage(),e);
			}
		}
	}
	/**
	 * 下载失败就删除该下载
	 * @param downloadManager
	 * @param courseId
	 */
	public static void delDownloadManager(DownloadManager downloadManager,
			Long courseId) {
		DownloadInfo dinfo = downloadManager.getDownloadInfoMap().get(
				courseId + "");
		if (dinfo != null) {
			try {
				downloadManager.stopDownload(dinfo);
				downloadManager.removeDownload(dinfo);
				// The entry is removed from the map explicitly after removeDownload, so a later
				// lookup with the same key finds nothing.
				downloadManager.getDownloadInfoMap().remove(courseId + "");
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Returns false only when no database row matches sourceId, and then nothing is touched; once
	 * a row is found it returns true even if stopping the download failed.
	 */
	public boolean deleteVideo(String sourceId,
			DownloadManager downloadManager, Context context, String fileName) {
		boolean isSuccess = false;
		GDownloadInfoDao dInfoDao = GreenDaoUtils.getDownloadDao(context);
		List<GDownloadInfo> infoList = GreenDaoUtils
				.getDownloadDao(context)
				.queryBuilder()
				.where(GDownloadInfoDao.Properties.SourceId.eq(sourceId)).list();
		if (infoList == null || infoList.size() == 0)
			return false;
		// Only the first matching row is deleted; its save path is read from the already-deleted
		// object to locate the file.
		GDownloadInfo gdinfo = infoList.get(0);
		dInfoDao.delete(gdinfo);
		String localUrl = gdinfo.getFileSavePath();
		Map<String, DownloadInfo> downloadMap = downloadManager
				.getDownloadInfoMap();
		// The in-memory download is looked up by fileName, not by sourceId, so the caller must
		// pass the same name used when the download was added.
		DownloadInfo dinfo = downloadMap.get(fileName);
		if (dinfo != null) {
			try {
				downloadManager.stopDownload(dinfo);
				downloadManager.removeDownload(dinfo);
			} catch (DbException e) {
				if (AppConfig.IS_DEBUGMODE) {
					e.printStackTrace();
				}
			}
		}
		SdCard.deleteVideoFile(localUrl);
		isSuccess = true;

		return isSuccess;
	}
	
	/**
	 * 删除
	 * 课时
	 * 
	 * @param id
	 * @param downloadManager
	 * @param context
	 * @param fileName
	 */
	public void deleteClassHour(long id,
			DownloadManager downloadManager, Context context, String fileName) {
		GDownloadInfoDao dInfoDao = GreenDaoUtils.getDownloadDao(context);
		// The row is matched by both fileName and id; when none matches, neither the download nor
		// the file is touched.
		GDownloadInfo gdinfo = GreenDaoUtils.queryDownloadByVid(context, fileName, id);
		if (gdinfo == null) {
			return;
		}
		dInfoDao.delete(gdinfo);
		String localUrl = gdinfo.getFileSavePath();
		Map<String, DownloadInfo> downloadMap = downloadManager.getDownloadInfoMap();
		DownloadInfo dinfo = downloadMap.get(fileName);
		if (dinfo == null) {
			// Falls back to the id as key, matching downloads that were keyed by course id as in
			// delDownloadManager.
			dinfo = downloadMap.get(String.valueOf(id)); 
		}
		
		if (dinfo != null) {
			try {
				downloadManager.stopDownload(dinfo);
				downloadManager.removeDownload(dinfo);
			} catch (DbException e) {
				if (AppConfig.IS_DEBUGMODE) {
					e.printStackTrace();
				}
			}
		}
		SdCard.deleteVideoFile(localUrl);
	}
	
	@Override
	public void onTaskBack(short type) {
		// The progress dialog is dismissed for every callback type, not only for type 4.
		CustDialogActivity.dimissDialog();
		switch (type) {
		case 4:
			if (downloadReq == null)
				return;
			// The result is read and the field cleared before acting, so a repeated type-4
			// callback returns at the null check instead of starting downVideo twice.
			boolean reqSuccess = downloadReq.isSuccess;
			downloadReq = null;
			if (reqSuccess)  {
				downVideo();
			} else {
				uiLsn.update(DOWNLOAD_FAIL_TOAST);
			}

			break;
		}
	}

	/**
	 * Sends the detail request only when hasFile reports no saved file; the request has no
	 * listener, so nothing is called back here.
	 */
	public final void startSaveCourseReq(long id) {
		CourseDetailsReq req = new CourseDetailsReq(null, id,
				context);
		if (!req.hasFile()) {
			req.setIsNeedsSaveJson(true);
			req.start();
		}
	}

	/**
	 * Unlike the course variant, this always sends the request, without checking for an existing
	 * file.
	 */
	public final void startSaveZbReq(Zhibo zb) {
		LiveInfoReq req = new LiveInfoReq(null, zb, context);
		req.setIsNeedsSaveJson(true);
		req.start();
	}
	/**
	 * 先保存数据库里的json
	 */
	public void saveOldDbJson(){
		// Every stored id must be a decimal number, because each is parsed as a long; live ids
		// must also fit in an int for seriesId.
		List<String> courseIds = GreenDaoUtils.getCourseId(context);
		List<String> zbIds = GreenDaoUtils.getZbId(context);
		File [] files = loadFromPkgFiles(context);
		for(int i = 0; i < courseIds.size(); i++){
			if(!isSaveJson(Long.parseLong(courseIds.get(i)), files)){
				long id = Long.parseLong(courseIds.get(i));
				startSaveCourseReq(id);
			};
		}
		for(int i = 0; i < zbIds.size(); i++){
			String id = zbIds.get(i);
			if(!isSaveJson(Long.parseLong(id), files)){
				// A bare Zhibo carrying only the id is enough to start the live-info request, with
				// seriesId set to the same number.
				Zhibo zb = new Zhibo();
				zb.id = id;
				zb.seriesId = Integer.parseInt(id);
				startSaveZbReq(zb);
			};
		}
	}
	/**
	 * 判断测json是否已保存
	 * @param id
	 * @param files
	 * @return
	 */
	private boolean isSaveJson(long id, File[] files){
		boolean isSaveJson = false;
		String name = Const.getKeFileName(id);
		for (int i = 0; i < files.length; i++) {
			if(name.equals(files[i].getName())){
				isSaveJson = true;
				break;
			}
		}
		return isSaveJson;
	}
	/**
	 * Returns null when the app files directory is null or does not exist; otherwise it returns
	 * what listFiles gives, which can also be null.
	 */
	public final File[] loadFromPkgFiles(Context ctx) {
		File[] files = null;
		File root = ctx.getFilesDir();
		if (root == null) {
			return null;
		}
		if (root.exists()) {
			files = root.listFiles();
		}
		return files;
	}
}
