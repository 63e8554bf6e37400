/*
 * Manages subtitle and audio track choice for video playback by splitting the work between a
 * VideoTrack, which handles the player's embedded timed-text and audio tracks, and a PlaySubtitle,
 * which handles external subtitle files and FCC services drawn into the subtitle text view. The
 * shared state is mExternalSelected: intent extras read it in and write it out, prepareSubtitle
 * sets it from the files it finds, and track selection and sync saving read it. Callers build the
 * manager with a root view, call createPlaySubtitle and createVideoTrack, then call
 * prepareSubtitle with the player. Sync offsets are kept in default shared preferences under the
 * last uri.
 */
package com.lge.videoplayer.gadgets.subtitle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.util.VLog;

import java.io.File;

public class SubtitleManager {
    private boolean mIsSubtitleSetting;
    private VideoTrack mVideoTrack;
    private PlaySubtitle mPlaySubtitle;
    private View mRootView;
    private Context mContext;
    /**
     * Looked up from the root view and left null if there is none. PlaySubtitle gets this
     * reference when createPlaySubtitle runs, so a later setRootView does not reach a PlaySubtitle
     * that already exists.
     */
    SubtitleTextView mSubtitleView;
    /**
     * Starts true, so the external subtitle is preferred until an intent extra or prepareSubtitle
     * changes it.
     */
    private boolean mExternalSelected = true;

    private static final String TAG = "SubtitleManager";
    /**
     * Tried in this order against the video path without its extension, and the first file that
     * exists wins. Both letter cases are listed because the file system may be case sensitive.
     */
    private static final String[] SUBTITLE_EXT = {
        ".SAMI", ".sami", ".SMI", ".smi", ".SRT", ".srt"};

    public SubtitleManager(Context c, View rootView) {
        mContext = c;
        mRootView = rootView;
        if (mRootView != null) {
            mSubtitleView = (SubtitleTextView) mRootView
                    .findViewById(R.id.subtitle_text);
        }
    }

    public void setRootView(View rv) {
        mRootView = rv;
        if (mRootView != null) {
            mSubtitleView = (SubtitleTextView) mRootView
                    .findViewById(R.id.subtitle_text);
        }
    }

    /**
     * Reuses an existing VideoTrack and only hands it the new player instead of building a new
     * one.
     */
    public void createVideoTrack(MediaPlayerEx mp) {
        if (mVideoTrack == null) {
            mVideoTrack = new VideoTrack(mContext, mp);
        } else {
            mVideoTrack.setMediaPlayer(mp);
        }
    }

    /**
     * The VideoTrack has to exist before setSubtitleFromIntent runs, because that method uses
     * mVideoTrack without a null check.
     */
    public void createVideoTrack(MediaPlayerEx mp, Intent intent) {
        if (mVideoTrack == null) {
            mVideoTrack = new VideoTrack(mContext, mp);
        } else {
            mVideoTrack.setMediaPlayer(mp);
        }
        setSubtitleFromIntent(intent);
    }

    /**
     * When dtsOK is true, the MPEG-H path restores the subtitle choice but leaves the audio track
     * index alone.
     */
    public void createVideoTrack(MediaPlayerEx mp, Intent intent, boolean dtsOK) {
        if (mVideoTrack == null) {
            mVideoTrack = new VideoTrack(mContext, mp);
        } else {
            mVideoTrack.setMediaPlayer(mp);
        }
        if (dtsOK) {
            setSubtitleFromIntentForMPEGH(intent);
        } else {
            setSubtitleFromIntent(intent);
        }
    }

    /**
     * A forcedCC value of 2 starts PlaySubtitle with the external subtitle deselected, and any
     * other value selects it. Only PlaySubtitle's copy of the flag is set here, not
     * mExternalSelected.
     */
    public void createPlaySubtitle(int forcedCC) {
        mPlaySubtitle = new PlaySubtitle(mContext, forcedCC, mSubtitleView);
        mPlaySubtitle.setExternalSubtitleSelected((forcedCC != 2));
    }

