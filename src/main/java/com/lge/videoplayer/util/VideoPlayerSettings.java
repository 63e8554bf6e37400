/*
 * Exposes device feature flags as static constants, each computed once during class
 * initialization. They are read from system properties, framework resources and the values
 * VideoPlayerConfig loads from its XML file, so reading those constants triggers that file load.
 * An app tier string from a system resource is mapped through the Tier enum to a numeric level
 * that gates zoom gestures. Static helpers check whether certain packages are installed, read a
 * help-related system setting, and match carrier codes held in two public static fields that
 * callers must fill before setDeafultViewSettings runs.
 */
package com.lge.videoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemProperties;
import android.os.UserManager;
import android.provider.Settings;

public class VideoPlayerSettings {

    private static final String TAG = "VideoPlayerSettings";

    /**
     * Each operator flag re-reads the same target operator property and compares it ignoring case.
     * An unset property reads as an empty string, which leaves every operator flag false.
     */
    private static final boolean IS_OPERATOR_VZW =
            SystemProperties.get("ro.vendor.lge.build.target_operator").equalsIgnoreCase("VZW");
    private static final boolean IS_OPERATOR_KDDI =
            SystemProperties.get("ro.vendor.lge.build.target_operator").equalsIgnoreCase("KDDI");
    private static final boolean IS_OPERATOR_DCM =
            SystemProperties.get("ro.vendor.lge.build.target_operator").equalsIgnoreCase("DCM");
    private static final boolean IS_OPERATOR_MPCS =
            SystemProperties.get("ro.vendor.lge.build.target_operator").equalsIgnoreCase("MPCS");
    private static final boolean IS_OPERATOR_TMO =
            SystemProperties.get("ro.vendor.lge.build.target_operator").equalsIgnoreCase("TMO");
    /**
     * Falls back to "EU" when the target country property is unset.
     */
    private static final String sCountry =
            SystemProperties.get("ro.vendor.lge.build.target_country","EU");

    /**
     * This runs during class initialization, before the tier constants further down are declared.
     * It still works because those strings are compile-time constants inlined at use. Example: a
     * tier resource of "mid_high" gives level 3, so zoom is supported, while "MID" gives level 2
     * and is not.
     */
    public static final boolean IS_SUPPORT_ZOOM_GESTURE = getAppTierLevel() >= AppTier.MID_HIGH;
    /**
     * True on the first operator code or when the brightness_config property is "1", ignoring
     * case.
     */
    public static final boolean IS_THERMAL_BRIGHTNESS_NO_SUPPORT =
            IS_OPERATOR_VZW ||
                    SystemProperties.get("ro.product.lge.brightness_config").equalsIgnoreCase(
                            "1");
    public static final boolean IS_THERMAL_BRIGHTNESS_POPUP_SUPPORT = IS_OPERATOR_VZW;

    /**
     * Case-sensitive comparison against "tablet"; the two audio flags below simply inherit this
     * value.
     */
    public static final boolean IS_DEVICE_TABLET = SystemProperties.get(
            "ro.build.characteristics").equals("tablet");
    public static final boolean IS_SUPPORT_MULTICHANNEL_PURE_SURROUND = IS_DEVICE_TABLET;
    public static final boolean IS_SUPPORT_AUDIO_EFFECT = IS_SUPPORT_MULTICHANNEL_PURE_SURROUND;

    public final static boolean IS_OPERATOR_VERIZON = IS_OPERATOR_VZW;

    public static final boolean IS_HARDKEYLESS_SUPPORTED = Resources.getSystem().getBoolean(
            Resources.getSystem().getIdentifier("config_showNavigationBar", "bool", "android"));

    /**
     * These getter calls snapshot the file values when this class initializes. A later change to
     * VideoPlayerConfig's fields is not reflected in these constants.
     */
    public static final boolean IS_LAUNCHSEEP_PRINT = VideoPlayerConfig.isEnableEntryLog();
    public static final boolean IS_SUPPORT_DUAL_SPEAKER = VideoPlayerConfig.isSupport_Dual_Speaker();

    public static final boolean IS_TOUCHLOCK_INFO = IS_OPERATOR_VZW;

    public static boolean IS_MULTI_USER_SUPPORTED = UserManager.supportsMultipleUsers();

