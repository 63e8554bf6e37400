/*
 * Base for subtitle display that ties a SubtitleTextView to the current text, the language
 * selection, the font, and the system caption accessibility settings. Text enters through
 * setSubtitleText, which replaces it, or appendSubtitleText, which accumulates it. Either one
 * reaches the view only while the view is visible. registaerContentObserver needs mContext to be
 * set first. It watches eight Secure caption keys and routes each change through changeSetting to
 * the view's matching init method, until unregisterObserver detaches it. showSubtitle and
 * setFontSizeForFloating have no effect at this level.
 */
package com.lge.videoplayer.gadgets.subtitle;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import com.lge.videoplayer.util.VLog;

/**
 * CommonSubtitle - Base class for subtitle handling. It holds the subtitle
 * view, the language selection for multi-language subtitles, the font and
 * the observer of the caption settings.
 */
public class CommonSubtitle implements SubtitleTextView.SizeChangedListener {

    protected final static String TAG = "PlaySubtitle";

    protected SubtitleTextView mSubtitleView;
    protected String mSubtitleText;

    protected Context mContext;

    protected boolean mSubtitleExist;
    protected boolean mSubtitleEnable = true;
    /**
     * Starts at 1, not 0.
     */
    protected int mLangSelectIdx = 1;
    protected String mLangSelect;

    private ContentObserver mContentObserver;

    private ContentResolver mContetResolver;

    protected String mSubtitleFileName;

    protected String mSubtitleFontType;
    public static final String EMPTY_STRING = "";

    /**
     * Possible values for mPlayerType.
     */
    public static final int PLAYER_VIDEO = 1;
    public static final int PLAYER_STREAMING = 2;
    public static final int PLAYER_DSDP = 3;

    protected int mPlayerType;

    protected boolean mPreparedMediaPlayer = false;

    public void setView(SubtitleTextView v) {
        this.mSubtitleView = v;
    }

    public void hideSubtitle() {
        VLog.i(TAG, "hideSubTitle");

        if (mSubtitleView != null) {
            mSubtitleView.setVisibility(View.GONE);
        }
    }

    protected void showSubtitle() {
    }

    // method for appending to the current subtitle string
    public void appendSubtitleText(String text) {
        VLog.d(TAG, "Subtitle text [" + text + "]");

        // Resets a null or empty buffer to "", so the first append starts from an empty string.
        if (mSubtitleText == null || mSubtitleText.length() == 0) {
            VLog.d("setSubTitleText", "null string !!! ");
            mSubtitleText = "";
        }

        mSubtitleText = new StringBuffer(mSubtitleText).append(text).toString();

        if (mSubtitleView == null) {
            VLog.d("setSubTitleText", "null mSubTitleView ");
        } else {
            // Appended text is aligned to the start, whereas a reset in setSubtitleText centers
            // it.
            mSubtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // While the view is hidden, text still accumulates in mSubtitleText, but the view and
            // the listener are not updated.
            if (mSubtitleView.getVisibility() == View.VISIBLE) {
                mSubtitleView.setText(mSubtitleText);
                if (mUpdateSubtitleListener != null) {
                    mUpdateSubtitleListener.updateSubtitle();
                }
            }
        }
    }

    // method for single string
    public void setSubtitleText(String text) {
        VLog.d(TAG, "Subtitle text [" + text + "]");

        // A null text, or the first call, resets the stored text to "" and centers the view. An
        // empty text also scrolls the view back to its origin.
        if (text == null || mSubtitleText == null) {
            VLog.d("setSubTitleText", "null string !!! ");
            mSubtitleText = "";
            if (text != null) {
                if (text.equals("") && (mSubtitleView != null)) {
                                mSubtitleView.scrollTo(0, 0);
                }
            }
            if (mSubtitleView != null) {
                mSubtitleView.setGravity(Gravity.CENTER);
            }
        }

        if (text != null) {
            // The raw incoming text is compared with the filtered stored text. On a first call
            // with "", the reset above makes them equal, so the method returns here. Text that
            // contains non-printable characters never matches and is always reapplied.
            if (text.equals(mSubtitleText)) {
                VLog.d(TAG, "Subtitle same :");
                return;
            }
        }

        mSubtitleText = SubtitleSystem.removeNotPrintableText(text);

        if (mSubtitleView == null) {
            VLog.d("setSubTitleText", "null mSubTitleView "
                    + mSubtitleView);
        } else {
            // Unlike appendSubtitleText, this does not notify mUpdateSubtitleListener.
            if (mSubtitleView.getVisibility() == View.VISIBLE) {
                mSubtitleView.setText(mSubtitleText);
            }
        }
    }

    public SubtitleTextView getSubtitleView() {
        return mSubtitleView;
    }

    public void setSubtitleShow(boolean showSubtitle) {
        if (showSubtitle) {
            showSubtitle();
        } else {
            hideSubtitle();
        }
    }

