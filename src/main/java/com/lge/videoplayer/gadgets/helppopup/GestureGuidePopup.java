/*
 * Shows a gesture help dialog of numbered hint rows, adapting the rows and picture to multi-window
 * mode and numbering to right-to-left layouts. showGuidePopup has the base class create the dialog
 * if needed, and setUpGuideDialogContent inflates the rows into a scroll view, restores or resets
 * the checkbox state and wires the OK and cancel handlers. Whether the "do not show again"
 * checkbox appears, and where its answer goes, depends on the operator flag and on support for the
 * help_settings_videos_tips system setting: either that system setting or the Help_guide
 * preference holds the result. The Context must be an Activity implementing
 * GestureGuidePopupInterface, which is told when the guide was shown and when the dialog closes.
 */
package com.lge.videoplayer.gadgets.helppopup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.ThemeDialogHelper;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerSettings;

public class GestureGuidePopup extends HelpGuidePopup {
    private static final String TAG = "GestureGuidePopup";
    /**
     * Scratch buffer reused for every row number and text; appendGuideIndex appends to it, so it
     * has to be emptied with setLength(0) before each row piece.
     */
    private StringBuffer mGuideString;

    /**
     * Implemented by the hosting Context; the casts in this class throw ClassCastException if it
     * is not.
     */
    public static interface GestureGuidePopupInterface {
        public void setVzwOperatorGestureGuideShowed(boolean set);
        public void resumeByOptionMenu();
    }

    public GestureGuidePopup(Context context) {
        mContext = context;
        mPref = mContext.getSharedPreferences("com.lge.videoplayer_preferences", 0);
        mGuideString = new StringBuffer();
        mGuideString.setLength(0);
    }

    /**
     * Fills rows 1 to 3 of the inflated layout and hides row 4; the brightness row is shown only
     * outside multi-window mode, and later numbers shift down to stay consecutive.
     */
    private void zoomGestureNoSupport(View inflatedView) {
        TextView lineNum = (TextView) inflatedView.findViewById(R.id.line_num_1);
        appendGuideIndex(inflatedView, 1);
        lineNum.setText(mGuideString.toString());
        mGuideString.setLength(0);
        TextView lineTxt = (TextView) inflatedView.findViewById(R.id.line_text_1);
        mGuideString.append(mContext.getString(R.string.sp_finetune_gesture_guide_NORMAL_2nd));
        lineTxt.setText(mGuideString.toString());

        // Tracks the last number used so the volume row follows on without a gap.
        int lineIndex = 1;
        if (!isInMultiWindowMode()) {
            RelativeLayout line2 = (RelativeLayout) inflatedView.findViewById(R.id.line2);
            line2.setVisibility(View.VISIBLE);

            mGuideString.setLength(0);
            lineNum = (TextView) inflatedView.findViewById(R.id.line_num_2);
            appendGuideIndex(inflatedView, 2);
            lineNum.setText(mGuideString.toString());
            mGuideString.setLength(0);
            lineTxt = (TextView) inflatedView.findViewById(R.id.line_text_2);
            mGuideString.append(mContext
                    .getString(R.string.sp_brightness_gesture_guide_leftpane_NORMAL));
            lineTxt.setText(mGuideString.toString());
            lineIndex = 2;
        }

        mGuideString.setLength(0);
        lineNum = (TextView) inflatedView.findViewById(R.id.line_num_3);
        // Outside multi-window mode lineIndex is 2 and this row is numbered "3. "; in multi-window
        // mode it stays 1 and the row becomes "2. ".
        appendGuideIndex(inflatedView, lineIndex + 1);
        lineNum.setText(mGuideString.toString());
        mGuideString.setLength(0);
        lineTxt = (TextView) inflatedView.findViewById(R.id.line_text_3);
        // In multi-window mode the volume hint uses the wording without a direction.
        if (!isInMultiWindowMode()) {
            mGuideString.append(mContext.getString(R.string.sp_volume_gesture_guide_NORMAL));
        } else {
            mGuideString.append(mContext.getString(R.string.sp_volume_gesture_guide_no_direction));
        }

        lineTxt.setText(mGuideString.toString());
        RelativeLayout line4 = (RelativeLayout) inflatedView.findViewById(R.id.line4);
        // Row 4 is hidden in every case.
        line4.setVisibility(View.GONE);
    }

