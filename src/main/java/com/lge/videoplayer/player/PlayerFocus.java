/*
 * Steers D-pad focus around the video player's controls by rewriting the next-focus ids of
 * whichever view holds focus. onKeyDown reads the focused view from the Activity, cuts its id name
 * out of the view's toString text, and hands it to moveFocus. moveFocus tries each control-group
 * handler in turn and stops at the first that claims the view. Handlers pick targets from which
 * action-bar items and root-view panels are visible at that moment, so the links are recomputed on
 * every key press. onKeyUp pulls focus back to the pause button after a centre press and takes
 * focus away from the surface view. The context must be both an Activity and an
 * LgePlayerInterface.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.util.VLog;

public class PlayerFocus {
    private final static String TAG = "PlayerFocus";
    private Context mContext;
    private View mRootView;
    private MPActionBar mMPActionbar;

    /**
     * Only keeps references; the root view must contain pause, PlaySpeed_layout and
     * btn_screenshot, since the handlers read their visibility straight from findViewById.
     */
    public PlayerFocus(Context context, View view, MPActionBar actionBar) {
        mContext       = context;
        mRootView      = view;
        mMPActionbar   = actionBar;

    }

    public void onKeyUp(int keyCode, KeyEvent event) {
        // A centre press while the pause button shows makes it focusable and pulls focus onto it.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER &&
            mRootView.findViewById(R.id.pause).getVisibility() == View.VISIBLE) {
            mRootView.findViewById(R.id.pause).setFocusable(true);
            mRootView.findViewById(R.id.pause).requestFocus();
        }

        // Runs on every key up, whatever the key: a surface view that can take focus in touch mode
        // loses both focusable flags, so D-pad focus cannot land on it.
        if (((LgePlayerInterface) mContext).getSurfaceView() != null &&
            ((LgePlayerInterface) mContext).getSurfaceView().isFocusableInTouchMode()) {
            ((LgePlayerInterface) mContext).getSurfaceView().setFocusable(false);
            ((LgePlayerInterface) mContext).getSurfaceView().setFocusableInTouchMode(false);
        }
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        // Plain entry point with all three layout flags false, so speed-related links use the plus
        // button and the non-reversed self-loops.
        onKeyDown(keyCode, event, false, false, false);
    }

    public void onKeyDown(int keyCode, KeyEvent event, boolean align, boolean minus, boolean reverse) {
        // Reads focus from the Activity, so the context given at construction must be one; with no
        // focused view there is nothing to rewire.
        View focusedView = ((Activity)mContext).getCurrentFocus();
        VLog.i(TAG, "focusedview :" + focusedView);
        String []str;

        if (focusedView == null)
            return;

        // The view's toString text carries its id as package:id/name followed by more text, and
        // str[1] is everything after app:id/, so the handlers match with contains rather than
        // equals. A view without such an id yields one piece and is ignored.
        str = focusedView.toString().split("app:id/");
        if (str.length < 2)
            return;

        // minus is passed in the slot where moveFocus takes align; the align argument goes no
        // further.
        moveFocus(str, focusedView, minus, reverse);
    }

    /*******************************************************************
    * moveFocus
    *******************************************************************/
    private void moveFocus(String[] str, View focusedView, boolean align, boolean reverse){
        // Handlers run in this order and the first that returns true ends the search. Each one
        // only sets next-focus ids and moves nothing itself, leaving the actual move to the view
        // system, which reads those ids.
        if (focusedOnOptionmenu(focusedView,str[1])) return;

        if (focusRotation(focusedView,str[1])) return;
        if (focusSmartShare(focusedView,str[1])) return;
        if (focusedOnSeekbar(focusedView, align, reverse)) return;
        if (focusedOnSpeedControl(focusedView, str[1], align, reverse)) return;
        if (focusedOnMediaButton(focusedView, str[1], align, reverse)) return;
        if (focusMoveScreenshot(focusedView, str[1])) return;
    }

    /*******************************************************************
    * focusRotation
    *******************************************************************/
    private boolean focusRotation(View focusedView, String resourceName) {
        // getResourceName gives package:id/mv_rotation; splitting on id/ leaves the bare entry
        // name to look for in the focused view's text.
        String []str = mContext.getResources().getResourceName(R.id.mv_rotation).split("id/");
        if (resourceName.contains(str[1])) {
            VLog.d(TAG);
            focusedView.setNextFocusDownId(R.id.pause);
            // With smart share hidden, left points back at rotation itself, so focus stays put
            // instead of leaving the bar.
            if (!mMPActionbar.getVisible(R.id.mv_smartshare))
                focusedView.setNextFocusLeftId(R.id.mv_rotation);

            return true;
        }

        return false;
    }

    /*******************************************************************
    * focusSmartShare
    *******************************************************************/
    private boolean focusSmartShare(View focusedView, String resourceName) {
        String []str = mContext.getResources().getResourceName(R.id.mv_smartshare).split("id/");
        if (resourceName.contains(str[1])) {
            VLog.d(TAG);
            // Left loops to itself and down drops to the pause button.
            focusedView.setNextFocusLeftId(R.id.mv_smartshare);
            focusedView.setNextFocusDownId(R.id.pause);
            return true;
        }

        return false;
    }

    /*******************************************************************
    * focusedOnOptionmenu
    *******************************************************************/
    private boolean focusedOnOptionmenu(View focusedView, String resourceName) {
        String []str = mContext.getResources().getResourceName(R.id.videooverflowmenu).split("id/");
        if (resourceName.contains(str[1])) {
            VLog.d(TAG);
            focusedView.setNextFocusDownId(R.id.pause);
            // Left goes to the nearest visible action-bar item, rotation before smart share, and
            // otherwise back to the menu itself.
            if (mMPActionbar.getVisible(R.id.mv_rotation))
                focusedView.setNextFocusLeftId(R.id.mv_rotation);
            else if (mMPActionbar.getVisible(R.id.mv_smartshare))
                focusedView.setNextFocusLeftId(R.id.mv_smartshare);
            else
                focusedView.setNextFocusLeftId(R.id.videooverflowmenu);
            return true;
        }

        return false;
    }

    /*******************************************************************
    * focusedOnSpeedControl
    *******************************************************************/
    private boolean focusedOnSpeedControl(View focusedView, String resourceName, boolean align, boolean reverse) {
        String []str1 = mContext.getResources().getResourceName(R.id.PlaySpeedMinusImgBtn).split("id/");
        String []str2 = mContext.getResources().getResourceName(R.id.PlaySpeedPlusImgBtn).split("id/");
        if (resourceName.contains(str1[1]) || resourceName.contains(str2[1])) {
            VLog.d(TAG);
            // Up reaches pause only while the speed panel is visible; otherwise the up link is
            // left as it was.
            if (mRootView.findViewById(R.id.PlaySpeed_layout).getVisibility() == View.VISIBLE)
                focusedView.setNextFocusUpId(R.id.pause);

            if (resourceName.contains(str1[1])) {
                // Minus normally keeps left on itself; when reverse is set, left goes to plus.
                if (!reverse)
                    focusedView.setNextFocusLeftId(R.id.PlaySpeedMinusImgBtn);
                else
                    focusedView.setNextFocusLeftId(R.id.PlaySpeedPlusImgBtn);

            } else if (resourceName.contains(str2[1])) {
                // Plus keeps left on itself unless align is set, in which case left goes to minus.
                if (!align)
                    focusedView.setNextFocusLeftId(R.id.PlaySpeedPlusImgBtn);
                else
                    focusedView.setNextFocusLeftId(R.id.PlaySpeedMinusImgBtn);
            }
            return true;
        }
        return false;
    }

    /*******************************************************************
    * focusedOnMediaButton
    *******************************************************************/
    private boolean focusedOnMediaButton(View focusedView, String resourceName, boolean align, boolean reverse) {
        String []str1 = mContext.getResources().getResourceName(R.id.rew).split("id/");
        String []str2 = mContext.getResources().getResourceName(R.id.pause).split("id/");
        String []str3 = mContext.getResources().getResourceName(R.id.ffwd).split("id/");

        if (resourceName.contains(str1[1]) ||
            resourceName.contains(str2[1]) ||
            resourceName.contains(str3[1])) {
            VLog.d(TAG);
            // Down picks a speed button from the flags: align false gives plus, align true gives
            // minus, and align true with reverse true gives plus again. With the speed panel
            // hidden, down goes to the progress bar.
            if (mRootView.findViewById(R.id.PlaySpeed_layout).getVisibility() == View.VISIBLE) {
                if (!align)
                    focusedView.setNextFocusDownId(R.id.PlaySpeedPlusImgBtn);
                else if (!reverse)
                    focusedView.setNextFocusDownId(R.id.PlaySpeedMinusImgBtn);
                else
                    focusedView.setNextFocusDownId(R.id.PlaySpeedPlusImgBtn);

            }else
                focusedView.setNextFocusDownId(R.id.mediacontroller_progress);

            // Up goes to the first visible action-bar item in the order smart share, rotation,
            // pure surround, and falls back to the overflow menu. For example, with only rotation
            // showing, up lands on mv_rotation.
            if (mMPActionbar.getVisible(R.id.mv_smartshare)) {
                focusedView.setNextFocusUpId(R.id.mv_smartshare);
            } else if (mMPActionbar.getVisible(R.id.mv_rotation)) {
                focusedView.setNextFocusUpId(R.id.mv_rotation);
            }
            else if (mMPActionbar.getVisible(R.id.mv_puresurround)) {
                focusedView.setNextFocusUpId(R.id.mv_puresurround);
            }
            else {
                focusedView.setNextFocusUpId(R.id.videooverflowmenu);
            }
            return true;
        }
        return false;
    }

    /*******************************************************************
    * focusedOnSeekbar
    *******************************************************************/
    private boolean focusedOnSeekbar(View focusedView, boolean align, boolean reverse) {
        // Matched by type rather than by id name, so any SeekBar that reaches this handler is
        // treated as the progress bar.
        if (focusedView instanceof SeekBar) {
            VLog.d(TAG);
            // Up mirrors the media buttons' down choice so the two links pair up; down goes to
            // screen_ratio in every branch.
            if (mRootView.findViewById(R.id.PlaySpeed_layout).getVisibility() == View.VISIBLE) {
                if (!align)
                    focusedView.setNextFocusUpId(R.id.PlaySpeedPlusImgBtn);
                else if (!reverse) {
                    focusedView.setNextFocusUpId(R.id.PlaySpeedMinusImgBtn);
                } else
                    focusedView.setNextFocusUpId(R.id.PlaySpeedPlusImgBtn);

                focusedView.setNextFocusDownId(R.id.screen_ratio);
            } else if (mRootView.findViewById(R.id.btn_screenshot).getVisibility() == View.VISIBLE) {
                // With the speed panel hidden, up goes to the screenshot button when it is shown,
                // and otherwise to pause.
                focusedView.setNextFocusUpId(R.id.btn_screenshot);
                focusedView.setNextFocusDownId(R.id.screen_ratio);
            } else {
                focusedView.setNextFocusUpId(R.id.pause);
                focusedView.setNextFocusDownId(R.id.screen_ratio);
            }
            return true;
        }
        return false;
    }

    /*******************************************************************
    * focusMoveScreenshot
    *******************************************************************/
     private boolean focusMoveScreenshot (View focusedView, String resourceName) {
         String []str = mContext.getResources().getResourceName(R.id.btn_screenshot).split("id/");
         if (resourceName.contains(str[1])) {
             VLog.d(TAG);

             // Right loops to itself while the speed panel is hidden and moves to the minus button
             // once the panel shows; up and down are the same in both cases.
             if (mRootView.findViewById(R.id.PlaySpeed_layout).getVisibility() != View.VISIBLE) {
                 focusedView.setNextFocusRightId(R.id.btn_screenshot);
                 focusedView.setNextFocusUpId(R.id.pause);
                 focusedView.setNextFocusDownId(R.id.mediacontroller_progress);
             } else {

                 focusedView.setNextFocusRightId(R.id.PlaySpeedMinusImgBtn);
                 focusedView.setNextFocusUpId(R.id.pause);
                 focusedView.setNextFocusDownId(R.id.mediacontroller_progress);
             }
             return true;
         }
         return false;
     }
}
