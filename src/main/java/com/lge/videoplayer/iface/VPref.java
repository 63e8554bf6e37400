/*
 * Names the preferences file and the keys stored in it. Values are looked up by exact string, so
 * changing a key's string strands whatever was saved under the old one. That also holds for
 * KEY_SUBTITLE_SELECTED_LANG, whose key is only "Lang".
 */
package com.lge.videoplayer.iface;

public interface VPref {
    public final static String PREFS_NAME = "com.lge.videoplayer_preferences";
    public final static String KEY_SET_SCREENRATIO = "set_screenratio_mode";
    public final static String KEY_SET_DUAL_AUDIO = "set_dual_audio";
    public final static String KEY_SET_AUDIO_LANGUAGE = "audio_lang";

    public final static String KEY_SET_SCREEN_SHOT = "set_screen_shot";

    public final static String KEY_SET_AUDIO_EFFECTS2 = "set_audio_effects2";
    public final static String KEY_SET_PLAY_ON_LOCKSCREEN = "set_play_on_lockscreen";
    public final static String KEY_GESTURE_GUIDE_CHECKBOX = "gesture_guide_popup_checkbox_value";
    public final static String KEY_DUAL_SCREEN_GUIDE_POPUP_CHECKBOX = "dual_screen_guide_popup_checkbox_value";
    public final static String KEY_DUAL_SCREEN_GUIDE_POPUP = "dual_screen_guide_popup_value";
    public final static String KEY_SPEED_CONTROL = "set_videospeed_control";
    public final static String KEY_SUBTITLE_ENABLE = "subtitle_enable";
    public final static String KEY_SUBTITLE_LANGSELECT = "subtitle_langSelect";
    public final static String KEY_SUBTITLE_ACCESSIBILITY = "subtitle_accessibility";
    public final static String KEY_SUBTITLE_SELECTED_LANG = "Lang";
    public final static String KEY_SUBTITLE_SEARCH = "subtitle_search";
    public final static String KEY_SUBTITLE_SYNC = "subtitle_sync";
    /**
     * The flag and the count are separate keys; updating one leaves the other as it was.
     */
    public final static String KEY_SET_VZW_GESTURE_POPUP = "isShowed_VZW_gesturepopup";
    public final static String KEY_SET_VZW_GESTURE_POPUP_COUNT = "count_for_VZW_gesturepopup";

    public final static String KEY_LAST_SUBTITLE_URI = "last_subtitle_uri";

    public final static String KEY_360_SOUND_CONTROL_POPUP = "360_sound_control_popup";
    public final static String KEY_GIF_COPYRIGHT_POPUP = "gif_copyright_popup";
    public final static String KEY_SET_LAST_PLAYED_FILE_ID = "last_played_file_id";
    /**
     * Same string as VIntent.EXTRA_TIMEDTEXT_MENU_IDX, so the preference key and the intent extra
     * key are interchangeable by value.
     */
    public final static String KEY_SUBTITLE_TIMEDTEXT_IDX = "timedtext_track_menu_idx";
    public final static String KEY_SET_TO_DO_AFTER_PLAY = "set_do_after_play";

    public final static String KEY_LAST_PLAYING_VIDEO = "last_video";
    public final static String KEY_HELP_SETTINGS_GUESTURE_GUIDE = "help_settings_videos_tips";
    public final static String KEY_HELP_GUIDE = "Help_guide";

    /**
     * A plain stored value rather than a key, compared as an exact string.
     */
    public final static String EXTERNAL = "External";

    /**
     * Eight distinct plain values, not preference keys. DECCGER keeps the mixed-case "DECCGer", so
     * comparisons must match its case exactly.
     */
    public final static String FRFRCC = "FRFRCC";
    public final static String FRCC = "FRCC";
    public final static String ENCC = "ENCC";
    public final static String ENUSCC = "ENUSCC";
    public final static String KRCC = "KRCC";
    public final static String DECCGER = "DECCGer";
    public final static String DECC = "DECC";
    public final static String EGCC = "EGCC";
}
