package com.lge.videoplayer.util;

import android.net.Uri;

/**
 * Contract of the SmartShare media provider, which lists the items of the DLNA media servers.
 * An item's uri is FILES_URI with its push id appended.
 */
public class SmartShareMediaStore {
    public static final Uri FILES_URI = Uri.parse("content://com.lge.smartshare.provider/files");
}
