/*
 * Static helpers for the video player, in four groups. The first turns media ids, content URIs,
 * document URIs and file paths into titles, ids, MIME types and paths. The second measures
 * windows, bars and multi-window position. The third probes system state such as presentation
 * displays, Miracast, desktop mode, running services, the top activity, audio outputs and
 * settings. The fourth formats playback times for display and for spoken announcements.
 * getIdFromUri routes file URIs through getUriFromFilePath, getFilePath dispatches to
 * getFilePathFromDocumentUri, which reads rows through getDataColumn, and getPositionOnMultiWindow
 * combines the rotation, bar-height and desktop-mode helpers. Each query closes its cursor in a
 * finally block, and failures mostly come back as null, -1, 0 or false rather than as exceptions.
 */
package com.lge.videoplayer.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.app.WindowConfiguration;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.hardware.display.IDisplayManagerEx;
import android.media.AudioSystem;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.lge.media.MediaPlayerEx;
import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.LeccpInfo;
import com.lge.systemservice.core.LeccpManager;
import com.lge.videoplayer.R;
import com.lge.view.IWindowManagerEx;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members, so callers never need an instance.
 */
public class VideoUtil {
    static final String TAG = "VideoUtil";
    
    /**
     * Plain mutable static flags with no synchronization; no method in this class reads or writes
     * them, so any meaning comes from the code that sets them.
     */
    public static boolean sPauseState = false;
    public static boolean sIsThermalMode = false;
    public static boolean sIsLockScreen = false;
    public static boolean sFFRewinding = false;

    /**
     * Pause reason codes, with zero meaning no reason; no method in this class consumes them.
     */
    public static final int PAUSE_REASON_NONE              = 0;
    public static final int PAUSE_BY_LOSS_TRANSIENT        = 1;
    public static final int PAUSE_BY_SELECT_EDIT_MENU      = 2;
    public static final int PAUSE_BY_STATUSBAR             = 3;

    /**
     * Results of getPositionOnMultiWindow: POS_NONE outside split multi-window or for an unknown
     * rotation, POS_TOP or POS_BOTTOM in portrait rotations, and POS_LEFT or POS_RIGHT in
     * landscape rotations.
     */
    public static final int POS_NONE   = 0;
    public static final int POS_TOP    = 1;
    public static final int POS_LEFT   = 2;
    public static final int POS_BOTTOM = 3;
    public static final int POS_RIGHT  = 4;

    /**
     * Asset path loaded by getTypeface; Typeface.createFromAsset fails at runtime if the asset is
     * not packaged.
     */
    public static final String FONT_SLIMNUMBER_LIGHT = "fonts/LG_SlimNumber-Light.ttf";

    /**
     * One hour is 3,600,000 ms; stringForTimeTalk switches to the hour format only above this
     * value.
     */
    private static final int ONEHOUR_IN_MSEC = 60 * 60 * 1000;
    public static final int FILE_INFO = 3;


    /**
     * Authorities compared with uri.getAuthority() in getFilePathFromDocumentUri; the downloads
     * base URI gets the numeric document id appended to form a row URI.
     */
    public static final String MEDIA_DOCUMENT_AUTHORITY         = "com.android.providers.media.documents";
    public static final String DOWNLOAD_DOCUMENT_AUTHORITY      = "com.android.providers.downloads.documents";
    public static final String EXTERNAL_STORAGE_AUTHORITY       = "com.android.externalstorage.documents";
    public static final String PULBIC_DOWNLOADS_CONTENT_SCHME   = "content://downloads/all_downloads";

    /**
     * Full service class names, suitable for the substring match in isServiceRunning.
     */
    public static final String DSDP_SERVICE_NAME            = "com.lge.videoplayer.player.service.dsdp.DsdpService";
    public static final String GIF_SERVICE_NAME             = "com.lge.videoplayer.player.service.gifmaker.GifMakerService";
    public static final String NOTIFICATION_CHANNEL_ID      = "LGVideo_Notification_Channel_ID";
    /**
     * Settings.System key read by isOneHandMode, where the value 1 means on.
     */
    private static final String ONE_HAND_SCREEN = "one_hand_screen";
    /**
     * getTitleFromId builds the trashcan video URI from this authority, and getIdFromUri accepts
     * URIs with that prefix.
     */
    public static final String GALLERY_TRASHCAN_PROVIDER_AUTHORITY = "com.android.gallery3d.trashcan.provider";
    /**
     * Compared with smallestScreenWidthDp in isTabletLayout, where 600 or more counts as a tablet
     * layout on tablet builds.
     */
    public static final int SMALLEST_WIDTH_TABLET = 600;
    /**
     * isMinimizedFreeform compares screenHeightDp against this; only a freeform height below 360
     * dp counts as minimized.
     */
    public static final int FREEFORM_MIN_SIZE_IN_DP = 360;
    /**
     * Cap on the number of running services that isServiceRunning asks the ActivityManager for.
     */
    public static final int MAXNUM = 256;


    /**
     * Provides the title string of a video.
     *
     * @param islocalVideo
     *            - whether the video is looked up in the locked local video store.
     */
    public static String getTitleFromId(Context context, int id, boolean islocalVideo) {
        // Passes isTrashcanVideo as false, so only the locked local store or the media store is
        // queried.
        return getTitleFromId(context, id, islocalVideo, false);
    }

