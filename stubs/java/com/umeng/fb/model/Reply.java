// Stand-in (plain) for the Umeng feedback SDK: one reply of a conversation.
package com.umeng.fb.model;

public class Reply {

    public final String content;

    public Reply(String content) {
        this.content = content;
    }
}
