// Stand-in (plain) for the Umeng feedback SDK: keeps the user info and conversation in memory.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static UserInfo userInfo;
    private static Conversation conversation;

    public FeedbackAgent(Context context) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public Conversation getDefaultConversation() {
        if (conversation == null) {
            conversation = new Conversation();
        }
        return conversation;
    }
}
