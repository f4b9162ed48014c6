/*
 * Callback that receives a short task-type value when a network task reports back.
 */
package com.belrefen.util.network;

public interface INetEventListener {

    void onTaskBack(short taskType);

}
