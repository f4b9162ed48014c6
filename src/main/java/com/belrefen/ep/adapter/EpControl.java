/*
 * Holds shared state for the practice screens: notes, a navigation entity, a chapter id, a part
 * list id and a survey address. All of it is reached through the lazily created instance from
 * me(). clear() only drops the static reference, so the next me() builds an empty instance while
 * existing holders of the old one still see its values.
 */
package com.belrefen.ep.adapter;

import com.belrefen.ep.model.Navigation;
import com.belrefen.ep.model.Notes;

/**
 * classname : EpControl<br>
 * classdesc : 控制类
 */
public class EpControl {
	
	// 控制类
	private static EpControl _ep;
    private Notes notes;
    
    public Notes getNotes() {
		return notes;
	}

	public void setNotes(Notes notes) {
		this.notes = notes;
	}

    // 分类练习数据的实体
    public Navigation navigation;
    // 分类练习所传递进来的章节ID
    public String chapter_id;
	// 预习练习的列表id
	public String partListId;
	//调查问卷的地址
	public String surveryUrl;
	
    
    /**
     * Builds the instance on first use and again after each clear(); creation is not synchronized.
     */
    public static final EpControl me() {
        if (_ep == null) {
            _ep = new EpControl();
        }
        
        return _ep;
    }

	public Navigation getNavigation() {
		return navigation;
	}

	public void setNavigation(Navigation navigation) {
		this.navigation = navigation;
	}

	public String getChapter_id() {
		return chapter_id;
	}

	public void setChapter_id(String chapter_id) {
		this.chapter_id = chapter_id;
	}

	public String getPartListId() {
		return partListId;
	}

	public void setPartListId(String partListId) {
		this.partListId = partListId;
	}
	
	public String getSurveryUrl() {
		return surveryUrl;
	}

	public void setSurveryUrl(String surveryUrl) {
		this.surveryUrl = surveryUrl;
	}

	public void clear()
    {
        _ep = null;
    }
}
