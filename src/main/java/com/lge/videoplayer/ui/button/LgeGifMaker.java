/*
 * Runs the GIF-creation flow for the hosting Activity, which must implement LgeGifMakerInterface
 * and does the encoding. createGIFMakerMenuDialog works out from the remaining playback time which
 * clip lengths fit, then either starts at once with the shortest one or shows a menu. Starting
 * goes through startMakeGif, which checks for a running GifMakerService and for free storage
 * before opening a progress dialog and asking the host to encode. The host feeds progress through
 * updateEncodingRate and closes the dialogs with dismissGIFMakingDialog, and cancelling either
 * dialog asks the host to cancel encoding.
 */
package com.lge.videoplayer.ui.button;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.WindowManager;

import com.lge.videoplayer.R;
import com.lge.videoplayer.iface.LgeGifMakerInterface;
import com.lge.videoplayer.iface.LgeMediaPlayerInterface;
import com.lge.videoplayer.ui.CommonProgressDialog;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoUtil;

public class LgeGifMaker {
    private static final String TAG = "LgeGifMaker";
    private Context mContext = null;
    private AlertDialog mMenuDialog;
    private CommonProgressDialog mMakingProgressDialog = null;
    private boolean mIsSlowMotion = false;
    private float mPlayspeed;
    /**
     * Index of the chosen option, also used to pick the label from mMltStringArray that is sent
     * with MltUtil.sendIntent.
     */
    private int mSelected = 0;
    String[] mMltStringArray = {
            "5sec", "10sec", "15sec"};

    private LgeGifMakerInterface mGifMakerInterface;

