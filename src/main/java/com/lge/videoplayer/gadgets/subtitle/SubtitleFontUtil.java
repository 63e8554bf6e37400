/*
 * Reads the system captioning settings from Settings.Secure and turns each one into an int or
 * String for subtitle drawing. Loading the class fills two default-value maps and caches the
 * platform CaptionStyle presets. getIntValueForCaption handles FONT_SCALE on its own path, turning
 * the stored float into an index. For every other key it reads the PRESET setting and takes one of
 * three sources: the user's custom setting, a field of the matching preset, or the video-app
 * defaults. getStrValueForCaption returns a raw setting string only when the preset is custom.
 */
package com.lge.videoplayer.gadgets.subtitle;

import android.content.Context;
import android.provider.Settings;
import android.view.accessibility.CaptioningManager;

import com.lge.videoplayer.util.VLog;

import java.util.HashMap;

/**
 * Utilities for Caption.
 */
public class SubtitleFontUtil {

    // Captionpreference Setting DB
    public static final String FONT_TYPEFACE      = "accessibility_captioning_typeface";
    public static final String FONT_SCALE         = "accessibility_captioning_font_scale";
    public static final String FOREGROUND_COLOR   = "accessibility_captioning_foreground_color";
    public static final String BACKGROUND_COLOR   = "accessibility_captioning_background_color";
    public static final String WINDOW_COLOR       = "accessibility_captioning_window_color";
    public static final String EDGE_COLOR         = "accessibility_captioning_edge_color";
    public static final String EDGE_TYPE          = "accessibility_captioning_edge_type";
    /**
     * Holds the preset number that getIntValueForCaption switches on; the values it knows are the
     * constants below.
     */
    public static final String PRESET             = "accessibility_captioning_preset";

    private static final String TAG = "SubtitleFontUtil";

    /**
     * Values 0 to 3 are also used directly as indexes into sCaptionStyle, so they must stay in the
     * same order as the platform preset array.
     */
    private static final int CUSTOM = -1;
    private static final int WHITE_ON_BLACK = 0;
    private static final int BLACK_ON_WHITE = 1;
    private static final int YELLOW_ON_BLACK = 2;
    private static final int YELLOW_ON_BLUE = 3;
    private static final int UNSPECIFIED = 4;


    private static final int DEFAULT_ZERO = 0;
    /**
     * Default font-scale index; index 2 in convertFontToIndex's table is the 1.0f scale.
     */
    private static final int DEFAULT_TWO = 2;

    /**
     * Left null means getPresetValue skips the presets and answers from sCaptionInitValueHashMap.
     */
    private static CaptioningManager.CaptionStyle[] sCaptionStyle;

    /**
     * Fallback values used when a custom or font-scale setting cannot be read or no preset is
     * available; there is no FONT_TYPEFACE entry.
     */
    private static HashMap<String, Integer> sCaptionInitValueHashMap = new HashMap<String, Integer>();
    /**
     * Defaults for the UNSPECIFIED preset, which differ from the general map by a transparent
     * background and a drop-shadow edge.
     */
    private static HashMap<String, Integer> sCaptionInitValueHashMapForVideo = new HashMap<String, Integer>();
    static {
        // Runs once at class load, so both maps and the preset cache are filled before any public
        // method can be called.
        initCaptionValueHashMap();
        initCaptionValueForVideoApp();
        presetValue();
    }

    private static void initCaptionValueHashMap() {
        sCaptionInitValueHashMap.put(FONT_SCALE, DEFAULT_TWO);
        sCaptionInitValueHashMap.put(FOREGROUND_COLOR, 0xFFFFFFFF); // Color.WHITE
        sCaptionInitValueHashMap.put(BACKGROUND_COLOR, 0xFF000000); // Color.BLACK
        sCaptionInitValueHashMap.put(WINDOW_COLOR, 0x00000000); // Color.TRANSPARENT
        sCaptionInitValueHashMap.put(EDGE_TYPE, 0x00000000); // CaptionStyle.EDGE_TYPE_NONE
        sCaptionInitValueHashMap.put(EDGE_COLOR, 0xFF000000); // Color.BLACK
    }

