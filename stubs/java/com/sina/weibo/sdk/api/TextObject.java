// Stand-in (plain) for the Sina Weibo SDK: no Weibo client is present here, so nothing is shared or signed in.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
