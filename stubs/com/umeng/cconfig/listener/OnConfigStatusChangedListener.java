package com.umeng.cconfig.listener;

/**
 * Stand-in for the remote-config SDK's listener: told when a fetch completes and when fetched
 * values become active.
 */
public interface OnConfigStatusChangedListener {
    void onFetchComplete();

    void onActiveComplete();
}