    protected void setFont() {
        if (mSubtitleView != null) {
            mSubtitleView.setTypeface(Typeface.create(mSubtitleFontType,
                    Typeface.NORMAL));
        }
    }

    public void setLangSelect(String lang) {
        mLangSelect = lang;
    }

    public void setLangSelectIdx(int langIdx) {
        mLangSelectIdx = langIdx;
    }

    public int getLangSelectIdx() {
        return mLangSelectIdx;
    }

    public String getLangSelect() {
        return mLangSelect;
    }

    protected void registaerContentObserver() {
        // Makes registration idempotent: repeat calls do nothing until unregisterObserver clears
        // the field.
        if (mContentObserver != null) {
            return;
        }
        VLog.d(TAG, "registaerContentObserver");

        SubtitleFontUtil.presetValue();

        mContetResolver = mContext.getContentResolver();
        // The Handler binds to the calling thread's Looper, so onChange runs on that thread, and
        // that thread must have a Looper.
        mContentObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange, Uri uri) {
            	super.onChange(selfChange, uri);
                VLog.d(TAG, "onChange uri : " + uri);
                // Changes that arrive before a view is attached are dropped.
                if (uri == null || mSubtitleView == null) {
                    VLog.d(TAG, "mSubtitleView is null");
                    return;
                }
                changeSetting(uri);
            }

        };
        // The foreground-color, edge-type and edge-color keys have no branch of their own in
        // changeSetting and fall through to initFontEdge.
        registerOberver("accessibility_captioning_typeface");
        registerOberver("accessibility_captioning_preset");
        registerOberver("accessibility_captioning_font_scale");
        registerOberver("accessibility_captioning_foreground_color");
        registerOberver("accessibility_captioning_background_color");
        registerOberver("accessibility_captioning_window_color");
        registerOberver("accessibility_captioning_edge_type");
        registerOberver("accessibility_captioning_edge_color");
    }

    private void changeSetting(Uri uri) {
        if (uri.equals(Settings.Secure.getUriFor("accessibility_captioning_preset"))) {
            // A preset change affects every caption attribute, so the whole view is re-initialised
            // from this object.
            mSubtitleView.init(this);
            setFontSizeForFloating();
        } else if (uri.equals(Settings.Secure.getUriFor("accessibility_captioning_typeface"))) {
            // Reloads the typeface name from settings before applying it.
            getSubtitleFontType();
            setFont();
        } else if (uri.equals(Settings.Secure.getUriFor("accessibility_captioning_font_scale"))) {
            mSubtitleView.initFontSize();
            setFontSizeForFloating();
        } else if (uri.equals(Settings.Secure.getUriFor("accessibility_captioning_background_color"))) {
            mSubtitleView.initBgColor();
        } else if (uri.equals(Settings.Secure.getUriFor("accessibility_captioning_window_color"))) {
            mSubtitleView.initWindow();
        } else {
            mSubtitleView.initFontEdge();
        }
    }

    protected void registerOberver(String propertyName) {
        // With notifyForDescendants false, only the exact key URI triggers onChange.
        mContetResolver.registerContentObserver(Settings.Secure
                .getUriFor(propertyName), false, mContentObserver);
    }

    protected void unregisterObserver() {

        if (mContentObserver != null) {
            VLog.d(TAG, "private void unregisterObserver");

            mContetResolver.unregisterContentObserver(mContentObserver);
            // Cleared so that a later registaerContentObserver registers again.
            mContentObserver = null;
        }
    }

    protected void setFontSizeForFloating() {
        if (mSubtitleView == null) {
            return;
        }
    }

    protected void getSubtitleFontType() {
        mSubtitleFontType = SubtitleFontUtil
                .getStrValueForCaption(mContext, "accessibility_captioning_typeface");
    }

    /**
     * setPreparedMediaPlayer method marks that the media player has been
     * prepared.
     */
    public void setPreparedMediaPlayer() {
        // A one-way flag; nothing in this class resets it.
        mPreparedMediaPlayer = true;
    }

    /**
     * getSubtitleFileName method return a subtitle file name.
     * @return the subtitle file name
     */
    public String getSubtitleFileName() {
        return mSubtitleFileName;
    }

    public void setSubtitleFileName(String name) {
        mSubtitleFileName = name;
    }

    /**
     * hasSubtitle method returns a subtitle flag. It can be decided whether
     * media file has a subtitle information.
     * @return false or true
     */
    public boolean hasSubtitle() {
        return mSubtitleExist;
    }

    public interface OnUpdateSubtitleListener {
        void updateSubtitle();
        void downloadComplete(int error);
    }

    /**
     * Public field assigned directly by callers; when it is null, no notifications are sent.
     */
    public OnUpdateSubtitleListener mUpdateSubtitleListener;

    @Override
    public void textSizeChanged() {
        if (mUpdateSubtitleListener != null) {
            mUpdateSubtitleListener.updateSubtitle();
        }
    }

}
