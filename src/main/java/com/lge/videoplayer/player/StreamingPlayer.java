/*
 * Streaming player's handling of touch, gesture and fine-tune callbacks: seeks go straight to the
 * media player, and the mini control bar, its seek bar and the fine-tune time label are updated
 * from the root view. Each view-updating method returns without effect when getRootView() yields
 * null. A static reference lets other code reach the current instance once setStreamingPlayer has
 * been called. Play speed is fixed at 1.0 and content is never reported as CNAS.
 */
package com.lge.videoplayer.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.touchbehavior.TouchBehaviorDeterminer;
import com.lge.videoplayer.iface.FineTuneInterface;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

public class StreamingPlayer extends StreamingPlayerListener implements TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface,
        GestureInterface,FineTuneInterface{

    public String getSmartShareProviderUri() {
        return mSmartShareProviderUri;
    }

    @Override
    public int getIsLiveStreaming() {
        return m_isLiveStreaming;
    }

    public static StreamingPlayer getStreamingPlayer() {
        return sImportedStreamingPlayer;
    }

    /**
     * The given Context must be a StreamingPlayer instance, otherwise the cast throws
     * ClassCastException; the static field keeps that instance until it is replaced.
     */
    public static void setStreamingPlayer(Context context) {
        sImportedStreamingPlayer = (StreamingPlayer) context;
    }

    public int getSystemUIStatus() {
        return mUIRoot.getSystemUiVisibility();
    }

    public boolean isSeeking() {
        return mIsSeeking;
    }

    @Override
    public void actionUpSeek(int position) {
        mMediaPlayer.seekTo(position);
    }

    @Override
    public void updateOnProgressBarMini(boolean visible) {
        View v = getRootView();
        if (v == null) {
            return ;
        }

        RelativeLayout controlLayerMini = (RelativeLayout) v.findViewById(R.id.control_layer_mini);
        LinearLayout bottomLayerMini = (LinearLayout) v.findViewById(R.id.bottom_layer_mini);

        // Notch padding applies only in landscape, outside multi-window, when the window draws
        // into the short-edge cutout; with ROTATION_90 it goes on the left, any other rotation on
        // the right, and in all other cases the padding is cleared so a stale inset does not
        // remain.
        if (visible) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && !(isMultiWindowMode())
                    && getWindow().getAttributes().layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)  {
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_90) {
                    bottomLayerMini.setPadding(
                            NotchUtils.getPaddingforNotch(mContext), 0, 0, 0);
                } else {
                    bottomLayerMini.setPadding(
                            0, 0, NotchUtils.getPaddingforNotch(mContext), 0);
                }
            } else {
                bottomLayerMini.setPadding(0, 0, 0 ,0);
            }
            controlLayerMini.setVisibility(View.VISIBLE);
        } else {
            controlLayerMini.setVisibility(View.GONE);
        }

        // Runs after the visibility change so subtitles are placed against the mini bar's new
        // state.
        update_subtitlePadding();
    }

    @Override
    public void updateTimeText(boolean showOperationState) {
        View v = getRootView();
        if (v == null) {
            return;
        }

        TextView text = (TextView) v.findViewById(R.id.finetune_msg);
        text.setTypeface(VideoUtil.getTypeface(mContext));
        if (showOperationState) {
            text.setPaddingRelative(0, (int) mContext.getResources().getDimension(R.dimen.finetune_msg_padding_top), 0, 0);
            text.setVisibility(View.VISIBLE);
        } else {
            // Hiding the time label also hides the mini control bar, so both disappear together.
            text.setVisibility(View.INVISIBLE);
            updateOnProgressBarMini(false);
        }
    }

    @Override
    public void setTimeText(int position) {
        View v = getRootView();
        if (v == null) {
            return;
        }

        TextView text = (TextView) v.findViewById(R.id.finetune_msg);
        text.setTypeface(VideoUtil.getTypeface(mContext));
        // Position is in milliseconds and is formatted as whole seconds, e.g. 95400 becomes 95.
        text.setText(VideoUtil.getTimeFormat(position/1000));
    }

    @Override
    public void disableSubtitle() {
    }

    @Override
    public void setProgressBarCommon(int position) {
        setProgressBar(position);
    }

    @Override
    public void setProgressBarMini(int position) {
        View v = getRootView();
        if (v == null) {
            return;
        }
        SeekBar seekBar = (SeekBar)v.findViewById(R.id.mediacontroller_progress_mini);
        // The seek bar runs from 0 to 1000, so progress is a per-mille share of the duration.
        seekBar.setMax(1000);

        TextView textTotal = (TextView) v.findViewById(R.id.time_total_mini);
        TextView textCurrent = (TextView) v.findViewById(R.id.time_current_mini);
        VLog.d("[setProgress]", "position : " + 0 + ", duration : " + 0);
        int currentPosition = getCurrentPosition();
        int duration = getDuration();

        // -1 means use the player's current position instead of a given one.
        if ( position == -1 ) position = currentPosition;

        // Progress is computed in whole seconds: position 30500 ms with duration 120000 ms gives
        // 30 * 1000 / 120 = 250; the long multiply keeps the product from overflowing int, and a
        // duration under one second leaves progress at 0.
        int totalTime = duration/1000;
        if (totalTime <= 0)
            seekBar.setProgress(0);
        else
            seekBar.setProgress((int) ((position / 1000) * 1000L / totalTime));
        int off = 0;
        if ( textTotal != null ) {
            if ( duration > 0 ) {
                String time = VideoUtil.getTimeFormat(totalTime);
                textTotal.setText(time);
                off = textTotal.getWidth();
            }
        }

        if ( textCurrent != null ) {
            // The current-time label gets at least the total label's width plus 10, so it is never
            // narrower than the total; with no total shown the minimum is just 10.
            off += 10;
            textCurrent.setMinWidth(off);
            String time = VideoUtil.getTimeFormat(position/1000);
            textCurrent.setText(time);
        }
    }

    @Override
    public void actionMoveSeek(int position) {
    }

    @Override
    public float getPlaySpeed() {
        return 1.0f;
    }

    @Override
    public boolean isCNASContent() {
        return false;
    }
}
