/*
 * Base video view that holds the state the player shares: surface, video and screen sizes, a
 * MediaPlayerEx handle, the control layout, playback listeners and audio-only or video-only flags.
 * Apart from setMediaPlayer and setLgeMediaControlLayout, nothing here assigns these fields, so
 * subclasses fill them and callers read them through the getters. It also switches keep-screen-on
 * for the stored surface, toggles the secure window flag, and passes broadcast registration to a
 * Receivers object, which must be assigned before registerAll or unregisterAll is called.
 */
package com.lge.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.util.VLog;

public class LGEVideoViewBase extends VideoView {

    private static final String TAG = "LGEVideoView";

    protected int mSurfaceWidth;

    protected int mSurfaceHeight;
    protected int mVideoWidth;

    protected int mVideoHeight;
    protected int mScreenWidth;

    protected int mScreenHeight;
    protected SurfaceHolder mSurfaceHolder;

    protected LGEMediaControlLayout mControlLayout;

    protected MediaPlayerEx mMediaPlayer;

    protected Receivers mReceivers;

    protected MediaPlayer.OnPreparedListener mOnPreparedListener;

    protected MediaPlayer.OnCompletionListener mOnCompletionListener;

    protected MediaPlayer.OnErrorListener mOnErrorListener;

    protected boolean bOnlyAudioPlaying = false;

    protected boolean mVideoOnlyFile = false;

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    public MediaPlayerEx getMediaPlayer() {
        return mMediaPlayer;
    }

    public void setMediaPlayer(MediaPlayerEx player) {
        mMediaPlayer = player;
    }

    public void setLgeMediaControlLayout(LGEMediaControlLayout controlLayout) {
        mControlLayout = controlLayout;
    }

    public LGEVideoViewBase(Context context) {
        super(context);
    }

    public LGEVideoViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LGEVideoViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * Does nothing while mSurfaceHolder is null, so a call made before a surface is stored has no
     * effect and is not applied later.
     */
    public void updateSurfaceScreenOn(boolean on) {
        if (mSurfaceHolder != null)
            mSurfaceHolder.setKeepScreenOn(on);
    }

    /**
     * Passing FLAG_SECURE as both value and mask sets only that bit and leaves the window's other
     * flags alone; clearing removes just that bit.
     */
    protected void setFlagSecure(Window window, boolean set) {
        VLog.d(TAG, "set : " + set);
        if (set) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Never written in this class, so it stays false unless a subclass sets it.
     */
    protected boolean mIsPlayingBeforeOnPause;

    public boolean getIsPlayingBeforeOnPause() {
        return mIsPlayingBeforeOnPause;
    }

    public boolean getOnlyAudioPlaying() {
        return bOnlyAudioPlaying;
    }

    public boolean getVideoOnlyFile() {
        return mVideoOnlyFile;
    }

    public void registerAll() {
        // Without a context the call logs and returns before touching mReceivers, so nothing is
        // registered.
        if (mContext == null) {
            VLog.d(TAG, "registerAll failed!!");
            return;
        }
        VLog.d(TAG, "Intent register All Start");
        mReceivers.registerAll();
        VLog.d(TAG, "Intent register All End");
    }

    public void unregisterAll() {
        VLog.d(TAG, "unregisterAll");
        // Unlike registerAll there is no context check, so the call always goes straight to
        // mReceivers.
        mReceivers.unregisterAll();
    }
}
