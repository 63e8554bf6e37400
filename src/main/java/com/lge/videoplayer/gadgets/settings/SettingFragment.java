/*
 * Builds the video player's settings screen from the settings XML and trims it to match the
 * launching Intent. Each general or subtitle row is kept only when its matching extra is present,
 * and is removed from its category otherwise. onCreate fills the two category fields, runs the
 * create helpers in a fixed order, and then restyles the surviving rows of each category with
 * setLayout. Switch clicks report the stored on/off state through MltUtil.sendIntent, while audio
 * language, after-play and subtitle language choices are saved in SharedPreferences and passed to
 * the hosting activity through SettingsInterface. The subtitle language list puts internal
 * timed-text tracks first and external entries after them, and the fields mLangCodeList, mEditor
 * and mIsExternalSubtitle link the list builder to the change listener.
 */
package com.lge.videoplayer.gadgets.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.Display;

import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.subtitle.VideoTrack;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoUtil;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The hosting activity must implement SettingsInterface, because the selection handlers cast
 * getActivity() to it without checking.
 */
public class SettingFragment extends PreferenceFragment {
    private static final String TAG = "SettingFragment";

    private static final String KEY_SUBTITLE_SEARCH = "subtitle_search";
    private static final String KEY_SUBTITLE_LANGSELECT = "subtitle_langSelect";

    /**
     * createDialog builds a dialog only for this id.
     */
    private static final int DIALOG_SUBTITL_SEARCH = 1;

    private PreferenceScreen mRoot;
    private Preference mSearchSubtitle;
    private LanguagePreference mLangSelect;
    private Preference mSyncSelect;
    private Preference mAccessibility;
    private Preference mAfterPlayingVideo;
    private Preference mAudioLangPref;
    private PreferenceCategory mGeneralCategory;
    private PreferenceCategory mSubtitleCategory;

    private String mCurPath;
    /**
     * Stays -1 unless the Intent carries "timedtext_track_menu_idx".
     * getInternalSubtitleLanguageSet sets it, and createChangeLanguage then uses it to decide
     * whether the internal or the external saved index becomes the checked item.
     */
    private int mCurrentTimedTextIndex = -1;

    private SubtitleSearchDialog mSearchDialog;
    /**
     * The external and internal lists come straight from Intent extras, so either may be null.
     * Every size check treats null as zero entries.
     */
    private ArrayList<String> mExternalLangList;
    private ArrayList<String> mInternalLangList;
    private boolean mIsExternalSubtitle;

    /**
     * Preferences file "Lang_Index", which keeps the last chosen external code under key "Lang".
     * mEditor is created in getExternalSubtitleLanguageSet and reused later by
     * subtitle_languagepref_set and setPreferenceChangeResult, so those two only work after it has
     * run.
     */
    private SharedPreferences mLangIndex;
    private SharedPreferences.Editor mEditor;

    /**
     * Runs parallel to the external entries built by setMultiLanguage. When there is more than one
     * external code, it ends with the marker "sub_viewall".
     */
    private String[] mLangCodeList;

    /**
     * The saved external code, read with "ENCC" as the default when nothing has been stored yet.
     */
    private String mBackupLangString;
    /**
     * Adds one slot for the view-all entry. Used twice, it also sets the minimum of two choices
     * the language row needs.
     */
    private static final int DEF_NUM_PLUS_ONE = 1;

    /**
     * Indexed by the after-play dialog's choice, so its order must follow
     * R.array.to_do_after_play. For example, choice 1 reports "NextVideo".
     */
    private final String[] mltListAfterPlayingVideo = { "End", "NextVideo", "Replay" };
    private final int[] mltListOnOff = { 1, 0 }; // On, Off

    /**
     * A value of -1 means "not loaded yet". createAudioLanguage reads the Intent only while the
     * index is still -1.
     */
    private int mAudioLangIdx = -1;
    private int mAfterPlayingVIdeoIdx = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        VLog.d(TAG);
        Intent i = getActivity().getIntent();

        // The XML must be inflated before any findPreference call, or every lookup below would
        // return null.
        addPreferencesFromResource(R.xml.settings);

        mRoot = getPreferenceScreen();

        mGeneralCategory = (PreferenceCategory) findPreference("general");
        mSubtitleCategory = (PreferenceCategory) findPreference("subtitle");

        // The general rows are created and pruned before setLayout runs, so the position-based
        // layouts are applied only to the rows that remain.
        createPlaySpeed();
        createAfterPlayingVideo();
        createPlayOnLockscreen();
        createScreenShot();
        createAudioLanguage();
        createDualAudio();
        setLayout(mGeneralCategory);

        // mCurPath must be read before the subtitle creators run, because createSearchSubtitle and
        // createDialog depend on it.
        if (i != null) {
            mCurPath = i.getStringExtra("subtitle_path");
        }

