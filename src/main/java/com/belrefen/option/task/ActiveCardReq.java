/*
 * A JSON request built from only a listener and a network code; getParams returns null, so it adds
 * no parameters, and it adds no parsing of its own.
 */
package com.belrefen.option.task;

import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

public class ActiveCardReq extends AbsJsonReq {

    public ActiveCardReq(INetEventListener l, short netcode) {
        super(l, netcode);
    }

    @Override
    protected Map<String, String> getParams() {
        return null;
    }
}
