/*
 * Integer codes for media player states, numbered consecutively from 2001001 to 2001010, so
 * MediaPlayerStatusObservable can turn a code into an array index by subtracting MPSTATE_IDLE.
 */
package com.lge.videoplayer.util.observable;

public interface MPStatus {
    int MPSTATE_IDLE = 2001001;
    int MPSTATE_INITIALIZED = 2001002;
    int MPSTATE_PREPARED = 2001003;
    int MPSTATE_PREPARING = 2001004;
    int MPSTATE_STARTED = 2001005;
    int MPSTATE_PAUSED = 2001006;
    int MPSTATE_STOPPED = 2001007;
    int MPSTATE_PLAYBACKCOMPLETED = 2001008;
    int MPSTATE_END = 2001009;
    int MPSTATE_ERROR = 2001010;
}
