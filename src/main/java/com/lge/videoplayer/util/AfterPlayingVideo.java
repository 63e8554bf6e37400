package com.lge.videoplayer.util;

/*
 * After Playing videos
 */
public class AfterPlayingVideo {
    /*
     * After playing videos, show video list
     */
    final public static int GO_BACK_TO_LIST = 0;

    /*
     * After playing videos, play next video
     */
    final public static int PLAY_NEXT_VIDEO = 1;

    /*
     * Repeat videos
     */
    final public static int REPEAT = 2;
}
