/*
 * Shows a one-button guide dialog for dual-screen play, with an optional dual-audio paragraph and
 * a "do not show this again" checkbox. showGuidePopup has the base class create the dialog when
 * none exists, then setUpGuideDialogContent fills the title, icon, message and checkbox on every
 * show. The checkbox state lives in mIsChecked and is copied to shared preferences under
 * dual_screen_guide_popup_checkbox_value, so onConfigurationChanged can dismiss and rebuild the
 * dialog without losing it. Pressing OK stores the final choice, dismisses the dialog and opens
 * the home screen.
 */
package com.lge.videoplayer.gadgets.helppopup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerSettings;

public class DualScreenGuidePopup extends HelpGuidePopup {
    protected static final String TAG = "DualScreenGuidePopup";
    /**
     * Kept after showGuidePopup so that a rebuild from onConfigurationChanged shows the same
     * message text.
     */
    private boolean mIncludeDualAudioText = false;

    public DualScreenGuidePopup(Context context) {
        mContext = context;
        mPref = mContext.getSharedPreferences("com.lge.videoplayer_preferences", 0);
    }

    public void showGuidePopup(boolean showDualAudioText) {
        VLog.d(TAG, "");
        if (mGuideDlg == null) {
            createInitialGuidePopup(false);
        }
        // Must be set before setUpGuideDialogContent, which reads it to decide on the second
        // paragraph.
        mIncludeDualAudioText = showDualAudioText;
        setUpGuideDialogContent();
        mGuideDlg.show();
    }

    private void setUpGuideDialogContent() {
        // The content is set again on every setup, so the lookups below find the newly set views.
        mGuideDlg.setContentView(33751063);

        TextView textTitle = (TextView)mGuideDlg.findViewById(android.R.id.title);
        ImageView imageViewIcon = (ImageView)mGuideDlg.findViewById(android.R.id.icon);
        TextView textMessage = (TextView)mGuideDlg.findViewById(android.R.id.message);
        mCheckBox = (CheckBox)mGuideDlg.findViewById(android.R.id.checkbox);
        Button okButton = (Button)mGuideDlg.findViewById(android.R.id.button1);
        textTitle.setText(getGuideTitle());
        imageViewIcon.setImageResource(R.drawable.screensharing_help_dialog_dualplay);
        StringBuilder sb = new StringBuilder();
        sb.append(mContext.getResources().getString(R.string.sp_dualplay_guide1_NORMAL));

        // For example, showGuidePopup(true) yields the first guide string, a blank line, then the
        // second guide string; false yields only the first.
        if (mIncludeDualAudioText) {
            sb.append("\n\n");
            sb.append(mContext.getResources().getString(R.string.sp_dualplay_guide2_NORMAL));
        }
        textMessage.setText(sb);

        // A rebuild after rotation restores the last saved checkbox state, defaulting to checked,
        // and clears the flag so the next ordinary show starts fresh.
        if (mIsCreatedByRotation) {
            mIsChecked = mPref.getBoolean("dual_screen_guide_popup_checkbox_value",
                    true);
            mIsCreatedByRotation = false;
        } else {
            // A fresh show starts checked and saves that at once, so a rebuild before any toggle
            // still restores a checked box.
            mIsChecked = true;
            saveChecked("dual_screen_guide_popup_checkbox_value");
        }
        mCheckBox.setText(mContext.getResources().getString(R.string.sp_do_not_show_this_again_NORMAL));
        mCheckBox.setChecked(mIsChecked);
        // Each toggle is saved immediately so a rebuild in the middle of the dialog keeps the
        // user's choice.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VLog.d(TAG, "isChecked : " + isChecked);
                mIsChecked = isChecked;
                saveChecked("dual_screen_guide_popup_checkbox_value");
            }
        });
        okButton.setText(mContext.getResources().getString(R.string.sp_popupconfirmok_SHORT));
        okButton.setOnClickListener(mOkBtnListener);
    }

    private View.OnClickListener mOkBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveChecked("dual_screen_guide_popup_checkbox_value");
            // Only with the operator flag set and the box ticked is the help_settings_videos_tips
            // system setting cleared to 0; a failure is only logged and does not stop the
            // dismissal.
            if (VideoPlayerSettings.IS_OPERATOR_VERIZON && mIsChecked) {
                try {
                    Settings.System.putInt(mContext.getContentResolver(),
                            "help_settings_videos_tips", 0);
                } catch (Exception e) {
                    VLog.e(TAG, e.toString());
                }
            }
            SharedPreferences.Editor edit = mPref.edit();
            // The final choice also goes under a separate key from the checkbox state saved above.
            edit.putBoolean("dual_screen_guide_popup_value", mIsChecked);
            edit.commit();
            popupDlgDismiss();
            startHome();
        }
    };

    public void popupDlgDismiss() {
        if (mGuideDlg != null) {
            mGuideDlg.dismiss();
            // Clearing the reference makes the next showGuidePopup build a new dialog and makes
            // isPopupDlgShowing return false.
            mGuideDlg = null;
        }
    }

    /**
     * The operator flag switches the title to the generic tip string.
     */
    private String getGuideTitle() {
        return mContext.getResources().getString(
                VideoPlayerSettings.IS_OPERATOR_VERIZON ? R.string.sp_tip_NORMAL
                        : R.string.sp_dualplay_NORMAL);
    }

    /**
     * Only a visible dialog is rebuilt; the rotation flag makes the rebuild restore the saved
     * checkbox state instead of resetting it to checked.
     */
    public void onConfigurationChanged() {
        if (isPopupDlgShowing()) {
            mIsCreatedByRotation = true;
            popupDlgDismiss();
            showGuidePopup(mIncludeDualAudioText);
        }
    }

    private void startHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK lets the home screen be started from any Context, and a missing
        // home activity is only logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException activitynotfoundexception) {
            VLog.e(TAG, "ActivityNotFoundException");
        }
    }
}
