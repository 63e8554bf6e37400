/*
 * Holds the current media player state code from MPStatus and notifies java.util.Observable
 * observers each time setStatus stores one. Observers receive no argument and read the new value
 * through getStatus. The is...Status predicates each group the states in which one player
 * operation or query is accepted, and the player starts at IDLE after construction.
 */
package com.lge.videoplayer.util.observable;

import com.lge.videoplayer.util.VLog;

import java.util.Observable;

public class MediaPlayerStatusObservable extends Observable {
    /**
     * Current state code, IDLE after construction; setStatus is its only writer, so it stays
     * indexable by the mpstate lookup as long as callers pass MPStatus codes.
     */
    private int mpStatus;
    private static final String TAG1 = "SPflow";
    /**
     * Order must match MPStatus: index = value - MPSTATE_IDLE. For example, MPSTATE_STARTED
     * maps to index 4.
     */
    private final String[] mpstate = { "MPSTATE_IDLE", "MPSTATE_INITIALIZED",
            "MPSTATE_PREPARED", "MPSTATE_PREPARING", "MPSTATE_STARTED",
            "MPSTATE_PAUSED", "MPSTATE_STOPPED", "MPSTATE_PLAYBACKCOMPLETED",
            "MPSTATE_END", "MPSTATE_ERROR" };

    public MediaPlayerStatusObservable() {
        mpStatus = MPStatus.MPSTATE_IDLE;
    }

    /**
     * setChanged must come first, since Observable.notifyObservers does nothing otherwise;
     * observers get a null argument.
     */
    public void statusChanged() {
        setChanged();
        notifyObservers();
    }

    public void setStatus(int status) {
        // A status outside MPStatus throws here while logging, before the new state is
        // stored or observers are told.
        VLog.v(TAG1, "MPState : " + mpstate[mpStatus - MPStatus.MPSTATE_IDLE] + " => "
                + mpstate[status - MPStatus.MPSTATE_IDLE]);
        // Stored before notifying so observers that call getStatus see the new value; observers
        // are told even when the status did not change.
        this.mpStatus = status;
        statusChanged();
    }

    public int getStatus() {
        return this.mpStatus;
    }

    /**
     * True for every state except END and ERROR.
     */
    public boolean isPlayingStatus() {
        if (mpStatus == MPStatus.MPSTATE_IDLE
                || mpStatus == MPStatus.MPSTATE_INITIALIZED
                || mpStatus == MPStatus.MPSTATE_PREPARING
                || mpStatus == MPStatus.MPSTATE_PREPARED
                || mpStatus == MPStatus.MPSTATE_STARTED
                || mpStatus == MPStatus.MPSTATE_PAUSED
                || mpStatus == MPStatus.MPSTATE_STOPPED
                || mpStatus == MPStatus.MPSTATE_PLAYBACKCOMPLETED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for PREPARED, STARTED, PAUSED, STOPPED and PLAYBACKCOMPLETED; IDLE, INITIALIZED,
     * PREPARING, END and ERROR give false.
     */
    public boolean isDurationStatus() {
        if (mpStatus == MPStatus.MPSTATE_PREPARED
                || mpStatus == MPStatus.MPSTATE_STARTED
                || mpStatus == MPStatus.MPSTATE_PAUSED
                || mpStatus == MPStatus.MPSTATE_STOPPED
                || mpStatus == MPStatus.MPSTATE_PLAYBACKCOMPLETED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same set as isDurationStatus minus STOPPED; STOPPED is accepted by isPrepareAsyncStatus
     * instead.
     */
    public boolean isStartStatus() {
        if (mpStatus == MPStatus.MPSTATE_PREPARED
                || mpStatus == MPStatus.MPSTATE_STARTED
                || mpStatus == MPStatus.MPSTATE_PAUSED
                || mpStatus == MPStatus.MPSTATE_PLAYBACKCOMPLETED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPauseStatus() {
        if (mpStatus == MPStatus.MPSTATE_STARTED
                || mpStatus == MPStatus.MPSTATE_PAUSED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPrepareAsyncStatus() {
        if (mpStatus == MPStatus.MPSTATE_INITIALIZED
                || mpStatus == MPStatus.MPSTATE_STOPPED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every state except PREPARING and END; ERROR is included here, unlike in isPlayingStatus.
     */
    public boolean isResetStatus() {
        if (mpStatus == MPStatus.MPSTATE_IDLE
                || mpStatus == MPStatus.MPSTATE_INITIALIZED
                || mpStatus == MPStatus.MPSTATE_PREPARED
                || mpStatus == MPStatus.MPSTATE_STARTED
                || mpStatus == MPStatus.MPSTATE_PAUSED
                || mpStatus == MPStatus.MPSTATE_STOPPED
                || mpStatus == MPStatus.MPSTATE_PLAYBACKCOMPLETED
                || mpStatus == MPStatus.MPSTATE_ERROR) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * PREPARED, STARTED and PAUSED only; PLAYBACKCOMPLETED and STOPPED return false here although
     * isDurationStatus accepts them.
     */
    public boolean isPolsAvailableStatus() {
        if (mpStatus == MPStatus.MPSTATE_PREPARED
                || mpStatus == MPStatus.MPSTATE_STARTED
                || mpStatus == MPStatus.MPSTATE_PAUSED) {
            return true;
        } else {
            return false;
        }
    }
}
