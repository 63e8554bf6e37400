/*
 * Sends usage-logging requests for video player features to an external service. Each sendIntent
 * overload builds an explicit Intent with a fixed action and component, tags it with this app's
 * package and display name plus a feature key, and starts the service. Two overloads also add one
 * integer or one text detail. The public constants are the feature keys and detail values that
 * callers pass in. Nothing is stored between calls, so the overloads can be called in any order
 * from any Context.
 */
package com.lge.videoplayer.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class MltUtil {
    static final String TAG = "MltUtil";

    /**
     * Feature keys passed as the feature argument. Each one becomes the feature_name extra
     * verbatim, so changing a value changes what the receiving service records.
     */
    public static final String MLT_FEATURE_SPEED = "Video_PlaySpeed";
    public static final String MLT_FEATURE_SCREENSHOT = "Video_ScreenShot";
    public static final String MLT_FEATURE_EDIT = "Video_Edit";
    public static final String MLT_FEATURE_MULTI_WINDOW = "Video_MultiWindow";
    public static final String MLT_FEATURE_SUBTITLESETTINGS = "Video_SubtitleSetting";
    public static final String MLT_FEATURE_SUBTITLELANGUAGE = "Video_Language";
    public static final String MLT_FEATURE_SUBTITLEENABLE = "Video_Subtitle";
    public static final String MLT_FEATURE_SUBTITLESYNC = "Video_Sync";
    public static final String MLT_FEATURE_SUBTITLESEARCH = "Video_SearchSubtitle";
    public static final String MLT_FEATURE_TOUCH_LOCK = "Video_TouchLock";
    public static final String MLT_FEATURE_SECURE_MODE = "Video_SecureMode";
    public static final String MLT_FEATURE_ROTATION = "Video_Rotation";
    public static final String MLT_FEATURE_RATIO = "Video_Ratio";
    public static final String MLT_FEATURE_360VIDEO = "Video_360Video";

    public static final String MLT_FEATURE_DELETE = "Video_Delete";
    public static final String MLT_FEATURE_GESTURE_BRIGHTNESS = "Video_Gesture_Brightness";
    public static final String MLT_FEATURE_GESTURE_FINETUNE = "Video_Gesture_Finetune";
    public static final String MLT_FEATURE_GESTURE_VOLUME = "Video_Gesture_Volume";
    public static final String MLT_FEATURE_GESTURE_ZOOM = "Video_Gesture_Zoom";
    public static final String MLT_FEATURE_NEXT = "Video_Next";
    public static final String MLT_FEATURE_PREV = "Video_Prev";
    public static final String MLT_FEATURE_REW = "Video_Rew";
    public static final String MLT_FEATURE_FF = "Video_FF";
    public static final String MLT_FEATURE_SEEK = "Video_Seek";
    public static final String MLT_FEATURE_SET_AS_WALLPAPER = "Video_SetAsWallpaper";
    public static final String MLT_FEATURE_GIF = "Video_CreateGif";
    public static final String MLT_FEATURE_POLS = "Video_PlayLockscreen";
    public static final String MLT_FEATURE_DSDP = "Video_DSDP";
    public static final String MLT_FEATURE_360SOUND_CONTROL = "360Sound_Control";
    public static final String MLT_FEATURE_EXTENSION = "Video_extension";
    public static final String MLT_FEATURE_VOLUME = "Video_Volume";
    public static final String MLT_FEATURE_AUDIOLANGUAGE = "Video_AudioLanguage";
    public static final String MLT_FEATURE_UIBC = "Video_UIBC";
    public static final String MLT_FEATURE_DSDP_MULTITASKING = "Video_Dsdp_Multitasking";
    public static final String MLT_FEATURE_SMARTSHARE = "Video_SmartShare";
    public static final String MLT_FEATURE_SMARTSHARE_MULTITASKING = "Video_SmartShare_Multitasking";
    public static final String MLT_FEATURE_AFV = "Video_AfterPlay";
    public static final String MLT_FEATURE_DSDP_DUALAUDIO = "Video_Dsdp_Dualaudio";

    public static final String MLT_FEATURE_LIVEPHOTO_SCREENSHOT = "Livephoto_ScreenShot";
    public static final String MLT_FEATURE_LIVEPHOTO_DELETE = "Livephoto_Delete";
    public static final String MLT_FEATURE_LIVEPHOTO_SAVE = "Livephoto_Save";

    /**
     * Values for the integer-detail overload; they go into the extend_integer extra as 0 and 1.
     */
    public static final int MLT_EXTEND_INT_ZERO = 0;
    public static final int MLT_EXTEND_INT_ONE = 1;
    /**
     * Values for the text-detail overload, sent as the extend_text extra exactly as spelled here.
     */
    public static final String MLT_EXTEND_TEXT_PLAY = "Play";
    public static final String MLT_EXTEND_TEXT_STOP = "Stop";
    public static final String MLT_EXTEND_TEXT_PAUSE = "Pause";
    public static final String MLT_EXTEND_TEXT_REPLAY = "Replay";
    public static final String MLT_EXTEND_TEXT_OFF = "Off";
    public static final String MLT_EXTEND_TEXT_DOWN = "Down";
    public static final String MLT_EXTEND_TEXT_UP = "Up";
    public static final String MLT_EXTEND_TEXT_LANGUAGE = "Laguage";
    public static final String MLT_EXTEND_TEXT_END = "End";
    public static final String MLT_EXTEND_TEXT_ALL = "All";
    public static final String MLT_EXTEND_TEXT_FF = "FF";
    public static final String MLT_EXTEND_TEXT_REW = "Rew";
    public static final String MLT_EXTEND_TEXT_NEXTVIDEO = "NextVideo";

    public static final String MLT_EXTEND_TEXT_5SEC = "5sec";
    public static final String MLT_EXTEND_TEXT_10SEC = "10sec";
    public static final String MLT_EXTEND_TEXT_15SEC = "15sec";
    /**
     * Extra keys and fixed values that every request carries; the receiving service reads them by
     * these exact names.
     */
    static final String EXTRA_FEATURE_NAME = "feature_name";
    static final String EXTRA_APP_NAME = "app_name";
    static final String EXTRA_PACKAGE_NAME = "pkg_name";
    static final String VALUE_APP_NAME = "Video";
    static final String VALUE_PACKAGE_NAME = "com.lge.videoplayer";
    static final String MLT_PACKAGE_NAME = "com.lge.mlt";
    /**
     * The '$' marks a nested service class inside the external package. Together with
     * MLT_PACKAGE_NAME it forms the explicit component that each request targets.
     */
    static final String MLT_APP_FEATURE_SERVICE_CLASS = MLT_PACKAGE_NAME + ".watcher.LDBOnAppDetailWatcher$AppfeatureService";
    static final String MLT_ACTION = MLT_PACKAGE_NAME + ".service.intent.action.APPEND_USER_LOG";
    static final String EXTRA_EXTEND_TEXT_NAME = "extend_text";
    static final String EXTRA_EXTEND_INTEGER_NAME = "extend_integer";

    /**
     * Builds the base request with no detail extra. setComponent makes it an explicit Intent, so
     * startService targets only the named service instead of resolving by action.
     */
    public static void sendIntent(Context context, String feature) {
        Intent intent = new Intent(MLT_ACTION);
        intent.setComponent(new ComponentName(MLT_PACKAGE_NAME, MLT_APP_FEATURE_SERVICE_CLASS));
        intent.putExtra(EXTRA_PACKAGE_NAME, VALUE_PACKAGE_NAME);
        intent.putExtra(EXTRA_APP_NAME, VALUE_APP_NAME);
        intent.putExtra(EXTRA_FEATURE_NAME, feature);
        // Any exception from startService is not caught here and reaches the caller. An example is
        // IllegalStateException when the platform disallows starting services from the background.
        context.startService(intent);
        VLog.d(TAG, "feature name : " + feature);
    }

    /**
     * Same request as the two-argument form plus an int detail under extend_integer. For example,
     * sendIntent(ctx, MLT_FEATURE_SEEK, MLT_EXTEND_INT_ONE) sends feature Video_Seek with
     * extend_integer 1.
     */
    public static void sendIntent(Context context, String feature, int extendInteger) {
        Intent intent = new Intent(MLT_ACTION);
        intent.setComponent(new ComponentName(MLT_PACKAGE_NAME, MLT_APP_FEATURE_SERVICE_CLASS));
        intent.putExtra(EXTRA_PACKAGE_NAME, VALUE_PACKAGE_NAME);
        intent.putExtra(EXTRA_APP_NAME, VALUE_APP_NAME);
        intent.putExtra(EXTRA_FEATURE_NAME, feature);
        intent.putExtra(EXTRA_EXTEND_INTEGER_NAME, extendInteger);
        context.startService(intent);
        VLog.d(TAG, "feature name : " + feature + " , ext: " + extendInteger);
    }

    /**
     * Same request plus a String detail under extend_text. A null extendText is stored as a null
     * extra rather than omitted.
     */
    public static void sendIntent(Context context, String feature, String extendText) {
        Intent intent = new Intent(MLT_ACTION);
        intent.setComponent(new ComponentName(MLT_PACKAGE_NAME, MLT_APP_FEATURE_SERVICE_CLASS));
        intent.putExtra(EXTRA_PACKAGE_NAME, VALUE_PACKAGE_NAME);
        intent.putExtra(EXTRA_APP_NAME, VALUE_APP_NAME);
        intent.putExtra(EXTRA_FEATURE_NAME, feature);
        intent.putExtra(EXTRA_EXTEND_TEXT_NAME, extendText);
        context.startService(intent);
        VLog.d(TAG, "feature name : " + feature + " , ext: " + extendText);
    }

}
