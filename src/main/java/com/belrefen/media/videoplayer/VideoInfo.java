/*
 * Holds one playlist entry as VideoCtrl fills it: display text, play URL, decryption key,
 * identifiers and flags. Most fields are public and some sit behind accessors. Defaults are
 * canDownload true, isShowFaq true, enType -1 and empty names.
 */
package com.belrefen.media.videoplayer;

import com.calriria.model.SaasResource;

public class VideoInfo  {
	public static final int KE_TYPE_NORMAL = 0;
	public static final int KE_TYPE_TASK   = 1;
	public static final int KE_TYPE_GLIVE  = 2;
	
	/**
	 * VideoCtrl stores the full '&'-separated argument string here and puts its first segment in
	 * meetingId.
	 */
	private String gliveArgs;
	private String meetingId;
	public String getGliveArgs() {
    	return gliveArgs;
    }

	public void setGliveArgs(String gliveArgs) {
    	this.gliveArgs = gliveArgs;
    }

	public String getMeetingId() {
    	return meetingId;
    }

	public void setMeetingId(String meetingId) {
    	this.meetingId = meetingId;
    }

	private String classid;
		
	public String gliveVideoType;
	public String sourceId;

	/** 记录id */
	public long recoderId;
	
	
	public SaasResource saasResource;
    public String playUrl;
	/**
	 * 视频Id
	 */
    public String vid;
    public String key;
	public String sectionName    = "";
	/**
	 * Set only through setType; VideoCtrl sets it from the live type in playWebGliveVideo.
	 */
	private short type;
    /**
     * Multi-line text of identifiers for logging; id appears as resource_id and keType as type.
     */
    public String toSpecialString(){
    	return "courseId : "+this.courseId+"\n courseware_id : "+this.sectionId
				+"\n resource_id : "+this.id+"\n series_id : "+this.seriesId
				+"\n projectId : "+this.projectId +"\n subjectId : "+this.subjectId
				+"\n type : "+this.keType+"\n url : "+this.playUrl;
    }
    public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	/**
     * 课程的那个seriesId
     */
    public long seriesId;
      public long seriesZbId;
	/**
	 * 该视频的名字
	 */
	public String childName      = "";
	/**
	 * 是否可以下载
	 */
	private boolean canDownload = true;// 默认
	/**
     * 是否显示章节标题
     */
	public boolean isShowTitle = false;
	/**
     * 是否正在播放
	 */
	private boolean isPlayIng = false;
	/**
	 * 是否显示答疑
	 */
	public boolean isShowFaq = true;
    
    /**
     * isEncrypt is true only for positive values, so both 0 and the default -1 count as not
     * encrypted.
     */
    private int enType = -1;
    
    public long projectId, subjectId;
	public int keType;
	
    /**
     * Project id, subject id and keType are always set together.
     */
    public final void setProjectSubjectId(long projectId, long subjectId, int keType){
    	this.projectId = projectId;
    	this.subjectId = subjectId;
    	this.keType = keType;
    }
	
	public VideoInfo(){}

	public void setCanDownload(boolean isDownload){
		canDownload = isDownload;
	}
	
	public boolean getCanDownload(){
		return canDownload;
	}
	
	public  void setPlayIng(boolean isPlayIng){
		this.isPlayIng = isPlayIng;
	}
	
	/**
	 * VideoCtrl sets 0 or 2 for course hours, 1 or 3 for live sessions, 2 for single sources, and
	 * copies the item type for downloads.
	 */
	private int videoType;
	
	public void setVideoType(int videoType){
		this.videoType = videoType;
	}
	
	public int getVideoType() {
    	return videoType;
    }
    
    public long courseId;
    
    public long sectionId;
    
    public String fileName;
       
    private long id;
    
    /**
     * Set through setEpFqaId; VideoCtrl uses it when the play id is 0.
     */
    private long epFaqId;
    
    public long getId() {
    	return id;
    }
    
    public void setEpFqaId(long id) {
	    epFaqId = id;
    }
    
    public long getEpFaqId() {
	    return epFaqId;
    }
    
    public void setId(long playId) {
    	id = playId;
    }
    
    /**
     * 设置加密类型
     * @param enType
     */
    public void setEnType(int enType){
    	this.enType = enType;
    }

	public final boolean isEncrypt() {
		return enType>0;
	}

	public final int getEnType() {
		return enType;
	}
	
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	
	private long cs_item_id;

	public long getCs_item_id() {
		return cs_item_id;
	}
	public void setCs_item_id(long cs_item_id) {
		this.cs_item_id = cs_item_id;
	}
}