    /**
     * Holds -1.0 when the config file gave no tracking distance.
     */
    public static final float GESTURE_TRACKINGDISTANCE = VideoPlayerConfig.get_GestrueTrackingDistance();

    public static final boolean  IS_DSDP_DISABLED = VideoPlayerConfig.isDsdpDisabled();

    public static final boolean IS_SUPPORT_CNAS =
           SystemProperties.getBoolean("ro.boot.product.lge.cnas_enable", false);

    public static final boolean IS_RESUME_PLAY = IS_OPERATOR_KDDI;
    public static final boolean IS_SUPPORT_DUAL_AUDIO =
            SystemProperties.get("persist.product.lge.audio.dual_audio").equalsIgnoreCase("ON");
    public static final boolean IS_STEREO_SPEAKER = SystemProperties.getBoolean("persist.product.lge.stereo_speaker",false);
    /**
     * True for two operator codes outright, and for a third only when the target country is
     * exactly "US". An unset country reads as "EU", so that third operator returns false in that
     * case.
     */
    public static final boolean noapplyMultiALC() {
        return IS_OPERATOR_DCM || (IS_OPERATOR_TMO && "US".equals(sCountry))  || IS_OPERATOR_MPCS;
    }

    /**
     * Holds 2.0 unless the config file both enabled the speed limit and supplied speed_max.
     */
    public final static float MAX_SPEED = VideoPlayerConfig.isMaxSpeed();

    public static final boolean IS_SUPPORT_DTS =
             SystemProperties.get("ro.product.lge.globaleffect.dts").equalsIgnoreCase("true");
    /**
     * Each chipset flag needs both the baseband and the board platform properties to match,
     * ignoring case.
     */
    public final static boolean IS_SM8250_CHIPSET =
             SystemProperties.get("ro.boot.baseband").equalsIgnoreCase("mdm") &&
             SystemProperties.get("ro.board.platform").equalsIgnoreCase("kona");

    public final static boolean IS_SM7250_CHIPSET =
             SystemProperties.get("ro.boot.baseband").equalsIgnoreCase("msm") &&
             SystemProperties.get("ro.board.platform").equalsIgnoreCase("lito");

    /**
     * Static cache shared by every call to isSupportHelpSettingsVideoTips. It stays -1 until the
     * first call, and each call logs the value the previous call left.
     */
    private static int mGestureHelpSetting = -1;

    static final String CONFIG_APP_TIER = "config_app_tier";
    static final String LGE_DEF_PACKAGE_TYPE = "com.lge";
    static final String STRING_DEF_TYPE = "string";

    /**
     * The levels rise with the tier, so callers can compare with >=. NOT_DEFINED is -1 and sits
     * below LOW, so an unknown tier fails every threshold.
     */
    static class AppTier {
        public static final int LOW = 0;
        public static final int MID_LOW = 1;
        public static final int MID = 2;
        public static final int MID_HIGH = 3;
        public static final int HIGH = 4;
        public static final int PREMIUM = 5;
        public static final int NOT_DEFINED = -1;
    }

    /**
     * Maps a resource string to an AppTier level. Note that NOT_DEFINED matches the name
     * "NOT_DEF", not its constant name.
     */
    private enum Tier {
        LOW ("LOW", AppTier.LOW),
        MID_LOW ("MID_LOW", AppTier.MID_LOW),
        MID ("MID", AppTier.MID),
        MID_HIGH ("MID_HIGH", AppTier.MID_HIGH),
        HIGH ("HIGH", AppTier.HIGH),
        PREMIUM ("PREMIUM", AppTier.PREMIUM),
        NOT_DEFINED ("NOT_DEF", AppTier.NOT_DEFINED);

        final String mName;
        final int mLevel;
        Tier(String name, int level){
            mName = name;
            mLevel = level;
        }

        /**
         * Null, empty or unmatched names return AppTier.NOT_DEFINED. The first constant whose name
         * equals the input ignoring case wins.
         */
        static int getLevel(String name) {
            VLog.i(TAG, "App Tier : " + name);
            int level = AppTier.NOT_DEFINED;
            if(name != null && !name.isEmpty()){
                for (Tier tier : values()) {
                    if (tier.mName.equalsIgnoreCase(name)) {
                        level = tier.mLevel;
                        break;
                    }
                }
            }
            return level;
        }
    }

