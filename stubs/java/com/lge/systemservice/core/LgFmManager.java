package com.lge.systemservice.core;

/**
 * Stand-in for the maker's FM radio service: holds the radio state (1 = radio on). The radio
 * starts off.
 */
public class LgFmManager {

    private static final LgFmManager sInstance = new LgFmManager();

    private int mState = 0;

    private LgFmManager() {
    }

    public static LgFmManager getInstance() {
        return sInstance;
    }

    public synchronized int fmServiceGetFMState() {
        return mState;
    }

    /** Host side: the radio was switched, 1 = on, 0 = off. */
    public synchronized void setFMState(int state) {
        mState = state;
    }
}
