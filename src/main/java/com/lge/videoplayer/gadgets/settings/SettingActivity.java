/*
 * Hosts the video player's settings screen and collects what its fragment reports through
 * SettingFragment.SettingsInterface: a subtitle path, an audio-track index and a timed-text
 * selection. These values stay in fields until finish(), which packs the ones that were set into a
 * result intent for the caller. For the whole lifetime of the activity it shows a toast on
 * incoming message broadcasts. It closes itself on resume when the lock flag is set and the file
 * is locked content.
 */
package com.lge.videoplayer.gadgets.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.lge.lgdynamicactionbar.AppBarLayout;
import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.drm.lgdrm.LGDrm;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoLockUtil;

public class SettingActivity extends Activity implements SettingFragment.SettingsInterface {

    private static final String TAG = "SettingActivity";

    private static final String CURRUNT_SETTING = "CurrentSetting";
    private static final String SETTING_ROOT       = "SettingSubtitle";
    private static final String SETTING_ACC        = "SubtitleAccibility";

    public static final String KEY_SUBTITLE_ENABLE = "subtitle_enable";

    /**
     * -1 means no audio track was chosen, and finish() then leaves this extra out.
     */
    private int mAudioLangIdx = -1;
    /**
     * Set by setTimedText; it gates every timed-text extra in finish().
     */
    private boolean mIsChangedTimedText = false;
    private boolean mIsExternalSubtitleSelected = false;
    private int mExtraTimedTextIdx = -1;
    private String mSubtitlePath;
    private String mFilePath;
    private Toast mSmsToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        VLog.i(TAG, "onCreate called ");
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        setContentView(R.layout.activity_settings);
        ListView listView = (ListView)findViewById(android.R.id.list);
        listView.setNestedScrollingEnabled(true);
        final View footerView = View.inflate( this, R.layout.listview_footer, null);
        // Added as a non-selectable footer with no data, so it cannot be tapped or chosen as a
        // list item.
        listView.addFooterView(footerView, null, false);
        setDyanmicActionBar();

        // mSMSReceiver comes from a field initializer, so it already exists here even though it is
        // declared further down.
        registerAllReceiver();

