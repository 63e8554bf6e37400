/*
 * Holds the string keys, actions, package names and launch-mode ints shared between components.
 * Interface fields are implicitly public static final whether or not the modifiers are written, so
 * every member here behaves the same. Each is a compile-time constant copied into the classes that
 * read it, so changing a value needs those classes recompiled. Keys match by exact, case-sensitive
 * string, and a sender and receiver must use the same constant.
 */
package com.lge.videoplayer.iface;

public interface VIntent {
    /**
     * Only the string value travels in an Intent or Bundle. Renaming a constant is harmless, but
     * changing its string breaks any component still using the old one.
     */
    public final static String EXTRA_POSITION = "position";
    public final static String EXTRA_URI = "uri";
    public final static String EXTRA_COMMAND = "command";
    public final static String EXTRA_PLAY_LIST = "playlist";
    public final static String EXTRA_RESTORE_DLNA_CARD_ID = "saved_card_id";
    public final static String EXTRA_TITLE = "title";
    public final static String EXTRA_CURSOR_POSITION = "cursor_position";
    public final static String EXTRA_FROM_DLNA_NOTIFICATION = "from_dlna_notification";
    public final static String EXTRA_MY_PHONE = "local";
    public final static String EXTRA_NO_DEVICE = "no_device";
    public final static String EXTRA_AUTO_CONNECT = "auto_connect";
    public final static String EXTRA_FROM_SMARTSHAREPLAYER = "fromSmartSharePlayer";
    public final static String EXTRA_DURATIONTIME = "DurationTime";
    public final static String EXTRA_PLAY_ON_LOCKSCREEN = "play_on_lockscreen";
    public final static String EXTRA_CAMERA_MODE = "camera_mode";
    public final static String EXTRA_SCREENSHOT = "screenshot";
    public final static String EXTRA_SERVER_ID = "server_id";
    /**
     * These two values are upper case while most keys here are lower case; lookups are
     * case-sensitive, so they must be written exactly as given.
     */
    public final static String EXTRA_CURRENT_LANGUAGE_INDEX = "CURRENT_INDEX";
    public final static String EXTRA_SELECTED_LANGUAGE_INDEX = "SELECTD_INDEX";
    public final static String EXTRA_SUBTITLE_LANGUAGE_LIST = "LANGUAGE_LIST";
    public final static String EXTRA_SUBTITLE_STORAGE_LIST = "STORAGE_LIST";
    /**
     * Not the same key as EXTRA_SUBTITLEPATH ("subtitlepath") or EXTRA_SUBTITLE ("subtitle"). A
     * value put under one of these three is not found under the others.
     */
    public final static String EXTRA_SUBTITLE_PATH = "subtitle_path";
    public final static String EXTRA_AUDIO_LANGUAGE_LIST = "audio_lang_list";
    public final static String EXTRA_SUBTITLE_EXTERNAL_LANG_ARRAY = "subtitle_external_lang_array";
    public final static String EXTRA_SUBTITLE_EXTERNAL_SELECTED = "external_subtitle_selected";
    public final static String EXTRA_SUBTITLE_INTERNAL_LANG_ARRAY = "subtitle_internal_lang_array";
    public final static String EXTRA_PATH_FOR_FILESHARE = "path_for_fileshare";
    /**
     * These five and BGV_SYNC_ACTION share one prefix. They name actions rather than extra keys,
     * so they are matched as action strings, not looked up in extras.
     */
    public final static String NEXT_ACTION = "com.lge.video.bgvservice.next";
    public final static String PREVIOUS_ACTION = "com.lge.video.bgvservice.previous";
    public final static String TOGGLEPAUSE_ACTION = "com.lge.video.bgvservice.togglepause";
    public final static String PAUSE_ACTION = "com.lge.video.bgvservice.pause";
    public final static String STOP_ACTION = "com.lge.video.bgvservice.stop";
    public final static String INTOUCH_START = "lge.intouch.cache.start";
    public final static String INTOUCH_STOP = "lge.intouch.cache.stop";
    public final static String EXTRA_MIMETYPE = "MimeType";
    public final static String EXTRA_RENDERER_CARD_ID = "renderer_card_id";
    public final static String EXTRA_PLAYER_TYPE = "player_type";
    public final static String EXTRA_SUBTITLE_EXISTS = "subtitle_exists";
    public final static String EXTRA_FULLSCREEN_ONLY = "full_screen_only";
    public final static String EXTRA_KEY_CONNECTION_STATE = "state";
    public final static String EXTRA_FCC = "FCC";
    public final static String EXTRA_PLAY_TYPE = "play_type";
    public final static String EXTRA_ANIMATED_POPOUT = "animated_popout";
    public final static String EXTRA_FAVORITE = "is_favorite";
    public final static String EXTRA_HEADER = "Header";
    public final static String EXTRA_LIVESTREAM = "livestrem";
    public final static String EXTRA_EDIT_ALL = "edit_all";
    public final static String EXTRA_SIZE = "size";
    public final static String EXTRA_CURRENTSYNCTIMEVAL = "currentSyncTimeVal";
    public final static String EXTRA_CURRENTSUBTITLE = "currentSubtitle";
    public final static String EXTRA_NOTI_IME_ON = "NOTI_IME_ON";
    public final static String EXTRA_LGDRM = "LGDRM";
    public final static String EXTRA_SUBTITLE = "subtitle";
    /**
     * Differs from EXTRA_ISPLAY ("isplay") in both spelling and case, so the two never read each
     * other's value.
     */
    public final static String EXTRA_ISPLAYING = "IsPlaying";
    public final static String EXTRA_BUNDLE_CONTINUOUS = "bundle_continuous";
    public final static String EXTRA_BUCKETID = "bucketid";
    public final static String EXTRA_SORT = "sort";
    public final static String EXTRA_ISALBUMARTUPDATED = "isAlbumartUpdated";
    public final static String EXTRA_LAUNCHMODE = "launchmode";
    public final static String EXTRA_DUALAUDIO = "dualaudio";
    public final static String EXTRA_ABBA_MEDIA_IDS = "abba_media_ids";
    public final static String EXTRA_ABBA_MEDIA_INDEX = "abba_index";
    public final static String EXTRA_AFTER_PLAYING_VIDEO = "after_playing_video";
    public final static String EXTRA_FILE_PATH = "file-path";
    public final static String EXTRA_LGE_START_MODE = "lge_start_mode";
    public final static String EXTRA_PLAYSPEED = "playspeed";
    public final static String EXTRA_SUBTITLEPATH = "subtitlepath";
    public final static String EXTRA_SMARTSHARE_ENABLE = "EnableSmartShare";
    public final static String EXTRA_VIDEO_WIDTH = "video_width";
    public final static String EXTRA_VIDEO_HEIGHT = "video_height";
    public final static String EXTRA_START_VIDEO_TIME = "lge_start_video_time";
    public final static String EXTRA_SCREEN_RATIO_MODE = "screen_ratio_mode";
    /**
     * The track and its menu index travel under separate keys, so a receiver reads each on its
     * own.
     */
    public final static String EXTRA_AUDIOTRACK = "audiotrack";
    public final static String EXTRA_AUDIOTRACK_MENU_IDX = "audiotrack_menu_idx";
    public final static String EXTRA_TIMEDTEXT_TRACK = "timedtext_track";
    /**
     * Same string as VPref.KEY_SUBTITLE_TIMEDTEXT_IDX. Since matching is by string, a value stored
     * under either name is found under the other.
     */
    public final static String EXTRA_TIMEDTEXT_MENU_IDX = "timedtext_track_menu_idx";
    public final static String EXTRA_TIMEDTEXT_CHANGED = "timedtext_setting_updated";
    public final static String EXTRA_RECREATE = "recreate";
    public final static String EXTRA_ISPLAY = "isplay";
    public final static String ACTION_IME_NOTIFY = "com.lge.widget.action.NOTIFICATION_IME_NOTIFY";
    public final static String EXTRA_KEY_VRPLAY = "from_video";
    public final static String EXTRA_KEY_FROM_VR = "is_from_vr";
    public static final String EXTRA_SECURE_MODE = "secure_mode";