    private static void initCaptionValueForVideoApp() {
        sCaptionInitValueHashMapForVideo.put(FONT_SCALE, DEFAULT_TWO);
        sCaptionInitValueHashMapForVideo.put(FOREGROUND_COLOR, 0xFFFFFFFF); // Color.WHITE
        sCaptionInitValueHashMapForVideo.put(BACKGROUND_COLOR, 0x00000000); // Color.TRANSPARENT
        sCaptionInitValueHashMapForVideo.put(WINDOW_COLOR, 0x00000000); // Color.TRANSPARENT
        sCaptionInitValueHashMapForVideo.put(EDGE_TYPE, 0x00000002); // CaptionStyle.EDGE_TYPE_DROP_SHADOW
        sCaptionInitValueHashMapForVideo.put(EDGE_COLOR, 0xFF000000); // Color.BLACK
    }

    /**
     * Public so callers can refresh the preset cache; it shares its name with the private field
     * lookup below, which is told apart by its arguments.
     */
    public static void presetValue() {
        sCaptionStyle = CaptioningManager.CaptionStyle.PRESETS;
    }

    /**
     * Picks the CaptionStyle field that matches the setting key; any key not listed, FONT_SCALE
     * included, yields 0.
     */
    private static int presetValue(String prefSettingSg, CaptioningManager.CaptionStyle cs) {
        int value = 0;

        if (prefSettingSg.equals(FOREGROUND_COLOR)) {
            value = cs.foregroundColor;
        } else if (prefSettingSg.equals(BACKGROUND_COLOR)) {
            value = cs.backgroundColor;
        } else if (prefSettingSg.equals(WINDOW_COLOR)) {
            // window color is not taken from the preset, it stays 0
        } else if (prefSettingSg.equals(EDGE_TYPE)) {
            value = cs.edgeType;
        } else if (prefSettingSg.equals(EDGE_COLOR)) {
            value = cs.edgeColor;
        }
        return value;
    }