        if (intent != null) {
            mFilePath = intent.getStringExtra("file-path");
            // Clears the lock flag on entry, so onResume closes the screen only if the flag is set
            // again after this point.
            VideoLockUtil.setFinishWhilePlayingLockFile(false);
        }
    }

    public void setDyanmicActionBar() {
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.setAppBarTitle(getResources().getString(R.string.sp_settings_SHORT));
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolBar);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty back stack means the root subtitle screen is showing; any pushed entry is
        // recorded as the accessibility screen.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            outState.putString(CURRUNT_SETTING, SETTING_ROOT);
        } else {
            outState.putString(CURRUNT_SETTING, SETTING_ACC);
        }
    }

    @Override
    protected void onResume() {
        if (VideoLockUtil.isFinishWhilePlayingLockFile()) {
            if (LGDrm.isFileLockContent(mFilePath)) {
                // super.onResume() must still run before finish(), because the framework requires
                // every onResume to call it.
                super.onResume();
                finish();
                return;
            }
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        VLog.i(TAG, "onDestroy called");
        super.onDestroy();

        if (mSMSReceiver != null) {
            unregisterReceiver(mSMSReceiver);
            // Set to null so the receiver is unregistered only once.
            mSMSReceiver = null;
        }

        VLog.i(TAG, "onDestroy end");
    }

    public void onMovedToDisplay(int displayId, android.content.res.Configuration config) {
        super.onMovedToDisplay(displayId, config);
        VLog.d(TAG, "displayId : " + displayId);
        try {
            SettingFragment settingFragment = (SettingFragment) getFragmentManager().findFragmentById(android.R.id.content);
            // Any failure, including a missing fragment or one of another type, is caught and only
            // logged.
            settingFragment.createPlayOnLockscreen();
        } catch (Exception ex) {
            VLog.e(TAG, ex.getLocalizedMessage());
        }
    }

    private void registerAllReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lge.message.MSG_RECEIVED_ACTION");
        if (mSMSReceiver != null) {
            VLog.d(TAG, "SUCCESS! SMS Receiver");
            registerReceiver(mSMSReceiver, filter);
        } else {
            VLog.d(TAG, "Check! SMS Receiver");
        }
    }

    private BroadcastReceiver mSMSReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.lge.message.MSG_RECEIVED_ACTION")) {
                VLog.d(TAG, "MSG_TYPE_MESSAGE_RECEIVED");
                // One toast is created on first use and shown again for each message broadcast.
                if (mSmsToast == null) {
                    mSmsToast = Toast.makeText(getApplicationContext(), R.string.sp_msg_recieved_NORMAL, Toast.LENGTH_SHORT);
                }
                mSmsToast.show();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else {
            super.onOptionsItemSelected(item);
        }
        // Returns true for every item, including those the superclass did not handle.
        return true;
    }

    @Override
    public void setSubtitlePath(String path) {
        VLog.i(TAG, "path : " + path);
        mSubtitlePath = path;
    }

    @Override
    public void setAudioLanguage(int index) {
        VLog.i(TAG, "Audio Lanage Idx : " + index);
        mAudioLangIdx = index;
    }

    @Override
    public void setTimedText(boolean isExternalSubtitle, int index) {
        mIsChangedTimedText = true;
        mIsExternalSubtitleSelected = isExternalSubtitle;
        mExtraTimedTextIdx = index;
    }

    @Override
    public void finish() {
        VLog.i(TAG, "called");
        // Each extra is added only when its value was set, so a screen the user did not change
        // yields an intent with no extras.
        Intent intent = new Intent();
        if (mAudioLangIdx != -1) {
            intent.putExtra("audiotrack_menu_idx", mAudioLangIdx);
        }
        if (mSubtitlePath != null) {
            intent.putExtra("subtitle_path", mSubtitlePath);

            // Both branches handle the lock flag the same way: they clear it, and for locked
            // content they set allow-locked-album to false.
            if (VideoLockUtil.isFinishWhilePlayingLockFile()) {
                 VideoLockUtil.setFinishWhilePlayingLockFile(false);
                 if (LGDrm.isFileLockContent(mFilePath)) {
                     intent.putExtra("allow-locked-album", false);
                 }
            }
        } else {
             if (VideoLockUtil.isFinishWhilePlayingLockFile()) {
                 VideoLockUtil.setFinishWhilePlayingLockFile(false);
                 if (LGDrm.isFileLockContent(mFilePath)) {
                     intent.putExtra("allow-locked-album", false);
                 }
             }
        }
        if (mIsChangedTimedText) {
            intent.putExtra("timedtext_setting_updated", mIsChangedTimedText);
            intent.putExtra("external_subtitle_selected", mIsExternalSubtitleSelected);
            if (mExtraTimedTextIdx != -1) {
                intent.putExtra("timedtext_track_menu_idx", mExtraTimedTextIdx);
                // FCC is passed back only when the caller sent it and a timed-text index was
                // chosen.
                if (getIntent().getBooleanExtra("FCC", false)) {
                    intent.putExtra("FCC", true);
                }
            }
        }
        // With no extras, setResult is skipped and the caller gets the default canceled result.
        if (intent.getExtras() != null) {
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

     public void onConfigurationChanged(Configuration newConfig) {
        VLog.d(TAG, "onConfigurationChanged ");

        final Window window = getWindow();
        // Re-reads windowBackground from the current theme and applies it again before super, so
        // the background follows the new configuration's resources.
        final TypedArray attrs = obtainStyledAttributes(
                new int[] { android.R.attr.windowBackground });
        final Drawable background = attrs.getDrawable(0);
        attrs.recycle();
        if (window != null && background != null) {
            window.setBackgroundDrawable(background);
        }

        super.onConfigurationChanged(newConfig);
    }
}
