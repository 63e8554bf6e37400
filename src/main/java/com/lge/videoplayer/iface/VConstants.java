/*
 * Three consecutive media info codes, 1000 to 1002, and one settings key string.
 */
package com.lge.videoplayer.iface;

public class VConstants {


    public final static int MEDIA_INFO_PLAY_HDR10_VIDEO = 1000;
    public final static int MEDIA_INFO_PLAY_DOLBY_VIDEO = 1001;
    public final static int MEDIA_INFO_PLAY_GENERAL_VIDEO = 1002;

    public static final String DESKTOP_MODE = "force_desktop_mode_on_external_displays";
}
