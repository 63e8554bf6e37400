/*
 * Gives ids to the popup menu, option menu and details rows. Three main-menu ids come from
 * generated resources; the rest are small literal ints.
 */
package com.lge.videoplayer.iface;

import com.lge.videoplayer.R;

public interface VMenu {

    //Main popup menu
    public final static int SMART_SHARE = R.id.mv_smartshare;
    public final static int CLIP_TRAY = 10;
    public final static int ROTATE = R.id.mv_rotation;
    public final static int PURE_SURROUND = R.id.mv_puresurround;

    //Detail
    public final static int FILE_INFO = 2;

    //Option menu
    public final static int SET_AS_WALLPAPER = 14;
    public final static int PLAY_CONTENT = 12;
    public final static int VR_PLAY = 13;

    public final static int SHARE = 4;
    public final static int SHARE_LINK = 11;
    public final static int DELETE = 15;
    public final static int SETTINGS = 5;

    //Detail
    public final static int DETAILS_TITLE = 1;
    public final static int DETAILS_DATE = 2;
    public final static int DETAILS_TYPE = 3;
    public final static int DETAILS_DURATION = 4;
    public final static int DETAILS_RESOLUTION = 5;
    public final static int DETAILS_FILE_SIZE = 6;
    public final static int DETAILS_PROTECTEION = 7;
    public final static int DETAILS_VALID_FOR = 8;
    public final static int DETAILS_REMAINING_HIT = 9;
    public final static int DETAILS_REMAINING_DAYS = 10;
    public final static int DETAILS_FORWARD_POSSIBLE = 11;
    public final static int DETAILS_FILE_PATH = 12;
    public final static int DETAILS_LOCATION = 13;

    /**
     * No other id here is 0, so this value never clashes with a real item.
     */
    public final static int SELECTED_ITEM_NONE = 0;
}
