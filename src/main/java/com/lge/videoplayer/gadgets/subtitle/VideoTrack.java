/*
 * Wraps one MediaPlayer's track list so the player UI can count, name and switch audio and
 * subtitle tracks. The player's TrackInfo array is fetched lazily, cached in mTrackInfo, and
 * shared by every query. Each chosen track is remembered twice: as its index in the player's full
 * track list, and as its position within its own kind for menus. selectCurrentTracks can then
 * re-apply those choices to the player. initTrackInfo clears the cache and all indices for new
 * media; releaseTrack clears only the cache and the loaded flag.
 */
package com.lge.videoplayer.gadgets.subtitle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;

import java.util.ArrayList;

/**
 * Two index spaces are kept apart here: "track index" fields hold positions in the player's full
 * track array, and "menu index" fields hold positions counted only among tracks of one kind.
 */
public class VideoTrack {
    private MediaPlayer mMediaPlayer;
    /**
     * Null means the list is not loaded yet or the player reported no tracks; most public methods
     * refill it through getTrackInfo before use.
     */
    private MediaPlayer.TrackInfo mTrackInfo[];
    /**
     * Values 2, 3 and 4 equal the platform's TrackInfo codes for audio, timed text and subtitle;
     * 10 is handled as one more text kind everywhere in this class.
     */
    public static final int MEDIA_TRACK_TYPE_AUDIO = 2;
    public static final int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;
    public static final int MEDIA_TRACK_TYPE_TIMEDTEXT_EX = 10;
    public static final int MEDIA_TRACK_TYPE_SUBTITLE = 4;
    private static final String TAG = "VideoTrack";

    /**
     * Zero means no audio choice to re-apply, because selectCurrentTracks only re-selects when
     * this is above 0.
     */
    private int mAudioTrackIndex;
    private int mTimedTextTrackIndex;

    /**
     * Used as the checked row in the audio dialog and as the index into the audio name array in
     * prepareAudioTrackDialog.
     */
    private int mAudioLangMenuIndex;
    /**
     * Offset of the chosen text track from mTimedTextTrackStartIndex.
     */
    private int mTimedTextMenuIndex;
    private int mTimedTextTrackStartIndex;

    /**
     * Set by prepareTimedTextArray when at least one text-kind track exists.
     */
    private boolean mTimedTextLoaded;
    private Context mContext;