    /**
     * The class name string begins with the package string, so together they name one component
     * inside that package.
     */
    public final static String VIDEO_WALLPAPER_PKG_NAME = "com.lge.video.vr.wallpaper";
    public final static String VIDEO_WALLPAPER_SETTER_CLASS_NAME = "com.lge.video.vr.wallpaper.VrWallpaperSetter";

    public final static String ACTION_UPDATE_NOW_PLAYING_VIDEO = "com.lge.videoplayer.intent.action.UPDATE_RECENT_VIDEO";
    public final static String BGV_SYNC_ACTION = "com.lge.video.bgvservice.sync";

    /**
     * Distinct from EXTRA_SERVER_ID ("server_id"); a server id sent under one key is not found
     * under the other.
     */
    String SMARTSHARE_SERVER_ID = "com.lge.smartshare.intent.extra.server.id";
    String PLAYING_STOPPED = "com.lge.videoplayer.intent.action.PLAYING_STOPPED";
    public final static String PLAYING_STARTED = "com.lge.videoplayer.intent.action.PLAYING_STARTED";
    public final static String PLAY_NEW_VIDEO = "com.lge.videoplayer.newvideo";

    String TYPE_TEXT_PLAIN = "text/plain";
    String TYPE_VIDEOS = "video/*";
    String ACTION_FROMDSDR = "com.lge.videoplayer.fromdsdr";
    String ACTION_DELETE = "com.lge.gallery.action.DELETE_CONTENT";
    String ACTION_REMOVE = "com.lge.smartshare.intent.action.remove";
    String MSG_TYPE_MESSAGE_RECEIVED = "com.lge.message.MSG_RECEIVED_ACTION";
    String EXTRA_DISPLAY_ID = "display_id";
    String LGE_SYSTEMUI_CLEANVIEW_SHOW = "com.lge.systemui.cleanview.show";
    String CALL_ALERTING_SILENCE = "com.lge.action.CALLALERTING_SILENCE";

