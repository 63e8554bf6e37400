/*
 * Base class holding the state shared by the guide popups: the dialog, its checkbox, the
 * preferences and the flags for checkbox state and rebuild after rotation. Subclasses set mContext
 * and mPref, call createInitialGuidePopup before filling the dialog, and persist mIsChecked with
 * saveChecked.
 */
package com.lge.videoplayer.gadgets.helppopup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.CheckBox;

public class HelpGuidePopup {
    protected CheckBox mCheckBox;
    protected boolean mGuide = false;
    protected boolean mIsChecked = true;
    protected boolean mIsCreatedByRotation = false;
    protected SharedPreferences mPref = null;
    protected Dialog mGuideDlg = null;
    protected Context mContext = null;

    protected void createInitialGuidePopup(boolean shouldShowTransParentBackground) {
        // Touching outside the dialog never closes it.
        mGuideDlg = new Dialog(mContext, 34210361);
        mGuideDlg.setCanceledOnTouchOutside(false);
        final Window mGuideDlgWindow = mGuideDlg.getWindow();
        mGuideDlgWindow.requestFeature(Window.FEATURE_NO_TITLE);
        // With false the window background becomes transparent; with true the theme's background
        // stays.
        if (!shouldShowTransParentBackground) {
            mGuideDlgWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    protected void saveChecked(String key) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(key, mIsChecked);
        edit.commit();
    }

    public boolean isPopupDlgShowing() {
        if (mGuideDlg != null) {
            return mGuideDlg.isShowing();
        }
        return false;
    }

    public void helpDlgDismissAtOnConfiguration() {
        if (mGuideDlg != null) {
            // The flag makes the next setup restore the saved checkbox state rather than reset it.
            mIsCreatedByRotation = true;
            mGuideDlg.dismiss();
            mGuideDlg = null;
        }
    }

    protected boolean isInMultiWindowMode() {
        // mContext must be an Activity here, or the cast throws ClassCastException.
        return ((Activity) mContext).isInMultiWindowMode();
    }
}
