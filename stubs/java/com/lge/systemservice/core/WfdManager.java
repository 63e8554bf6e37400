package com.lge.systemservice.core;

/**
 * Stand-in for the maker's Wi-Fi display service: holds the state of the Wi-Fi display link
 * (5 = paired with a display). It starts with no display paired.
 */
public class WfdManager {

    private int mState = 0;

    WfdManager() {
    }

    public synchronized int getWfdState() {
        return mState;
    }

    /** Host side: the link changed state, e.g. 5 once a display is paired. */
    public synchronized void setWfdState(int state) {
        mState = state;
    }
}
