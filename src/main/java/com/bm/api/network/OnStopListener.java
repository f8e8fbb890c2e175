/*
 * Receives the end of a task; cancel is true only when the message's arg1 is 1.
 */
package com.bm.api.network;

public interface OnStopListener {
    public void onStop(boolean cancel);
}
