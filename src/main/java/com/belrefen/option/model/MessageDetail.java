/*
 * Builds one message from an org.json object. Plain fields are read first; then an optional "ask"
 * object becomes a Faq and an optional "live" object becomes a Zhibo, and either stays null when
 * its key is absent. The type falls back to 0 on empty or "null" text, but the view flag and the
 * answer id are parsed strictly and make the constructor throw on bad input. isSysMsg and isViewed
 * turn the stored codes into booleans.
 */
package com.belrefen.option.model;

import android.text.TextUtils;

import com.belrefen.faq.model.Faq;
import com.belrefen.zhibo.roomlist.model.Zhibo;

import org.json.JSONObject;

/**
 * @info 消息详情
 */

public final class MessageDetail {
    
    private String msgId;
    
    /**
     * Compared against the type after turning it into a string, so it matches only when type is 1.
     */
    private final String TYPE_SYSTEM = "1";
    
    
    private int type;
    private String content;
    private String regdate;
    private int viewStatus ;//标记该条消息是否被浏览过
    
    /**
     * 如果是直播消息,则该字段有数据
     */
    private Zhibo zb;
    
    /**
     * 如果是答疑消息,则该字段有数据
     */
    private Faq faq;// 老师回复消息

    public MessageDetail(){
    	
    }
    
    public MessageDetail(JSONObject detailObj) throws Exception {
    	
        setContent(detailObj.optString("content"));
        
        setMsgId(detailObj.optString("mes_id"));
        
        String britem = detailObj.optString("type");
        // Empty text or the literal "null" leaves the type at 0; any other non-numeric text still
        // throws NumberFormatException out of the constructor.
        int sType = 0;
        if (!TextUtils.isEmpty(britem) && !britem.equals("null")) {
            sType = Integer.parseInt(britem);
        }
        setType(sType);
        
        setRegdate(detailObj.optString("regdate"));

        // No fallback here: a missing "isviewed" gives optString's empty string and parseInt
        // throws, so the key must hold a number.
        setViewStatus(Integer.parseInt(detailObj.optString("isviewed")));
        
        
        // 答疑消息
        JSONObject askObj = detailObj.optJSONObject("ask");

        if (askObj!=null) {
            Faq mFaq = new Faq();
            // answers_id is parsed strictly as a long, so an "ask" object without a numeric id
            // aborts the whole constructor.
            mFaq.setId(Long.parseLong(askObj.optString("answers_id")));
            String type_ = askObj.optString("answers_type");
            // Same fallback as the message type: an empty or "null" answers_type leaves 0.
            short tp = 0;
            if (!TextUtils.isEmpty(type_) && !type_.equals("null")) {
            	tp = Short.parseShort(type_);
            }
            mFaq.setType(tp);
            // An empty course_id is stored as "0".
            mFaq.setCourseId(TextUtils.isEmpty(askObj
                    .optString("course_id")) ? "0" : askObj
                    .optString("course_id"));
            setFaq(mFaq);
        }
		
        // 直播消息
        JSONObject liveObj = detailObj.optJSONObject("live");
        if (liveObj!=null) {
        	Zhibo mZb = new Zhibo();
        	// The live fields are copied as text without parsing, so missing keys just give empty
        	// strings.
        	mZb.id = liveObj.optString("live_id");
        	
        	mZb.projectId = liveObj.optString("project_id");
        	setZb(mZb);
		}
        
		
    }
    
    
    public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }
    
    public int getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
    }
    /**
     * Only 1 counts as viewed; 0 and any other value read as unviewed.
     */
    public boolean isViewed() {
    	return viewStatus == 1;
    }

	public Zhibo getZb() {
		return zb;
	}


	public void setZb(Zhibo zhibo) {
		this.zb = zhibo;
	}


	public Faq getFaq() {
		return faq;
	}


	public void setFaq(Faq faq) {
		this.faq = faq;
	}


	public boolean isSysMsg() {
		// For example, type 1 becomes "1" and gives true, while the fallback type 0 gives false.
		return TYPE_SYSTEM.equals(String.valueOf(type));
	}
	
	@Override
	public String toString() {
		return "MessageDetail [msgId=" + msgId + ", type=" + type
				+ ", content=" + content + ", regdate=" + regdate
				+ ", viewStatus=" + viewStatus + "]";
	}
}
