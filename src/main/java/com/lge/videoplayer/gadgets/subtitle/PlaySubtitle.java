/*
 * Drives one subtitle view from three sources: a SubtitleSystem that parses a local or downloaded
 * subtitle file, timed text delivered by the MediaPlayer, and HTML5 track lists passed in an
 * Intent. init builds and starts the SubtitleSystem, which reports back through parsingDone; that
 * records mSubtitleExist and posts to mHandler, whose handler applies font and language settings
 * and shows or hides the view. setSubtitleText renders captions as plain replacement (type 1),
 * roll-up (type 2) or word-by-word paint-on (type 3). pauseSubtitle drops the SubtitleSystem and
 * resets the mode flags, so init must run again before start has an effect. The flags
 * mSubtitleEnable, mExternalSelected and mTimedText decide which source may write to the view.
 */
package com.lge.videoplayer.gadgets.subtitle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

import java.util.ArrayList;

public class PlaySubtitle extends CommonSubtitle implements
        Downloader.OnDownloadCompleteListener, SubtitleSystem.SubtitleSystemListener {

    public static final int SUBTITLE_DOWNLOAD_COMPLETE = 10000;
    public static final int FIRST_SUBTITLE_DOWNLOAD_COMPLETE = 10100;
    public static final int SUBTITLE_DOWNLOAD_ERROR = 10200;

    /**
     * Bound to the Looper of the thread that builds this object; parsingDone sends an empty
     * message here so view work happens on that thread, and the message content is ignored. With
     * parsed subtitles it applies settings and shows the view if the system is enabled; without
     * them it hides the view unless timed text is driving it.
     */
    final private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mSubtitleExist) {
                subtitleFontSetting();

                if (mSubtitleEnable
                        && (mSubtitleSystem != null) && mSubtitleSystem.isEnable()) {
                    setSubtitleShow(true);
                }
            } else {
                if (!mTimedText) {
                    setSubtitleShow(false);
                }
            }
        }
    };

    /**
     * Ignored while subtitles are disabled or an external file is selected. The first callback
     * switches into timed-text mode through subtitleFontSettingForTimedText; later ones only
     * update the text.
     */
    public MediaPlayer.OnTimedTextListener mTimedTextListener = new MediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(MediaPlayer mp, TimedText text) {
            if (mSubtitleEnable && !mExternalSelected) {
                if (text != null) {
                    String subtitle = text.getText();

                    VLog.d("PlaySubtitle", "timedText_subtitle : " + text.getText());

                    if (!mTimedText) {
                        subtitleFontSettingForTimedText();
                    }

                    if (subtitle != null) {
                        // Turns the two-character sequence backslash-n into a real line break, so
                        // "A\nB" as sent becomes two lines.
                        subtitle = subtitle.replace("\\n", "\n");
                    }
                    setSubtitleText(subtitle);
                } else {
                    VLog.d("PlaySubtitle", "timedText_subtitle null");
                    // A null TimedText clears the caption.
                    setSubtitleText("");
                }
            }
        }
    };

    private SubtitleSystem mSubtitleSystem;

    /**
     * Set by setCurrentService; cleared by checkResetService and pauseSubtitle.
     */
    private boolean mServiceChanged;
    /**
     * Highest FCC service number; in this class it is only ever reset to zero, by initFCC.
     */
    private int mMaxServiceNum;
    private boolean mExternalSelected;
    private boolean mTimedText;
    /**
     * While true, paint-on captions are dropped; true after construction and after pauseSubtitle
     * until setHoldPaint(false).
     */
    private boolean mHoldPaint;
    /**
     * Line count fixed for roll-up captions; zero leaves the view's line count untouched.
     */
    private int mRollupCount;

    /**
     * Without a view, setSubtitleText and showSubtitle return at once.
     */
    public PlaySubtitle(Context context, int playerType) {
        mContext = context;
        mPlayerType = playerType;
        mPreparedMediaPlayer = false;
        mHoldPaint = true;
    }

    public PlaySubtitle(Context context, int playerType, TextView subtitle) {
        this(context, playerType);
        // The passed view must really be a SubtitleTextView, or the cast throws
        // ClassCastException.
        mSubtitleView = (SubtitleTextView) subtitle;
    }

    /**
     * Only acts while subtitles are enabled; otherwise the view's visibility is left as it is.
     */
    @Override
    public void showSubtitle() {
        VLog.i("PlaySubtitle", "showSubTitle");

        if (mSubtitleView == null) {
            return;
        }

        if (mSubtitleEnable) {
            // && binds tighter than ||, so active timed text alone is enough to show the view even
            // with no SubtitleSystem.
            if (mSubtitleSystem != null && mSubtitleSystem.isAvailable() || mTimedText) {
                mSubtitleView.setVisibility(View.VISIBLE);
            } else {
                hideSubtitle();
            }
        }
    }

    /**
     * Sets the subtitle text only while an external subtitle is selected.
     *
     * @param text
     *            input text to parse.
     * @param type
     *            input type for text.
     */
    @Override
    public void setSubtitleTextCheckExternal(final String text, final int type) {
        // Keeps embedded or timed sources from writing over the caption while an external file
        // owns the view.
        if (mExternalSelected) {
            setSubtitleText(text, type);
        }
    }

    @Override
    public void setSubtitleText(final String text, final int type) {
        VLog.d("PlaySubtitle", "Subtitle text [" + text + "] style=" + type);

        if (mSubtitleView == null) {
            return;
        }

        // A null text, or a null stored text, resets the stored text to "" so the equals and
        // indexOf calls below never see null.
        if (text == null || mSubtitleText == null) {
            VLog.d("setSubTitleText", "null string !!! ");
            mSubtitleText = "";
        }

        // A repeated caption is skipped, except paint-on, which is called again with the same text
        // to reveal each next word.
        if (text != null && text.equals(mSubtitleText) && type != 3) {
            VLog.d("PlaySubtitle", "Subtitle same :" + mSubtitleText);
            return;
        }

        // While the view is hidden the caption is dropped rather than stored.
        if (mSubtitleView.getVisibility() == View.VISIBLE) {

            if (type == 2) { // roll-up
                rollUp(text);
            } else {
                if (type == 3) { // paint-on
                    if (!paintOn(text)) {
                        return;
                    }
                } else if (type == 1) {
                    mSubtitleText = text;
                    mSubtitleView.scrollTo(0, 0);
                    mSubtitleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                }
                // A minimum line count above zero is left from a roll-up, so the full raw text
                // replaces the accumulated lines; limits are then cleared so later captions size
                // freely.
                if (mSubtitleView.getMinLines() > 0) {
                    mSubtitleText = text;
                }
                mSubtitleView.setMaxLines(Integer.MAX_VALUE);
                mSubtitleView.setMinLines(0);
            }
            mSubtitleView.setText(mSubtitleText);
            // Listener is told after every text change so it can react to the new caption.
            if (mUpdateSubtitleListener != null) {
                mUpdateSubtitleListener.updateSubtitle();
            }
        }
    }

    /**
     * Builds roll-up text: when the line count is not fixed yet, it starts fresh from text; it
     * then fixes the line count and appends each new line not already contained. Example: stored
     * "HELLO", text "WORLD" gives "HELLO\nWORLD"; a second "WORLD" is not appended.
     */
    private void rollUp(final String text) {
        if (mSubtitleView.getMinLines() == 0) {
            mSubtitleText = text;
        }
        if (mRollupCount > 0) {
            mSubtitleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            mSubtitleView.setLines(mRollupCount);
        }
        VLog.d("PlaySubtitle", "Subtitle text ===" + mSubtitleText + " , text=" + text);
        if (text != null) {
            if (mSubtitleText.indexOf(text) == -1) {
                mSubtitleText = new StringBuffer(mSubtitleText).append("\n").append(text).toString();
            }
        }
    }

    private String mSubtitlePaintText;

    /**
     * Reveals text one word per call and returns false only while held, so the caller leaves the
     * view as it is. Example with "ONE TWO THREE": the first call sets "ONE" and then extends to
     * "ONE TWO" (space at 7); the next call with the same text finds no space after 8 and shows
     * all 13 characters; later calls change nothing.
     */
    private boolean paintOn(final String text) {
        if (mHoldPaint) {
            return false;
        }

        String str = null;
        if (text != null) {
            // New text restarts the reveal from its first word; the same text continues where the
            // last call stopped.
            if (mSubtitlePaintText == null || !mSubtitlePaintText.equals(text)) {
                mSubtitlePaintText = text;
                int idx = text.indexOf(" ");
                VLog.d("PlaySubtitle", "Subtitle text index= " + idx);
                if (idx != -1) {
                    str = text.substring(0, idx);
                    mSubtitleText = str;
                } else {
                    mSubtitleText = mSubtitlePaintText;
                }
            }
        }

        // reveal the painted text one more word at a time
        if (mSubtitlePaintText.length() > mSubtitleText.length()) {
            // Searching from one past the current length skips the space that ends the revealed
            // prefix.
            int idx = mSubtitlePaintText.indexOf(" ", mSubtitleText.length() + 1);
            if (idx > 0) {
                str = mSubtitlePaintText.substring(0, idx);
                mSubtitleText = str;
            } else {
                mSubtitleText = mSubtitlePaintText;
            }
        }
        // Paint-on grows from the left, so alignment is start rather than centred.
        mSubtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        return true;
    }

    /**
     * Without an available SubtitleSystem only timed-text visibility is adjusted. When disabled it
     * hides and stops the system. Otherwise it sets the font and picks a language: a single
     * language is used directly; with several, "sub_viewall" selects "ALL", a saved choice found
     * in the list is kept, and anything else falls back to the first.
     */
    public void subtitleFontSetting() {
        String sub = null;

        if (mSubtitleSystem == null || !mSubtitleSystem.isAvailable()) {

            if (!mSubtitleEnable) {
                if (mTimedText) {
                    hideSubtitle();
                }
            } else if (mTimedText) {
                showSubtitle();
            }
            return;
        }

        if (!mSubtitleEnable) {
            hideSubtitle();
            if (mSubtitleSystem != null) {
                mSubtitleSystem.disableSubtitle();
            }
            return;
        }

        if (mSubtitleEnable) {
            setFont();
            ArrayList<String> strSubtitleLang = mSubtitleSystem.getSubtitleLangArray();
            if (strSubtitleLang != null) {
                if (mSubtitleSystem.getSubtitleLangCount() == 1) {
                    sub = strSubtitleLang.get(0);
                    mSubtitleSystem.setLang(sub);
                } else if (mSubtitleSystem.getSubtitleLangCount() > 0) {
                    if (mLangSelect != null && mLangSelect.equals("sub_viewall")) {
                        mSubtitleSystem.setLang("ALL");
                    } else if (mLangSelect != null
                            && strSubtitleLang.indexOf(mLangSelect) >= 0) {
                        mSubtitleSystem.setLang(mLangSelect);
                    } else {
                        mSubtitleSystem.setLang(strSubtitleLang.get(0));
                    }
                }

                VLog.d("PlaySubtitle", "strSubtitleLang.get(0):"
                        + strSubtitleLang.get(0));
            }
            VLog.d("PlaySubtitle", "mLangSelect:" + mLangSelect);

            // The view is only shown once the SubtitleSystem itself reports enabled, which start
            // does through enableSubtitle.
            if (mSubtitleSystem.isEnable())
                setSubtitleShow(mSubtitleEnable);

            if (mSubtitleView != null) {
                // View is initialised with this object after the font and language are set.
                mSubtitleView.init(this);
            }

            setFontSizeForFloating();
        }
    }

    /**
     * Setting for TimedText
     */
    public void subtitleFontSettingForTimedText() {
        // Setting mTimedText makes the listener run this only once per timed-text session;
        // pauseSubtitle and setExternalSubtitleSelected(true) clear it again.
        if (mSubtitleEnable) {
            mTimedText = true;
            setFont();

            setSubtitleShow(true);

            if (mSubtitleView != null) {
                mSubtitleView.init(this);
            }

            setFontSizeForFloating();
        }
    }

    /**
     * Set preferred subtitle
     */
    public void setPreferSubtitle() {
        // The enabled flag defaults to true when never saved; the language is read from the
        // "Lang_Index" file and left unchanged when its key is absent.
        SharedPreferences preferenceMgr = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        SharedPreferences preferlang = mContext.getSharedPreferences("Lang_Index",
                Context.MODE_PRIVATE);
        mSubtitleEnable = preferenceMgr.getBoolean("subtitle_enable", true);

        if (preferlang.contains("Lang")) {
            mLangSelect = preferlang.getString("Lang", "ENCC");
        }

        getSubtitleFontType();
    }

    /**
     * Exceptions from disabling are logged and swallowed so the reference is always cleared and
     * init can build a fresh system.
     */
    public void disableSubtitleSystem() {
        if (mSubtitleSystem != null) {
            try {
                mSubtitleSystem.disableSubtitle();
            } catch (Exception e) {
                VLog.e("PlaySubtitle", "disableSubtitle Exception : " + e);
            }
        }
        mSubtitleSystem = null;
    }

    public void pauseSubtitle() {
        VLog.d("PlaySubtitle", "pauseSubtitle()");
        // Text is cleared before hiding, because setSubtitleText only writes while the view is
        // visible.
        setSubtitleText("", 1);
        disableSubtitleSystem();
        unregisterObserver();
        mPreparedMediaPlayer = false;
        mTimedText = false;
        mHoldPaint = true;
        mServiceChanged = false;
        mSubtitleExist = false;

        hideSubtitle();
        VLog.i("PlaySubtitle", "subTitleRelease end");
    }

    /**
     * Subtitle initialize with the downloaded subtitle file
     * @param mp
     *            MediaPlayer instance
     */
    public void init(MediaPlayer mp, float fps) {
        // Path for a downloaded file: needs the name stored by downloadCompleted and no existing
        // system; it starts with start2 rather than start. mSubtitleExist stays false until
        // parsingDone succeeds.
        VLog.i("PlaySubtitle", "init subtitlefilename=" + mSubtitleFileName);
        if (mSubtitleFileName != null && mSubtitleSystem == null
                && mp != null) {
            mSubtitleExist = false;
            mSubtitleSystem = new SubtitleSystem(mContext, this,
                    mp, mSubtitleFileName, fps);
            mSubtitleSystem.start2();
            registaerContentObserver();
        }
    }

    /**
     * Subtitle initialize for file play
     *
     * @param videoUri
     *            Video Uri of MediaPlayer
     * @param subtitleFileName
     *            Subtitle file name, may be null
     * @param mp
     *            MediaPlayer instance
     */
    public void init(Uri videoUri, String subtitleFileName, MediaPlayer mp, float fps) {
        // Path for file play: an existing SubtitleSystem is kept, so pauseSubtitle must drop it
        // before a new video is set up here.
        VLog.d("PlaySubtitle", "init");
        if (videoUri == null) {
            VLog.d("PlaySubtitle", "videoUri is null");
            return;
        }

        if (mp == null) {
            VLog.d("PlaySubtitle", "mp is null");
            return;
        }

        if (mSubtitleSystem == null) {

            mSubtitleExist = false;

            // With no explicit subtitle file the other constructor receives only the video's file
            // path.
            if (subtitleFileName != null) {
                mSubtitleSystem = new SubtitleSystem(
                        mContext, this, VideoUtil.getFilePath(mContext, videoUri),
                        mp, subtitleFileName, fps);
            } else {
                mSubtitleSystem = new SubtitleSystem(
                        mContext, this, VideoUtil.getFilePath(mContext, videoUri), mp, fps);
            }
            mSubtitleSystem.start();
            registaerContentObserver();
        }
    }

    public SubtitleSystem getSubtitleSystem() {
        return mSubtitleSystem;
    }

    /**
     * Subtitle start
     */
    public void start() {
        // Needs a SubtitleSystem, subtitles enabled and a prepared player; visibility then follows
        // timed-text mode or whether parsing succeeded.
        VLog.d("PlaySubtitle", "start() =" + mSubtitleEnable + " " + mPreparedMediaPlayer
                + " mTimedText=" + mTimedText);

        if (mSubtitleSystem == null) {
            return;
        }

        if (mSubtitleEnable && mPreparedMediaPlayer) {
            mSubtitleSystem.enableSubtitle();
            if (mTimedText) {
                setSubtitleShow(true);
            } else {
                setSubtitleShow(mSubtitleExist);
            }
        }
    }

    /**
     * Service numbers at or above CEA_608_SERVICE are counted from it, others from one. Example:
     * max 0x42 (66) gives 66 - 65 + 1 = 2; max 3 gives 3; zero gives 0.
     */
    public int getFCCSubtitleLangCount() {
        VLog.d("PlaySubtitle", "mMaxServiceNum " + mMaxServiceNum + " " + mSubtitleSystem);
        int lang = 0;
        if (mMaxServiceNum > 0) {
            if (mMaxServiceNum >= CEA_608_SERVICE) {
                lang = mMaxServiceNum - CEA_608_SERVICE + 1;
            } else {
                lang = mMaxServiceNum;
            }
        }
        return lang;
    }

    /**
     * Returns null for zero or one track so no chooser is needed; otherwise every entry uses the
     * same base name plus a 1-based number, so count 2 gives entries ending " 1" and " 2".
     */
    public ArrayList<String> prepareTimedTextArray(int count) {
        if (count <= 1)
            return null;

        VLog.d("PlaySubtitle", "mMaxServiceNum " + mMaxServiceNum + " count " + count);
        ArrayList<String> timedtext = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            String sub = VideoTrack.convertISOToLangName(mContext,
                    mContext.getString(R.string.subtitle),
                    3);
            timedtext.add(sub + " " + (i + 1));
        }
        return timedtext;
    }

    public void setHoldPaint(boolean isHold) {
        mHoldPaint = isHold;
    }

    @Override
    public void setRollupCount(int count) {
        mRollupCount = count;
    }

    // FCC
    private int mCurrentServiceNum;

    /**
     * After a service change past the maximum it resets to zero; otherwise it moves the current
     * number into the range the maximum implies. Example: max 0x42 and current 3 exceeds the two
     * services, so it becomes 0x41; max 2 and current 0x43 (offset 3) exceeds 2, so it becomes 1.
     */
    private void checkResetService() {
        if (mServiceChanged && mCurrentServiceNum > mMaxServiceNum) {
            mCurrentServiceNum = 0;
            mServiceChanged = false;
        } else {
            if (mMaxServiceNum >= CEA_608_SERVICE
                    && mCurrentServiceNum < CEA_608_SERVICE) {
                if (mCurrentServiceNum > mMaxServiceNum
                        - CEA_608_SERVICE + 1)
                    mCurrentServiceNum = CEA_608_SERVICE;
                return;
            }
            if (mMaxServiceNum < CEA_608_SERVICE
                    && mCurrentServiceNum >= CEA_608_SERVICE) {
                if (mCurrentServiceNum - CEA_608_SERVICE + 1 > mMaxServiceNum)
                    mCurrentServiceNum = 1;
            }
        }
    }

    /**
     * Parallel arrays: index i in urls, labels and languages describes the same track, and
     * arrangeArray removes entries from all three together.
     */
    private String[] mHTML5SubtitleUrls;
    private String[] mHTML5SubtitleLabel;
    private String[] mHTML5SubtitleLang;
    private final static int CEA_608_SERVICE = 0x41;

    public String[] getHTML5SubtitleLang() {
        return mHTML5SubtitleLang;
    }

    public String[] getHTML5SubtitleLabel() {
        return mHTML5SubtitleLabel;
    }

    public String[] getHTML5SubtitleUrls() {
        return mHTML5SubtitleUrls;
    }

    /**
     * The chooser index is 0-based, the stored service number 1-based: index 0 stores 1.
     */
    public void setCurrentService(int index) {
        mCurrentServiceNum = index + 1;

        mServiceChanged = true;
    }

    /**
     * Inverse of setCurrentService: 0x42 gives 1 and 3 gives 2; an external selection or no
     * service gives 0.
     */
    public int getCurrentService() {
        int langIdx = 0;

        if (!mExternalSelected && mCurrentServiceNum >= CEA_608_SERVICE) {
            langIdx = mCurrentServiceNum - CEA_608_SERVICE;
        } else if (!mExternalSelected && mCurrentServiceNum > 0) {
            langIdx = mCurrentServiceNum - 1;
        } else {
            langIdx = 0;
        }

        return langIdx;
    }

    /**
     * TRACK_PLAYED is read first so its language can pick the index while TRACK_LANG is scanned.
     * arrangeArray then moves the index along with the entries it removes.
     */
    public void setHTML5SubtitleIntent(Intent intent) {
        String target_lang = null;

        // Persisted with commit, which writes synchronously, so setPreferSubtitle and
        // getSubtitleEnabled read the new value right after.
        if (intent.hasExtra("subtitle_enable")) {
            boolean enable = intent.getBooleanExtra("subtitle_enable", true);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
            editor.putBoolean("subtitle_enable", enable);
            editor.commit();
            VLog.d("PlaySubtitle", "KEY_SUBTITLE_ENABLE =" + enable);
        }

        if (intent.hasExtra(TRACK_PLAYED)) {
            target_lang = intent.getStringExtra(TRACK_PLAYED);
            setLangSelect(target_lang);
        }

        if (intent.hasExtra(TRACK_SRC)) {
            mHTML5SubtitleUrls = intent.getStringArrayExtra(TRACK_SRC);
            // Defaults the selection to the first track; a matching language below overrides it.
            setLangSelectIdx(0);
        }

        if (intent.hasExtra(TRACK_LABEL)) {
            VLog.d("PlaySubtitle", "TRACK_LABEL");
            mHTML5SubtitleLabel = intent.getStringArrayExtra(TRACK_LABEL);
        }

        if (intent.hasExtra(TRACK_LANG)) {
            mHTML5SubtitleLang = intent.getStringArrayExtra(TRACK_LANG);

            // The first track whose language equals the played one wins.
            if (mHTML5SubtitleLang != null && target_lang != null) {
                for (int i = 0; i < mHTML5SubtitleLang.length; i++) {
                    VLog.d("PlaySubtitle", target_lang + "=default,,mHTML5SubtitleLang="
                            + mHTML5SubtitleLang[i]);
                    if (target_lang.equals(mHTML5SubtitleLang[i])) {
                        setLangSelectIdx(i);
                        break;
                    }
                }
            }
        }

        // Runs even when the Intent carries no track extras.
        arrangeArray();
    }

    public static final String TRACK_SRC = "subtitle_path_url";
    public static final String TRACK_LABEL = "subtitle_lang_label";
    public static final String TRACK_LANG = "subtitle_lang";
    public static final String TRACK_KIND = "subtitle_kind";
    public static final String TRACK_PLAYED = "language_index";

    private void arrangeArray() {

        // Null URLs are kept; only non-null entries not ending in "xml" are removed.
        if (mHTML5SubtitleUrls != null) { // keep only XML subtitle entries
            for (int i = 0; i < mHTML5SubtitleUrls.length; i++) {
                if (mHTML5SubtitleUrls[i] != null) {
                    if (!mHTML5SubtitleUrls[i].endsWith("xml")) {
                        mHTML5SubtitleUrls = remakeArray(mHTML5SubtitleUrls, i);
                        mHTML5SubtitleLabel = remakeArray(mHTML5SubtitleLabel, i);
                        mHTML5SubtitleLang = remakeArray(mHTML5SubtitleLang, i);
                        if (i < mLangSelectIdx) { // the selected entry moves up
                            mLangSelectIdx--;
                        }
                        // Setting i to -1 restarts the scan at 0 after i++, since removal shifted
                        // every later entry down. Example: urls [a.vtt, b.xml, c.xml] with
                        // selection 2 removes index 0 and the selection becomes 1, still c.xml.
                        // When the selected entry itself is removed the index stays and names the
                        // entry that slid into its place.
                        i = -1;
                    }
                }
            }
        }

        // replace empty label to lang contents=============
        if (mHTML5SubtitleLabel != null && mHTML5SubtitleLang != null) {
            // Label and language arrays must be the same length with non-null entries here.
            for (int i = 0; i < mHTML5SubtitleLabel.length; i++) {
                VLog.d("PlaySubtitle", "mHTML5SubtitleLabel[" + i + "]=" + mHTML5SubtitleLang[i]);
                // An empty label is replaced by the language code so the track still has a name to
                // show.
                if (mHTML5SubtitleLabel[i].equals("")) {
                    mHTML5SubtitleLabel[i] = mHTML5SubtitleLang[i];
                }
            }
        }
        // =================================================

        if (mHTML5SubtitleLang != null && mHTML5SubtitleLang != null) {// remove
                                                                       // entries
                                                                       // with
                                                                       // no
                                                                       // lang
                                                                       // value
            for (int i = 0; i < mHTML5SubtitleLang.length; i++) {
                VLog.d("PlaySubtitle", "mHTML5SubtitleLang[" + i + "]=" + mHTML5SubtitleLang[i]);
                // Same restart rule as the URL pass, keeping the three arrays and the selected
                // index aligned.
                if (mHTML5SubtitleLang[i].equals("")) {
                    mHTML5SubtitleUrls = remakeArray(mHTML5SubtitleUrls, i);
                    mHTML5SubtitleLabel = remakeArray(mHTML5SubtitleLabel, i);
                    mHTML5SubtitleLang = remakeArray(mHTML5SubtitleLang, i);
                    if (i < mLangSelectIdx) { // the selected entry moves up
                        mLangSelectIdx--;
                    }
                    i = -1;
                }
            }

        }
    }

    /**
     * Returns a new array without the given index; a null array stays null and an out-of-range
     * index yields a plain copy.
     */
    private String[] remakeArray(String[] oldArray, int removePost) {
        if (oldArray == null) {
            return null;
        }

        ArrayList<String> strarray = new ArrayList<>();
        for (int i = 0; i < oldArray.length; i++) {
            if (removePost != i) {
                strarray.add(oldArray[i]);
            }
        }
        return strarray.toArray(new String[strarray.size()]);
    }

    /**
     * Execute Subtitle Downloader
     *
     * @param isDAzone download mode flag passed to the Downloader
     * @param serverPath Subtitle download server path
     * @param uri uri of video file
     */
    public void downloadSubtitle(boolean isDAzone, final String serverPath, final String uri) {
        // Clearing the name first keeps init(MediaPlayer, float) from opening an older file before
        // downloadCompleted supplies the new one.
        mSubtitleFileName = null;
        new Downloader(mContext, this,
                isDAzone, serverPath, uri)
                .start();
    }

    /**
     * Initialize FCC service counters
     */
    public void initFCC() {
        mMaxServiceNum = 0;
        mCurrentServiceNum = 0;
    }

    public ArrayList<String> getLanguageList() {
        return mSubtitleSystem == null ? null : mSubtitleSystem.getSubtitleLangArray();
    }

    @Override
    public void downloadCompleted(final String fileName, final int resultCode) {
        mSubtitleFileName = fileName;
        if (mUpdateSubtitleListener != null) {
            mUpdateSubtitleListener.downloadComplete(resultCode);
        }
    }

    public void setExternalSubtitleSelected(final boolean isExtrernalSelected) {
        mExternalSelected = isExtrernalSelected;

        // Selecting an external file ends timed-text mode, so showSubtitle and the handler stop
        // treating timed text as active; deselecting does not restore it until the next timed-text
        // callback.
        if (mExternalSelected) {
            mTimedText = false;
        }
    }

    @Override
    public void parsingDone(final boolean isSuccess, final boolean isFCCAvailable) {

        if (isSuccess) {
            mSubtitleExist = true;
            mHandler.sendEmptyMessage(0);
            VLog.i("PlaySubtitle", "++Available mExternalSelected " + mExternalSelected);

            if (mSubtitleEnable) {
                if (mPreparedMediaPlayer && mExternalSelected) {
                    if (mSubtitleSystem != null) {
                        mSubtitleSystem.enableSubtitle();
                    }
                }
            }
        } else {
            mSubtitleExist = false;
            disableSubtitleSystem();
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Clears the track arrays so a later Intent without those extras does not reuse old tracks.
     */
    public void setHTML5SubtitleInit() {
        mHTML5SubtitleLang = null;
        mHTML5SubtitleLabel = null;
        mHTML5SubtitleUrls = null;
    }

    /**
     * Re-reads the saved flag and also overwrites the cached mSubtitleEnable, not just returns it.
     */
    public boolean getSubtitleEnabled() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        mSubtitleEnable = pref.getBoolean("subtitle_enable", true);
        return mSubtitleEnable;
    }
}
