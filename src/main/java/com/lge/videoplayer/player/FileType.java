/*
 * Integer constants in three groups: file-type results, playback states and message codes. Values
 * repeat across groups (0 is a supported file type, the stopped state and the play/pause icon
 * message), so a value's group is known only from where it is used.
 */
package com.lge.videoplayer.player;

public interface FileType {
    public int SMARTSHARE_SUPPORTED_FILE_TYPE = 0;
    public int SMARTSHARE_DRM_FILE_TYPE = 1;
    public int SMARTSHARE_UNSUPPORTED_METADATA = 2;

    public int SMARTSHARE_STATE_STOPPED = 0;
    public int SMARTSHARE_STATE_PLAYING = 1;
    public int SMARTSHARE_STATE_PLAYBACK_PAUSED = 2;
    public int SMARTSHARE_STATE_BUFFERING = 3;

    public int MSG_UPDATE_PLAYPAUSE_ICON = 0;
    public int MSG_STOP_PROGRESS_ANIMATION = 1;
    public int MSG_START_PROGRESS_ANIMATION = 2;
    public int MSG_UPDATE_PROGRESS_BAR = 3;

    public int MSG_STOP_BY_INTERRUPT = 4;

    public int MSG_ON_CARD_REMOVED = 5;
    public int MSG_ONCOMPLETION = 6;
    public int MSG_START_RENDERER = 7;
    public int MSG_STOP_UNKNOWN_REASON = 8;
    public int MSG_STOP_BY_NOT_SUPPORTED = 9;
    public int MSG_STOP_BY_SERVICE_FAIL = 10;
    public int MSG_STOP_BY_CONNECTION_FAIL = 11;
    public int MSG_STOP_BY_DEVICE_NOT_RESPONDED = 12;
    public int MSG_STOP_BY_ERROR = 13;
}