    /**
     * Returns the title column for one row, the localized unknown-file string when the column or
     * value can't be read, or null when the query itself fails or yields no cursor.
     */
    public static String getTitleFromId(Context context, int id, boolean islocalVideo,
            boolean isTrashcanVideo) {
        // The id is concatenated into the selection instead of bound, e.g. id 42 gives the clause
        // "_id=42".
        String[] proj = { "title" };
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("_id" + "=" + id);
        Uri uriValue = null;
        Cursor cursor = null;
        // The locked local store takes precedence: if both flags are true, the trashcan URI is
        // never used.
        if (islocalVideo) {
            uriValue = VideoLockUtil.LOCKLOCAL_VIDEO_URI;
        } else if (isTrashcanVideo) {
            uriValue = Uri.parse("content://" + GALLERY_TRASHCAN_PROVIDER_AUTHORITY + "/videos");
        } else {
            uriValue = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        // Any exception from the query becomes a null cursor, which the next block turns into a
        // null result.
        try {
            cursor = context.getContentResolver().query(uriValue, proj, stringBuilder.toString(),
                    null, null);
        } catch (Exception e) {
            e.printStackTrace();
            VLog.e(TAG, "Query Error.");
            cursor = null;
        }

        try{
            if (cursor == null) {
                return null;
            }

            // If no row matches, the cursor stays before the first row, so reading from it throws
            // and the inner catch substitutes the unknown-file string.
            cursor.moveToFirst();
            int nIndex = cursor.getColumnIndex("title");
            // A fresh builder is needed here; reusing the old one would prefix the "_id=..."
            // selection text to the title.
            stringBuilder = new StringBuilder();

            if (nIndex != -1) {
                try {
                    stringBuilder.append(cursor.getString(nIndex));
                } catch (Exception e) {
                    VLog.e(TAG, e.getMessage());
                    stringBuilder.append(context
                            .getString(R.string.STR_lgeVideoplayer_FILEINFOUNKNOWNFILE_NORMAL));
                }
            } else {
                stringBuilder.append(context
                        .getString(R.string.STR_lgeVideoplayer_FILEINFOUNKNOWNFILE_NORMAL));
            }

            return stringBuilder.toString();
        }catch(SQLiteException e){
            VLog.e(TAG, "Query Error.");
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Maps an absolute file path to a media-store video content URI with the row's id appended, or
     * returns null when no row has exactly that _data path or the query fails.
     */
    public static Uri getUriFromFilePath(Context context, String filename){
        Uri uri = null;

        Uri tempUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String szSDCardpath = Environment.getExternalStorageDirectory().getPath();

        VLog.p("VideoUtil", "filename before : " + filename);
        // Legacy storage prefixes are rewritten to the current external storage path. For example,
        // "/storage/sdcard0/Movies/a.mp4" becomes the external storage path followed by
        // "/Movies/a.mp4". String.replace changes every occurrence, not only the prefix.
        if(filename.startsWith("/storage/sdcard0")){
            filename = filename.replace("/storage/sdcard0", szSDCardpath);
        }else if(filename.startsWith("/storage/emulated/legacy")){
            filename = filename.replace("/storage/emulated/legacy", szSDCardpath);
        }

        VLog.p("VideoUtil", "filename after : " + filename);
        Cursor c = null;
        try{
            // The path is bound as a selection argument and compared for exact equality, so a path
            // that differs in case or separators finds no row.
            c = context.getContentResolver().query(tempUri, new String[]{"_id", "_data"}, "_data" + "=?", new String[]{filename}, null);
            if(c != null && c.getCount() > 0){
                if(c.moveToFirst()){
                    long id = c.getLong(c.getColumnIndexOrThrow("_id"));
                    uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                }
            }
        }catch(Exception e){
            VLog.e(TAG, e.toString());
        }finally{
            if(c != null){
                c.close();
            }
        }
        VLog.p(TAG, "uri: " + uri);
        return uri;
    }

    /**
     * Returns the _id column of the row the URI resolves to, or -1 when the URI is not one of the
     * accepted kinds, no row is found, or the query fails.
     */
    public static int getIdFromUri(Context context, Uri uri) {
        String[] proj = { "_id" };
        int nId = -1;

        // Only media-provider and gallery-trashcan video URIs, and files (through the media
        // store), are looked up; anything else, including null, returns -1 without a query.
        if(uri == null || !(uri.toString().startsWith("content://media") || uri.toString().startsWith("content://" + GALLERY_TRASHCAN_PROVIDER_AUTHORITY + "/videos")
                || ContentResolver.SCHEME_FILE.equals(uri.getScheme()))){
            return -1;
        }
        Cursor cursor = null;
        try {
            Uri uri_Id = null;
            // A file URI is first turned into a media-store row URI; if that lookup finds nothing,
            // uri_Id stays null and the next step queries the file URI itself.
            if(ContentResolver.SCHEME_FILE.equals(uri.getScheme())){
                uri_Id = getUriFromFilePath(context, uri.getPath());
                VLog.d(TAG, "localUri : " + uri_Id);
            }

            if(uri_Id == null)
                uri_Id = uri;

            cursor = context.getContentResolver().query(uri_Id, proj, null, null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                int nIndex = cursor.getColumnIndex("_id");

                if (nIndex != -1) {
                    try {
                        nId = cursor.getInt(nIndex);
                        VLog.d(TAG, "nId : " + nId);
                    } catch (Exception e) {
                        VLog.e("get filePath", "ERROR!!");
                    }
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, e.toString());
        }finally{
            if(cursor != null)
                cursor.close();
        }
        return nId;
    }

    /**
     * @param context
     * @return If another display is connected as a PRESENTATION, returns true.
     *         else returns false
     */
    public static boolean isPresentationDisplay(Context context) {
        // True when the DisplayManager reports at least one display in the presentation category;
        // a missing DisplayManager gives false.
        boolean returnValue = false;
        DisplayManager mDisplayManager = (DisplayManager) context
                .getSystemService(Context.DISPLAY_SERVICE);

        if (mDisplayManager != null) {
            Display mDisplays[] = mDisplayManager
                    .getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

            int mDisplayCount = mDisplays.length;
            VLog.d(TAG, "displayCount : " + mDisplayCount);
            if (mDisplayCount > 0) {
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Looks up the stored MIME type for a media-store video id.
     */
    public static String getMimeType(Context context, long id) {
        String mimeType = null;

        String[] projection = { MediaStore.MediaColumns.MIME_TYPE };
        String where = MediaStore.MediaColumns._ID + "=" + id;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, where, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int nIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);

                    VLog.d(TAG, "nIndex : " + nIndex);

                    if (nIndex != -1) {
                        mimeType = cursor.getString(nIndex);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if ((mimeType != null) && mimeType.startsWith("video")) {
            return "video/*";
        }

        return mimeType;
    }

    /**
     * Reads the default display width in pixels through the WindowManager, whichever window the
     * context belongs to.
     */
    public static int getWindowWidth(Context context) {
        int nWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        VLog.i(TAG, "getWindowWidth : " + nWidth);
        return nWidth;
    }

    public static int getWindowHeight(Context context) {
        int nHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        VLog.i(TAG, "getWindowHeight : " + nHeight);
        return nHeight;
    }

    /**
     * Adds the navigation bar height to the window height only on hardkeyless builds, and then
     * only in portrait or on tablets. For example, a window height of 2000 and a bar height of 126
     * give 2126.
     */
    public static int getDisplayHeight(Context context) {
        int displayHeight = getWindowHeight(context);
        if (VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED && (
            (!isLandScape(context)) || VideoPlayerSettings.IS_DEVICE_TABLET)) {
            displayHeight += getNavigationBarHeight(context);
        }
        return displayHeight;
    }

    /**
     * Resolves the framework status bar dimension by resource name: portrait for rotations 0 and
     * 180, landscape for 90 and 270.
     */
    public static int getStatusBarHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();

        int nID = 0;

        switch (rotation) {
        case Surface.ROTATION_0:
            nID = context.getResources().getIdentifier("status_bar_height_portrait", "dimen",
                    "android");
            break;
        case Surface.ROTATION_90:
            nID = context.getResources().getIdentifier("status_bar_height_landscape", "dimen",
                    "android");
            break;
        case Surface.ROTATION_180:
            nID = context.getResources().getIdentifier("status_bar_height_portrait", "dimen",
                    "android");
            break;
        case Surface.ROTATION_270:
            nID = context.getResources().getIdentifier("status_bar_height_landscape", "dimen",
                    "android");
            break;
        default:
            break;
        }
        // getIdentifier returns 0 when no such resource exists, so a missing dimension or an
        // unexpected rotation yields a height of 0.
        return nID > 0 ? context.getResources().getDimensionPixelSize(nID) : 0;
    }

    /**
     * Picks the framework dimension by orientation and device type: the landscape height on
     * tablets in landscape, the width dimension on phones in landscape, and the plain height in
     * portrait.
     */
    public static int getNavigationBarHeight(Context context) {
        int nID = 0;
        if (isLandScape(context)) {
            if (VideoPlayerSettings.IS_DEVICE_TABLET) {
                nID = context.getResources().getIdentifier("navigation_bar_height_landscape",
                          "dimen", "android");
            } else {
                nID = context.getResources().getIdentifier("navigation_bar_width", "dimen", "android");
            }
        } else {
            nID = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        }
        return nID > 0 ? context.getResources().getDimensionPixelSize(nID) : 0;
    }

    /**
     * Only ORIENTATION_LANDSCAPE counts; portrait and undefined orientations both give false.
     */
    public static boolean isLandScape(Context context) {
        boolean returnValue = false;
        Configuration config = context.getResources().getConfiguration();

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * True only when the system property is exactly "start"; an unset property reads as empty and
     * gives false.
     */
    public static boolean isExternalDisplayUsed() {
        String mDSDPmode = SystemProperties.get("product.lge.dsdp.mode");
        VLog.i(TAG, "mDSDPmode = " + mDSDPmode);
        return "start".equals(mDSDPmode);
    }

    /**
     * Asks the "leccp" LG system service for cards of type 2 and returns true at the first action
     * whose connectAction.state is 3.
     */
    public static boolean isMiracastPaused(Context context) {
        LGContext lgContext = new LGContext(context);
        LeccpManager leccpManager = (LeccpManager) lgContext
                .getLGSystemService("leccp");
        if (leccpManager == null) {
            return false;
        }
        List<LeccpInfo.Card> cards = leccpManager
                .getCards(new int[] { 2 });
        // A missing service or a null card list is treated as not paused.
        if (cards == null) {
            return false;
        }
        Iterator<LeccpInfo.Card> objects = cards.iterator();
        while (objects.hasNext()) {
            List<LeccpInfo.Action> actions = objects.next().actions;
            for (LeccpInfo.Action action : actions) {
                VLog.d(TAG, "action.connectAction.state : "
                        + action.connectAction.state);
                if (action.connectAction.state == 3) {
                    VLog.d(TAG, "isMisMiracastPaused : true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the network country ISO code, compared case-insensitively: "de" gets the literal text
     * "Live", and every other code, including null, gets the localized live string.
     */
    public static void setLiveStreamText(final TextView view, Context context) {
        try {
            TelephonyManager mTelManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String networkCountryIso = mTelManager.getNetworkCountryIso();
            VLog.d("VideoUtil", "Country: " + networkCountryIso);
            if (networkCountryIso != null) {
                if (networkCountryIso.toLowerCase().equals("de")) {
                    view.setText("Live");
                } else {
                    view.setText(context.getString(R.string.sp_Live_NORMAL));
                }
            } else {
                view.setText(context.getString(R.string.sp_Live_NORMAL));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setLockStatus(Window window, boolean isEnabled, int nEnabledKey) {
        // API 35 windows carry no key bypass flags (the platform's LayoutParams.bypassKeyFlags), so
        // the system keeps handling these keys and nothing is set.
    }

    /**
     * getExtendBypassFuncKey returns 0 when its constants are unavailable, leaving 0x11 as the
     * whole mask. A null window skips the call entirely.
     */
    public static void setLockStatus(Window window, boolean isEnabled) {
        // bypasses the base key flags (0x11) plus the extended function keys
        try {
            VLog.d(TAG, "setHomekeyLockStatus = " + isEnabled);
            if (window != null) {
                setLockStatus(window, isEnabled, (getExtendBypassFuncKey() | 0x11));
            }
        } catch (Exception e) {
            VLog.e(TAG, "Exception!!!", e);
        }
    }

    /**
     * applyDimension returns a float that the cast truncates; for example, 10 dp at density 2.625
     * gives 26.25, which becomes 26 px.
     */
    public static int dp2px(Context context, float dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
        VLog.d(TAG, "px=" + px);
        return px;
    }

    /**
     * Reads three static int constants by reflection and ORs them into one bit mask.
     */
    public static int getExtendBypassFuncKey() {
        int nVal = 0;
        try {
            Class class1 = Class.forName("com.lge.constants.InputManagerConstants");
            java.lang.reflect.Field ContactsKey = class1.getField("BYPASS_CONTACTS_KEY");
            nVal |= ContactsKey.getInt(null);
            java.lang.reflect.Field MessageKey = class1.getField("BYPASS_MESSAGE_KEY");
            nVal |= MessageKey.getInt(null);
            java.lang.reflect.Field CameraKey = class1.getField("BYPASS_CAMERA_KEY");
            nVal |= CameraKey.getInt(null);
        } catch (NoSuchFieldException nsfe) {
            VLog.e(TAG, "NoSuchFieldException Funckey not supported!" + nsfe.getMessage());
            return 0;
        } catch (IllegalAccessException iae) {
            VLog.e(TAG, "IllegalAccessException Funckey not supported!" + iae.getMessage());
            return 0;
        } catch (IllegalArgumentException iare) {
            VLog.e(TAG, "IllegalArgumentException Funckey not supported!" + iare.getMessage());
            return 0;
        } catch (ClassNotFoundException ce) {
            VLog.e(TAG, "ClassNotFoundException Funckey not supported!" + ce.getMessage());
            return 0;
        }
        return nVal;
    }

    /**
     * Takes whole seconds. For example, 3725 gives "1:02:05" and 125 gives "02:05". The hour field
     * is unpadded and appears only when nonzero.
     */
    public static String getTimeFormat(int currentTime) {
        String foramtStr = null;
        int sec = (currentTime % 60);
        int min = ((currentTime / 60) % 60);
        int hour = (currentTime / 3600);

        if (hour > 0) {
            foramtStr = String.format("%d:%02d:%02d", hour, min, sec);
        } else {
            foramtStr = String.format("%02d:%02d", min, sec);
        }
        return foramtStr;
    }
    /**
     * Takes milliseconds and shows hundredths of a second. For example, 3725450 gives msec 45, sec
     * 5, min 2 and hour 1, which formats as "1:02:05.45", while 65432 gives "01:05.43".
     */
    public static String getTimeFormatMsec(int currentTime) {
        String foramtStr = null;
        int msec = (currentTime % 1000) / (10);
        int sec = ((currentTime / 1000) % 60);
        int min = ((currentTime / 1000) / 60) % 60;
        int hour = ((currentTime / 1000) / 3600);

        if (hour > 0) {
            foramtStr = String.format("%d:%02d:%02d.%02d", hour, min, sec, msec);
        } else {
            foramtStr = String.format("%02d:%02d.%02d", min, sec, msec);
        }
        return foramtStr;
    }

    /**
     * Dispatches on the URI kind. A file scheme, matched case-insensitively, returns its path
     * directly. A non-document URI goes to VideosDataBase. A document URI is resolved by
     * getFilePathFromDocumentUri. A null URI returns null.
     */
    public static String getFilePath(Context context, Uri uri) {
        String szFilePath = null;
        if(uri == null)
            return szFilePath;
        String scheme = uri.getScheme();
        String str = uri.toString();
        VLog.i("VideoUtil", "URL str :"+str);
        if(ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)){
            szFilePath = uri.getPath();
        }else if(!DocumentsContract.isDocumentUri(context, uri)){
            szFilePath = VideosDataBase.getFilePathFromUri(context, uri);
        }else{
            szFilePath = getFilePathFromDocumentUri(context, uri);
        }

        return szFilePath;
    }

    /**
     * Builds an accessibility phrase from localized templates. The thresholds are strict:
     * 3,725,000 ms uses the hour template with 1, 2 and 5, while 90,000 ms uses the minute
     * template with 1 and 30. All three templates are loaded on every call.
     */
    public static String stringForTimeTalk(Context context, int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        String strFormat;
        strFormat = context.getResources().getString(
                R.string.STR_lgeVideoplayer_hour_minute_second);
        String strFormat_min;
        strFormat_min = context.getResources().getString(R.string.STR_lgeVideoplayer_minute_second);

        String strFormat_sec;
        strFormat_sec = context.getResources().getString(R.string.STR_lgeVideoplayer_second);

        StringBuilder stringBuilder;
        if (timeMs > ONEHOUR_IN_MSEC) {
            stringBuilder =
                    new StringBuilder(String.format(strFormat, hours, minutes, seconds));
            return stringBuilder.toString();
        } else if (timeMs > 60 * 1000) {
            stringBuilder = new StringBuilder(
                    String.format(strFormat_min, minutes, seconds));
            return stringBuilder.toString();
        } else {
            stringBuilder = new StringBuilder(String.format(strFormat_sec, seconds));
            return stringBuilder.toString();
        }
    }

    /**
     * Announces the description, a space and then the spoken position. A null description still
     * leaves the leading space, and a null view means nothing is announced.
     */
    public static void positionSoundSupport(Context context, View view, String description,
            int currentPosition) {
        StringBuffer sb = new StringBuffer();
        if (description != null) {
            sb.append(description);
        }
        sb.append(" ");
        sb.append(stringForTimeTalk(context, currentPosition));
        if (view != null) {
            view.announceForAccessibility(sb.toString());
        }
    }

    /**
     * Unmuting always sets full volume 1.0 on both channels, not whatever volume was set before
     * muting.
     */
    public static void mediaPlayerMute(MediaPlayer mediaPlayer, boolean isMute) {
        if (mediaPlayer != null) {
            if (isMute) {
                mediaPlayer.setVolume(0.0F, 0.0F);
            } else {
                mediaPlayer.setVolume(1.0F, 1.0F);
            }
        }
    }

    /**
     * Matches serviceName as a substring of each ComponentName's string form, so a short name can
     * match unrelated services. Only the first MAXNUM entries are examined.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        final int maxNum = MAXNUM;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager
                .getRunningServices(maxNum);
        if (services != null) {
            for (int index = 0; index < services.size(); index++) {
                if ((services.get(index)).service.toString().contains(serviceName)) {
                    VLog.i("VideoUtil", "name :" + serviceName);
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Reads the secure setting for the current user; a missing setting defaults to 0, which is
     * false.
     */
    public static boolean getTouchControlAreasOn(Context context) {
        int nValue = Settings.Secure.getIntForUser(context.getContentResolver(),
                "accessibility_touch_control_areas_service_enable", 0, UserHandle.USER_CURRENT);
        VLog.d(TAG, "getTouchControlAreasOn =" + nValue);
        if (nValue == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static void sendIntent(Context context, final String action) {
        VLog.d(TAG, "sendBroadcast action : " + action);

        // Sends a broadcast carrying only the action, with no extras, component or permission.
        Intent mIntent = new Intent(action);
        context.sendBroadcast(mIntent);
    }

    /**
     * Compares the product of video width and height with 8294400. A null player or an
     * IllegalStateException from the player gives false.
     */
    public static boolean isUHDcontent(MediaPlayerEx mp) {
        try {
            if (mp != null && (8294400 <= (mp.getVideoWidth() * mp.getVideoHeight()))) {
                return true;
            }
        } catch (IllegalStateException e) {
        }
        return false;
    }

    /**
     * Uses the same test as isUHDcontent, with the pixel-count threshold 33177600.
     */
    public static boolean is8KUHDcontent(MediaPlayerEx mp) {
        try {
            if (mp != null && (33177600 <= (mp.getVideoWidth() * mp.getVideoHeight()))) {
                VLog.d(TAG, "is8KUHDcontent");
                return true;
            }
        } catch (IllegalStateException e) {
        }
        return false;
    }

    /**
     * Each device state is queried twice, once for the log and once for the test. The result is
     * true if any of the three outputs reports 1.
     */
    public static boolean isAvailableDualAudio() {
        VLog.d("VideoUtil", "getDeviceConnectionState DEVICE_OUT_AUX_DIGITAL : "
                + AudioSystem.getDeviceConnectionState(AudioSystem.DEVICE_OUT_AUX_DIGITAL, ""));
        VLog.d("VideoUtil", "getDeviceConnectionState DEVICE_OUT_PROXY : "
                + AudioSystem.getDeviceConnectionState(AudioSystem.DEVICE_OUT_PROXY, ""));
        VLog.d("VideoUtil", "getDeviceConnectionState DEVICE_OUT_REMOTE_SUBMIX : "
                + AudioSystem.getDeviceConnectionState(AudioSystem.DEVICE_OUT_REMOTE_SUBMIX, ""));
        if (AudioSystem.getDeviceConnectionState(AudioSystem.DEVICE_OUT_AUX_DIGITAL, "") == 1
                || AudioSystem.getDeviceConnectionState(AudioSystem.DEVICE_OUT_PROXY, "") == 1
                || AudioSystem.getDeviceConnectionState(AudioSystem.DEVICE_OUT_REMOTE_SUBMIX, "") == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the _data column of the first row, or null when there is no row or a SQLiteException
     * occurs. Other exceptions, such as the column being absent, propagate to the caller.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
            String[] selectionArgs){
        Cursor cursor = null;
        String column = MediaStore.MediaColumns.DATA;
        String[] projection = { column };
        try{
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if(cursor != null && cursor.moveToFirst()){
                int cindex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(cindex);
            }
        }catch(SQLiteException e){
            VLog.e("VideoUtil", "Query Error.");
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Resolves a document URI to a file path from its document id, with a different rule for each
     * of the three known authorities. Any other authority, and any exception, gives null.
     */
    public static String getFilePathFromDocumentUri(Context context, Uri uri){
        VLog.e("VideoUtil", "uri = " + uri);
        String data = null;

        final String docId = DocumentsContract.getDocumentId(uri);
        String selection = null;
        VLog.e(TAG, "docId = " + docId);
        try{
            if(EXTERNAL_STORAGE_AUTHORITY.equals(uri.getAuthority())){
                // For example, "primary:Movies/a.mp4" becomes the first storage volume's path plus
                // "/Movies/a.mp4". A removable id such as "1234-ABCD:Movies/a.mp4" becomes
                // "/storage/1234-ABCD/Movies/a.mp4", with every colon replaced.
                final String[] split = docId.split(":");
                final String type = split[0];

                StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                StorageVolume[] vols = storageManager.getVolumeList();
                //Only primary storage
                if("primary".equalsIgnoreCase(type)){
                    String filePath = vols[0].getPath() + "/" + split[1];
                    VLog.e(TAG, "filePath:" + filePath);
                    return filePath;
                }else{//SDCARD
                    String filePath = "/storage/" + docId.replace(":", "/");
                    VLog.e(TAG, "filePath:" + filePath);
                    return filePath;
                }
            }else if(DOWNLOAD_DOCUMENT_AUTHORITY.equals(uri.getAuthority())){
                // Long.valueOf needs a numeric document id; a non-numeric id throws, and the outer
                // catch turns that into null.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse(PULBIC_DOWNLOADS_CONTENT_SCHME), Long.valueOf(docId));
                VLog.e(TAG, "downloads contentUri:" + contentUri);
                data = getDataColumn(context, contentUri, null, null);

                VLog.e(TAG, "filePath:" + data);
                return data;
            }else if(MEDIA_DOCUMENT_AUTHORITY.equals(uri.getAuthority())){
                // The id is split into type and row id, e.g. "video:15" selects the video table
                // and binds 15 to _id. An id without a colon makes split[1] throw, which the outer
                // catch turns into null.
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri contentUri = null;
                if("image".equals(type)){
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }else if("video".equals(type)){
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }else if("audio".equals(type)){
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                String[] selectionArgs = new String[]{
                    split[1]
                };

                data = getDataColumn(context, contentUri, selection, selectionArgs);
                VLog.e(TAG, "filePath:" + data);
                return data;
            }
        }catch(Exception e){
            VLog.e(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Returns 0 for a null activity or outside multi-window mode; otherwise returns the left edge
     * of the window's display frame.
     */
    public static int getLeft(Activity activity){
        if (activity == null) {
            return 0;
        }
        if (activity.isInMultiWindowMode() == false) {
            return 0;
        }
        Rect rc = new Rect();
        Window w = activity.getWindow();
        View v = w.getDecorView();
        v.getWindowDisplayFrame(rc);

        return rc.left;
    }

    public static int getRight(Activity activity){
        if (activity == null) {
            return 0;
        }
        if (activity.isInMultiWindowMode() == false) {
            return 0;
        }
        Rect rc = new Rect();
        Window w = activity.getWindow();
        View v = w.getDecorView();
        v.getWindowDisplayFrame(rc);

        return rc.right;
    }

    /**
     * Unlike getLeft and getRight, this checks neither null nor multi-window mode and always reads
     * the display frame.
     */
    public static int getBottom(Activity activity){
        Rect rc = new Rect();
        Window w = activity.getWindow();
        View v = w.getDecorView();
        v.getWindowDisplayFrame(rc);

        return rc.bottom;
    }

    /**
     * Asks the window manager service for the default display's rotation, returning -1 if the
     * remote call fails.
     */
    public static int getDefaultDisplayRotation(){
        try {
            return WindowManagerGlobal.getWindowManagerService().getDefaultDisplayRotation();
        } catch (RemoteException e) {
            return -1;
        }
    }
    /**
     * Classifies where a split-screen window sits, using the default display's rotation and the
     * window's visible display frame.
     */
    public static int getPositionOnMultiWindow(Activity activity){
        if(activity!=null && (activity==null || (activity.isInMultiWindowMode()==true && !isDesktopModeOn(activity)))){
            Rect rc = new Rect();
            Window w = activity.getWindow();
            View v = w.getDecorView();
            v.getWindowDisplayFrame(rc);
            activity.getResources().getConfiguration();
            // This second call overwrites rc, so the decisions below use the visible display frame
            // rather than the display frame.
            v.getWindowVisibleDisplayFrame(rc);

            int nRotation = getDefaultDisplayRotation();
            switch(nRotation){
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                // In portrait rotations, a top edge below the status bar means the lower pane. For
                // example, a status bar of 80 and rc.top of 1200 give POS_BOTTOM, while rc.top of
                // 80 gives POS_TOP.
                if(rc.top > 0 && (rc.top > getStatusBarHeight(activity))){
                    VLog.e(TAG, "THIS IS BOTTOM");
                    return POS_BOTTOM;
                }else{
                    VLog.e(TAG, "THIS IS TOP");
                    return POS_TOP;
                }
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // In landscape rotations, a left edge at 0 or at the navigation bar height counts
                // as the left pane; any other offset is treated as the right pane.
                if(rc.left == 0 || rc.left == getNavigationBarHeight(activity)){
                    VLog.e(TAG, "THIS IS LEFT");
                    return POS_LEFT;
                }else{
                    VLog.e(TAG, "THIS IS RIGHT");
                    return POS_RIGHT;
                }
            // A rotation of -1 from a failed remote call lands here and falls through to POS_NONE.
            default:
            }
        }else{
            VLog.e(TAG, "THIS IS NOT MULTIWINDOW");
            return POS_NONE;
        }

        return POS_NONE;
    }
    /**
     * Scans the root tasks for one whose first child task id equals this activity's task id, then
     * matches its top activity by substring or equality.
     */
    public static boolean isTopActivityWithTaskID(Context context, String className){
        try{
            IActivityTaskManager am = ActivityTaskManager.getService();
            List<ActivityTaskManager.RootTaskInfo> stackInfos = am.getAllRootTaskInfos();

            if (stackInfos == null) {
                return false;
            }

            int size = stackInfos.size();
            for(int i = 0; i < size; i++){
                ActivityTaskManager.RootTaskInfo stackInfo = stackInfos.get(i);
                if (stackInfo != null && stackInfo.topActivity != null) {
                    VLog.d(TAG, "info = " + stackInfo);

                    String topActivityClass = stackInfo.topActivity.getClassName();
                    VLog.d(TAG, "isTopActivity = "+ topActivityClass);

                    // The context must be an Activity; any other context throws here, and the
                    // catch returns false.
                    if (stackInfo.childTaskIds[0] == ((Activity)context).getTaskId()) {
                        if (topActivityClass.contains(className) || className.equals(topActivityClass)) {
                            return true;
                        }
                    }
                }
            }
        }catch(Exception e){
            VLog.e(TAG, e.toString());
            return false;
        }

        return false;
    }

    /**
     * Returns false only when a root task's top activity equals the class name from getTopActivity
     * and that task is on display 1; in every other case, including any exception, it returns
     * true.
     */
    public static boolean checkTopActivityAndDisplay(Context context) {
        IActivityTaskManager am = ActivityTaskManager.getService();
        String currentTopActivity = getTopActivity(context);

        try{
            List<ActivityTaskManager.RootTaskInfo> stackInfos = am.getAllRootTaskInfos();

            for (int i = 0, size = stackInfos.size(); i<size; i++) {
                ActivityTaskManager.RootTaskInfo stackInfo = stackInfos.get(i);

                VLog.d(TAG, "class : " + stackInfo.topActivity.getClassName());
                VLog.d(TAG, "display : " + stackInfo.displayId);
                if (stackInfo.topActivity.getClassName().equals(currentTopActivity)) {
                    if (stackInfo.displayId == 1) {
                        VLog.e(TAG, "TopActivity is from cover display");
                        return false;
                    }
                }
            }

        }catch(Exception e){
            VLog.e(TAG, e.getMessage());
            //exception case : true
        }

        return true;
    }

    /**
     * Returns the top activity class of the most recent running task, or null when the task list
     * is null or has no top activity.
     */
    public static String getTopActivity(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);

        if(info == null)
            return null;

        ActivityManager.RunningTaskInfo runningTaskInfo = info.get(0);
        if(runningTaskInfo != null && runningTaskInfo.topActivity != null){
            VLog.d(TAG, "getTopActivity = "+runningTaskInfo.topActivity.getClassName());
            return runningTaskInfo.topActivity.getClassName();
        }

        return null;
    }

    /**
     * Starts as true and turns false when the task list is null, when there is no top activity, or
     * when the top class name neither contains nor equals className.
     */
    public static boolean isTopActivity(Context context, String className) {
        boolean returnValue = true;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);

        if(info == null)
            return false;

        ActivityManager.RunningTaskInfo runningTaskInfo = info.get(0);
        if(runningTaskInfo != null && runningTaskInfo.topActivity != null){
            VLog.d(TAG, "isTopActivity = "+runningTaskInfo.topActivity.getClassName());
            VLog.d(TAG, "className = "+className);
            if (!runningTaskInfo.topActivity.getClassName().contains(className)
                    && !className.equals(runningTaskInfo.topActivity.getClassName())) {
                returnValue = false;
            }
        } else {
            returnValue = false;
        }

        return returnValue;
    }
    public static Typeface getTypeface(Context context){
        Typeface tf;
        // Loads a new Typeface from assets on every call, with no caching.
        tf = Typeface.createFromAsset(context.getAssets(),
                VideoUtil.FONT_SLIMNUMBER_LIGHT);
        return tf;
    }

    public static boolean isRTLLanguage() {
        boolean returnValue = false;
        String language = Locale.getDefault().getLanguage();
        // Java reports Hebrew with the legacy code "iw", which is why that code appears here.
        if (language.equals("iw")
                || language.equals("ku")
                || language.equals("ar")
                || language.equals("fa")) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * screenWidthDp is only logged; the result depends on freeform mode and a screen height below
     * FREEFORM_MIN_SIZE_IN_DP.
     */
    public static boolean isMinimizedFreeform(Activity activity) {
        int screenWidth = activity.getResources().getConfiguration().screenWidthDp;
        int screenHeight = activity.getResources().getConfiguration().screenHeightDp;
        VLog.d(TAG, "screenWidthDp = " + screenWidth + ", screenHeightDp = " + screenHeight);
        return isInFreeformMode(activity) && screenHeight < FREEFORM_MIN_SIZE_IN_DP;
    }

    /**
     * Any exception while reading the windowing mode is logged and treated as not freeform.
     */
    public static boolean isInFreeformMode(Activity activity) {
        try {
            int windowingMode = activity.getResources().getConfiguration().windowConfiguration.getWindowingMode();
            if (windowingMode == WindowConfiguration.WINDOWING_MODE_FREEFORM) {
                return true;
            }
        } catch (Exception e) {
            VLog.d(TAG, "Exception occur while getting Window StackId");
        }

        return false;
    }

    /**
     * Resolves the theme's actionBarSize attribute to its dimension resource and converts it to
     * pixels.
     */
    public static int getActionBarHeight(Context context){
        TypedValue typedValue = new TypedValue();
        int frameParam = android.R.attr.actionBarSize;
        boolean value = context.getTheme().resolveAttribute(frameParam, typedValue, true);
        int height = context.getResources().getDimensionPixelSize(typedValue.resourceId);
        VLog.d(TAG, "getActionBarHeight = " + height);
        return height;
    }

    /**
     * Needs both the tablet build flag and a smallest screen width of at least 600 dp. The
     * application context is read so that a small window's configuration does not change the
     * answer.
     */
    public static boolean isTabletLayout(Context context) {
        if (!VideoPlayerSettings.IS_DEVICE_TABLET) {
            return false;
        }

        return context.getApplicationContext().getResources().getConfiguration().smallestScreenWidthDp >= SMALLEST_WIDTH_TABLET;
    }

    /**
     * True when the global setting equals 1; the setting is read twice, once for the log and once
     * for the result.
     */
    public static boolean getDesktopMode(Context context) {
        VLog.d(TAG,"force_desktop_mode_on_external_displays : "+ Settings.Global.getInt(context.getContentResolver(), "force_desktop_mode_on_external_displays", 0));
        return Settings.Global.getInt(context.getContentResolver(), "force_desktop_mode_on_external_displays", 0) == 1;
    }

    /**
     * Queries the LG window manager extension through ServiceManager; a null binder gives false.
     */
    public static boolean isDesktopModeConnected(Context context){
        boolean isDesktopModeOn = false;
        IWindowManagerEx wm = IWindowManagerEx.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
        try{
            isDesktopModeOn = wm != null && wm.isDesktopModeEnabled();
        }catch(NoSuchMethodError e){
            VLog.d(TAG, "Support from UI9.2");
            e.printStackTrace();
            return false;
        }catch(RemoteException e){
            e.printStackTrace();
            return false;
        }
        return isDesktopModeOn;
    }

    /**
     * Requires desktop mode to be connected and the context's display to have id 2. If the context
     * has no display, the connection result alone decides.
     */
    public static boolean isDesktopModeOn(Context context){
        boolean isDesktopModeOn = isDesktopModeConnected(context);

        final Display display = context.getDisplay();
        if(display != null) {
            isDesktopModeOn &= (display.getDisplayId() == 2);
        }

        VLog.d(TAG, "isDesktopModeOn = " + isDesktopModeOn);
        return isDesktopModeOn;
    }

    /**
     * Returns the extension service's cable status, or -1 when the service is absent or any
     * Throwable occurs.
     */
    public static int getDisplayCableStatus(boolean fromAdb) {
        int cableStatus = -1;
        try {
            IDisplayManagerEx mDisplayManager = IDisplayManagerEx.Stub.asInterface(ServiceManager.getService(Context.DISPLAY_SERVICE));
            if (mDisplayManager == null) {
                VLog.w(TAG, "displayManagerEx null ");
                return cableStatus;
            }
            cableStatus = mDisplayManager.getDisplayCableStatus(fromAdb);
        } catch (Throwable t) {
            VLog.w(TAG, "fail to check getSubSystemBarShownState() " + t);
        }
        return cableStatus;
    }

    public static boolean isOneHandMode(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(), ONE_HAND_SCREEN, 0);
        if (value == 1) {
            return true;
        }
        return false;
    }

    /**
     * True only when the secure navigation mode setting equals 2; a missing setting reads as 0,
     * which is false.
     */
    public static boolean isGestureOn(Context context) {
        int activationSwipeUpEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.NAVIGATION_MODE, 0);
        VLog.d(TAG, "swipeUpEnabled : " + activationSwipeUpEnabled);

        return activationSwipeUpEnabled == 2;
    }

    /**
     * Maps a repeat count to a step size that grows in stages: 0 gives 0, 1 to 3 give 3000, 4 to 6
     * give 5000, 7 to 10 give 10000, and 11 or more give 15000. A negative count falls into the
     * 3000 branch, and a count of 5 gives 5000.
     */
    public static int getRepeatDelta(int nCount) {
        int result = 0;
        if (nCount == 0) {
            result = 0;
        } else if (nCount < 4) {
            result = 3000;
        } else if (nCount < 7) {
            result = 5000;
        } else if (nCount < 11) {
            result = 10000;
        } else {
            result = 15000;
        }
        return result;
    }

}
