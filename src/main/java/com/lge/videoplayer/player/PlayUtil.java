/*
 * Static helpers shared by the player. They pick the content URI for locked or normal videos and
 * turn DRM checks into numeric codes. Others clear view trees, format dates and durations, store
 * the last played id, and check call, profile and package state.
 */
package com.lge.videoplayer.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.UserInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.os.UserManager;
import android.provider.MediaStore;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.drm.lgdrm.LGDrm;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayUtil {
    private static final String TAG = "PlayUtil";

    public static Uri getUri(VideoUri uri) {
        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // A null VideoUri falls back to the normal external video URI.
        if (uri != null && VideoLockUtil.isLockedFile(uri.getUri())) {
            contentUri = VideoLockUtil.LOCKLOCAL_VIDEO_URI;
            VLog.d("Util", "locked uri");
        }
        return contentUri;
    }

    public static final int DRMPLAYABLE = 1;
    public static final int DRMNOTPLAYABLE = 2;
    public static final int DRMNOTCONTENT = 3;
    public static final int DRMERROR = -1;

    /**
     * Returns DRMERROR (-1) when no file path resolves, DRMNOTCONTENT (3) for a file without DRM,
     * DRMNOTPLAYABLE (2) for DRM content that cannot play now, and DRMPLAYABLE (1) otherwise.
     */
    public static int canDrmPlay(final Context context, final Uri uri) {
        int drmGrant = DRMPLAYABLE;
        String path = VideoUtil.getFilePath(context, uri);

        if (path != null) {
            if (LGDrm.isDrmContent(path)) {
                if (!LGDrm.isContentPlayable(context, path, true)) {
                    drmGrant = DRMNOTPLAYABLE;
                }
            } else {
                drmGrant = DRMNOTCONTENT;
            }
        } else {
            drmGrant = DRMERROR;
        }
        VLog.i("", "canDrm Play return = " + drmGrant);
        return drmGrant;
    }

    /**
     * Clears backgrounds and image drawables across the whole subtree. Children are visited before
     * their parent removes them, so each child is cleared first.
     */
    public static void recycleAllViews(View view) {
        if (view == null) {
            return;
        }

        view.setBackground(null);

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                recycleAllViews(viewGroup.getChildAt(index));
            }

            // AdapterView throws UnsupportedOperationException from removeAllViews, so
            // adapter-backed groups keep their children.
            if (!(viewGroup instanceof AdapterView)) {
                viewGroup.removeAllViews();
            }
        }

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(null);
        }
    }

    public static boolean isScreenOn(final Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isInteractive();
    }

    public static Uri getContentUri(final Uri uri) {
        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Unlike getUri, the URI is passed straight through here, with no null check.
        if (VideoLockUtil.isLockedFile(uri)) {
            contentUri = VideoLockUtil.LOCKLOCAL_VIDEO_URI;
        }
        return contentUri;
    }

    public static int getToDoAfterPlay(final SharedPreferences pref){
        return pref.getInt("set_do_after_play", 0);
    }

    /**
     * Reads the shared preference through the package context. It returns -1 when any step throws
     * and 0 when the key is missing, so callers can tell a failure from the default.
     */
    public static int getToDoAfterPlay(final Context context) {
        int value = -1;
        Context otherAppsContext = null;
        try {
            otherAppsContext = (context.getApplicationContext()).createPackageContext(
                                "com.lge.videoplayer", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences otherAppsPrefs =
                                otherAppsContext.getSharedPreferences("com.lge.videoplayer_preferences",
                                        Context.MODE_PRIVATE);
            value = otherAppsPrefs.getInt("set_do_after_play", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Only these three exact caller package names may play locked files; any other name, or null,
     * is refused.
     */
    public static boolean isAllowedToPlayLockedFile(final String callingPackageName) {
        if (callingPackageName == null) {
            return false;
        }
        if (callingPackageName.equals("com.android.gallery3d")
                || callingPackageName.equals("com.lge.settings.easy")
                || callingPackageName.equals("com.android.settings")) {
            return true;
        }
        return false;
    }

    public static String getDate(final Context context, Date date) {
        String dateString = DateFormat.getLongDateFormat(context).format(date);
        if(Locale.getDefault().getLanguage().equals("ar")) {
            // For Arabic, the locale's long date is replaced by a fixed numeric yyyy/MM/dd
            // pattern.
            dateString = (new SimpleDateFormat("yyyy/MM/dd")).format(date);
        }
        
        String timeString = DateFormat.getTimeFormat(context).format(date);

        if(Locale.getDefault().getLanguage().equals("iw")) {
            // For Hebrew, the time is wrapped in the Unicode left-to-right embedding and
            // pop-directional marks, so it keeps its digit order inside right-to-left text.
            return context.getString(R.string.date) + " : " 
                    + dateString.concat(" ").concat(
                            "\u202a" + timeString + "\u202c");
        } else {
            return context.getString(R.string.date) + " : "
                    + dateString.concat(" ").concat(timeString);
        }
    }

    public static void updateLastPlayerId(final Context context, final VideoUri videoUri) {
        // Videos from the trash can and locked files are never recorded as last played.
        if (videoUri.isFromTrashCan() || videoUri.isLockedFileUri()) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("com.lge.videoplayer_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("last_played_file_id", VideoUtil.getIdFromUri(context, videoUri.getUri()));
        // commit() writes synchronously, so the id is stored before this returns.
        editor.commit();
    }

    public static boolean isManagedProfile(final Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);

        int userHandle = userManager.getUserHandle();
        UserInfo userInfo = userManager.getUserInfo(userHandle);
        boolean returnValue = userInfo.isManagedProfile();

        VLog.d(TAG, "returnValue : " + returnValue);
        return returnValue;
    }

    /**
     * The value is in milliseconds. For "3725000" this gives 3725 s, so hour 1, leaving 125 s,
     * then min 2 and sec 5, which formats as "1:02:05". For "65000" it gives 65 s, so min 1 and
     * sec 5, which formats as "01:05". A non-numeric string throws NumberFormatException, and null
     * returns null.
     */
    public static String getDurFormat(final String value) {
        if (value != null) {
            int time = Integer.parseInt(value) / 1000;
            int hour = time / 3600;
            String format = "%d:%02d:%02d";

            time = hour > 0 ? (time % 3600) : time;
            int min = time / 60;
            // When min is 0, time is already under 60, so no modulo is needed.
            time = min > 0 ? (time % 60) : time;

            if (hour > 0) {
                return String.format(format, hour, min, time);
            }
            else {
                return String.format("%02d:%02d", min, time);
            }
        }
        return null;
    }

    /**
     * Only a video call blocks entry; a voice call does not.
     */
    public static boolean isBlockEnter(final Context context) {
        return PlayUtil.isVTCallStatus(context);
    }

    public static boolean phoneIsOffhook(final Context context) {
        TelecomManager tcm = (TelecomManager)context.getSystemService(Context.TELECOM_SERVICE);
        // True while a call is active or the phone is ringing.
        return tcm.isInCall() || tcm.isRinging();
    }

    public static boolean isCallStatus(final Context context) {
        boolean callStatus = phoneIsOffhook(context);
        VLog.i(TAG, "check call status : " + callStatus);
        return callStatus;
    }

    public static boolean isVTCallStatus(final Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int callStatus = tm.getCallState();
        // call states of 100 and above are video call states
        boolean vtCallStatus = callStatus >= 100;

        VLog.i(TAG, "mTelephonyMgr by VT call status : " + callStatus);
        return vtCallStatus;
    }

    /**
     * The lookup throws NameNotFoundException for an unknown package, and that means not
     * installed.
     */
    public static boolean isInstalledPackage(final Context context, final String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            VLog.e(TAG, e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    public static boolean isDisableApp(final Context context, final String packageName) {
        ApplicationInfo ai;
        PackageManager pm = context.getPackageManager();
        try {
            ai = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed counts as disabled.
            return true;
        }
        if (ai == null ) {
            return false;
        } else {
            return !ai.enabled;
        }
    }
}