        // The whole subtitle category is dropped only when there is neither a "subtitle" extra nor
        // a path. mSubtitleCategory still holds the detached category, so the calls below operate
        // on it harmlessly.
        if (!getActivity().getIntent().hasExtra("subtitle") && mCurPath == null) {
            PreferenceCategory pScreen = (PreferenceCategory) findPreference("subtitle");
            mRoot.removePreference(pScreen);
        }
        createEnableSubtitle();
        createSearchSubtitle();
        createChangeLanguage();
        createChangeSync();
        createAccessibility();
        setLayout(mSubtitleCategory);
    }

    /**
     * Chooses each row's layout by its position in the category. A lone row gets its own layout.
     * Otherwise the first, last and middle rows each get a distinct one; for example, with three
     * rows, index 0 is first, index 1 is middle and index 2 is last. A null category is ignored.
     */
    private void setLayout(PreferenceCategory cat) {
        if (cat != null) {
            int preferenceCount = cat.getPreferenceCount();
            VLog.d(TAG, "getPreferenceCount = " + preferenceCount);

            // Row layouts depend on the position of the preference in its category
            if (preferenceCount == 1) {
                int layoutResId = 33751183;
                cat.getPreference(0).setLayoutResource(layoutResId);
            } else {
                for (int index = 0; index < preferenceCount; index++) {
                    int layoutResId;
                    if (index == 0) {
                        layoutResId = 33751184;
                        cat.getPreference(0).setLayoutResource(layoutResId);
                    } else if (index == preferenceCount - 1) {
                        layoutResId = 33751159;
                        cat.getPreference(index).setLayoutResource(layoutResId);
                    } else {
                        layoutResId = 33751187;
                        cat.getPreference(index).setLayoutResource(layoutResId);
                    }
                }
            }
        }
    }

    /**
     * The index is read from "audiotrack_menu_idx" (default 0) and saved under "audio_lang" before
     * the list check. So it is stored even when the row is removed for lacking a list.
     */
    private void createAudioLanguage() {
        mAudioLangPref = findPreference("audio_lang");

        if (mAudioLangIdx == -1) {
            mAudioLangIdx = getActivity().getIntent().getIntExtra("audiotrack_menu_idx", 0);
            mAudioLangPref.getSharedPreferences().edit().putInt("audio_lang", mAudioLangIdx)
                    .commit();
        }

        final String[] audioLangList = getActivity().getIntent().getStringArrayExtra(
                "audio_lang_list");
        // Without a language list, the row is removed and no click listener is attached.
        if (!getActivity().getIntent().hasExtra("audio_lang_list")) {
            mGeneralCategory.removePreference(mAudioLangPref);
            return;
        }

        // The stored index selects the summary, so it must fall within the list's bounds.
        mAudioLangPref.setSummary(audioLangList[mAudioLangIdx]);
        // Opens a single-choice dialog checked at the current index. Picking an item updates the
        // field, the summary and the stored "audio_lang" value, then calls the activity's
        // setAudioLanguage before the dialog closes.
        mAudioLangPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                MltUtil.sendIntent(getActivity(), "Video_AudioLanguage");

                AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.sp_audio_tracks_language)
                        .setSingleChoiceItems(audioLangList, mAudioLangIdx,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mAudioLangIdx = which;
                                        VLog.d(TAG, "audio lang  which= " + which);
                                        mAudioLangPref.setSummary(audioLangList[mAudioLangIdx]);
                                        mAudioLangPref.getSharedPreferences().edit()
                                                .putInt("audio_lang", which).commit();
                                        ((SettingsInterface) getActivity())
                                                .setAudioLanguage(which);
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    // The Cancel label is placed on the positive button slot. It
                                    // only closes the dialog and leaves the choice unchanged.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface arg0) {
                                arg0.dismiss();
                            }
                        });

                dlg.create();
                dlg.show();

                return true;
            }
        });
    }

    /**
     * This method is public and is called again from onMultiWindowModeChanged, so it recomputes
     * the enabled state each time. Once the row has been removed, findPreference returns null and
     * the call does nothing.
     */
    public void createPlayOnLockscreen() {
        final SwitchPreference mPlayOnLockscreen = (SwitchPreference) findPreference("set_play_on_lockscreen");
        if (mPlayOnLockscreen == null) {
            return;
        }
        if (getActivity().getIntent().hasExtra("play_on_lockscreen")) {
            // Play-on-lockscreen can only be toggled when the activity is not in multi-window mode
            // and is on the default display.
            mPlayOnLockscreen
                    .setEnabled(!getActivity().isInMultiWindowMode()
                            && getActivity().getDisplay().getDisplayId() == Display.DEFAULT_DISPLAY);
            mPlayOnLockscreen.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    // Reads the switch state persisted under the same key, treating a missing
                    // value as on, and reports 1 for on or 0 for off.
                    boolean playonlock = mPlayOnLockscreen.getSharedPreferences().getBoolean(
                            "set_play_on_lockscreen", true);
                    MltUtil.sendIntent(getActivity(), "Video_PlayLockscreen",
                            playonlock ? mltListOnOff[0] : mltListOnOff[1]);
                    return true;
                }
            });

        } else {
            mGeneralCategory.removePreference(mPlayOnLockscreen);
        }
    }

    /**
     * No null check here: "set_videospeed_control" must exist in the XML, or removePreference or
     * setting the listener would fail.
     */
    private void createPlaySpeed() {
        final SwitchPreference mPlaySpeed = (SwitchPreference) findPreference("set_videospeed_control");

        if (getActivity().getIntent().hasExtra("playspeed")) {
            mPlaySpeed.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    boolean playSpeed = mPlaySpeed.getSharedPreferences().getBoolean(
                            "set_videospeed_control", true);
                    MltUtil.sendIntent(getActivity(), "Video_PlaySpeed", playSpeed ? mltListOnOff[0]
                            : mltListOnOff[1]);
                    return true;
                }
            });
        } else
            mGeneralCategory.removePreference(mPlaySpeed);
    }

    /**
     * Follows the same on/off reporting pattern as the play-speed switch, under the key
     * "set_screen_shot".
     */
    private void createScreenShot() {
        final SwitchPreference mCaptureScreen = (SwitchPreference) findPreference("set_screen_shot");
        if (getActivity().getIntent().hasExtra("screenshot")) {
            mCaptureScreen.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    boolean screenShot = mCaptureScreen.getSharedPreferences().getBoolean(
                            "set_screen_shot", true);
                    MltUtil.sendIntent(getActivity(), "Video_ScreenShot", screenShot ? mltListOnOff[0]
                            : mltListOnOff[1]);
                    return true;
                }
            });
        } else {
            mGeneralCategory.removePreference(mCaptureScreen);
        }
    }

    private void createDualAudio() {
        final SwitchPreference mDualAudio = (SwitchPreference) findPreference("set_dual_audio");
        if (getActivity().getIntent().hasExtra("dualaudio")) {
            // The description summary is set only when the dual-audio row is kept.
            mDualAudio.setSummary(R.string.dual_audio_description);
            mDualAudio.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    boolean dualAudio = mDualAudio.getSharedPreferences().getBoolean(
                            "set_dual_audio", true);
                    MltUtil.sendIntent(getActivity(), "Video_Dsdp_Dualaudio",
                            dualAudio ? mltListOnOff[0] : mltListOnOff[1]);
                    return true;
                }
            });
        } else {
            mGeneralCategory.removePreference(mDualAudio);
        }
    }

    /**
     * The stored "set_do_after_play" index (default 0) picks the summary from
     * R.array.to_do_after_play, so the stored value must fall within that array's bounds.
     */
    private void createAfterPlayingVideo() {
        mAfterPlayingVideo = findPreference("after_playing_video");
        if (getActivity().getIntent().hasExtra("after_playing_video")) {
            mAfterPlayingVIdeoIdx = mAfterPlayingVideo.getSharedPreferences().getInt(
                    "set_do_after_play", 0);
            String[] value = getActivity().getResources().getStringArray(R.array.to_do_after_play);
            mAfterPlayingVideo.setSummary(value[mAfterPlayingVIdeoIdx]);

            mAfterPlayingVideo.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    // A choice saves the new index, reports the matching label from
                    // mltListAfterPlayingVideo, refreshes the summary and closes the dialog.
                    AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.sp_to_do_after_play_NORMAL)
                            .setSingleChoiceItems(R.array.to_do_after_play, mAfterPlayingVIdeoIdx,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            VLog.d(TAG, "to do after play  which= " + which);
                                            mAfterPlayingVIdeoIdx = which;
                                            mAfterPlayingVideo.getSharedPreferences().edit()
                                                    .putInt("set_do_after_play", which).commit();
                                            MltUtil.sendIntent(getActivity(), "Video_AfterPlay",
                                                    mltListAfterPlayingVideo[which]);

                                            // Reloads the array here rather than capturing the one
                                            // loaded outside the listener.
                                            String[] value = getActivity().getResources()
                                                    .getStringArray(R.array.to_do_after_play);
                                            mAfterPlayingVideo.setSummary(value[which]);
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface arg0) {
                                    arg0.dismiss();
                                }
                            });
                    dlg.create();
                    dlg.show();
                    return true;
                }
            });
        } else {
            mGeneralCategory.removePreference(mAfterPlayingVideo);
        }
    }

    @Override
    public void onResume() {
        VLog.d(TAG, "onResume() called ");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        VLog.i(TAG, "called");
        if (mSearchDialog != null) {
            mSearchDialog.dismiss();
            mSearchDialog = null;
        }
        super.onDestroy();
    }

    /**
     * "subtitle_enable" is the dependency key for the search, language, sync and accessibility
     * rows, so they are disabled while this switch is off.
     */
    private void createEnableSubtitle() {
        final SwitchPreference mSubtitleEnable = (SwitchPreference) findPreference("subtitle_enable");

        if (getActivity().getIntent().hasExtra("subtitle")) {

            mSubtitleEnable.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    boolean subtitleEnable = mSubtitleEnable.getSharedPreferences().getBoolean(
                            "subtitle_enable", true);
                    MltUtil.sendIntent(getActivity(), "Video_Subtitle", subtitleEnable ? mltListOnOff[0]
                            : mltListOnOff[1]);
                    return true;
                }
            });
        } else {
            // If onCreate removed the whole subtitle category, findPreference cannot reach its
            // children and returns null. This check skips the removal in that case.
            if (mSubtitleEnable != null)
                mSubtitleCategory.removePreference(mSubtitleEnable);
        }
    }

    /**
     * The search row is kept only when there is also a subtitle path, because the search dialog
     * looks in the parent folder of mCurPath.
     */
    private void createSearchSubtitle() {
        mSearchSubtitle = findPreference(KEY_SUBTITLE_SEARCH);
        if (getActivity().getIntent().hasExtra("subtitle")) {
            mSearchSubtitle.setDependency("subtitle_enable");
            mSearchSubtitle.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    VLog.i(TAG, "onPreferenceClick()");
                    MltUtil.sendIntent(getActivity(), "Video_SearchSubtitle");
                    // createDialog builds a new dialog on every click and returns null, so the
                    // field is checked instead. It stays null when there is no path.
                    createDialog(DIALOG_SUBTITL_SEARCH);
                    if (mSearchDialog != null) {
                        mSearchDialog.show();
                    }
                    return true;
                }
            });

            if (mCurPath == null) {
                mSubtitleCategory.removePreference(mSearchSubtitle);
            }
        } else {
            if (mSearchSubtitle != null)
                mSubtitleCategory.removePreference(mSearchSubtitle);
        }
    }

    /**
     * Works out the combined list size and removes the row if it would offer fewer than two
     * choices. For example, two external codes become three entries with view-all, and adding one
     * internal track makes four, so the row stays. One external code and no internal tracks gives
     * one entry, so the row is removed.
     */
    private void createChangeLanguage() {
        mLangSelect = (LanguagePreference) findPreference(KEY_SUBTITLE_LANGSELECT);
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("subtitle")) {
            mIsExternalSubtitle = intent.getBooleanExtra("external_subtitle_selected", true);
            mExternalLangList = intent.getStringArrayListExtra("subtitle_external_lang_array");
            mInternalLangList = intent.getStringArrayListExtra("subtitle_internal_lang_array");
            int external_lang_array_length = 0;
            int internal_lang_array_length = 0;
            int languagelistlength = 0;

            if (mExternalLangList != null) {
                external_lang_array_length = mExternalLangList.size();
            }
            if (mInternalLangList != null) {
                internal_lang_array_length = mInternalLangList.size();
            }
            // An empty external list forces the internal source, regardless of the
            // "external_subtitle_selected" extra.
            if (external_lang_array_length == 0) {
                mIsExternalSubtitle = false;
            } else if (external_lang_array_length > 1) {
                // extra "view all" entry
                external_lang_array_length = external_lang_array_length + DEF_NUM_PLUS_ONE;
            }
            languagelistlength = external_lang_array_length + internal_lang_array_length;

            if (languagelistlength < DEF_NUM_PLUS_ONE + DEF_NUM_PLUS_ONE) {
                mSubtitleCategory.removePreference(mLangSelect);
            } else {
                int checkedItem = 0;
                // The internal set must be built first, because it sets mCurrentTimedTextIndex,
                // which is checked below. The external set fills mLangCodeList and mEditor.
                Object[] obj = getInternalSubtitleLanguageSet(this.mInternalLangList);
                String[] entry_value_array = new String[languagelistlength];
                String[] entries_array = new String[languagelistlength];

                // Internal entries fill the start of both arrays and external entries follow them.
                // For example, with two internal and three external entries, the internal ones sit
                // at 0–1 and the external ones at 2–4.
                System.arraycopy(obj[0], 0, entry_value_array, 0, internal_lang_array_length);
                System.arraycopy(obj[1], 0, entries_array, 0, internal_lang_array_length);

                Object[] obj2 = getExternalSubtitleLanguageSet(this.mExternalLangList);
                System.arraycopy(obj2[0], 0, entry_value_array, internal_lang_array_length,
                        external_lang_array_length);
                System.arraycopy(obj2[1], 0, entries_array, internal_lang_array_length,
                        external_lang_array_length);
                // With no timed-text index from the Intent, the checked item is the saved external
                // position shifted past the internal tracks; a match at external position 1 with
                // two internal tracks gives 3. Otherwise the internal index is used as is.
                if (mCurrentTimedTextIndex == -1) {
                    checkedItem = ((Integer) obj2[2]) + internal_lang_array_length;
                } else {
                    checkedItem = ((Integer) obj[2]);
                }

                for (int i = 0; i < entries_array.length; i++) {
                    VLog.d(TAG, "selectedIdx = " + checkedItem + " ,entries_arr "
                            + entries_array[i] + ". " + entry_value_array[i] + " "
                            + mIsExternalSubtitle);
                }
                mLangSelect.setLanguageList(entries_array, entry_value_array);
                // With only internal tracks, an index of 0 or less, or one past the last track, is
                // reset to 0. An incoming -1 therefore ends up as 0.
                if (external_lang_array_length == 0) {
                    if (checkedItem <= 0 || checkedItem >= internal_lang_array_length) {
                        VLog.d(TAG, "Change selectedIdx : " + 0);
                        checkedItem = 0;
                    }
                }
                mLangSelect.setCheckedItemIdx(checkedItem);

                subtitle_languagepref_set(entry_value_array, entries_array, checkedItem);
            }
        } else {
            if (mLangSelect != null)
                mSubtitleCategory.removePreference(mLangSelect);
        }
    }

    /**
     * Builds the summary from "currentSyncTimeVal" using the default locale's number format with
     * at least one fraction digit. Positive values get a leading "+"; for example, 1.5 shows as
     * "+1.5" followed by R.string.sp_secs. Zero and negative values are shown exactly as the
     * formatter writes them. RTL languages get a U+200F mark at the front.
     */
    private void createChangeSync() {

        mSyncSelect = findPreference("subtitle_sync");

        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("subtitle")) {
            float timesync = getActivity().getIntent().getFloatExtra("currentSyncTimeVal", 0f);
            boolean isSubtitleLoaded = intent.getBooleanExtra("subtitle_exists", false);
            mSyncSelect.setDependency("subtitle_enable");
            Locale locale_default = Locale.getDefault();
            final String language = locale_default.getLanguage();
            final NumberFormat formatter = NumberFormat.getNumberInstance();
            formatter.setMinimumFractionDigits(1);
            final String secs = getString(R.string.sp_secs);
            if (Float.compare(timesync, 0f) == 0) {
                if (VideoUtil.isRTLLanguage()) { // keep the text direction
                    mSyncSelect.setSummary("\u200F" + formatter.format(timesync) + " " + secs);
                } else {
                    mSyncSelect.setSummary(formatter.format(timesync) + " " + secs);
                }
            } else if (Float.compare(timesync, 0f) > 0) {
                if (VideoUtil.isRTLLanguage()) { // keep the text direction
                    mSyncSelect.setSummary("\u200F" + "+" + formatter.format(timesync) + " "
                            + secs);
                } else {
                    mSyncSelect.setSummary("+" + formatter.format(timesync) + " " + secs);
                }
            } else {
                if (VideoUtil.isRTLLanguage()) { // keep the text direction
                    mSyncSelect.setSummary("\u200F" + formatter.format(timesync) + " " + secs);
                } else {
                    mSyncSelect.setSummary(formatter.format(timesync) + " " + secs);
                }
            }

            // A click returns result code 1, with the current external flag, to the launching
            // activity and closes the settings screen.
            mSyncSelect.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    VLog.i(TAG, "onPreferenceClick()");
                    MltUtil.sendIntent(getActivity(), "Video_Sync");
                    Intent intent = new Intent();
                    intent.putExtra("external_subtitle_selected", mIsExternalSubtitle);
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                    return true;
                }
            });

            // Sync is offered only when a subtitle is loaded and the external source is active.
            // The language change listener adds or removes it again later.
            if (!isSubtitleLoaded || !mIsExternalSubtitle) {
                mSubtitleCategory.removePreference(mSyncSelect);
            }
        } else {
            if (mSyncSelect != null)
                mSubtitleCategory.removePreference(mSyncSelect);
        }
    }

    /**
     * The row is disabled in desktop mode. A click in freeform or multi-window mode only shows a
     * toast.
     */
    private void createAccessibility() {
        mAccessibility = findPreference("subtitle_accessibility");
        if (getActivity().getIntent().hasExtra("subtitle")) {
            mAccessibility.setDependency("subtitle_enable");
            mAccessibility.setEnabled(!VideoUtil.isDesktopModeOn(getContext()));
            mAccessibility.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    if (VideoUtil.isInFreeformMode(getActivity()) || getActivity().isInMultiWindowMode()) {
                        VToast.show(getContext(), R.string.cannot_open_in_multi_or_popup_window);
                    } else {
                        MltUtil.sendIntent(getActivity(), "Video_SubtitleSetting");
                        // Tries the vendor captioning action first. If no activity handles it,
                        // falls back to the platform Settings.ACTION_CAPTIONING_SETTINGS with the
                        // same extra.
                        try {
                            Intent captionSetting = new Intent(
                                    "com.lge.accessibility.CAPTIONING_SETTINGS");
                            captionSetting.putExtra("from_package", "lg_video_player");
                            startActivity(captionSetting);
                        } catch (ActivityNotFoundException exception) {
                            Intent captionSetting = new Intent(Settings.ACTION_CAPTIONING_SETTINGS);
                            captionSetting.putExtra("from_package", "lg_video_player");
                            startActivity(captionSetting);
                        }
                    }
                    return true;
                }
            });
        } else {
            if (mAccessibility != null)
                mSubtitleCategory.removePreference(mAccessibility);
        }
    }

    /**
     * Builds the display labels and values for the external codes, and refills mLangCodeList with
     * them. A null list produces empty arrays. For example, ["ENCC","xyz"] yields three entries:
     * the English label, "xyz" and view-all, with codes ["ENCC","xyz","sub_viewall"].
     */
    private Object[] setMultiLanguage(ArrayList<String> arrList) {
        String entries_value_arr[] = null;
        String entries_arr[] = null;
        int language_length = 0;
        boolean AddViewAll = false;

        if (arrList == null) {
            language_length = 0;
        } else {
            language_length = arrList.size();
        }
        VLog.d(TAG, "language_length " + language_length);
        if (language_length > 1) {
            language_length = language_length + DEF_NUM_PLUS_ONE;
            AddViewAll = true;
        }
        entries_value_arr = new String[language_length];
        entries_arr = new String[language_length];
        mLangCodeList = new String[language_length];

        if (arrList != null) {
            String entry_value = null;
            for (int i = 0; i < language_length; i++) {
                // The view-all entry takes the extra last slot, and the loop stops there because
                // that slot has no source code.
                if (AddViewAll && i == language_length - 1) {
                    entries_arr[i] = getString(R.string.STR_lgeVideoplayer_SUBTITLEVIEWALL_NORMAL);
                    entries_value_arr[i] = getString(R.string.sp_EXTERNAL_NORMAL);
                    mLangCodeList[i] = "sub_viewall";
                    break;
                }

                entry_value = arrList.get(i);
                entries_value_arr[i] = entry_value;
                entry_value = entry_value.toUpperCase();
                VLog.d(TAG, "entries_value_arr[i] : " + entries_value_arr[i]);
                mLangCodeList[i] = entries_value_arr[i];
                // Most codes are compared in upper case, but "ENUSCC" and "EGCC" are compared
                // against the raw value. An empty code becomes the subtitle label followed by "
                // 1", and that label is also used as its stored code.
                if (entry_value.equals("KRCC")) {
                    entries_arr[i] = getString(R.string.sp_Subtitle_Korean_NORMAL);
                } else if (entry_value.equals("ENCC") || entries_value_arr[i].equals("ENUSCC")
                        || entries_value_arr[i].equals("EGCC")) {
                    entries_arr[i] = getString(R.string.sp_Subtitle_English_NORMAL);
                } else if (entry_value.equals("FRCC") || entry_value.equals("FRFRCC")) {
                    entries_arr[i] = getString(R.string.sp_Subtitle_French_FR_NORMAL);
                } else if (entry_value.equals("DECC") || entry_value.equals("DECCGER")) {
                    entries_arr[i] = getString(R.string.sp_Subtitle_German_NORMAL);
                } else {
                    if (entry_value.equals("")) {
                        entries_arr[i] = getString(R.string.subtitle) + " 1";
                        mLangCodeList[i] = entries_arr[i];
                    } else {
                        entries_arr[i] = entries_value_arr[i];
                    }
                }
                // Every value is overwritten with the external label, so values cannot tell
                // entries apart. subtitle_languagepref_set later replaces them with position
                // strings.
                entries_value_arr[i] = getString(R.string.sp_EXTERNAL_NORMAL);
            }
        }

        Object[] obj = new Object[2];
        obj[0] = entries_value_arr;
        obj[1] = entries_arr;
        return obj;
    }

    /**
     * Also makes the language row depend on "subtitle_enable". Returns the values, the labels and
     * the position of the first code equal to the saved "Lang" string, or 0 if none matches. For
     * example, a saved "sub_viewall" with two codes gives 2.
     */
    private Object[] getExternalSubtitleLanguageSet(ArrayList<String> arrList) {
        mLangSelect.setDependency("subtitle_enable");

        mLangIndex = getActivity().getSharedPreferences("Lang_Index", Context.MODE_PRIVATE);
        mEditor = mLangIndex.edit();
        mBackupLangString = mLangIndex.getString("Lang", "ENCC");

        Object[] langSet = setMultiLanguage(arrList);
        String[] entry_values = (String[]) langSet[0];
        String[] entry_list = (String[]) langSet[1];

        int selectedIdx = 0;
        for (int i = 0; i < mLangCodeList.length; i++) {
            if (mBackupLangString.equals(mLangCodeList[i])) {
                selectedIdx = i;
                break;
            }
        }

        VLog.d(TAG, " mBackupLangString " + mBackupLangString + " " + selectedIdx);

        return new Object[] { entry_values, entry_list, new Integer(selectedIdx) };
    }

    /**
     * Uses the positions "0".."n-1" as entry values, so the change listener receives the chosen
     * position and parses it back to an int. The index is saved as "timedtext_track_menu_idx". Any
     * out-of-range index is caught and logged, and the listener is still attached afterwards.
     */
    private void subtitle_languagepref_set(String[] Entry_value, String[] Entry, int lang_idx) {
        VLog.d(TAG, "Lang index[" + lang_idx + "]");
        String[] entries_index = null;
        try {
            int langlength = Entry_value.length;
            entries_index = new String[langlength];
            for (int i = 0; i < langlength; i++) {
                entries_index[i] = String.valueOf(i);
            }
            mLangSelect.setEntryValues(entries_index);
            mLangSelect.setEntries(Entry);
            mLangSelect.setDefaultValue(Entry_value[lang_idx]);
            mLangSelect.setValue(Entry_value[lang_idx]);
            SharedPreferences mSharedPref = getActivity().getSharedPreferences(
                    "com.lge.videoplayer_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = mSharedPref.edit();
            prefEditor.putInt("timedtext_track_menu_idx", lang_idx).commit();
            // For the external source, the index is shifted past the internal tracks before the
            // code is saved. For example, with two internal tracks, index 3 saves
            // mLangCodeList[1].
            if (mIsExternalSubtitle) {
                // external lang_Index
                int lang_internal = 0;
                if (mInternalLangList != null) {
                    lang_internal = mInternalLangList.size();
                }
                if (lang_idx >= 0 && lang_idx < Entry_value.length && lang_idx >= lang_internal) {
                    mEditor.putString("Lang", mLangCodeList[lang_idx - lang_internal]);
                } else {
                    if (mLangCodeList.length > 0) {
                        mEditor.putString("Lang", mLangCodeList[lang_idx]);
                    }
                }
                mEditor.commit();
            }

            if (lang_idx < 0) {
                mLangSelect.setValue(Entry_value[1]);
                mLangSelect.setSummary(mLangSelect.getEntries()[1]);
            } else {
                // The summary format is chosen by mIsExternalSubtitle and filled with the label at
                // the checked position.
                String DisplayStr = getActivity().getResources().getString(
                        mIsExternalSubtitle ? R.string.sp_external_subtitle
                                : R.string.sp_internal_subtitle);
                mLangSelect.setSummary(String.format(DisplayStr, Entry[lang_idx]));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            VLog.e(TAG, e.getMessage());
        }
        mLangSelect.setOnPreferenceChangeListener(mPrefListener);
    }

    /**
     * Maps the chosen position back to a source. Positions below the internal count pick an
     * internal track and drop the sync row. Higher positions pick mLangCodeList[position −
     * internal count] and restore the sync row; for example, with two internal tracks, position 3
     * uses code 1.
     */
    private Preference.OnPreferenceChangeListener mPrefListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            int iValue = 0;
            int inSize = 0;
            String sValue = "";

            Activity activity = getActivity();
            sValue = newValue.toString();
            iValue = Integer.parseInt(sValue);

            // true when an internal (timed text) track was picked
            boolean bIsExternalSubtitle = false;
            CharSequence[] str = mLangSelect.getEntryValues();
            if (mInternalLangList != null) {
                inSize = mInternalLangList.size();
            }
            if (mInternalLangList != null && mInternalLangList.size() > 0) {
                if (iValue < inSize) {
                    sValue = mInternalLangList.get(iValue);
                    bIsExternalSubtitle = true;
                } else {
                    bIsExternalSubtitle = false;
                    sValue = mLangCodeList[iValue - inSize];
                }
            } else if (mInternalLangList == null) {
                bIsExternalSubtitle = false;
                sValue = mLangCodeList[iValue];
            } else {
                bIsExternalSubtitle = false;
            }

            if (bIsExternalSubtitle) {
                mSubtitleCategory.removePreference(mSyncSelect);
            } else {
                // Checks first so the sync row is never added twice.
                if (mSubtitleCategory.findPreference("subtitle_sync") == null)
                    mSubtitleCategory.addPreference(mSyncSelect);
            }

            for (int i = 0; i < str.length; i++) {
                VLog.d(TAG, "s " + str[i]);
            }
            VLog.d(TAG, newValue + "  sValue : " + sValue + " " + iValue);
            mLangSelect.setCheckedItemIdx(iValue);

            if (activity != null) {
                String DisplayStr = activity.getResources().getString(
                        bIsExternalSubtitle ? R.string.sp_internal_subtitle
                                : R.string.sp_external_subtitle);
                mLangSelect.setSummary(String.format(DisplayStr,
                        mLangSelect.getEntries()[iValue]));

            }
            // The value is set by hand to the internal code or "External". Returning false below
            // stops the framework from also saving the raw position string.
            mLangSelect.setValue(bIsExternalSubtitle ? sValue : "External");

            VLog.d(TAG, "Lang newValue : " + mLangSelect.getValue());
            setPreferenceChangeResult(iValue, inSize);
            return false;
        }
    };

    /**
     * Hands the selection to the activity. An internal pick calls setTimedText(false, position)
     * and saves that position. An external pick calls setTimedText(true, -1), marks the source as
     * external, saves the code through mEditor, and reports "All" for the view-all entry. With a
     * null activity, the internal branch does nothing, but the external branch still saves.
     */
    private void setPreferenceChangeResult(int iValue, int inSize) {
        VLog.d(TAG, "iValue = " + iValue + ", inSize = " + inSize);
        Activity activity = getActivity();
        if (iValue < inSize) {
            if (activity != null) {
                ((SettingsInterface) activity).setTimedText(false, iValue);
                SharedPreferences mSharedPref = activity.getSharedPreferences(
                        "com.lge.videoplayer_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mSharedPref.edit();
                mEditor.putInt("timedtext_track_menu_idx", iValue).commit();
            }
        } else {
            if (activity != null) {
                ((SettingsInterface) activity).setTimedText(true, -1);
            }
            mIsExternalSubtitle = true;
            int lang_index = iValue - inSize;
            VLog.d(TAG, "Lang_Index" + lang_index);
            mEditor.putString("Lang", mLangCodeList[lang_index]);
            mEditor.commit();
            if ("sub_viewall".equals(mLangCodeList[lang_index])) {
                MltUtil.sendIntent(getActivity(), "Video_Language", "All");
            } else {
                MltUtil.sendIntent(getActivity(), "Video_Language", "Laguage");
            }
        }
    }

    /**
     * Reads "timedtext_track_menu_idx" (default -1) into the field. Labels each track through
     * VideoTrack.convertISOToLangName and gives every entry the same internal value label. The
     * index is returned as the third element.
     */
    private Object[] getInternalSubtitleLanguageSet(ArrayList<String> arrList) {

        mCurrentTimedTextIndex = getActivity().getIntent().getIntExtra("timedtext_track_menu_idx",
                -1);
        int language_length = 0;

        if (arrList == null) {
            language_length = 0;
        } else {
            language_length = arrList.size();
        }

        String[] entries_value_arr = new String[language_length];
        String[] entries_arr = new String[language_length];

        if (arrList != null) {
            String entry_value = null;
            for (int i = 0; i < language_length; i++) {
                entry_value = arrList.get(i);
                entries_arr[i] = VideoTrack.convertISOToLangName(getActivity(), entry_value, 3);
                entries_value_arr[i] = getActivity()
                        .getResources()
                        .getString(
                                R.string.sp_INTERNAL_NORMAL);
            }
        }
        return new Object[] { entries_value_arr, entries_arr, new Integer(mCurrentTimedTextIndex) };
    }

    /**
     * Creates a new search dialog rooted at the folder of mCurPath each time it is called; for
     * example, "/a/b/movie.mp4" gives "/a/b". The selected path is forwarded to the activity's
     * setSubtitlePath. Always returns null, so callers must read mSearchDialog.
     */
    protected Dialog createDialog(int id) {
        if (id == DIALOG_SUBTITL_SEARCH) {
            if (mCurPath != null) {
                File datafile = new File(mCurPath);
                String filename = datafile.getParent();
                mSearchDialog = new SubtitleSearchDialog(getActivity(), filename);
                mSearchDialog.setSearchCompletListener(new SubtitleSearchDialog.SearchCompletListener() {

                    @Override
                    public void selectPath(String path) {
                        ((SettingsInterface) getActivity()).setSubtitlePath(path);
                    }
                });
                mSearchDialog.create();
            }
        }
        return null;
    }

    /**
     * Redisplays an open search dialog so it adapts to the new configuration before the super
     * call.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        VLog.d(TAG, "called ");
        if (mSearchDialog != null)
            mSearchDialog.reshow();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Callbacks the hosting activity provides. setTimedText receives -1 as its index when the
     * external source is selected.
     */
    public interface SettingsInterface {
        void setTimedText(boolean external, int index);

        void setSubtitlePath(String path);

        void setAudioLanguage(int index);
    }

   /**
    * Recomputes the lockscreen row's enabled state only while that row is still in the general
    * category.
    */
   @Override
   public void onMultiWindowModeChanged(boolean inMultiWindow) {
       if (mGeneralCategory.findPreference("set_play_on_lockscreen") != null) {
           createPlayOnLockscreen();
       }
   }
}
