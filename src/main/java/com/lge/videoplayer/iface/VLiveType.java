/*
 * Live stream kinds as ints: -1 unknown, 0 not live, 1 HLS, 2 RTSP.
 */
package com.lge.videoplayer.iface;

public interface VLiveType {
    public final static int LIVE_TYPE_UNKNOWN = -1;
    public final static int LIVE_TYPE_NO = 0;
    public final static int LIVE_TYPE_HLS = 1;
    public final static int LIVE_TYPE_RTSP = 2;
}
