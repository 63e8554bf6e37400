package com.lge.systemservice.core;

/**
 * Stand-in for the maker's smart cover service: holds one cover callback and one folder callback
 * and tells them when the host reports that the cover or the folder opened (0) or closed (1).
 * Registering a callback replaces the one held of its kind; registering null clears the cover
 * callback.
 */
public class SmartCoverManager {

    public abstract static class CoverCallback {
        public abstract void onStateChanged(int state);
    }

    public abstract static class FolderCallback extends CoverCallback {
    }

    private CoverCallback mCoverCallback;
    private FolderCallback mFolderCallback;
    private int mCoverState = 0;
    private int mFolderState = 0;

    SmartCoverManager() {
    }

    public synchronized void registerCallback(CoverCallback callback) {
        if (callback instanceof FolderCallback) {
            mFolderCallback = (FolderCallback) callback;
        } else {
            mCoverCallback = callback;
        }
    }

    public synchronized void unRegisterCallback(CoverCallback callback) {
        if (callback == mFolderCallback) {
            mFolderCallback = null;
        }
        if (callback == mCoverCallback) {
            mCoverCallback = null;
        }
    }

    /** Host side: the cover opened (0) or closed (1); the cover callback is told of a change. */
    public void setCoverState(int state) {
        CoverCallback callback;
        synchronized (this) {
            if (state == mCoverState) {
                return;
            }
            mCoverState = state;
            callback = mCoverCallback;
        }
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }

    /** Host side: the folder opened (0) or closed (1); the folder callback is told of a change. */
    public void setFolderState(int state) {
        CoverCallback callback;
        synchronized (this) {
            if (state == mFolderState) {
                return;
            }
            mFolderState = state;
            callback = mFolderCallback;
        }
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }
}