    private DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // dismissGIFMakingDialog must run first: it clears the keep-screen-on flag only while
            // mMakingProgressDialog is still set, and cancelEncoding nulls that field.
            dismissGIFMakingDialog();
            cancelEncoding();
        }
    };

    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            dismissGIFMakingDialog();
            cancelEncoding();
        }
    };

    public LgeGifMaker(Context context) {
        VLog.d(TAG, "LgeGifMaker create");
        this.mContext = context;
        mGifMakerInterface = (LgeGifMakerInterface) mContext;
    }

    public int getSelectedGIFOption() {
        return mSelected;
    }

    /**
     * Returns the clip lengths that fit in the time left after the current position, or an empty
     * array when no menu should appear. Below 500 ms nothing can be made, and below the 10 s limit
     * the shortest option starts directly. In slow motion the limits are scaled by mPlayspeed, so
     * a playspeed of 2 makes them 20 s and 30 s. For example, a 60000 ms duration at position
     * 48000 leaves 12000 ms, so only the first two items are offered.
     */
    public String[] getAvailableOptions(LgeMediaPlayerInterface mp) {
        String[] items = mContext.getResources().getStringArray(R.array.create_gif_options);
        // An empty result makes createGIFMakerMenuDialog return without a dialog, which covers a
        // null player, too little time and the direct start.
        String[] items2 = new String[0];

        if (mp != null) {
            int ms = mp.getDuration() - mp.getCurrentPosition();

            if (ms < 500) {
                VToast.show(mContext, R.string.cannot_create_gif);
            } else if ((!mIsSlowMotion && ms < 10000)
                || (mIsSlowMotion && ms < (mPlayspeed * 10000))) {
                mSelected = 0;
                startMakeGif();
                MltUtil.sendIntent(mContext, "Video_CreateGif", mMltStringArray[0]);
            } else if ((!mIsSlowMotion && ms < 15000)
                || (mIsSlowMotion && ms < (mPlayspeed * 15000))) {
                items2 = new String[] {items[0], items[1]};
            } else {
                items2 = items;
            }
        }
        return items2;
    }

    public void createGIFMakerMenuDialog(LgeMediaPlayerInterface mp, boolean isSlowMotion,
        float playspeed) {

        // Only one menu is shown at a time, and every way out of it resets mMenuDialog to null so
        // that a later call can build a new one.
        if (mMenuDialog != null) {
            return;
        }
        // Stored before getAvailableOptions, which reads both values to scale its time limits.
        mIsSlowMotion = isSlowMotion;
        mPlayspeed = playspeed;

        String[] items = getAvailableOptions(mp);

        if (items.length == 0) {
            return;
        }

        mMenuDialog = new AlertDialog.Builder(mContext).setTitle(R.string.create_gif).setItems(
            items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int option) {
                    mSelected = option;
                    startMakeGif();
                    MltUtil.sendIntent(mContext, "Video_CreateGif", mMltStringArray[option]);
                    dialog.dismiss();
                    mMenuDialog = null;
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mGifMakerInterface.cancelEncodingGIF();
                    mMenuDialog = null;
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    mGifMakerInterface.cancelEncodingGIF();
                    mMenuDialog = null;
                }
            }).create();
        mMenuDialog.show();
    }

    public void createGIFMakingDialog() {
        // Returns early if a progress dialog already exists, so repeated starts never stack
        // dialogs.
        if (mMakingProgressDialog != null) {
            return;
        }

        mMakingProgressDialog = new CommonProgressDialog(mContext);
        mMakingProgressDialog.setOnClickListener(mClickListener);
        mMakingProgressDialog.setOnCancelListener(mCancelListener);
        // The bar spans 0 to 100, and updateEncodingRate passes its rate straight to it.
        mMakingProgressDialog.showHorizontalProgressDialog(R.string.creating_gif, 0, 100);
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void dismissGIFMakingDialog() {
        VLog.d(TAG, "dismissGIFMakingDialog");
        if (mMenuDialog != null) {
            mMenuDialog.dismiss();
            mMenuDialog = null;
        }
        // The screen-on flag is cleared only together with the progress dialog that set it.
        if (mMakingProgressDialog != null) {
            mMakingProgressDialog.dismissDialog();
            mMakingProgressDialog = null;
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void updateEncodingRate(int rate) {
        VLog.d(TAG, "updateEncodingRate: " + rate);
        // Updates that arrive after the dialog is gone, for example after a cancel, are dropped.
        if (mMakingProgressDialog == null) {
            return;
        }
        mMakingProgressDialog.progressUpdate(rate);
    }

    public void cancelEncoding() {
        VLog.d(TAG, "cancelEncoding");
        mGifMakerInterface.cancelEncodingGIF();
        VToast.show(mContext, R.string.sp_canceled_NORMAL);
        // Drops the reference without dismissing the dialog; both callers in this class dismiss it
        // first.
        mMakingProgressDialog = null;
    }

    private void startMakeGif() {
        VLog.d(TAG, "startMakeGif");

        // Refuses a second encoding while the GIF service is running, then checks storage. The
        // dialog is shown and encoding requested only when both checks pass.
        if (VideoUtil.isServiceRunning(mContext,
            "com.lge.videoplayer.player.service.gifmaker.GifMakerService")) {
            VToast.show(mContext, R.string.gif_already_used);
        } else if (!isStorageAvailable()) {
            VToast.show(mContext, R.string.not_enough_space);
        } else {
            createGIFMakingDialog();
            mGifMakerInterface.startEncodingGIF();
        }
    }

    private boolean isStorageAvailable() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long free = stat.getAvailableBytes();
        // Integer division truncates: 31,457,279 free bytes give 29 MB, which is below the 30 MB
        // floor, so the request is refused.
        int freeMB = (int) (free / 1024 / 1024);

        if (freeMB < 30) {
            VLog.i(TAG, "isStorageAvailable: free = " + free + " ("
                + Formatter.formatFileSize(mContext, free) + ")");
            VLog.d(TAG, "isStorageAvailable: freeMB: " + freeMB + ",free:" + free);
            return false;
        }
        return true;
    }

    public boolean isShowing() {
        // True if either the option menu or the progress dialog is on screen.
        if ((mMenuDialog != null && mMenuDialog.isShowing())
            || (mMakingProgressDialog != null && mMakingProgressDialog.isShowing())) {
            return true;
        }
        return false;
    }
}
