/*
 * Finds, parses and shows a subtitle file next to a MediaPlayer. start() or start2() settles the
 * subtitle path and guesses its charset from the first 10 KiB. Parsing then runs on a background
 * thread, which fills mSubtitleData with an SMI, SRT or TTML parser and reports through
 * parsingDone. Once data exists, enableSubtitle() starts a polling thread that reads the player
 * position, advances each language's cue index, and posts mSubtitleSetter to a Handler. That
 * runnable builds cleaned text and passes it to the listener. The mIsEnable flag and the
 * mPollGeneration counter are shared by these threads and decide when a polling loop ends.
 */
package com.lge.videoplayer.gadgets.subtitle;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;

import com.lge.videoplayer.util.VLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubtitleSystem {
    private final static String TAG = "SubtitleSystem";

    /**
     * A polling step never aims at a time closer than this many milliseconds past the current
     * position, so the loop never sleeps for zero or a negative time.
     */
    private final static int SAFE_MILLISECOND = 50;
    /**
     * Fixed refresh interval in milliseconds for style 3 subtitles, which are posted on every pass
     * instead of only when a cue changes.
     */
    private final static int PAINT_ON_SECOND = 100;

    /**
     * Upper bound in milliseconds on one polling sleep, so seeks and sync changes are picked up
     * within this time even when the next cue is far away.
     */
    private final static int HALF_SECOND = 200;

    private MediaPlayer mp;
    private SubtitleData mSubtitleData;
    private SubtitleSystemListener mSubtitleSystemListener;
    private boolean mIsAvailable;
    private boolean mIsEnable;
    private Context mContext;
    private String mLang;
    private String mVideoPath;
    private String subtitlePath;
    /**
     * Media length from getDuration, read once in enableSubtitle and passed to moveIndex and
     * getNextStart on every pass.
     */
    private int duration;

    /**
     * Offset added to the playback position before the cue lookup; the constructors convert their
     * seconds argument, e.g. a sync of 1.5 becomes 1500.
     */
    private int mSubtitleSyncTime = 0;
    /**
     * Raised on each enableSubtitle that gets past its checks; a polling thread runs only while
     * this still equals the value it captured, so starting a new loop ends the previous one.
     * Volatile so older threads see the change.
     */
    private volatile int mPollGeneration = 0;
    /**
     * Created when the object is built, so it posts to that thread's looper; mSubtitleSetter runs
     * there, not on the polling thread.
     */
    private Handler mHandler = new Handler();

    Runnable mSubtitleSetter = new Runnable() {

        @Override
        public void run() {
            // A post queued before disableSubtitle still runs, so it checks the flag and sends
            // nothing.
            if (!mIsEnable) {
                return;
            }

            String subtitleStr = null;
            int subtitleStyle = 0;

            // Null or "ALL" merges every language: each cleaned, non-empty text is joined with a
            // newline, e.g. "Hello" and "Bonjour" give "Hello\nBonjour". The style kept is the one
            // from the last language visited.
            if ((mLang == null) || mLang.equals("ALL") == true) {
                StringBuffer subtitleStrBuf = new StringBuffer();

                for (String currentLang : mSubtitleData.getSubtitleSyncList()
                        .keySet()) {
                    subtitleStr = mSubtitleData.getSubtitleString(currentLang);
                    subtitleStyle = mSubtitleData
                            .getSubtitleStyle(currentLang);

                    String temp = subtitleStr;
                    temp = removeNotPrintableText(temp);
                    if (temp != null && temp.length() > 0) {
                        if (subtitleStrBuf.length() > 0) {
                            subtitleStrBuf.append('\n');
                        }
                        subtitleStrBuf.append(temp);
                    }
                }
                subtitleStr = subtitleStrBuf.toString();
            } else {
                subtitleStr = mSubtitleData.getSubtitleString(mLang);
                subtitleStr = removeNotPrintableText(subtitleStr);
                subtitleStyle = mSubtitleData.getSubtitleStyle(mLang);
            }

            // Only the single-language branch can reach here with null; the listener is then not
            // called.
            if (subtitleStr == null) {
                return;
            }

            try {
                // An empty result is sent as one space, so the listener is still called and the
                // previous text is replaced.
                if (subtitleStr == null || subtitleStr.length() == 0) {
                    VLog.d(TAG, "null string...!!! ");
                    subtitleStr = " ";
                }
                VLog.d(TAG, "subtitleStr.!!! " + subtitleStr);
                mSubtitleSystemListener.setSubtitleTextCheckExternal(
                        subtitleStr, subtitleStyle);
            } catch (Exception e) {
                VLog.e(TAG, "run(): setSubtitle() failed = " + e);
            }
        }
    };

    /**
     * Takes a subtitle path but no video path, so start() would fail at path lookup; objects built
     * this way need start2(). The sync argument is in seconds.
     */
    public SubtitleSystem(Context context,
            SubtitleSystemListener subtitleSystemListener,
            MediaPlayer mediaPlayer, String subtitlePath, float subtitleSync) {
        mContext = context;
        mSubtitleSystemListener = subtitleSystemListener;
        mp = mediaPlayer;
        this.subtitlePath = subtitlePath;

        mSubtitleSyncTime = (int) (subtitleSync * 1000);
    }

    /**
     * Leaves subtitlePath null, so start() searches next to videoPath for a subtitle file.
     */
    public SubtitleSystem(
            Context context,
            SubtitleSystemListener subtitleSystemListener,
            String videoPath,
            MediaPlayer mediaPlayer, float subtitleSync) {
        mContext = context;
        mSubtitleSystemListener = subtitleSystemListener;
        mp = mediaPlayer;
        mVideoPath = videoPath;
        mSubtitleSyncTime = (int) (subtitleSync * 1000);
    }

    public SubtitleSystem(Context context, PlaySubtitle list, String videoPath,
            MediaPlayer mediaPlayer, String subtitlePath,
            float subtitleSync) {
        // list is passed as the listener, so PlaySubtitle must be a SubtitleSystemListener;
        // setting subtitlePath afterwards makes start() skip the search.
        this(context, list, videoPath, mediaPlayer, subtitleSync);
        this.subtitlePath = subtitlePath;
    }

    /**
     * Requires a player; availability is set as soon as parsing is launched, so mSubtitleData may
     * still be null when this returns.
     */
    public void start() {
        if (mp == null) {
            mIsAvailable = false;
        } else {
            // Evaluated left to right: path lookup, then a parse with the guessed charset, then
            // UTF-16 only if that parse returned false.
            if (getSubtitlePath() == false
                    || (parse(guessEncoding()) == false && parse("UTF-16") == false)) {
                VLog.d(TAG, "SubtitleSystem(): subtitle is not available");
                mSubtitleSystemListener.parsingDone(false, mIsEnable);
                mIsAvailable = false;
            } else {
                VLog.d(TAG, "SubtitleSystem(): subtitle is available");
                mIsAvailable = true;
            }
        }
    }

    /**
     * Same as start() without the path search, for objects that already hold a subtitlePath.
     */
    public void start2() {
        if (mp == null) {
            mIsAvailable = false;
        } else {
            if (parse(guessEncoding()) == false && parse("UTF-16") == false) {
                VLog.d(TAG, "SubtitleSystem(): subtitle is not available");
                mSubtitleSystemListener.parsingDone(false, mIsEnable);
                mIsAvailable = false;
            } else {
                VLog.d(TAG, "SubtitleSystem(): subtitle is available");
                mIsAvailable = true;
            }
        }
    }

    /**
     * Returns the detector's charset name for at most the first 10 KiB, or EUC-KR when the read
     * comes up short, nothing matches or any exception occurs. E.g. a 4,000-byte file is read
     * whole; a 50,000-byte file is read up to 10,240 bytes.
     */
    private String guessEncoding() {
        String enc_str = "EUC-KR";
        CharsetDetector ch = new CharsetDetector();

        FileInputStream fis = null;
        BufferedInputStream bif = null;
        int readCount = 0;
        long fileSize = 0L;
        int bufSize = 0;

        try {
            fileSize = new File(subtitlePath).length();
            if (fileSize > 10 * 1024)
                fileSize = 10 * 1024;

            fis = new FileInputStream(subtitlePath);
            // For an empty file the size is zero, which BufferedInputStream rejects with an
            // exception, so the default is returned.
            bif = new BufferedInputStream(fis, (int) fileSize);

            // One spare byte holds a trailing zero after the data.
            bufSize = (int) (fileSize + 1);

            byte[] buf = new byte[bufSize];

            readCount = bif.read(buf, 0, (int) fileSize);
            // A single read must return the full count; anything shorter keeps the default instead
            // of detecting on fewer bytes.
            if (readCount != fileSize) {
                VLog.d(TAG, "read fail");
                return enc_str;
            }

            buf[(int) fileSize] = 0;
            ch.setText(buf);

            CharsetMatch chMatch = ch.detect();

            if (chMatch != null) {
                enc_str = chMatch.getName();
                VLog.d("devuser", "chMatch   ============================> "
                        + chMatch.getName()
                        + "   ============ filesize :::::: "
                        + fileSize);
            }
        } catch (Exception e) {
            // keep the default encoding
        } finally {
            // Each close sits in its own try, so a failure on one stream, or a stream never
            // opened, does not skip the other.
            try {
                fis.close();
            } catch (Exception e) {
                VLog.e(TAG, " exception" + e);
            }
            try {
                bif.close();
            } catch (Exception e) {
                VLog.e(TAG, " exception" + e);
            }

        }
        return enc_str;
    }

    /**
     * Expects a language key from the subtitle data, or "ALL" to merge all of them; the setter and
     * the next polling loop read it.
     */
    public void setLang(String lang) {
        mLang = lang;
    }

    public boolean isAvailable() {
        return mIsAvailable;
    }

    /**
     * Zero until start() has marked the subtitle available and parsing has produced at least one
     * language.
     */
    public int getSubtitleLangCount() {
        if (mIsAvailable == false)
            return 0;

        if (mSubtitleData != null
                && mSubtitleData.getSubtitleSyncList().size() > 0) {
            return mSubtitleData.getSubtitleSyncList().size();
        }
        return 0;
    }

    /**
     * Returns null in the same cases where the count is zero; otherwise lists the keys in the key
     * set's iteration order.
     */
    public ArrayList<String> getSubtitleLangArray() {
        if (mIsAvailable == false)
            return null;

        if (mSubtitleData == null
                || mSubtitleData.getSubtitleSyncList() == null
                || mSubtitleData.getSubtitleSyncList().size() <= 0) {
            return null;
        }

        final ArrayList<String> langList = new ArrayList<String>();

        String keylist[];
        if (mLang != null && mLang.equals("ALL")) {
            keylist = new String[mSubtitleData.getSubtitleSyncList().size()];
        } else {
            // we have only one language selected.
            keylist = new String[1];
        }
        // Set.toArray fills the given array only when it is large enough; otherwise it returns a
        // new array holding every key.
        keylist = mSubtitleData.getSubtitleSyncList().keySet().toArray(keylist);

        VLog.d(TAG, "getSubtitleLangArray " + mLang);
        for (int i = 0; i < keylist.length; i++) {
            langList.add(keylist[i]);
        }
        return langList;
    }

    /**
     * Returns true when subtitlePath is already set; otherwise it swaps the video's extension for
     * each candidate in list order and keeps the first file that exists and is readable.
     */
    private boolean getSubtitlePath() {
        if (mVideoPath == null) {
            return false;
        }
        if (subtitlePath == null) {
            int index = mVideoPath.lastIndexOf(".");

            // A ".dm" wrapper drops two extensions, e.g. "/v/clip.mp4.dm" gives the base
            // "/v/clip", tried as "/v/clip.smi" and so on.
            if (mVideoPath.endsWith(".dm")) {
                index = mVideoPath.substring(0, index).lastIndexOf(".");
            }

            // A path with no usable dot gives -1, and no candidates are tried.
            if (index != -1) {
                List<String> fileNameExtensionList = Arrays.asList(".smi",
                        ".SMI", ".sami", ".SAMI", ".srt", ".SRT", ".xml");
                for (String fileNameExtension : fileNameExtensionList) {
                    String tryPath = mVideoPath.substring(0, index)
                            + fileNameExtension;
                    File f = new File(tryPath);
                    if (f.exists() && f.canRead()) {
                        subtitlePath = tryPath;
                        return true;
                    }
                }
            }

            VLog.d(TAG, "getSubtitlePath(): subtitle is not found");
            return false;

        } else {
            VLog.d(TAG, "getSubtitlePath(): subtitle is " + subtitlePath);
            return true;
        }
    }

    /**
     * Trims, strips non-breaking-space entities, turns br tags into line breaks and drops every
     * other tag; e.g. " <b>Hi</b><br>there " becomes "Hi\nthere". Null is returned unchanged.
     */
    public static String removeNotPrintableText(String c) {
        if (c == null) {
            return c;
        } else {
            c = c.trim();
        }
        // "&nbsp;" is removed before "&nbsp" so the semicolon is not left behind.
        c = c.replaceAll("&nbsp;", "");
        c = c.replaceAll("&nbsp", "");
        c = c.replaceAll("</?[Bb][Rr]>", "\n");
        // Non-greedy, so each tag is removed on its own and the text between tags survives.
        c = c.replaceAll("\\<.*?\\>", "");
        return c;
    }

    /**
     * Fallback after an SMI or SRT parse: does nothing if data already exists; otherwise it
     * reopens the file with SrtParser when bl is true, or SmiParser when false. Exceptions go to
     * the catch in parse().
     */
    private void doFail(String enc, boolean bl) throws Exception {
        if (mSubtitleData != null)
            return;
        FileInputStream fis = null;
        try {
            if (bl) {
                // A fresh stream is needed because the first parser already read the original one.
                fis = new FileInputStream(subtitlePath);
                SrtParser st = new SrtParser(fis, enc);
                mSubtitleData = st.parse();
            } else {
                fis = new FileInputStream(subtitlePath);
                SmiParser st = new SmiParser(fis, enc);
                mSubtitleData = st.parse();
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    /**
     * Returns true as soon as the worker thread starts. The result comes later through
     * parsingDone, which this thread calls on success and on failure. False is returned only when
     * there is no subtitle path.
     */
    private boolean parse(final String encoding) {
        VLog.d(TAG, "parse(): encoding[" + encoding + "]");

        if (subtitlePath == null) {
            mSubtitleSystemListener.parsingDone(false, mIsEnable);
            return false;
        }
        VLog.d(TAG, subtitlePath);
        // parsingDone and setRollupCount are called on this worker thread, not the caller's;
        // mSubtitleData and mLang are written here and read by other threads.
        new Thread(new Runnable() {
            public void run() {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(subtitlePath);

                    // Reset before each parse; only the TTML branch sets a non-zero count.
                    mSubtitleSystemListener.setRollupCount(0);
                    // The parser is chosen by the lowercased extension, so ".SMI" and ".smi" match
                    // alike; the TTML branch does not use the guessed encoding.
                    if (subtitlePath.toLowerCase().endsWith(".smi")
                            || subtitlePath.toLowerCase().endsWith(".sami")) {
                        SmiParser st = new SmiParser(fis, encoding);
                        // The condition below calls existSubtitlePref only when mLang is null, and
                        // that call copies any saved language into mLang, so a stored choice wins
                        // over the file's first language.
                        mSubtitleData = st.parse();

                        // Picks the file's first language and stores it when none is set and none
                        // was saved, or when the set language is not in this file and is not
                        // "sub_viewall" or "ALL".
                        if ((mLang == null && existSubtitlePref() == false)
                                || (mLang != null
                                        && (mLang.equals("sub_viewall")) == false
                                        && mLang.equals("ALL") == false
                                        && mSubtitleData != null && mSubtitleData
                                        .getSubtitleSyncList().containsKey(
                                                mLang) == false)) {
                            // saveInitialLanguage stores and announces this only when the file
                            // holds more than one language.
                            mLang = st.getFirstLanguage();
                            saveInitialLanguage();
                        }
                        // If SMI parsing produced no data, the same file is tried as SRT.
                        doFail(encoding, true);
                    } else if (subtitlePath.toLowerCase().endsWith(".srt")) {
                        SrtParser st = new SrtParser(fis, encoding);
                        mSubtitleData = st.parse();
                        // If SRT parsing produced no data, the same file is tried as SMI.
                        doFail(encoding, false);
                    } else if (subtitlePath.toLowerCase().endsWith(".ttml")
                            || subtitlePath.toLowerCase().endsWith(".xml")) {
                        TTMLParser st = new TTMLParser();
                        mSubtitleData = st.parse(fis);
                        mSubtitleSystemListener.setRollupCount(st.getRollupRegionCnt());
                    } else {
                        VLog.d(TAG, "parse(): " + subtitlePath
                                + " is not a subtitle file");
                    }
                    // Logging only; the outcome is reported in finally, so a thrown exception also
                    // reaches parsingDone.
                    if (mSubtitleData == null) {
                        VLog.d(TAG, "parse(): subtitle parsing error!= ");
                    } else {
                        VLog.d(TAG, "parse(): subtitle parsing success!!!");
                    }
                } catch (Exception e) {
                    VLog.e(TAG, "parse(): subtitle parsing failed = " + e);
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e) {
                            VLog.e(TAG, " exception" + e);
                        }
                    }
                    // Success means data exists, whichever branch or fallback produced it.
                    if (mSubtitleData != null)
                        mSubtitleSystemListener.parsingDone(true, mIsEnable);
                    else
                        mSubtitleSystemListener.parsingDone(false, mIsEnable);
                }
            }
        }).start();
        return true;
    }

    /**
     * The loop stops at its next check, queued setter posts return early, and no further text is
     * sent.
     */
    public void disableSubtitle() {
        VLog.d(TAG, "disableSubtitle()");
        mIsEnable = false;
    }

    /**
     * Returns false when the subtitle is unavailable, already enabled, has no parsed data, or
     * getDuration throws; otherwise it starts a polling thread and returns true.
     */
    public boolean enableSubtitle() {
        if (mIsAvailable == false || mIsEnable == true) {
            return false;
        }

        if (mSubtitleData == null) {
            VLog.d(TAG, "mSubtitleSyncList is null");
            return false;
        } else {
            mIsEnable = true;
        }
        VLog.d(TAG, "enableSubtitle(): subtitle thread start");
        final int generation = ++mPollGeneration;

        try {
            if (mp != null)
                duration = mp.getDuration();
        } catch (IllegalStateException e) {
            VLog.d(TAG, "enableSubtitle(): return false");
            return false;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The keys are taken once, so languages are fixed for the life of this loop.
                String keylist[];
                if (mLang != null && mLang.equals("ALL")) {
                    keylist = new String[mSubtitleData.getSubtitleSyncList()
                            .size()];
                } else {
                    keylist = new String[1];
                }

                keylist = mSubtitleData.getSubtitleSyncList().keySet()
                        .toArray(keylist);

                for (int i = 0; i < keylist.length; i++) {
                    VLog.d(TAG, mLang + " run(): number of subtitles = "
                            + keylist[i]);
                }

                int curMsec = 0;
                int nextStart = Integer.MAX_VALUE;
                try {
                    while (mIsEnable && generation == mPollGeneration) {
                        curMsec = mp.getCurrentPosition();

                        boolean changed = false;
                        nextStart = Integer.MAX_VALUE;
                        // Each language's index is compared before and after moveIndex, so a cue
                        // change in any language triggers one post.
                        for (int i = 0; i < keylist.length; i++) {
                            int prevIdx = mSubtitleData
                                    .getIndex(keylist[i]);
                            mSubtitleData.moveIndex(curMsec
                                    + mSubtitleSyncTime, keylist[i], duration);
                            int currIdx = mSubtitleData.getIndex(keylist[i]);
                            if (prevIdx != currIdx) {
                                changed = true;
                            }

                            // nextStart ends as the earliest upcoming cue time across all
                            // languages.
                            int tempNextStart = mSubtitleData.getNextStart(
                                    keylist[i], duration);
                            if (nextStart > tempNextStart) {
                                nextStart = tempNextStart;
                            }
                        }

                        // E.g. position 1000 with the next cue at 1030 is moved to 1050, giving a
                        // 50 ms sleep.
                        if ((nextStart - curMsec) <= SAFE_MILLISECOND) {
                            nextStart = curMsec + SAFE_MILLISECOND;
                        }

                        // style 3: paint-on subtitles are refreshed continuously
                        if (mSubtitleData.getSubtitleStyle(mLang) == 3) {
                            // The style is looked up for mLang even when several languages are
                            // merged.
                            mHandler.post(mSubtitleSetter);
                            SystemClock.sleep(PAINT_ON_SECOND);
                        } else {
                            if (changed) {
                                mHandler.post(mSubtitleSetter);
                            }

                            // E.g. position 1000 with the next cue at 1120 sleeps 120 ms; with the
                            // next cue at 5000 it sleeps the 200 ms cap.
                            int sleeptime = (nextStart - curMsec);
                            SystemClock.sleep(sleeptime < HALF_SECOND ? sleeptime
                                    : HALF_SECOND);
                        }
                    }
                    VLog.d(TAG, "enableSubtitle(): mIsEnable == false");
                } catch (Exception e) {
                    // Any exception ends the loop and clears the flag, so pending setter posts
                    // also send nothing.
                    VLog.e(TAG, "run(): exception:" + e);
                    mIsEnable = false;
                }
            }
        }).start();
        return true;
    }

    /**
     * Used as is, in the unit of getCurrentPosition, whereas the constructors multiply seconds by
     * 1000; a running loop picks it up on its next pass.
     */
    public void setSubtitleSyncTime(int subtitleSyncTime) {
        mSubtitleSyncTime = subtitleSyncTime;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    /**
     * Returns whether a language was saved, and loads it into mLang when none is set.
     */
    private boolean existSubtitlePref() {
        SharedPreferences prefs = mContext.getSharedPreferences("Lang_Index",
                Context.MODE_PRIVATE);

        if (prefs.contains("Lang")) {
            if (mLang == null) {
                mLang = prefs.getString("Lang", "ENCC");
            }
            return true;
        }
        return false;
    }

    /**
     * Writes mLang to the "Lang_Index" preferences and notifies the listener, only when the data
     * holds more than one language.
     */
    private void saveInitialLanguage() {
        VLog.d(TAG, "saveInitialLanguage " + mLang);
        int size = 1;
        if (mSubtitleData != null && mSubtitleData.getSubtitleSyncList() != null) {
            size = mSubtitleData.getSubtitleSyncList().size();
        }

        if (size > 1) {

            SharedPreferences.Editor edit = mContext.getSharedPreferences("Lang_Index",
                    Context.MODE_PRIVATE).edit();
            edit.putString("Lang", mLang);
            edit.commit();

            mSubtitleSystemListener.setLangSelect(mLang);
        }
    }

    /**
     * parsingDone may come from the caller of start() or from the parse worker, setLangSelect and
     * setRollupCount from the worker, and setSubtitleTextCheckExternal from the Handler's thread.
     */
    public interface SubtitleSystemListener {
        public abstract void parsingDone(boolean available, boolean isEnable);

        public abstract void setSubtitleText(String subtitle, int subtitleStyle);

        public abstract void setSubtitleTextCheckExternal(String subtitle, int subtitleStyle);

        public abstract void setLangSelect(String lang);

        public abstract void setRollupCount(int mRollupRegionCnt);
    }
}
