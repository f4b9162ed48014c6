/*
 * Keeps one shared playlist (vlist) and the index of the entry to start on (position), and opens
 * the full-screen player on it. Each builder fills the playlist from a different source:
 * downloaded course items, a list of live sessions, course hours, or a single encrypted source.
 * startPlayer then opens FullScreenMediaActivity, passing the context cast to an Activity and the
 * isSaas flag. setContext must be called before any other method, because the context is used for
 * database access, string lookup, toasts and starting the player. clear() drops the list and the
 * singleton, so the next getVideoInfo() returns a fresh instance that needs setContext again.
 */
package com.belrefen.media.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.request.GetSewiseKeyReq;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.media.adapter.Constant;
import com.belrefen.media.adapter.MediaEventBox;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ToastManager;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.google.android.exoplayer.player.ExoPlaybackException;
import com.lidroid.xutils.http.HttpHandler;
import com.garbenor.gdwx3.FullScreenMediaActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoCtrl {
	
	public boolean isCloseMedia = true;
	
	/**
	 * Passed to FullScreenMediaActivity.startMe by startPlayer.
	 */
	public int isSaas;
	
	/**
	 * Set only through setContext; startPlayer casts it to Activity, so a non-Activity context
	 * fails there with ClassCastException.
	 */
	private Context c;
	
	/**
	 * 播放的集合
	 */
	public List<VideoInfo> vlist;
	
	/**
	 * 播放的item的position！
	 */
	public int position = 0;
	
	/**
	 * Time in milliseconds of the last error event that was handled; used to drop repeats within
	 * two seconds.
	 */
	long lastClickTime;
	
	/**
	 * Lazily created by getVideoInfo and reset to null by clear.
	 */
	private static VideoCtrl _info;
	
	private VideoCtrl(){}
	
	public static final VideoCtrl getVideoInfo(){
		// Locking on the class object means concurrent first calls still create only one instance.
		synchronized (VideoCtrl.class) {
			if(_info == null){
				_info = new VideoCtrl();
			}
			return _info;
		}
	}
	
	/**
	 * 是否来自超凡云
	 */
	public boolean isFromCpaYun;
	
	/**
	 * 设置上下文
	 * @param c
	 */
	public final void setContext(Context c){
		this.c = c;
		// The toast helper is rebuilt with each new context, so it is null until setContext has
		// run.
		toast = new ToastManager(c);
	}
	
	private ToastManager toast;
	/**
	 * 播放已下载的视频
	 * @param toPlay
	 */
	public void play(List<DownloadItem> list , DownloadItem toPlay){			
		// Normalizes the file name before it is used as the Vid lookup key and compared with
		// equals in the loop.
		if(TextUtil.isEmpty(toPlay.fileName)){
			toPlay.fileName = "";
		}
 	
		// Looks the record up by Vid first, then falls back to the numeric id when that id is
		// non-zero.
		GDownloadInfo dinfo  = GreenDaoUtils.getDownloadDao(c).queryBuilder().
				where(GDownloadInfoDao.Properties.Vid.eq(toPlay.fileName)).unique();
        if(dinfo == null){    
        	if(toPlay.id!=0){   		
				dinfo = GreenDaoUtils.getDownloadDao(c).queryBuilder().
						where(GDownloadInfoDao.Properties.Id.eq(toPlay.id)).unique();
        	}
		}	
        // If neither lookup finds a record, the method returns without touching vlist or starting
        // the player.
        if(dinfo != null){
            // For a record whose type is 0, the type is worked out from its fields: sourceId and
            // key both present give 1; sourceId without a key gives 0; neither but a save path
            // gives -1; no sourceId and no save path shows a toast and stops.
            if(dinfo.getEnType() == 0){
    			int type = -1;
    			if(!TextUtil.isEmpty(dinfo.getSourceId())
    					&& !TextUtil.isEmpty(dinfo.getKey())){
    				type = 1 ;
    			}else if(!TextUtil.isEmpty(dinfo.getSourceId())
    					&& TextUtil.isEmpty(dinfo.getKey())){
    				type = 0;
    			}else if(TextUtil.isEmpty(dinfo.getFileSavePath())){
    				// no video play false
    				toast.show(getString(R.string.video_play_fail));
    				return;
    			}
    			// Only changes the in-memory entity; no database update call is made here.
    			dinfo.setEnType(type);
			}
            // With no list, the playlist is built from toPlay alone.
            if(list == null){
            	list = new ArrayList<DownloadItem>();
            	list.add(toPlay);
            }
            String keName ;
            String playKeName ;
        	List<VideoInfo> vlist = new ArrayList<VideoInfo>();
            VideoInfo info;
            DownloadItem item ;
        	for(int i = 0 ; i < list.size(); i++){	
    		  item = list.get(i);		
    		  keName = item.parentTitle;
    		  playKeName = toPlay.parentTitle;
    		  // Only items in the same parent section as toPlay are kept, so toPlay.parentTitle
    		  // must be non-null.
    		  if(playKeName.equals(keName)){     
    			  // Within that section, only items with show type 3 are considered.
    			  if(item.getShowType() != 3){				
              		continue;
              	  }
         		    info = new VideoInfo();        			
         		    if(item.fileName.equals(toPlay.fileName)){
         		    	info.setPlayIng(true);
         		    	 // Recorded before the download-record check below, so it refers to the
         		    	 // slot this item will take if it is added.
         		    	 position = vlist.size();
         		    }       			    
    			    info.setId(item.id);
            		info.childName = getString(R.string.video_ready_done)+ item.getmTitle();
            		info.sectionName = item.parentTitle;
            		
                 // Shows a section header when the section differs from the previously added
                 // entry; the first entry always shows one.
                 if(vlist.size() > 0){
             		
             			VideoInfo lastV = vlist.get(vlist.size() - 1);
             			info.isShowTitle = !(info.sectionName.equals(lastV.sectionName)) ;
             		}else{
             			info.isShowTitle = true;
             		}
       			// An item is added only if it has a download record; its play URL is then the
       			// local save path.
       			GDownloadInfo tempInfo = GreenDaoUtils.queryDownloadByVid(c, item.fileName, item.id);
       			if(tempInfo != null){
	                // Items with no id take their section part id as both the play id and the FAQ
	                // id.
	                if(item.id==0){
                		info.setId(item.epPartId);
                	}
            		info.setEpFqaId(item.epPartId);
            		info.setCanDownload(false);
            		info.isShowFaq = item.showfaq;
            		info.setEnType(tempInfo.getEnType());
            		
            		info.setVideoType(item.type);
            		// Type 1 items also record their own id as seriesZbId.
            		if(item.type == 1){
            			info.seriesZbId = item.id;
            		}
            		info.key = tempInfo.getKey();
            		info.sourceId = tempInfo.getSourceId();
            		info.recoderId = item.recoderId;
            		info.courseId = item.courseId;
                    info.seriesId = item.seriesId;	            		
                    info.vid = Const.getPlayId(tempInfo.getVid());
                    info.fileName = item.fileName;
                    info.setCs_item_id(item.getCs_item_id());	
                    info.sectionId = item.sectionId;
                    
                    info.playUrl = tempInfo.getFileSavePath();
                    info.setProjectSubjectId(item.getProjectId(), item.getSubjectId(), item.getKeType());
                    vlist.add(info);  
       			}             			
    		  }     	
    		}
        	
        	// An empty result leaves the previous playlist in place and does not open the player.
        	if(vlist.size() > 0){
     			this.vlist = vlist;
     			startPlayer();
         	}
        }
        
	}
	
	private final String getString(int ids){
		// Needs setContext to have run, since it reads resources through the stored context.
		return c.getString(ids);
	}
	
	/**
	 * Builds one entry per live session and always opens the player. toPlay must be non-null,
	 * because its source id is read on the first line.
	 */
	public void playZhibo(List<Zhibo> zbs,Zhibo toPlay){		
		String playZbFileName = Const.getFileName(toPlay.getSourceId(), toPlay.vid);
		GDownloadInfo dinfo  = GreenDaoUtils.
			queryDownloadByVid(c,playZbFileName,toPlay.seriesId);
		List<VideoInfo> vlist = new ArrayList<VideoInfo>();
        VideoInfo info;
    	  for(int j = 0 ; j < zbs.size(); j++){   		
    		info = new VideoInfo();
    		// Only the first session shows a header.
    		info.isShowTitle = j==0;
    		Zhibo z = zbs.get(j); 		
    		info.childName = z.seriesName;
    		info.sectionName = z.title;
    		info.isShowFaq =false;
    		// z.id is parsed outside the try block, so a non-numeric id throws
    		// NumberFormatException out of this method.
    		info.setId(Long.parseLong(z.id));
    		info.seriesZbId = z.seriesId;
    		info.sourceId=z.getSourceId();
    		info.recoderId=z.recoderId;
    		info.courseId=Long.parseLong(z.id);
    		info.vid=z.vid;
    		String fileName = Const.getFileName(info.sourceId, info.vid);
    		info.fileName=fileName;
    		dinfo = GreenDaoUtils.queryDownloadByVid(c,fileName,z.seriesId);
    		// Encryption type -1 maps to video type 1; any other value maps to 3.
    		info.setVideoType(z.getEncyptType()==-1?1:3);
    		info.setEnType(z.getEncyptType());
    		// A session whose project or subject id fails to parse is skipped and never added to
    		// the list.
    		try {
    		info.setProjectSubjectId(Long.parseLong(z.projectId), Long.parseLong(z.subjectId), 0);
    		} catch(NumberFormatException e) {
    			info.setProjectSubjectId(0, 0, 0);
    			continue;
    		}
    		if(toPlay!=null)
    		{
    			// The playing entry is matched by seriesId; if several sessions share it, position
    			// ends on the last one.
    			if(z.seriesId == toPlay.seriesId){
        			this.position = vlist.size();
        			info.setPlayIng(true);
        		}
    		}else{
    			info.setPlayIng(j==0);
    		}
    		
    		 // A download in the SUCCESS state plays from its local file with the stored key.
    		 // Otherwise the remote URL is used: the CC URL by vid when sourceId is empty, else
    		 // the encoded URL by sourceId.
    		 if(dinfo!=null&&dinfo.getState().intValue()==HttpHandler.State.SUCCESS.value()){
    			info.playUrl=dinfo.getFileSavePath();
    			info.key=dinfo.getKey();
    			info.setCanDownload(false);
    		}else{
    			info.playUrl=TextUtils.isEmpty(z.getSourceId())?URLSet.getCCVideoUrl(z.vid):URLSet.getEncodeVideoUrl(z.getSourceId());
 		        info.setCanDownload(true);
    		 }
	        	vlist.add(info);
    		}
    	  // Assigned and launched even when every session was skipped.
    	  this.vlist = vlist;
    	  startPlayer();
	}
	
	/**
	 * Builds the playlist from course hours without opening the player; play(List, ClassHour)
	 * calls this and then startPlayer. A null playke leaves everything unchanged.
	 */
	public void setKe(List<ClassHour> listke,ClassHour playke){
		if(playke!=null){
			
		
			if(playke != null && listke == null){
				listke = new ArrayList<ClassHour>();
				listke.add(playke);
			}
    		// All download records are loaded once; if that fails, the error is printed and the
    		// local-file override below is skipped.
    		List<GDownloadInfo> listInfo = null;
    		try{
    			listInfo = GreenDaoUtils.getDownloadDao(c).loadAll();
    		}catch(Exception e){
    			e.printStackTrace();
    		}
            VideoInfo info;
        	List<VideoInfo> vlist = new ArrayList<VideoInfo>();
        	ClassHour ch;
        	String lastTitle = "";
        	for(int j = 0 ; j < listke.size(); j++){

        		info = new VideoInfo();        		
        		ch = listke.get(j);
        		info.isShowTitle = j==0;
        		// The header flag follows chapter changes across every hour in the list, including
        		// those not added. Chapters A, A, B give true, false, true.
        		if(TextUtil.isEmpty(lastTitle) || lastTitle.equals(ch.getChapterName()) == false){
        			lastTitle = ch.getChapterName();
        			info.isShowTitle=true;
        		}else info.isShowTitle = false;
        		// Only hours whose mission value is 1 enter the playlist.
        		if(ch.getMission()==1 ){
        			// A non-zero playke id selects the hour with that id. With id 0, only the
        			// first list item is marked playing, and only if it passes the mission check.
        			if(playke.getId() != 0){
        				if(ch.getId() == playke.getId()){
        					position = vlist.size();
        					
        					info.setPlayIng(true);
        				}
        			}else{
        				if(j == 0){
        					position = 0;
            				info.setPlayIng(true);
        				}
        			}
    				
            		
            		info.setId(ch.getId());
            		// The FAQ id is set only for hours with id 0.
            		if(ch.getId()==0){
            			info.setEpFqaId(ch.getEpFaqId()); 
            		}
            		info.sectionName = ch.getChapterName();
            		   		
            		info.setCanDownload(ch.canDownload);

            		info.isShowFaq = ch.showFaq;
            		info.childName = ch.getName();
            			        
            		info.saasResource = ch.getSaasResource();
            		info.setVideoType(ch.getEncyptType()==-1?0:2);
            		info.setEnType(ch.getEncyptType());
            		info.vid = ch.getVid();
            		info.key = ch.getEncypt();
            		info.sourceId = ch.getSourceId();
            		info.courseId = ch.getCourseId();
                    info.seriesId = ch.getSeriesId();
                    info.sectionId = ch.getSectionId();
                    info.fileName = ch.getFileName();
                    info.setCs_item_id(ch.getCs_item_id());
                    
            		String url;
					// An empty sourceId means a CC URL built from the vid; otherwise the encoded
					// URL built from the source id.
					if(TextUtils.isEmpty(ch.getSourceId())){
						url = URLSet.getCCVideoUrl(ch.getVid());
					}else{
						url = URLSet.getEncodeVideoUrl(ch.getSourceId());
					}
            		info.playUrl = url;

        			info.setProjectSubjectId(ch.getProjectId(), ch.getSubjectId(), ch.getKeType());
        			// The whole argument string is kept, and the text before the first '&' becomes
        			// the meeting id; "m1&x" gives meeting id "m1".
        			String args = ch.gliveArgs;
        			if(args!=null&&args.length()>0){
        				String [] arr = args.split("&");
        				info.setGliveArgs(args);
        				info.setMeetingId(arr[0]);
        			}
            		// Any record whose Vid equals the hour's file name turns off download. One in
            		// the SUCCESS state also switches to the local file and key and prefixes the
            		// name. Later matching records override earlier ones.
            		if(listInfo != null){
                		GDownloadInfo dinfo;
        				for(int i = 0 ; i < listInfo.size(); i++){
        					dinfo = listInfo.get(i);
        					if(dinfo != null && dinfo.getVid().equals(ch.getFileName())){
        						if(dinfo.getState().intValue() == HttpHandler.State.SUCCESS.value()){
                  					info.playUrl = dinfo.getFileSavePath();
                  					info.childName = getString(R.string.video_ready_done)+ch.getName();
                  					info.key = dinfo.getKey();
                  				}
            					info.setCanDownload(false);
        					}        					
        				}
        			}
            		vlist.add(info);
        		}
        	}
			// Replaces the playlist even when no hour qualified.
			this.vlist = vlist;
		}
	}
	
	/**
	 * Same build as setKe, except the playing hour is matched by sourceId, so ch.getSourceId()
	 * must be non-null for mission hours. SaaS resource, cs item id and glive arguments are not
	 * copied. It does not call startPlayer.
	 */
	public void playQr(List<ClassHour> listke,ClassHour playke){
		if(playke!=null){
			
		
			if(playke != null && listke == null){
				listke = new ArrayList<ClassHour>();
				listke.add(playke);
			}
    		List<GDownloadInfo> listInfo = null;
    		try{
    			listInfo = GreenDaoUtils.getDownloadDao(c).loadAll();
    		}catch(Exception e){
    			e.printStackTrace();
    		}
            VideoInfo info;
        	
        	List<VideoInfo> vlist = new ArrayList<VideoInfo>();
        	ClassHour ch;
        	String lastTitle = "";
        	for(int j = 0 ; j < listke.size(); j++){

        		info = new VideoInfo();        		
        		ch = listke.get(j);
        		info.isShowTitle = j==0;
        		if(TextUtil.isEmpty(lastTitle) || lastTitle.equals(ch.getChapterName()) == false){
        			lastTitle = ch.getChapterName();
        			info.isShowTitle=true;
        		}else info.isShowTitle = false;
        		if(ch.getMission()==1 ){
        			if(playke.getId() != 0){
        				if(ch.getSourceId().equals(playke.getSourceId())){
        					position = vlist.size();
        					
        					info.setPlayIng(true);
        				}
        			}else{
        				if(j == 0){
        					position = 0;
            				info.setPlayIng(true);
        				}
        			}
    				
            		
            		info.setId(ch.getId());
            		if(ch.getId()==0){
            			info.setEpFqaId(ch.getEpFaqId()); 
            		}
            		info.sectionName = ch.getChapterName();
            		   		
            		info.setCanDownload(ch.canDownload);

            		info.isShowFaq = ch.showFaq;
            		info.childName = ch.getName();          	
            		
            		info.setVideoType(ch.getEncyptType()==-1?0:2);
            		info.setEnType(ch.getEncyptType());
            		info.vid = ch.getVid();
            		info.key = ch.getEncypt();
            		info.sourceId = ch.getSourceId();
            		info.courseId = ch.getCourseId();
                    info.seriesId = ch.getSeriesId();
                    info.sectionId = ch.getSectionId();
                    info.fileName = ch.getFileName();
                    
            		String url;
					if(TextUtils.isEmpty(ch.getSourceId())){
						url = URLSet.getCCVideoUrl(ch.getVid());
					}else{
						url = URLSet.getEncodeVideoUrl(ch.getSourceId());
					}
            		info.playUrl = url;

        			info.setProjectSubjectId(ch.getProjectId(), ch.getSubjectId(), ch.getKeType());
       			
            		if(listInfo != null){
                		GDownloadInfo dinfo;
        				for(int i = 0 ; i < listInfo.size(); i++){
        					dinfo = listInfo.get(i);
        					if(dinfo != null && dinfo.getVid().equals(ch.getFileName())){
        						if(dinfo.getState().intValue() == HttpHandler.State.SUCCESS.value()){
                  					info.playUrl = dinfo.getFileSavePath();
                  					info.childName = getString(R.string.video_ready_done)+ch.getName();
                  					info.key = dinfo.getKey();
                  				}
            					info.setCanDownload(false);
        					}        					
        				}
        			}
            		vlist.add(info);
        		}
        	}
			this.vlist = vlist;
		}
	}
	public void play(List<ClassHour> listke,ClassHour playke){
      // The list must be built before the player is opened.
      setKe(listke,playke);
      startPlayer();
	}
	
	/**
	 * 视频播放
	 */
	public void playWebGliveVideo(String name, String iv,String sourceId,String key,
			String enctype, String meetingId,short livetype, long classId, long courseId) {
	    // Replaces the playlist with this single entry and starts at index 0.
	    VideoInfo info = new VideoInfo();
		info.isShowTitle = true;
		position = 0;
		info.courseId = courseId;
		info.setMeetingId(meetingId);
		info.setClassid(String.valueOf(classId));
		// Also stores the class id in the shared FaqControl instance.
		FaqControl.getFaqCtrl().gliveClassId = classId;
		info.setId(0);
		info.sectionName = null;
		info.setCanDownload(false);
		
		if(isFromCpaYun){
			info.isShowFaq = true;
		}else{
			info.isShowFaq = false;
		}
		info.childName = name;
		
		info.setType(livetype);
		info.setVideoType(2);
		// enctype must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException.
		info.setEnType(Integer.valueOf(enctype));
		info.vid = null;
		// Key and IV are joined with a pipe before being passed to getEncodeKey; key "k" and IV
		// "v" give "k|v".
		String deKey = key + "|" + iv;
		info.key = GetSewiseKeyReq.getEncodeKey(deKey);
		info.sourceId = sourceId;
		
		String url  = URLSet.getEncodeVideoUrl(sourceId);
		info.playUrl = url;
		vlist = new ArrayList<VideoInfo>();
		vlist.add(info);
		startPlayer();
	}
	
	/**
	 * 正播放的视频信息，即点击播放的条目信息
	 * @param name
	 */
	public void playOne(String name, String iv,String sourceId,String key,String enctype){
      // Like playWebGliveVideo without meeting, class, live type or FAQ settings; FAQ is always
      // hidden here.
      VideoInfo info = new VideoInfo();
		info.isShowTitle = true;
		position = 0;
		info.setId(0);
		info.sectionName = null;
		info.setCanDownload(false);
		info.isShowFaq = false;
		info.childName = name;
		info.setVideoType(2);
		info.setEnType(Integer.valueOf(enctype));
		info.vid = null;
		String deKey = key + "|" + iv;
		info.key = GetSewiseKeyReq.getEncodeKey(deKey);
		info.sourceId = sourceId;
		
		String url  = URLSet.getEncodeVideoUrl(sourceId);
		info.playUrl = url;
		vlist = new ArrayList<VideoInfo>();
		vlist.add(info);
    	startPlayer();
	}


	
	/**
	 * 启动播放视频
	 */
	public final void startPlayer(){
		// Uses the isSaas field.
		Activity act =  ((Activity)c);
		FullScreenMediaActivity.startMe(FullScreenMediaActivity.PLAY_DEFAULT,act,isSaas);
	}
	
	
	/**
	 * 启动播放视频
	 */
	public final void startPlayerofSaas(int isSaas){
		// Uses the argument instead of the field and leaves the field unchanged.
		Activity act =  ((Activity)c);
		FullScreenMediaActivity.startMe(FullScreenMediaActivity.PLAY_DEFAULT,act,isSaas);
	}

	/**
	 * 获得屏幕大小参数
	 * 
	 * @param vw
	 * @return
	 */
	public final RelativeLayout.LayoutParams getScreenSizeParams(
			SurfaceView vw) {
		// 获取屏幕高宽
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		 DisplayMetrics dm = new DisplayMetrics(); 
        wm.getDefaultDisplay().getMetrics(dm); 
        // Width is the full screen width, but height is 9/16 of the view's current width, using
        // integer division. A 1080-pixel view gives 1080*9/16 = 607. A view not yet laid out has
        // width 0 and gets height 0.
        int w = dm.widthPixels;//获得屏幕宽 
        int vWidth = vw.getWidth();
        vw.getHeight();
        int h = vWidth * 9 / 16; // 设置比例

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				w, h);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The params are applied to the view and also returned.
		vw.setLayoutParams(params);
		return params;
	}
	
    public void exception(){
    	// Handles player error events sent through MediaEventBox.
    	MediaEventBox.getInstance().addEventListener(Constant.VIDEO_EXCEPTION, new MediaEventBox.EventListener() {
			
			@Override
			public void onEventTriggered(Map<String, Object> data) {
				// The event data must hold a non-null error code under this key, because toString
				// is called on it.
				Object what = data.get(Constant.VIDEO_ERROR_CODE);
				String extra = what.toString();
				long time = System.currentTimeMillis();
				long timeD = time - lastClickTime;
				// Events arriving less than 2000 ms after the last handled one are ignored. A zero
				// or negative gap, as after a clock change, is still handled.
				if(0<timeD&&timeD<2000) return;
				lastClickTime = time;
				String error = "";
				if((what instanceof ExoPlaybackException)){
					ExoPlaybackException exo = (ExoPlaybackException)what;
					String ex = exo.toString();
					error = ex;
				}else{
					// Any payload that is not an ExoPlaybackException must be an int array with at
					// least two elements: the error code and the extra code.
					int err [] = (int[]) what;
				
					error = onError(err[0], err[1]);
				}
				String toastString = getString(R.string.video_exception)+error;
				// The text is only logged, and only in debug mode.
				if(AppConfig.IS_DEBUGMODE){
    				
    				MyLog.e("MEDIA-ERROR : "+toastString+"");
    			}
				
			}
		}, true);
    		
    }
    /** 播放错误码转为描述文字 */
	public  String onError(int what, int extra) {
		// Builds "errorName---extraName", and an unknown code adds nothing on its side.
		// onError(100, 701) gives "MEDIA_ERROR_SERVER_DIED---MEDIA_INFO_BUFFERING_START", and
		// onError(5, 5) gives "---".
		StringBuffer sb = new StringBuffer();
		switch(what){
		case -110 : sb.append("MEDIA_ERROR_TIMED_OUT");
			break;
		case 100 : sb.append("MEDIA_ERROR_SERVER_DIED");
			break;
		case 200 : sb.append("MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
			break;
		case 1 : sb.append("MEDIA_ERROR_UNKNOWN");
			break;
		case -1010: sb.append("MEDIA_ERROR_UNSUPPORTED");
			break;
		case -1007 : sb.append("MEDIA_ERROR_MALFORMED");
			break;
		case -1004:sb.append("MEDIA_ERROR_IO");
			break;
		default : 
			break;
			
		}
		
		sb.append("---");
		
	    switch (extra) {
		case 802: sb.append("MEDIA_INFO_METADATA_UPDATE"); 
			break;
		case 800: sb.append("MEDIA_INFO_BAD_INTERLEAVING"); 
			break;
		case 801: sb.append("MEDIA_INFO_NOT_SEEKABLE"); 
			break;
		case 1: sb.append("MEDIA_INFO_UNKNOWN"); 
			break;
		case 700: sb.append("MEDIA_INFO_VIDEO_TRACK_LAGGING");
			break;
		case 701: sb.append("MEDIA_INFO_BUFFERING_START"); 
			break;
		case 3: sb.append("MEDIA_INFO_VIDEO_RENDERING_START"); 
			break;
		case 702: sb.append("MEDIA_INFO_BUFFERING_END"); 
			break;
			
	}
	    return sb.toString();
	}
	
	/**
	 * 退出资源,为节约内存空间
	 */
	public final void clear(){
		if(vlist != null){
			vlist.clear();
			vlist = null;
		}
		// Dropping the singleton means the next getVideoInfo creates a new instance with no
		// context.
		_info = null;
	}
}
