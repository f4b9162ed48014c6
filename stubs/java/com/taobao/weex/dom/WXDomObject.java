// Stand-in (plain) for the Weex SDK (pre-0.19 API): nothing is rendered.
package com.taobao.weex.dom;

public class WXDomObject {
}
