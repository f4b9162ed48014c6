/*
 * Tracks the current slide: its name, page, image URL, local cache path, board ID, pointer
 * position and BoardPath annotations. setCurrent sets name and page, then buildUrl and buildPath
 * derive the URL and cache file. A name starting with "default." or equal to "default" counts as
 * no slide and leaves both null. Annotations are replaced as a whole by addAllLines or appended
 * one at a time by addNewLine.
 */
package com.belrefen.zhibo.bbb.model;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PPTInfo {
	
	/** 是否存在PPT */
	public boolean hasPPT = false;
	
	/** 本地路径 */
	String catchDir;
	
	/** 文件名 */
	public String nowPPTName;
	
	/** 当前页数 */
	public int nowPPTPage;
	
	/** PPT图片地址 */
	public String nowPptUrl;
	
	/** PPT本地存储路径 */
	public String nowPptPath;

	/** 当前白板ID */
	public String nowBoardID;
	
	/** 默认PPT名前缀 */
	private static final String DEFAULT_PRE = "default.";
	
	/** 默认PPT */
	private static final String DEFAULT_PPT = "default";
	
	/**	PPT鼠标坐标 */
	public float pptX, pptY;
	
	/** 路径 */
	private ArrayList<BoardPath> lines;
	
	public PPTInfo() {
		hasPPT = false;
	}
	
	/**
	 * 设置PPT名和页码
	 * @param name PPT名
	 * @param page 页码
	 */
	public final void setCurrent(String name, int page) {
		if (name!=null)
			this.nowPPTName = name;
		this.nowPPTPage = page;
		// A page of 0 or below leaves hasPPT as it was; only invalid() clears it.
		if( page > 0 ) {
			hasPPT = true;
		}
	}
	
	
	/**
	 * @return 当前ppt是否有效
	 */
	public final boolean isValid() {
		return nowPPTName != null
				&& !nowPPTName.startsWith(DEFAULT_PRE) 
				&& !DEFAULT_PPT.equals(nowPPTName);
	}
	
	/**
	 * 生成PPT图片地址
	 * @param url
	 */
	public final void buildUrl(String url) {
		if( isValid() ) {
			String pptname;
			try {
				pptname = URLEncoder.encode(nowPPTName,"utf8");
			}
			catch (Exception e) {
				pptname = nowPPTName;
			}
			
			// With name "a b.pdf" and page 3, the result is url + "a+b.pdf/thumbnail/3".
			nowPptUrl = url + pptname + "/thumbnail/" + nowPPTPage;
		}
		else {
			nowPptUrl = null;
		}
	}
	
	/**
	 * 生成PPT图片的本地缓存路径
	 */
	public final void buildPath() {
		if( isValid() ) {
			// The file name is the hex String.hashCode of the URL, so the same URL maps to the
			// same cache file; nowPptUrl must already be set.
			nowPptPath = catchDir + "/" + Integer.toHexString(nowPptUrl.hashCode()) + ".ppt";
		}
		else {
			nowPptPath = null;
			nowPptUrl = null;
		}
	}
	
	/**
	 * 取消PPT标志
	 */
	public final void invalid() {
		hasPPT = false;
	}
	
	/**
	 * 设置当前PPT地址和白板ID，并清空路径
	 */
	public final void setNowAttr(String u, String a) {
		// Takes the URL as given, derives its cache path and empties the annotation list.
		nowPptUrl = u;
		nowBoardID = a;

		buildPath();
		addAllLines(null);
	}
	
	public final void addNewLine(JSONObject js) {
		if( lines == null ) lines = new ArrayList<BoardPath>();
		if( js != null ) {
			// The shape sits one level deeper, under "shape" inside "shape"; a missing outer
			// object throws.
			JSONObject in = js.optJSONObject("shape");
			in = in.optJSONObject("shape");
			BoardPath one = BoardPath.obtain(in);
			if( one != null)
				lines.add(one);
		}
	}
	
	/**
	 * 添加路径
	 * @param js 添加需要传入JSONObject，删除传入null
	 */
	public final void addAllLines(JSONObject js) {
		// Each annotation's "shapes" object becomes one BoardPath; a missing "annotations" array
		// leaves the list empty.
		if( lines == null ) lines = new ArrayList<BoardPath>();
		else lines.clear();

		if( js != null ) {
			JSONArray a = js.optJSONArray("annotations");
			int len = a == null ? 0 : a.length();

			JSONObject js2;
			BoardPath one;

			for( int i=0; i< len; i++ ) {
				js2 = a.optJSONObject(i);
				js2 = js2.optJSONObject("shapes");
				one = BoardPath.obtain(js2);
				
				if( one != null)
					lines.add(one);
			}
		}
	}
	
	/**
	 * Returns the live list, which stays null until addNewLine or addAllLines first runs.
	 */
	public final ArrayList<BoardPath> getLines() {
		return lines;
	}
}