    String EXTRA_DELETE_ALONE = "com.lge.gallery.extra.delete.alone";
    String ACTION_STOP_RENDERER = "com.lge.leccp.intent.action.ACTION_STOP_PLAY";

    String UIBC_ACTION_END = "com.lge.videoplayer.dsdp.uibc_action_end";
    String ACTION_SYNC = "com.lge.videoplayer.dsdp.action_sync";
    String ACTION_DSDP_SETTING = "com.lge.videoplayer.dsdp.action.Setting";
    String ACTION_DSDP_SYNC = "com.lge.videoplayer.dsdp.action.SYNC";
    String ACTION_DSDP_END = "com.lge.videoplayer.dsdp.action.END";

    String DSDP_FROM_STREAMING = "IsFromStreaming";

    String TASK_ID = "TASK_ID";

    String LGE_STATUSBAR_EXPANDED = "com.lge.statusbar.expanded";

    String LGE_STATUSBAR_COLLAPSED = "com.lge.statusbar.collapsed";

    String KEY_ALLOW_LOCKED_VIEW = "allow-locked-album";
    String EXTRA_SMARTSHARE_URI = "smartshare_uri";

    /**
     * Plain package-name strings, not extra keys or actions.
     */
    String SETTINGS_ANDROID_PKG_NAME = "com.android.settings";
    String GALLERY_PKG_NAME = "com.android.gallery3d";
    String SETTINGS_LGE_PKG_NAME = "com.lge.settings.easy";

    String SMARTSHARE_MANAGER_ACTIVITY = "com.lge.smartshare.connect_wizard.SELECT_PUSH_DEVICE";
    String ACTION_CAMERA_START = "com.lge.camera.action.START_CAMERA_APP";
    String ACTION_CAMERA_STOP = "com.lge.camera.action.STOP_CAMERA_APP";
    String VALUE_LOCAL_ALL_VIDEOS = "local_all_videos";

    String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";

    String APPBOX_UPDATE = "com.lge.appbox.commonservice.update";

    /**
     * These three actions share one prefix with the player's other intent actions, such as
     * PLAYING_STARTED.
     */
    String INTENT_GIF_NOTI_REMOVED = "com.lge.videoplayer.intent.action.GIF_NOTI_REMOVED";
    String INTENT_SAVE_GIF = "com.lge.videoplayer.intent.action.SAVE_GIF";
    String INTENT_VIEW_GIF = "com.lge.videoplayer.intent.action.VIEW_GIF";

    /**
     * Four distinct values, 0 to 3. No constant here covers any other number, so code reading a
     * launch mode must pick its own fallback.
     */
    int LAUNCH_MODE_STREAMING = 0;
    int LAUNCH_MODE_PROGRESSIVE_DOWNLOAD = 1;
    int LAUNCH_MODE_SDP_STREAMING = 2;
    int LAUNCH_MODE_LOCAL = 3;

}