    /**
     * Two paths: with the operator flag and tips-setting support, the checkbox is shown only when
     * that system setting reads 1; otherwise it is shown only with the operator flag while the
     * Help_guide preference is false, and hidden in all other cases.
     */
    private void setCheckboxVisibility() {
        if (VideoPlayerSettings.IS_OPERATOR_VERIZON
                && VideoPlayerSettings.isSupportHelpSettingsVideoTips(mContext)) {
            // A missing setting reads as 0, which leaves the checkbox at its layout default.
            int showGuide = Settings.System.getInt(mContext.getContentResolver(),
                    "help_settings_videos_tips", 0);
            if (showGuide == 1) {
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setText(mContext.getResources().getString(
                        R.string.sp_do_not_show_this_again_NORMAL));
                mCheckBox.setChecked(mIsChecked);
                mIsChecked = true;
                // Every toggle is saved under gesture_guide_popup_checkbox_value so a rebuild
                // after rotation keeps it.
                mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mIsChecked = isChecked;
                        saveChecked("gesture_guide_popup_checkbox_value");
                    }
                });
            } else if (!VideoPlayerSettings.IS_OPERATOR_VERIZON) {
                mCheckBox.setVisibility(View.GONE);
            }
        } else {
            // Falls back to the current mGuide when the preference has never been written.
            mGuide = mPref.getBoolean("Help_guide", mGuide);
            if (VideoPlayerSettings.IS_OPERATOR_VERIZON && !mGuide) {
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setText(mContext.getResources().getString(
                        R.string.sp_do_not_show_this_again_NORMAL));
                mCheckBox.setChecked(mIsChecked);
                mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // mGuide is kept as the opposite of the box, so ticking it means the guide
                        // is no longer pending.
                        mGuide = !isChecked;
                        mIsChecked = isChecked;
                        saveChecked("gesture_guide_popup_checkbox_value");
                    }
                });
            } else {
                mCheckBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the shown dialog so the caller can keep a handle on it.
     */
    public Dialog showGuidePopup() {
        VLog.d(TAG, "");
        if (mGuideDlg == null) {
            createInitialGuidePopup(false);
        }
        setUpGuideDialogContent();
        mGuideDlg.show();
        return mGuideDlg;
    }

    private void setUpGuideDialogContent() {
        mGuideDlg.setContentView(33751063);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView textTitle = (TextView)mGuideDlg.findViewById(android.R.id.title);
        ImageView imageViewIcon = (ImageView)mGuideDlg.findViewById(android.R.id.icon);
        ViewGroup alertDialogContainer = (ViewGroup)mGuideDlg.findViewById(android.R.id.custom);
        TextView textMessage = (TextView)mGuideDlg.findViewById(android.R.id.message);
        mCheckBox = (CheckBox)mGuideDlg.findViewById(android.R.id.checkbox);
        Button okButton = (Button)mGuideDlg.findViewById(android.R.id.button1);
        textTitle.setText(getGuideTitle());
        imageViewIcon.setImageResource(getGuideImage());

        View inflatedView;
        // Inflated without a parent, then wrapped in a themed scroll view inside the dialog's
        // custom container, while the plain message view is hidden.
        inflatedView = inflater.inflate(R.layout.popup_gesture_guide_std, null);
        zoomGestureNoSupport(inflatedView);
        textMessage.setVisibility(View.GONE);

        ScrollView sv = ThemeDialogHelper.inflateScrollView(mContext);
        sv.addView(inflatedView);
        alertDialogContainer.addView(sv);

        // Same restore-or-reset rule as the dual-screen popup: a rotation rebuild reads the saved
        // state, a fresh show starts checked and saves it.
        if (mIsCreatedByRotation) {
            mIsChecked = mPref.getBoolean("gesture_guide_popup_checkbox_value", true);
            mIsCreatedByRotation = false;
        } else {
            mIsChecked = true;
            saveChecked("gesture_guide_popup_checkbox_value");
        }

        // Must run after mIsChecked is settled, since it copies that value into the checkbox.
        setCheckboxVisibility();
        okButton.setText(mContext.getResources().getString(R.string.sp_popupconfirmok_SHORT));
        okButton.setOnClickListener(mOkBtnListener);
        // Touching outside is disabled in the base class, so this runs for other cancels such as
        // the back key.
        mGuideDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // With the operator flag the stored Help_guide value is written back unchanged
                // (false if absent); otherwise it becomes true.
                if (VideoPlayerSettings.IS_OPERATOR_VERIZON) {
                    mGuide = mPref.getBoolean("Help_guide", false);
                } else {
                    mGuide = true;
                }
                SharedPreferences.Editor edit = mPref.edit();
                edit.putBoolean("Help_guide", mGuide);
                edit.commit();
                VLog.i(TAG, "HelpGuide prefes value now= " + mGuide);
                popupDlgDismiss();
            }
        });
    }

    private int getGuideImage() {
        // For example, zoom-gesture support in multi-window mode picks the no-brightness picture;
        // every other combination picks the no-live-zoom one.
        return VideoPlayerSettings.IS_SUPPORT_ZOOM_GESTURE && isInMultiWindowMode() ?
                R.drawable.gesture_guide_no_brightness2 : R.drawable.gesture_guide_no_livezoom;
    }

    private String getGuideTitle() {
        return mContext.getResources().getString(
                VideoPlayerSettings.IS_OPERATOR_VERIZON ? R.string.sp_tip_NORMAL
                        : R.string.sp_gesture_guide_title_NORMAL);
    }

    /**
     * Besides dismissing, gives the next setup an empty row buffer.
     */
    @Override
    public void helpDlgDismissAtOnConfiguration() {
        super.helpDlgDismissAtOnConfiguration();
        mGuideString = new StringBuffer();
        mGuideString.setLength(0);
    }

    private View.OnClickListener mOkBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (VideoPlayerSettings.IS_OPERATOR_VERIZON
                    && VideoPlayerSettings.isSupportHelpSettingsVideoTips(mContext)) {
                try {
                    if (mCheckBox.getVisibility() == View.VISIBLE) {
                        // A ticked box writes 0 and an unticked one 1; a hidden checkbox writes 0.
                        Settings.System.putInt(mContext.getContentResolver(),
                                "help_settings_videos_tips",
                                mCheckBox.isChecked() ? 0 : 1);
                    } else {
                        Settings.System.putInt(mContext.getContentResolver(),
                                "help_settings_videos_tips", 0);
                    }
                } catch (Exception e) {
                    VLog.e(TAG, e.toString());
                }
            } else {
                // Help_guide becomes true unless the operator flag is set and the checkbox is
                // visible, in which case it follows the box.
                mGuide = true;
                if (VideoPlayerSettings.IS_OPERATOR_VERIZON && mCheckBox.getVisibility() == View.VISIBLE) {
                    mGuide = mCheckBox.isChecked();
                }
                mPref.edit().putBoolean("Help_guide", mGuide).commit();
            }
            // On every OK press the guide is recorded as shown and the host is told, whichever
            // path ran above.
            mPref.edit().putBoolean(
                    "isShowed_VZW_gesturepopup", true).commit();
            ((GestureGuidePopupInterface)mContext).setVzwOperatorGestureGuideShowed(true);
            popupDlgDismiss();
        }
    };

    /**
     * The host's resumeByOptionMenu is called only when a dialog was actually open.
     */
    private void popupDlgDismiss() {
        if (mGuideDlg != null) {
            mGuideDlg.dismiss();
            mGuideDlg = null;
            ((GestureGuidePopupInterface)mContext).resumeByOptionMenu();
        }
    }

    // Right-to-left layouts put the dot before the number
    private void appendGuideIndex(View parent, int index) {
        // For example, index 2 gives "2. " normally and ".2 " in a right-to-left layout.
        if (parent.isLayoutRtl()) {
            mGuideString.append(".").append(index).append(" ");
        } else {
            mGuideString.append(index).append(".").append(" ");
        }
    }
}