    /**
     * An identifier of 0 means the tier resource does not exist, which leaves NOT_DEFINED. Any
     * exception is logged and also yields NOT_DEFINED, so class initialization does not fail here.
     */
    static int getAppTierLevel() {
        int tier = AppTier.NOT_DEFINED;
        try {
            Resources sysRes = Resources.getSystem();
            int id = sysRes.getIdentifier(CONFIG_APP_TIER, STRING_DEF_TYPE, LGE_DEF_PACKAGE_TYPE);
            if (id != 0) {
                tier = Tier.getLevel(sysRes.getString(id));
            }
        } catch (Resources.NotFoundException e) {
            VLog.w(TAG, "fail to get app tier : not found");
        } catch (Throwable e) {
            VLog.w(TAG, "fail to get app tier : " + e);
        }
        return tier;
    }

    /**
     * An uninstalled package makes getPackageInfo throw NameNotFoundException, which maps to
     * false. A null result is treated the same way.
     */
    public static final boolean isSmartSharePushSupported(Context context) {
        boolean bRetrunValue = true;
        try {
            if (context.getPackageManager().getPackageInfo("com.lge.smartsharepush", 0) == null) {
                bRetrunValue = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            bRetrunValue = false;
            VLog.e(TAG, e.getLocalizedMessage() + ", not support smartshare");
        }

        return bRetrunValue;
    }

    /**
     * Returns true only when the help package is installed and the system setting equals 1.
     * Example: a stored value of 2, a missing setting or a missing package all give false.
     */
    public static boolean isSupportHelpSettingsVideoTips(Context context) {
        boolean retunValue = true;
        VLog.d(TAG, "isSupportHelpSettingsVideoTips() mGestureHelpSetting = "
                + mGestureHelpSetting);
        mGestureHelpSetting = 1;
        try {
            // The result is discarded; this call serves only to throw when the package is absent,
            // which lands in the outer catch.
            context.getPackageManager().getPackageInfo("com.lge.helpcenter", 0);
            try {
                // getInt without a default throws SettingNotFoundException when the key is absent,
                // which is mapped to 0 here.
                mGestureHelpSetting = android.provider.Settings.System.getInt(
                        context.getContentResolver(), "help_settings_videos_tips");
            } catch (Settings.SettingNotFoundException e) {
                mGestureHelpSetting = 0;
                VLog.d(TAG, "SettingNotFoundException  mGestureHelpSetting value  = 0 ");
            }
        } catch (Exception e) {
            mGestureHelpSetting = 0;
            VLog.d(TAG, "Exception  mGestureHelpSetting value  = 0 ");
        }

        if (mGestureHelpSetting == 1) {
            retunValue = true;
        } else {
            retunValue = false;
        }
        VLog.i(TAG, "isSupportHelpSettingsVideoTips : " + retunValue);

        return retunValue;
    }

    /**
     * Only logs the model and carrier fields through getCarrierCode; it assigns nothing.
     */
    public static void getModelInfo() {
        VLog.d(TAG, "getModelInfo start");

        getCarrierCode();

    }

    // Mapping Carrier code
    public static String strCountryCode;
    /**
     * This class only reads these two carrier codes. Callers must assign both before
     * setDeafultViewSettings, which calls equals on them directly.
     */
    public static String strOperatorCode;

    public static void getCarrierCode() {
        VLog.d(TAG,"Model : " + Build.MODEL + " operatorCode : " + strCountryCode
                + " strOperatorCode : " + strOperatorCode + " version :"
                + Build.VERSION.RELEASE);
    }

    /**
     * True when the operator code is "01" with country "505" or "525", or when the operator is
     * "05" with country "450". Example: operator "01" with country "450" returns false.
     */
    public static boolean setDeafultViewSettings() {
        VLog.d(TAG, "setDeafultViewSettings start");
        boolean bRetrunValue = false;

        if ((strOperatorCode.equals("01") && strCountryCode.equals("505")) ||

                (strOperatorCode.equals("01") && strCountryCode.equals("525"))) {
            bRetrunValue = true;
        } else if (strOperatorCode.equals("05") && strCountryCode.equals("450")) {
            VLog.d(TAG, "Example Carrier Korea start");
            bRetrunValue = true;
        }
        VLog.d(TAG, "bRetrunValue " + bRetrunValue);
        return bRetrunValue;
    }

}