    /**
     * Returns the position of an exact float match, so 1.5f gives 3. A value outside the table,
     * such as 1.25f, falls through to index 0.
     */
    private static int convertFontToIndex(float currentvalue) {
        int index = 0;

        final float font_scale_values[] = { 0.0f, 0.5f, 1.0f, 1.5f, 2.0f };

        for (int i = 0; i < font_scale_values.length; i++) {
            if (Float.compare(font_scale_values[i], currentvalue) == 0) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * A null key skips every lookup and returns 0. Example: PRESET set to 2 with key
     * FOREGROUND_COLOR returns sCaptionStyle[2].foregroundColor.
     */
    public static int getIntValueForCaption(Context context, String settingsDBStr) {
        int iReturValue = 0;

        if (settingsDBStr != null) {
            VLog.d(TAG, "settingsDBStr  : " + settingsDBStr);
            if (settingsDBStr.equals(FONT_SCALE)) {
                // Font scale does not depend on the preset, so it returns before the preset is
                // read.
                iReturValue = getFontScaleValue(context, settingsDBStr);
                VLog.d(TAG, "iReturValue  : " + iReturValue);
                return iReturValue;
            } else {
                int iPresetNum = getPresetNum(context);
                VLog.d(TAG, "iPresetNum  : " + iPresetNum);
                switch (iPresetNum) {
                    case CUSTOM:
                        iReturValue = getCustomValue(context, settingsDBStr);
                        break;

                    case WHITE_ON_BLACK:
                        iReturValue = getPresetValue(settingsDBStr, WHITE_ON_BLACK);
                        break;
                    case BLACK_ON_WHITE:
                        iReturValue = getPresetValue(settingsDBStr, BLACK_ON_WHITE);
                        break;
                    case YELLOW_ON_BLACK:
                        iReturValue = getPresetValue(settingsDBStr, YELLOW_ON_BLACK);
                        break;
                    case YELLOW_ON_BLUE:
                        iReturValue = getPresetValue(settingsDBStr, YELLOW_ON_BLUE);
                        break;
                    case UNSPECIFIED:
                        iReturValue = getVideoValue(context, settingsDBStr);
                        break;
                    // Any preset number not listed above is treated as white-on-black.
                    default:
                        iReturValue = getPresetValue(settingsDBStr, WHITE_ON_BLACK);
                        break;
                }
            }
        }
        VLog.d(TAG, "iReturValue  : " + iReturValue);
        // Color values are easier to read in hex, so the result is logged twice.
        VLog.d(TAG, "iReturValue  : " + Integer.toHexString(iReturValue));
        return iReturValue;
    }

    private static int getPresetNum(Context context) {
        int iReturValue = 0;

        try {
            // getInt without a default throws when PRESET is unset; the catch then leaves 0, which
            // selects WHITE_ON_BLACK.
            iReturValue = Settings.Secure.getInt(context.getContentResolver(), PRESET);
        } catch (Exception e) {
            VLog.e(TAG, e.toString());
        }
        return iReturValue;
    }

    private static int getFontScaleValue(Context context, String settingsDBStr) {
        int iReturValue = 0;
        try {
            float currentvalue = Settings.Secure.getFloat(context.getContentResolver(),
                    settingsDBStr);
            iReturValue = convertFontToIndex(currentvalue);
        } catch (Exception e) {
            VLog.e(TAG, e.toString());
            // If reading fails, the result is the map default of 2, the index for a 1.0f scale.
            iReturValue = sCaptionInitValueHashMap.get(settingsDBStr);
        }
        return iReturValue;
    }

    /**
     * Used for the custom preset; reads the user's own value for the key and falls back to the
     * general defaults if that read fails.
     */
    private static int getCustomValue(Context context, String settingsDBStr) {
        int iCustomValue = 0;
        try {
            iCustomValue = Settings.Secure.getInt(context.getContentResolver(), settingsDBStr);
        } catch (Exception e) {
            VLog.e(TAG, e.toString());
            iCustomValue = sCaptionInitValueHashMap.get(settingsDBStr);
        }
        return iCustomValue;
    }

    private static int getVideoValue(Context context, String settingsDBStr) {
        int iVideoValue = 0;
        if (FONT_SCALE.equals(settingsDBStr)) {
            try {
                iVideoValue = Settings.Secure.getInt(context.getContentResolver(), settingsDBStr);
            } catch (Exception e) {
                VLog.e(TAG, e.toString());
                iVideoValue = sCaptionInitValueHashMapForVideo.get(settingsDBStr);
            }
        } else {
            iVideoValue = sCaptionInitValueHashMapForVideo.get(settingsDBStr);
        }
        return iVideoValue;
    }

    /**
     * Any exception during the lookup, such as an index outside the preset array, is caught and
     * the general default is used instead.
     */
    private static int getPresetValue(String settingsDBStr, int iStylePresetIdx) {
        int iPresetValue = 0;
        if (sCaptionStyle != null) {
            try {
                iPresetValue = presetValue(settingsDBStr, sCaptionStyle[iStylePresetIdx]);
            } catch (Exception e) {
                VLog.e(TAG, e.toString());
                iPresetValue = sCaptionInitValueHashMap.get(settingsDBStr);
            }
        } else {
            iPresetValue = sCaptionInitValueHashMap.get(settingsDBStr);
        }
        return iPresetValue;
    }

    /**
     * Returns null for a null key, for any non-custom preset, or when the read fails.
     */
    public static String getStrValueForCaption(Context context, String settingsDBStr) {
        String sReturValue = null;
        if (settingsDBStr != null) {
            VLog.d(TAG, "settingsDBbStr  : " + settingsDBStr);
            int iPresetNum = getPresetNum(context);
            if (iPresetNum == CUSTOM) {
                try {
                    sReturValue = Settings.Secure.getString(context.getContentResolver(), settingsDBStr);
                } catch (Exception e) {
                    VLog.e(TAG, e.toString());
                }
            }
            VLog.d(TAG, "sReturValue  : " + sReturValue);
        }
        return sReturValue;
    }

}