    /**
     * Needs createVideoTrack to have run first. When the FCC extra is present, the menu index is
     * an FCC service number and is passed to PlaySubtitle, or skipped if PlaySubtitle has not been
     * created. Without it, the extras name a player timed-text track and its menu index. Missing
     * indices default to 0.
     */
    public void setSubtitleFromIntent(Intent intent) {
        if (intent != null) {
            mVideoTrack.setAudioTrackIndex(
                    intent.getIntExtra("audiotrack", 0),
                    intent.getIntExtra("audiotrack_menu_idx", 0));
            if (intent.hasExtra("FCC")) {
                if (mPlaySubtitle != null) {
                    mPlaySubtitle.setCurrentService(intent.getIntExtra(
                            "timedtext_track_menu_idx", 0));
                }
            } else {
                mVideoTrack.setTimedTextTrackIndex(
                        intent.getIntExtra("timedtext_track", 0),
                        intent.getIntExtra("timedtext_track_menu_idx", 0));
            }
            // The flag changes only when the extra is present, so an intent without it keeps the
            // current choice.
            if (intent.hasExtra("external_subtitle_selected")) {
                mExternalSelected = intent.getBooleanExtra(
                        "external_subtitle_selected", true);
            }
        }
    }

    /**
     * Same as setSubtitleFromIntent except that the audio track index is not restored.
     */
    public void setSubtitleFromIntentForMPEGH(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("FCC")) {
                if (mPlaySubtitle != null) {
                    mPlaySubtitle.setCurrentService(intent.getIntExtra(
                            "timedtext_track_menu_idx", 0));
                }
            } else {
                mVideoTrack.setTimedTextTrackIndex(
                        intent.getIntExtra("timedtext_track", 0),
                        intent.getIntExtra("timedtext_track_menu_idx", 0));
            }
            if (intent.hasExtra("external_subtitle_selected")) {
                mExternalSelected = intent.getBooleanExtra(
                        "external_subtitle_selected", true);
            }
        }
    }

    /**
     * Writes the current selections into i and returns it, or returns it unchanged if there is no
     * VideoTrack.
     */
    public Intent makeIntent(Intent i, boolean afterPrepare) {
        if (mVideoTrack != null) {
            i.putExtra("audiotrack", mVideoTrack.getAudioTrackIndex());
            i.putExtra("timedtext_track", mVideoTrack.getTimedTextTrackIndex());
            i.putExtra("audiotrack_menu_idx",
                    mVideoTrack.getAudioLangMenuIndex());
            if (afterPrepare) {
                i.putExtra("timedtext_track_menu_idx",
                        mVideoTrack.getTimedTextMenuIndex());
            } else {
                // Before prepare, one timed-text track with more than one FCC language means the
                // menu index is saved as an FCC service. For example, 1 track with 3 languages
                // sets FCC=true and the index to the current service, while 1 track with 1
                // language writes no menu index. mPlaySubtitle is used here without a check, so
                // createPlaySubtitle must have run.
                if (mVideoTrack.getTracksCount(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) == 1) {
                    int languageCount = mPlaySubtitle
                            .getFCCSubtitleLangCount();
                    if (languageCount > 1) {
                        i.putExtra("FCC", true);
                        i.putExtra("timedtext_track_menu_idx",
                                mPlaySubtitle.getCurrentService());
                        VLog.d(
                                TAG,
                                "getCurrentService="
                                        + mPlaySubtitle.getCurrentService());
                    }
                } else {
                    i.putExtra("timedtext_track_menu_idx",
                            mVideoTrack.getTimedTextMenuIndex());
                }
            }

            i.putExtra("external_subtitle_selected", mExternalSelected);
        }
        return i;
    }

    /**
     * The external flag is added only together with a subtitle file name. mPlaySubtitle must be
     * non-null.
     */
    public Intent goBackToStreamingPlayer(Intent i) {
        if (mPlaySubtitle.getSubtitleFileName() != null) {
            i.putExtra("currentSubtitle", mPlaySubtitle.getSubtitleFileName());
            VLog.d(TAG, "put mSubtitlefilename : "
                    + mPlaySubtitle.getSubtitleFileName());
            i.putExtra("external_subtitle_selected", mExternalSelected);
        }
        return i;
    }

    /**
     * Both checks must pass, so a directory with that name gives false.
     */
    private boolean isFileExist(String subFileName) {
        File externalSubFile = new File(subFileName);
        boolean isFile = externalSubFile.isFile();
        boolean isFileExist = externalSubFile.exists();
        if ((isFile == true) && (isFileExist == true)) {
            VLog.d(TAG, "isFileExist return true");
            return true;
        }
        VLog.d(TAG, "isFileExist return false");
        return false;
    }

    /**
     * Returns early if the video path is empty. Otherwise it settles which subtitle path to use
     * and whether the external subtitle is selected, then initialises PlaySubtitle.
     */
    public void prepareSubtitle(VideoUri videouri, MediaPlayerEx mp, float syncTime) {
        String fname = videouri.getFilePath();
        String subtitleFile = videouri.getSubtitlePath();
        boolean mHaveBlendingSubtitle = false;
        if (TextUtils.isEmpty(fname)) {
            VLog.i(TAG, "LGEVideoView filepath is empty");
            return;
        }
        VLog.i(TAG, "subtitleFile is " + subtitleFile);
        {
            // Probes sibling files only when no subtitle path is set or the set path no longer
            // exists. For example, /sdcard/a.mp4 gives the prefix /sdcard/a and then tries
            // /sdcard/a.SAMI through /sdcard/a.srt. A path with no dot uses the whole path as the
            // prefix.
            if (subtitleFile == null
                    || (subtitleFile != null && !isFileExist(subtitleFile))) {
                int dot = fname.lastIndexOf(".");
                String prefix = fname.substring(0, dot < 0 ? fname.length()
                        : dot);
                VLog.d(TAG, "createBlendingSubtitle : " + prefix);

                try {
                    for (String ext : SUBTITLE_EXT) {
                        String subFileName = prefix + ext;
                        if (new File(subFileName).exists()) {
                            mHaveBlendingSubtitle = true;
                            videouri.setSubtitlePath(subFileName);
                            break;
                        }
                    }
                    // When no sibling matches, the saved path is cleared so the stale path is not
                    // used.
                    if (mHaveBlendingSubtitle == false) {
                        videouri.clearSavedSubtitlePath();
                    }
                    VLog.i(TAG,
                            "IS_TIMEDTEXT_SUPPORTED ++++ mHaveBlendingSubtitle : "
                                    + mHaveBlendingSubtitle);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();

                } catch (IllegalStateException e) {
                    e.printStackTrace();

                }
            }
        }
        if (mVideoTrack != null) {
            mVideoTrack.prepareTimedTextArray();
            // External is deselected only when embedded timed text loaded, no sibling file was
            // found, and either the flag was already false or there is no subtitle path. Every
            // other case selects external, including the case with no embedded text and no file at
            // all.
            boolean startExternal = mExternalSelected
                    && videouri.getSubtitlePath() != null;
            VLog.e("SubtitleManager", "mExternalSelected = "+mExternalSelected);
            VLog.e("SubtitleManager", "shouldExternal = "+startExternal);
            VLog.e("SubtitleManager", "shouldExternal = "+videouri.getSubtitlePath());
            if (mVideoTrack.isTimedTextLoaded() && !mHaveBlendingSubtitle
                    && !startExternal) {
                setExternalSubtitleSelected(false);
            } else {
                setExternalSubtitleSelected(true);
            }
        }
        VLog.d(TAG, "Blending Subtitle? mHaveBlendingSubtitle : "
                + mHaveBlendingSubtitle);
        // This runs even when there is no VideoTrack, and does nothing if PlaySubtitle has not
        // been created.
        createSubtitle(videouri.getUri(), videouri.getSubtitlePath(), mp, syncTime);
    }

    private void createSubtitle(Uri uri, String subtitle_path, MediaPlayerEx mp, float syncTime) {
        if (mPlaySubtitle != null) {
            mPlaySubtitle.init(uri, subtitle_path, mp, syncTime);
        }
    }

    public String prepareAudioTrackDialog() {
        if (mVideoTrack != null) {
            return mVideoTrack.prepareAudioTrackDialog();
        }
        return null;
    }

    /**
     * Applies a selection returned in an intent. FCC picks a service. Otherwise, an external flag
     * that is true (also the default when the extra is absent) deselects the embedded track. A
     * false flag turns the menu index into a player track index: with start index 2 and menu index
     * 1, the track is 3. mExternalSelected itself is not changed here.
     */
    public void changedTimeText(Intent i) {
        if (i != null) {
            int selectedItemIndex = i.getIntExtra("timedtext_track_menu_idx",
                                    0);
            if (i.hasExtra("FCC")) {
                 mPlaySubtitle.setCurrentService(selectedItemIndex);
            } else {
                if (i.getBooleanExtra("external_subtitle_selected", true)) {
                    if (mVideoTrack != null) {
                        mVideoTrack.deselectTimedTextTrack();
                    }
                } else if (mVideoTrack != null) {
                    mVideoTrack.setTimedTextTrackIndex(selectedItemIndex
                        + mVideoTrack.getTimedTextTrackStartIndex(),
                        selectedItemIndex);
                }
             }
        }
    }

    /**
     * Fills the intent for the subtitle menu and marks the setting as in progress. It uses the
     * same FCC rule as makeIntent, and a menu index of -1 means external is selected.
     * mPlaySubtitle must be non-null.
     */
    public void subtitleItemSelected(Intent intent, VideoUri videouri) {
        setSubtitleSetting(true);
        int locale = 0;
        if (mVideoTrack != null) {
            locale = mVideoTrack.getTracksCount(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
        }
        int languageCount = mPlaySubtitle.getFCCSubtitleLangCount();
        if (locale == 1 && languageCount > 1) {
            intent.putExtra("subtitle_internal_lang_array",
                    mPlaySubtitle.prepareTimedTextArray(languageCount));
            intent.putExtra("FCC", true);
            intent.putExtra("timedtext_track_menu_idx",
                    mExternalSelected ? -1
                            : mPlaySubtitle.getCurrentService());
        } else {
            if (mVideoTrack != null) {
                intent.putExtra("subtitle_internal_lang_array", mVideoTrack.getLanguageList());
            }
        }
        intent.putExtra("subtitle_external_lang_array",
                mPlaySubtitle.getLanguageList());

        // This fallback index is used only when the FCC branch did not set one.
        if (!intent.hasExtra("timedtext_track_menu_idx")) {
            if (mVideoTrack != null) {
                intent.putExtra("timedtext_track_menu_idx",
                    !mExternalSelected ? mVideoTrack.getTimedTextMenuIndex()
                    : -1);
            }
        }

        intent.putExtra("external_subtitle_selected", mExternalSelected);
        intent.putExtra("subtitle_exists", mPlaySubtitle.hasSubtitle());

        // A non-null result is returned only when mVideoTrack exists, which makes the unguarded
        // mVideoTrack calls below reachable only in that case.
        if (prepareAudioTrackDialog() != null) {
            intent.putExtra("audio_lang_list", mVideoTrack.getTrackNames(
                MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, mVideoTrack.getTracksCount(
                        MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)));
            intent.putExtra("audiotrack_menu_idx", mVideoTrack.getAudioLangMenuIndex());
        }
        intent.putExtra("subtitle", true);
    }

    /**
     * The return value of getHTML5SubtitleLang is discarded. Unlike the two-argument version, this
     * one leaves out the audio list and the FCC handling.
     */
    public void subtitleItemSelected(Intent intent) {
        mPlaySubtitle.getHTML5SubtitleLang();
        intent.putExtra("subtitle_exists", mPlaySubtitle.hasSubtitle());
        if (mVideoTrack != null) {
            intent.putExtra("timedtext_track_menu_idx",
                    mExternalSelected ? -1 : mVideoTrack.getTimedTextMenuIndex());
            intent.putExtra("subtitle_internal_lang_array", mVideoTrack.getLanguageList());
        }
        intent.putExtra("subtitle_external_lang_array", mPlaySubtitle.getLanguageList());
        intent.putExtra("external_subtitle_selected", mExternalSelected);
    }

    public VideoTrack getVideoTrack() {
        return mVideoTrack;
    }

    public PlaySubtitle getPlaySubtitle() {
        return mPlaySubtitle;
    }

    public void initFCC() {
        if (mPlaySubtitle != null) {
            mPlaySubtitle.initFCC();
        }
    }

    public void setPreferSubtitle() {
        if (mPlaySubtitle != null) {
            mPlaySubtitle.setPreferSubtitle();
        }
    }

    public void setSubtitleSetting(boolean subtitle) {
        mIsSubtitleSetting = subtitle;
    }

    public boolean getSubtitleSetting() {
        return mIsSubtitleSetting;
    }

    public void initTrackInfo() {
        if (mVideoTrack != null) {
            mVideoTrack.initTrackInfo();
        }
    }

    /**
     * Re-initialises PlaySubtitle with just the player, without a uri or path, then starts it only
     * if external is selected.
     */
    public void subtitleQuickStart(MediaPlayerEx mp, float syncTime) {
        mPlaySubtitle.init(mp, syncTime);
        mPlaySubtitle.setPreparedMediaPlayer();
        externalSubtitleStart();
    }

    public int getAudioTrackCount() {
        return mVideoTrack != null ? mVideoTrack.getTracksCount(
                        MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
                        : 0;
    }

    /**
     * Turns a menu position into a player track index by adding the track start index.
     */
    public void setTimedTextTrackIndex(int selectedItemIndex) {
        if (mVideoTrack != null) {
            mVideoTrack.setTimedTextTrackIndex(
                    selectedItemIndex + mVideoTrack.getTimedTextTrackStartIndex(),
                    selectedItemIndex);
            VLog.d(TAG,
                    "onActivityResult "
                            + mVideoTrack.getTimedTextTrackIndex());
        }
    }

    public AlertDialog makeAudioTracksDialog(Context c) {
        if (mVideoTrack != null) {
            return mVideoTrack.makeAudioTracksDialog(c);
        }
        return null;
    }

    public AlertDialog makeAudioTracksDialog() {
        if (mVideoTrack != null) {
            return mVideoTrack.makeAudioTracksDialog(mContext);
        }
        return null;
    }

    /**
     * Does nothing while external is deselected. Otherwise it pushes the flag to PlaySubtitle
     * before starting it, so PlaySubtitle's copy matches when playback begins.
     */
    public void externalSubtitleStart() {
        if (!mExternalSelected)
            return;
        mExternalSelected = true;
        if (mPlaySubtitle != null) {
            mPlaySubtitle.setExternalSubtitleSelected(mExternalSelected);
            mPlaySubtitle.start();
        }
    }

    public void selectCurrentTracks(boolean audio, boolean timed) {
        if (mVideoTrack != null) {
            mVideoTrack.selectCurrentTracks(audio, timed, mExternalSelected);
        }
    }

    public void selectCurrentTracks() {
        if (mVideoTrack != null) {
            mVideoTrack.selectCurrentTracks(mExternalSelected);
        }
    }

    /**
     * Keeps the manager's flag and PlaySubtitle's copy in step, and runs even if PlaySubtitle is
     * not created yet.
     */
    public void setExternalSubtitleSelected(boolean select) {
        mExternalSelected = select;
        if (mPlaySubtitle != null) {
            mPlaySubtitle.setExternalSubtitleSelected(mExternalSelected);
        }
        VLog.d(TAG, "mExternalSelected " + mExternalSelected);
    }

    /**
     * With a path, it stops PlaySubtitle's subtitle system, releases the tracks and reselects
     * audio, reselecting timed text only when embedded text is chosen; when external is chosen it
     * deselects embedded text. With no path, it acts only when embedded text is chosen.
     * mPlaySubtitle must be non-null.
     */
    public void changeSubtitleSetting(String path) {
        VLog.d(TAG, "changeSubtitleSetting " + mExternalSelected
                + "subtitlePath= " + path);
        if (path != null) {
            mPlaySubtitle.disableSubtitleSystem();
            if (mVideoTrack != null) {
                mVideoTrack.releaseTrack();
                selectCurrentTracks(true, !mExternalSelected);
            }

            if (mExternalSelected && mVideoTrack != null) {
                mVideoTrack.deselectTimedTextTrack();
            }
        } else if (!mExternalSelected) {
            mPlaySubtitle.disableSubtitleSystem();
            selectCurrentTracks();
        }
    }

    public boolean isExternalSubtitleSelected() {
        return mExternalSelected;
    }

    /**
     * Saves only while external is selected. Just one uri and offset pair is stored, so each save
     * overwrites the previous one, and commit writes synchronously.
     */
    public void saveSync(VideoUri videoUri, float syncTime) {
        VLog.d(TAG, "saveSync call");
        if (mExternalSelected) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor pref_editor = prefs.edit();
            if (videoUri.getUri() != null) {
                pref_editor.putString("last_subtitle_uri", videoUri.getUri().toString());
                pref_editor.putFloat("subtitle_sync", syncTime);
                pref_editor.commit();
                VLog.d(TAG, "saveSync call saved");
            }
        }
    }

    /**
     * Returns the stored offset only when the stored uri equals this video's uri, and also pushes
     * it into sc. For example, with X saved at 1.5, playing X returns 1.5 and playing Y returns
     * 0.0 without touching sc. sc must be non-null when the uris match.
     */
    public float compareSync(VideoUri videouri,SubtitleSyncControl sc) {
        float syncTime = 0.0f;
        if (videouri == null || videouri.getUri() == null) {
            return syncTime;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        String lastUri = prefs.getString("last_subtitle_uri", null);
        syncTime = prefs.getFloat("subtitle_sync", 0.0f);

        if (lastUri != null && lastUri.equals(videouri.getUri().toString())) {
            sc.setSubtitleSyncTimeVal(syncTime);
            VLog.d(TAG, "syncTime=" + sc.getSubtitleSyncTimeVal());
            return syncTime;
        }
        return 0.0f;

    }

    /**
     * Same uri match as the other compareSync, but nothing is pushed to a sync control.
     */
    public float compareSync(Uri uri) {
        float syncTime = 0.0f;
        if (uri == null) {
            return syncTime;
        }

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        String lastUri = prefs.getString("last_subtitle_uri", null);
        syncTime = prefs.getFloat("subtitle_sync", 0.0f);
        VLog.d(TAG, "videoUri " + uri + ",syncTime=" + syncTime);
        if (lastUri != null && lastUri.equals(uri.toString())) {

            return syncTime;
        }

        return 0.0f;
    }
}