    public VideoTrack(Context con, MediaPlayer media) {
        mMediaPlayer = media;
        mContext = con;
    }
    public void setMediaPlayer(MediaPlayer media) {
        mMediaPlayer = media;
    }
    public int getTimedTextTrackStartIndex() {
        return mTimedTextTrackStartIndex;
    }
    /**
     * Treats trackNumber as an offset from the first text-kind track, so the text tracks are
     * assumed to sit next to each other. Example: with types [1, 2, 3, 3] and trackNumber 1, i is
     * 2 and track 3 is selected, giving menu index 1 and start index 2.
     */
    public void setTimedTextTrack(int trackNumber) {
        VLog.d(TAG, "trackNumber = "+trackNumber);
        if (mMediaPlayer == null) {
            return;
        }
        if (mTrackInfo == null) {
            mTrackInfo = getTrackInfo();
        }
        try {
            if (mTrackInfo != null) {
                for (int i = 0; i < mTrackInfo.length; i++) {
                    if (mTrackInfo[i] != null) {
                        if (mTrackInfo[i].getTrackType() == MEDIA_TRACK_TYPE_TIMEDTEXT
                                || mTrackInfo[i].getTrackType() == MEDIA_TRACK_TYPE_TIMEDTEXT_EX
                                || mTrackInfo[i].getTrackType() == MEDIA_TRACK_TYPE_SUBTITLE) {
                            int trackIndex = i + trackNumber;
                            VLog.d(TAG, "selected track #" + trackIndex);
                            mMediaPlayer.selectTrack(trackIndex);
                            // These fields change only after selectTrack returns, so a
                            // RuntimeException from the player leaves the previous choice in
                            // place.
                            mTimedTextTrackIndex = trackIndex;
                            mTimedTextMenuIndex = mTimedTextTrackIndex-i;
                            mTimedTextTrackStartIndex = i;
                            break;
                        }
                    }
                }
            }
        }catch(RuntimeException e) {
            VLog.e(TAG, "error " + e.getMessage());
        }

    }
    /**
     * Returns the cached array when there is one. Otherwise it asks the player once and returns
     * null on any exception. In that case mTrackInfo stays null, so the next call tries again.
     */
    private MediaPlayer.TrackInfo[] getTrackInfo() {
        VLog.d(TAG,"getTrackInfo is called.");
        if (mMediaPlayer == null)
            return null;

        if (mTrackInfo != null)
            return mTrackInfo;

        try {
            mTrackInfo = mMediaPlayer.getTrackInfo();
            // An empty array becomes null, so callers can treat a null check alone as "no tracks".
            if (mTrackInfo != null && mTrackInfo.length == 0) {
                mTrackInfo = null;
                return null;
            }
        } catch (IllegalStateException e) {
            VLog.e(TAG, "It is called in an invalid state.");
            return null;
        } catch (Exception e) {
            VLog.e(TAG, "media player exception:" + e.toString());
            return null;
        }
        return mTrackInfo;
    }
    /**
     * Call this when new media is opened. The next accessor reloads the track list, and all
     * remembered choices fall back to 0.
     */
    public void initTrackInfo() {
        VLog.d(TAG,"initialized TrackInfo");
        mAudioTrackIndex = 0;
        mTrackInfo = null;
        mTimedTextMenuIndex = 0;
        mAudioLangMenuIndex = 0;
        mTimedTextLoaded = false;
        mTimedTextTrackIndex = 0;
        mTimedTextTrackStartIndex = 0;
    }
    /**
     * Loads the track list if needed and records the first index of the requested kind through
     * setStartIndex. It returns true only when getTracksCount finds at least one such track.
     */
    private boolean createTimedTextArrayList(int trackType) {
        if (mTrackInfo == null) {
            mTrackInfo = getTrackInfo();
        }
        if (mTrackInfo != null) {
            int trackCount = getTracksCount(trackType);
            setStartIndex(trackType);
            VLog.i(TAG,"mTimedTextCount = "+trackCount);
            if (trackCount > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when there are no text-kind tracks.
     */
    public ArrayList<String> getLanguageList() {
        int trackCount = getTracksCount(MEDIA_TRACK_TYPE_TIMEDTEXT);
        ArrayList<String> tracks = null;
        if (trackCount > 0) {
            tracks = new ArrayList<>();
            String names[] = getTrackNames(MEDIA_TRACK_TYPE_TIMEDTEXT, trackCount);
            if (names != null) {
                for(int i=0;i<trackCount;i++) {
                    tracks.add(names[i]);
                    VLog.i(TAG,"mTimedTextLists["+ i + "] : " + names[i]);
                }
            }
        }
        return tracks;
    }
    /**
     * Asking for 2 counts audio tracks, and asking for 3, 4 or 10 counts all text-kind tracks
     * together; any other type counts 0. Example: types [1, 2, 3, 4] with trackType 4 gives 2. The
     * inner loops over the one-element and three-element arrays only test whether trackType is in
     * the group.
     */
    public int getTracksCount(int trackType) {
        int selectedTrackCount = 0;
        int[] audioTracks = {MEDIA_TRACK_TYPE_AUDIO};
        int[] textTracks = {MEDIA_TRACK_TYPE_TIMEDTEXT,
                MEDIA_TRACK_TYPE_SUBTITLE, MEDIA_TRACK_TYPE_TIMEDTEXT_EX};
        if(mMediaPlayer == null) {
            return 0;
        }
        if (mTrackInfo == null) {
            mTrackInfo = getTrackInfo();
        }
        if (mTrackInfo != null) {
            // Keeps the last seen type, so a null track logs the previous one
            int trackType_i = 0;
            for (int i = 0; i < mTrackInfo.length; i++) {
                if(mTrackInfo[i] != null) {
                    trackType_i = mTrackInfo[i].getTrackType();
                    if (trackType_i == MEDIA_TRACK_TYPE_AUDIO) {
                        for (int j : audioTracks) {
                            if (trackType == j) selectedTrackCount++;
                        }
                    } else if (trackType_i == MEDIA_TRACK_TYPE_TIMEDTEXT
                            || trackType_i == MEDIA_TRACK_TYPE_SUBTITLE
                            || trackType_i == MEDIA_TRACK_TYPE_TIMEDTEXT_EX) {
                        for (int j : textTracks) {
                            if (trackType == j) selectedTrackCount++;
                        }
                    }

                }
                VLog.d(TAG,"mTrackType["+i+"] " + trackType_i + ", mSelectedTrackCount="+selectedTrackCount);
            }
            return selectedTrackCount;
        }
        return 0;
    }

    /**
     * Does not load mTrackInfo itself, so callers first call getTracksCount, which loads it and
     * supplies tracksCount. Names are filled in player track order.
     */
    public String[] getTrackNames(int trackType, int tracksCount) {
        int nameIndex =0;
        int audioNumber = 1;
        if (mMediaPlayer == null) {
            return null;
        }
        if (mTrackInfo != null) {
            String[] names = new String[tracksCount];
            for (int i = 0, n = mTrackInfo.length; i < n; i++) {
                // Requests for 3 or 10 match tracks of types 3, 4 and 10; a request for 4 or 2
                // matches only that exact type.
                if (mTrackInfo[i] != null &&
                        (mTrackInfo[i].getTrackType() == trackType
                        || (trackType == MEDIA_TRACK_TYPE_TIMEDTEXT
                                && mTrackInfo[i].getTrackType() == MEDIA_TRACK_TYPE_TIMEDTEXT_EX)
                        || (trackType == MEDIA_TRACK_TYPE_TIMEDTEXT_EX
                                && mTrackInfo[i].getTrackType() == MEDIA_TRACK_TYPE_TIMEDTEXT)
                        || (trackType == MEDIA_TRACK_TYPE_TIMEDTEXT_EX
                                && mTrackInfo[i].getTrackType() == MEDIA_TRACK_TYPE_SUBTITLE)
                        || (trackType == MEDIA_TRACK_TYPE_TIMEDTEXT
                                && mTrackInfo[i].getTrackType() == MEDIA_TRACK_TYPE_SUBTITLE))) {
                    names[nameIndex] = convertISOToLangName(mContext, changeLanguageCodeForXSub(
                            mTrackInfo[i].getLanguage()), trackType);
                    VLog.d(TAG,"Track lang="+mTrackInfo[i].getLanguage()
                            + ", name="+ names[nameIndex]);
                    // Audio tracks whose name resolves to the generic audio label are numbered in
                    // order. Example: two unlabelled audio tracks become the label plus " 1" and
                    // the label plus " 2".
                    if (names[nameIndex].equals(mContext.getString(R.string.audio))) {
                        names[nameIndex] = names[nameIndex] + " " + audioNumber;
                        audioNumber++;
                    }
                    nameIndex++;
                }
            }
            return names;
        }
        return null;
    }
    /**
     * Any code containing "Subtitle" becomes "und". convertISOToLangName then turns it into the
     * unknown label for text tracks or the audio label for audio tracks.
     */
    private String changeLanguageCodeForXSub(String code) {
        if (code != null && code.indexOf("Subtitle") >= 0) {
            code = "und";
        }
        return code;
    }
    /**
     * Stops at the first track of the requested kind. For audio it stores that player-wide index
     * into mAudioLangMenuIndex; for any text kind it stores the first text-kind index into
     * mTimedTextTrackStartIndex. If none is found, the fields keep their old values.
     */
    private void setStartIndex(int trackType) {
        if(mTrackInfo == null) {
            return;
        }
        for (int i = 0, n = mTrackInfo.length; i < n; i++) {
            if(mTrackInfo[i] != null) {
                int trackType_i = mTrackInfo[i].getTrackType();
                if (trackType_i == MEDIA_TRACK_TYPE_AUDIO) {
                    if (trackType == trackType_i) {
                        mAudioLangMenuIndex = i;
                        break;
                    }
                } else if (trackType_i == MEDIA_TRACK_TYPE_TIMEDTEXT
                        || trackType_i == MEDIA_TRACK_TYPE_SUBTITLE
                        || trackType_i == MEDIA_TRACK_TYPE_TIMEDTEXT_EX) {
                    if ((trackType == MEDIA_TRACK_TYPE_TIMEDTEXT
                            || trackType == MEDIA_TRACK_TYPE_TIMEDTEXT_EX
                            || trackType == MEDIA_TRACK_TYPE_SUBTITLE)) {
                        mTimedTextTrackStartIndex = i;
                        break;
                    }
                }
            }
        }
    }
    /**
     * Re-applies the audio choice, and re-applies the text choice only if prepareTimedTextArray
     * has marked text as loaded.
     */
    protected void selectCurrentTracks(boolean textOff) {
        selectCurrentTracks(true, mTimedTextLoaded, textOff);
    }
    /**
     * Re-applies remembered selections, for example after the player was prepared again. Audio is
     * reselected only for an in-range index above 0. Text is reselected when loaded and not
     * switched off. Any exception from the player is logged, and the rest of the method is
     * skipped.
     */
    protected void selectCurrentTracks(boolean audioSelected, boolean textLoaded, boolean textOff) {
        VLog.d(TAG,"mAudioTrackIndex = "+mAudioTrackIndex);
        VLog.d(TAG,"mTimedTextTrackIndex = "+mTimedTextTrackIndex);
        VLog.d(TAG,"mTrackInfo = "+mTrackInfo);
        VLog.d(TAG,"mTimedTextLoaded="+mTimedTextLoaded);
        VLog.d(TAG,"textSelect="+textLoaded);
        try {
            if (mTrackInfo == null) {
                mTrackInfo = getTrackInfo();
                if (mTrackInfo == null){
                    return;
                }
            }
            if (audioSelected && mAudioTrackIndex > 0 && mMediaPlayer != null
                && mAudioTrackIndex < mTrackInfo.length) {
                mMediaPlayer.selectTrack(mAudioTrackIndex);
            }
            if ((mTimedTextLoaded || textLoaded) && !textOff) {
                if (mTimedTextTrackIndex > 0 && mTimedTextTrackIndex < mTrackInfo.length
                        && mMediaPlayer != null) {
                    mMediaPlayer.selectTrack(mTimedTextTrackIndex);
                } else {
                    // An index of 0 or one out of range falls back to setTimedTextTrack, which
                    // reads the value as an offset from the first text track. So 0 selects the
                    // first text track.
                    setTimedTextTrack(mTimedTextTrackIndex);
                }
            }
            else if (textOff && mMediaPlayer != null) {
                // Switching text off deselects the remembered index without clearing it, so a
                // later call can turn the same track back on.
                mMediaPlayer.deselectTrack(mTimedTextTrackIndex);
            }
        } catch (Exception e) {
            VLog.e(TAG, "setelctTrack Exception" + e.getLocalizedMessage());
        }
    }
    /**
     * trackNum is a position among audio tracks only. Example: with types [1, 2, 3, 2] and
     * trackNum 1, player track 3 is selected. An out-of-range trackNum selects nothing and changes
     * no state.
     */
    public void selectAudioTrack(int trackNum) {
        int audioTrackIndex = 0;
        if (mMediaPlayer == null) {
            return;
        }
        if (mTrackInfo == null) {
            mTrackInfo = getTrackInfo();
        }

        if (mTrackInfo != null) {
            VLog.d(TAG, "trackNum is " + trackNum);
            for (int i = 0; i < mTrackInfo.length; i++) {
                if(mTrackInfo[i] != null) {
                    if (mTrackInfo[i].getTrackType() == MEDIA_TRACK_TYPE_AUDIO) {
                        VLog.d(TAG, "mTrackInfo["+i+"].getTrackType()is Audio Track, audioTrackIndex is "
                                + audioTrackIndex);
                        if (trackNum == audioTrackIndex) {
                            VLog.d(TAG, "selected track #" + audioTrackIndex);
                            mMediaPlayer.selectTrack(i);
                            mAudioTrackIndex = i;
                            mAudioLangMenuIndex = audioTrackIndex;
                            return;
                        }
                        audioTrackIndex++;
                    }
                }
            }
        }
    }

    /**
     * Maps an audio position to its player-wide index in the same way without selecting it. It
     * returns -1 without a player, and 0 when the list is missing or trackNum is out of range.
     */
    public int getAudioTrack(int trackNum) {
        int audioTrackIndex = 0;
        if (mMediaPlayer == null) {
            return -1;
        }
        if (mTrackInfo == null) {
            mTrackInfo = getTrackInfo();
        }

        if (mTrackInfo != null) {
            VLog.d(TAG,"trackNum is "+ trackNum);
            for (int i = 0; i < mTrackInfo.length; i++) {
                if(mTrackInfo[i] != null) {
                    VLog.d(TAG,"mTrackInfo[i] " + mTrackInfo[i]);
                    if (mTrackInfo[i].getTrackType() == MEDIA_TRACK_TYPE_AUDIO) {
                        VLog.d(TAG,"mTrackInfo["+i+"].getTrackType()is Audio Track, audioTrackIndex is "
                                + audioTrackIndex);
                        if (trackNum == audioTrackIndex) {
                            return i;
                        }
                        audioTrackIndex++;
                    }
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Unlike selectAudioTrack, trackNum here is a player-wide index. It takes effect only if that
     * index is an audio track, and the menu index is set to that track's position among the audio
     * tracks.
     */
    public void selectLGMpegHAudioTrack(int trackNum) {
        int audioTrackIndex = 0;
        if (mMediaPlayer == null) {
            return;
        }
        if (mTrackInfo == null) {
            mTrackInfo = getTrackInfo();
        }

        if (mTrackInfo != null) {
            VLog.d(TAG, "trackNum is " + trackNum);
            for (int i = 0; i < mTrackInfo.length; i++) {
                if(mTrackInfo[i] != null) {
                    if (mTrackInfo[i].getTrackType() == MEDIA_TRACK_TYPE_AUDIO) {
                        VLog.d(TAG, "mTrackInfo["+i+"].getTrackType()is Audio Track, audioTrackIndex is "
                                + audioTrackIndex);
                        if (trackNum ==  i) {
                            VLog.d(TAG, "MPEG.H track #" + i);
                            mMediaPlayer.selectTrack(i);
                            mAudioTrackIndex = i;
                            mAudioLangMenuIndex = audioTrackIndex;
                            break;
                        }
                        audioTrackIndex++;
                    }

                }
            }
        }
    }
    /**
     * Keeps the previous menu offset, so the remembered choice carries over to the new list.
     * Example: start index 2 and menu index 1 give track index 3. With no text tracks the index is
     * left as it was.
     */
    public void prepareTimedTextArray() {
        if(createTimedTextArrayList(MEDIA_TRACK_TYPE_TIMEDTEXT)) {
            mTimedTextLoaded = true;
            mTimedTextTrackIndex = mTimedTextTrackStartIndex + mTimedTextMenuIndex;
        }
        else {
            mTimedTextLoaded = false;
        }
        VLog.d(TAG,"mTimedTextTrackIndex="+ mTimedTextTrackIndex + ", MenuIndex= "
                        + mTimedTextMenuIndex + ", StartIndex=" + mTimedTextTrackStartIndex);
    }

    public int getAudioTrackIndex() {
        return mAudioTrackIndex;
    }
    public int getTimedTextTrackIndex() {
        return mTimedTextTrackIndex;
    }
    /**
     * Stores both the player index and the menu position as given, without checks; the caller must
     * keep them consistent.
     */
    public void setAudioTrackIndex(int index1, int jndex) {
        mAudioTrackIndex = index1;
        mAudioLangMenuIndex = jndex;
    }
    /**
     * Same contract as setAudioTrackIndex, for the text track.
     */
    public void setTimedTextTrackIndex(int index1, int jndex) {
        VLog.d(TAG,"setTimedTextTrackIndex index="+ index1 + ", start=" + mTimedTextTrackStartIndex);
        mTimedTextTrackIndex = index1;
        mTimedTextMenuIndex = jndex;
    }
    public int getAudioLangMenuIndex() {
        return mAudioLangMenuIndex;
    }
    public int getTimedTextMenuIndex() {
        return mTimedTextMenuIndex;
    }
    /**
     * Unlike initTrackInfo, this keeps the remembered indices, so they can be applied again once
     * the track list is reloaded.
     */
    public void releaseTrack() {
        mTrackInfo = null;
        mTimedTextLoaded = false;
    }
    /**
     * The checked row is mAudioLangMenuIndex. A click passes its row position, which is a position
     * among audio tracks, to selectAudioTrack. Cancel and back only dismiss the dialog.
     */
    public AlertDialog makeAudioTracksDialog(Context cont) {
        String[] names = getTrackNames(MEDIA_TRACK_TYPE_AUDIO,
                    getTracksCount(MEDIA_TRACK_TYPE_AUDIO));
        return new AlertDialog.Builder(cont)
                .setTitle(R.string.sp_audio_tracks_language)
                .setSingleChoiceItems(names, mAudioLangMenuIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int whichTrack) {
                                VLog.i(TAG,"Selected audio track : #"
                                        + whichTrack);
                                selectAudioTrack(whichTrack);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).create();
    }
    /**
     * Returns the current audio name only when there are at least two audio tracks; otherwise it
     * returns null.
     */
    public String prepareAudioTrackDialog() {
        int trackCount = getTracksCount(MEDIA_TRACK_TYPE_AUDIO);
        VLog.i(TAG,"mAudioTrackCount = "+trackCount);
        if(trackCount > 1) {
            String[] names = getTrackNames(MEDIA_TRACK_TYPE_AUDIO, trackCount);
            if(names != null) {
                return names[mAudioLangMenuIndex];
            }
        }
        return null;
    }
    /**
     * The index is reset to 0 even when deselectTrack throws. As a result, a later
     * selectCurrentTracks falls back to setTimedTextTrack rather than reselecting this track
     * directly.
     */
    public void deselectTimedTextTrack() {
        VLog.i(TAG,"deselectTimedTextTrack = "+ mTimedTextTrackIndex);
        if(mMediaPlayer != null && mTimedTextTrackIndex > 0) {
            try {
                mMediaPlayer.deselectTrack(mTimedTextTrackIndex);
            } catch (Exception e) {
                VLog.d(TAG, e.getMessage());
            }
            mTimedTextTrackIndex = 0;
        }
    }
    /**
     * Known two- and three-letter ISO 639 codes map to localized names for any track type. For
     * other codes, text types turn "und" into the unknown label and audio turns "und" into the
     * audio label. Any other type returns the code unchanged.
     */
    public static String convertISOToLangName(Context cont
            , String lang, int type) {
        if ("eng".equals(lang) || "en".equals(lang)) {
            lang = cont.getString(R.string.sp_Subtitle_English_NORMAL);
        } else if ("fre".equals(lang) || "fr".equals(lang)) {
            lang = cont.getString(R.string.sp_Subtitle_French_FR_NORMAL);
        } else if ("ger".equals(lang) || "deu".equals(lang) || "de".equals(lang)) {
            lang = cont.getString(R.string.sp_Subtitle_German_NORMAL);
        } else if ("ita".equals(lang) || "it".equals(lang)) {
            lang = cont.getString(R.string.sp_Subtitle_Italy_NORMAL);
        } else if ("jpn".equals(lang) || "ja".equals(lang)) {
            lang = cont.getString(R.string.Japanese);
        } else if ("kor".equals(lang) || "ko".equals(lang)) {
            lang = cont.getString(R.string.sp_Korean_NORMAL);
        } else if ("por".equals(lang) || "pt".equals(lang)) {
            lang = cont.getString(R.string.sp_Subtitle_Prot_Port_NORMAL);
        } else if ("rus".equals(lang) || "ru".equals(lang)) {
            lang = cont.getString(R.string.sp_Subtitle_Russian_RU_NORMAL);
        } else if ("spa".equals(lang) || "es".equals(lang)) {
            lang = cont.getString(R.string.sp_Subtitle_Spain_Spain_NORMAL);
        } else if ("chi".equals(lang) || "zho".equals(lang) || "zh".equals(lang)) {
            lang = cont.getString(R.string.sp_Subtitle_China_China_NORMAL);
        } else if ("dut".equals(lang) || "nl".equals(lang) || "nld".equals(lang)) {
            lang = cont.getString(R.string.sp_subtitle_dut_NORMAL);
        } else if ("pol".equals(lang) || "pl".equals(lang)) {
            lang = cont.getString(R.string.sp_subtitle_pol_NORMAL);
        } else if ("vie".equals(lang) || "vi".equals(lang)) {
            lang = cont.getString(R.string.sp_subtitle_vie_NORMAL);
        } else if (type == MEDIA_TRACK_TYPE_TIMEDTEXT
                || type == MEDIA_TRACK_TYPE_TIMEDTEXT_EX
                || type == MEDIA_TRACK_TYPE_SUBTITLE) {
            if (("").equals(lang)) {
                lang = lang.toString().replace("",
                        cont.getString(R.string.subtitle));
            } else {
                lang = lang.toString().replace("und",
                        cont.getString(R.string.sp_unknown_NORMAL));
            }
        } else if (type == MEDIA_TRACK_TYPE_AUDIO) {
            if (("```").equals(lang)) {
                lang = lang.toString().replace("```",
                        cont.getString(R.string.audio));
            } else {
                lang = lang.toString().replace("und",
                        cont.getString(R.string.audio));
            }

        }
        return  lang;
    }
    /**
     * Reflects the last prepareTimedTextArray result, and is cleared by initTrackInfo and
     * releaseTrack.
     */
    public boolean isTimedTextLoaded() {
        return mTimedTextLoaded;
    }
}
