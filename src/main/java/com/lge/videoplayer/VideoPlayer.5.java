/*
 * Plays a video inside an Activity and reacts to media player callbacks, menu choices and touches.
 * User commands go through PLAY_CTRL, which dispatches on the shared play mode to PLAY or PAUSE.
 * REW steps back by an amount that grows with the seek repeat count, and near the start of a
 * playlist it hands over to COMPLETE. COMPLETE resets the bookmark and calls PLAY_NEXT_FILE, which
 * walks the multi-play cursor in the direction held by mSeekTypeFF and queues a handler message
 * for the next file; if no other file plays, it stops and finishes. The player, play mode, seek
 * count, seek direction and lock flags are static, so they outlive one instance and onDestroy
 * resets some of them.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.helpers.AppHelperUtils;
import com.android.internal.telephony.ITelephony;
import com.lge.config.StarConfig;
import com.lge.lgdrm.Drm;
import com.lge.subtitle.SubtitleSystem;

public class VideoPlayer extends Activity implements
           MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnDivxDRMListener, MediaPlayer.OnErrorListener,
                        MediaPlayer.OnHDMIListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback {

    //drm
    private boolean mCreateConsumeInfo = false;
    /**
     * Current video; the menus, the file info screen and PLAY_NEXT_FILE's wrap-around check all
     * read it, and PLAY_NEXT_FILE replaces it when it moves to another file.
     */
    private Uri mUri;
    /**
     * Static, so every instance of this activity shares the one player reference; onHDMI only acts
     * while it is non-null.
     */
    private static MediaPlayer mMediaPlayer = null;
    private AlertDialog mHDCPDialog;
    private AlertDialog mDivXDialog;
    /**
     * Reset to false in onDestroy along with the other per-playback flags.
     */
    private boolean bIsDivXFile = false;
    /** mMultiPlayCursor is Cursor for Multi_Play */
    private Cursor mMultiPlayCursor;
    /**
     * Result intent: PLAY_NEXT_FILE puts the chosen URI into it and passes it to setResult, so the
     * caller learns which file played last.
     */
    Intent intent;
    /**
     * Selects the audio effect icon set in setAudioEffectIcon; it stays 0 here, which picks the
     * virtual surround icons.
     */
    private static int USED_AUDIO_EFFECT_MODULE = 0;
    /** mPlayMode : this is for current play mode */
    private static int mPlayMode;
    /** mViewMode : this is for current view mode */
    private int mViewMode;
    /** mMenuStatus : this is for current menu status */
    private int mMenuStatus;
    /**
     * Static screen lock state; onDestroy clears both flags and hides the lock control, but only
     * under the operator and country configuration it checks.
     */
    public static boolean LockOn = false;
    public static boolean LockOnPress = false;
    private RelativeLayout menuLockCtrl;
    private TextView tvPlay, tvLock;
    private TextView AudioEffect_BG;
    private String mSelectedPath = null;
    private String sErrorPopupMsg = null;
    /**
     * Set to false just before the subtitle or file info screen is launched from the menu.
     */
    private boolean needSuspend = true;
    private boolean IsMediaPlayerSuspend = false;
    private boolean IsMediaPlayerResume = false;
    private long mSuspendTime = 0;
    private ImageView m_imgvAudioSkin = null;
    private AnimationDrawable m_AnimationDraw = null;
    private Handler mHandler = null;
    Runnable mNotificationMenu = null;
    /**
     * Stays -1 until a duration is known; REW only clamps to the duration when it is 0 or more.
     */
    private int mDurationMilliSecs = -1;
    private Handler mVideoPlayerHandler;
    private boolean bPlaycomplete;
    private boolean bUserExit;
    private boolean autoPlayStart;
    private boolean screenoff;

    /**
     * Static repeat counter that calcSeekTime turns into a step length; COMPLETE sets it to 2.
     */
    private static int mSeekRptCnt = 1;
    private SubtitleSystem subtitleSystem;

    private int bookmark;
    /**
     * true moves forward through the playlist, false backward; REW sets it to false before
     * COMPLETE, and onDestroy sets it back to true.
     */
    private static boolean mSeekTypeFF = true;

    @Override
    protected void onNewIntent (Intent intent) {
        Log.i("VideoPlay", "onNewIntent called");
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; only mUri is updated here,
        // and playback is not restarted.
        setIntent(intent);
        mUri = intent.getData();
        Log.d("VideoPlay", "Call by " + intent.getPackage());
        Log.d("VideoPlay", "#### URI : " + mUri);
        Log.i("VideoPlay", "onNewIntent end");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i("VideoPlay", "onCreateOptionsMenu called");
        Log.i("VideoPlay", "onCreateOptionsMenu end");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.i("VideoPlay", "onPrepareOptionsMenu called");
        // The menu is rebuilt on every open, so the enabled states follow the current subtitle
        // availability and URI.
        menu.clear();
        boolean bEnable = false;
        boolean bFileInfo = false;
        // If subtitleSystem is null or throws, the catch leaves bEnable false and the subtitle
        // item stays disabled.
        try {
            bEnable = subtitleSystem.isAvailable();
            Log.d("VideoPlay", "subtitleSystem isAvailable");
        } catch (Exception e) {
            Log.d("VideoPlay", "subtitleSystem isNotAvailable");
        }
        menu.add(0, 2, 0, R.string.subtitle).setEnabled(bEnable)
        .setIcon(R.drawable.ic_menu_subtitle);
        // A null mUri, scheme or authority throws here and is caught, which leaves bFileInfo
        // false.
        try {
            if (mUri.getScheme().equals("content") &&
                mUri.getAuthority().equals("media")) {
                bFileInfo = true;
            }
        } catch (Exception e) {
            Log.e("VideoPlay", "uri Exception : " + e);
        }
        menu.add(0, 3, 0, R.string.file_info).setEnabled(bFileInfo).setIcon(R.drawable.ic_menu_info_details);
        // The menu is only shown for media store content
        if (!bFileInfo) {
            Log.d("VideoPlay", "Do not create option menu");
            Log.d("VideoPlay", "FileInfo[" + bFileInfo + "]");
            menu.clear();
        }
        Log.i("VideoPlay", "onPrepareOptionsMenu end");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("VideoPlay", "onOptionsItemSelected called");
        Log.i("VideoPlay", "onOptionsItemSelected end");
        // applyMenuChoice returns false in every case, so the superclass handler always runs as
        // well.
        return applyMenuChoice(item) ||
            super.onOptionsItemSelected(item);
    }

    private boolean applyMenuChoice(MenuItem item) {
        Log.i("VideoPlay", "applyMenuChoice called");
        switch(item.getItemId()) {
            case 2:
                Intent intentSubtitle = new Intent(this, SubtitleSetting.class);
                intentSubtitle.setData(mUri);
                // Keeps the pause step from suspending the player while the subtitle screen is in
                // front.
                needSuspend = false;
                startActivityForResult(intentSubtitle, 100);
                break;
            case 3:
                CharSequence[] trackInfo = null;
                Log.i("VideoPlay", "FILEINFO Uri : " + mUri);
                try {
                    // A null or empty result, or an exception, means the file's track details
                    // could not be read, and the toast below is shown instead of the info screen.
                    trackInfo = new VideoUtils().getTrackDetailStrings(this, mUri, null);
                } catch (Exception e) {
                    Log.e("VideoPlay", "VideoUtils Exception : " + e);
                }
                if (trackInfo == null || trackInfo.length <= 0) {
                    Log.i("VideoPlay", "FILEINFO Can not read fileInfo");
                    Toast.makeText(this, mUri.toString() + " " + getString(R.string.STR_lgeVideoplayer_FILEINFOSTRINGERROR_NORMAL), Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // Only content URIs open the info screen; any other scheme with readable
                    // details does nothing.
                    if (mUri.getScheme().equals("content")) {
                        needSuspend = false;
                        Intent intentFileInfo = new Intent(this, VideoFileInfo.class);
                        intentFileInfo.setData(mUri);
                        startActivityForResult(intentFileInfo, 200);
                    }
                }
                break;
            default:
                break;
        }
        Log.i("VideoPlay", "applyMenuChoice end");
        return false;
    }

    protected void setAudioEffectIcon(boolean bDown) {
        // 0: virtual surround, 1: DTS, 2: Dolby
        switch (USED_AUDIO_EFFECT_MODULE) {
        case 0:
            if(bDown){
                AudioEffect_BG.setBackgroundResource(R.drawable.command_bk_icon_virtual_surround);
            }
            else{
                AudioEffect_BG.setBackgroundResource(R.drawable.command_bk_icon_virtual_surround_off);
            }
            break;
        case 1:
            if(bDown){
                AudioEffect_BG.setBackgroundResource(R.drawable.command_bk_icon_dts);
            }
            else{
                AudioEffect_BG.setBackgroundResource(R.drawable.command_bk_icon_dts_off);
            }
            break;
        case 2:
            if(bDown){
                AudioEffect_BG.setBackgroundResource(R.drawable.video_player_btn_control_dolby_on);
            }
            else{
                AudioEffect_BG.setBackgroundResource(R.drawable.video_player_btn_control_dolby_off);
            }
            break;
        // Values other than 0, 1 and 2 fall back to the virtual surround icons, with bDown picking
        // the on or off image as in the other cases.
        default:
            if(bDown){
                AudioEffect_BG.setBackgroundResource(R.drawable.command_bk_icon_virtual_surround);
            }
            else{
                AudioEffect_BG.setBackgroundResource(R.drawable.command_bk_icon_virtual_surround_off);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("VideoPlay", "onDestroy called");
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Speaker boost is switched off on every exit path, whether or not it was turned on.
        audioManager.setSpeakerBoostModeOn(false);
        delayMenuAllInvisible();
        if(Drm.LGDRM) {
            AppHelperUtils.unbindFromService(this);
        }
        //for multi_file view
        if (mMultiPlayCursor != null) {
            mMultiPlayCursor.close();
            mMultiPlayCursor = null;
        }
        // These flags are reset because mSeekTypeFF is static and would otherwise carry a backward
        // direction into the next instance.
        mSeekTypeFF = true;
        bIsDivXFile = false;
        autoPlayStart = false;
        screenoff = false;
        mCreateConsumeInfo = false;
        IsMediaPlayerResume = false;
        IsMediaPlayerSuspend = false;
        mSuspendTime = 0;
        if(StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR"))
        {
            Log.i("VideoPlay", "onDestroy LockOn["+LockOn+"]");
            if(LockOn) {
                LockOn = false;
                LockOnPress = false;
                tvLock.setBackgroundResource(R.drawable.video_player_btn_scr_unlock_n);
                menuLockCtrl.setVisibility(View.INVISIBLE);
            }
        }
        // Stops the player before the handler messages are removed and the receivers unregistered.
        MMStop();

        // If mVideoPlayerHandler was never set, the NullPointerException is caught and logged, so
        // the receivers below are still unregistered.
        try {
            mVideoPlayerHandler.removeMessages(0);
            mVideoPlayerHandler.removeMessages(1);
        } catch(Exception e) {
            Log.e("VideoPlay","mVideoPlayerHandler Exception : "+e);
        }
        StopIntentReceiver();
        StopSDReceiver();
        super.onDestroy();
        Log.i("VideoPlay", "onDestroy end");
    }

    private void unregisterReceiverSafe(BroadcastReceiver receiver) {
        Log.i("VideoPlay", "unregisterReceiverSafe called");
        // The platform throws IllegalArgumentException when the receiver is not registered;
        // catching it makes a repeated unregister harmless.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e("VideoPlay", "unregisterReceiverSafe error: " + e);
        }
        Log.i("VideoPlay", "unregisterReceiverSafe end");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("VideoPlay", "onTouchEvent called");
        Log.d("VideoPlay", "MotionEvent["+event.getAction()+"]");
        float cur_Y = event.getY();
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (mMenuStatus == 0) {
                // With the menu in state 0, only a touch whose Y lies in [0, 340) hides the
                // controls; a touch at Y 400 leaves them alone.
                if ((cur_Y >= 0.0f) && (cur_Y < 340.0f))
                {
                    mHandler.removeCallbacks(mNotificationMenu);
                    Log.i("VideoPlay", "Small Main Area Touched!");
                    setVideoControlMenuVisible(false);
                }
            }
            else if (mMenuStatus == 1) {
                // The pending callback is removed before it is posted again, so only one is queued
                // and it runs 5000 ms after the latest touch.
                mHandler.removeCallbacks(mNotificationMenu);
                setVideoControlMenuVisible(true);
                mHandler.postDelayed(mNotificationMenu, 5000L);
            }
        }
        Log.i("VideoPlay", "onTouchEvent end");
        return super.onTouchEvent(event);
    }

    public void onHDMI(MediaPlayer mp, int ext1, int ext2, int ext3) {
        Log.i("VideoPlay", "onHDMI called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "]");
        // Only update the control popup while a media player exists
        if(mMediaPlayer != null) {
            // ext2 non-zero shows the connected popup and zero hides it; ext1 and ext3 are not
            // used.
            if (ext2 != 0) {
                setVideoHDMIConnectVisible(true);
            }
            else {
                setVideoHDMIConnectVisible(false);
            }
        }
        Log.i("VideoPlay", "onHDMI end");
    }

    public void PLAY_CTRL() {
        Log.i("VideoPlay", "PLAY_CTRL called");
        Log.d("VideoPlay", "Play Mode[" + mPlayMode + "]");
        // Mode 0 toggles to pause, modes 1, 2, 4 and 5 to play
        switch(mPlayMode) {
        case 0:
            PAUSE();
            break;
        case 1:
        case 2:
        case 4:
        case 5:
            PLAY();
            break;
        default:
            break;
        }
        Log.i("VideoPlay", "PLAY_CTRL end");
    }

    public void PLAY() {
        Log.i("VideoPlay", "PLAY called");
        // Playback is refused during a call
        if(StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR"))
        {
            try{
                ITelephony itelephony = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
                // When the telephony service is missing, the check is skipped; a RemoteException
                // is logged and playback goes on.
                if(itelephony != null && !itelephony.isIdle()) {
                    Toast.makeText(this, getResources().getString(R.string.STR_lgeVideoplayer_CALLACTIVE_NORMAL), Toast.LENGTH_SHORT).show();
                    // Marks the exit as the user's before the activity is finished, and playback
                    // never starts.
                    bUserExit = true;
                    finishActivity();
                    Log.i("VideoPlay", "onCreate end in call");
                    return;
                }
            }
            catch(RemoteException e)
            {
                Log.e("VideoPlay","Oncreate Exception : " + e);
            }
        }
        // Ask other audio players to pause
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        sendBroadcast(i);
        if(StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR")) {
            Log.i("VideoPlay","Pause to Melon");
            Intent i2 = new Intent("com.iloen.melon.musicservicecommand");
            i2.putExtra("command","pause");
            sendBroadcast(i2);
            Log.i("VideoPlay","Pause Alarm");
            Intent i4 = new Intent();
            i4.setAction("voice_video_record_playing");
            sendBroadcast(i4);
        } else {
            Intent fmintent = new Intent("com.lge.fmradio.action.FMRADIO_SHUTDOWN");
            fmintent.putExtra("command","pause");
            sendBroadcast(fmintent);
        }
        MMPlay();
        // The button image comes from the player's real state after MMPlay, so if playback did not
        // start the play icon stays shown.
        if (lgeVideoPlayerMediaPlayerIsPlaying()) {
            tvPlay.setBackgroundResource(R.drawable.video_player_btn_control_pause);
        } else {
            tvPlay.setBackgroundResource(R.drawable.video_player_btn_control_play);
        }
        Log.i("VideoPlay", "PLAY end");
    }

    public void PAUSE() {
        Log.i("VideoPlay", "PAUSE called");
        MMPause();
        Log.i("VideoPlay", "PAUSE end");
    }

    private void dismissDialog(AlertDialog dialog) {
        // A null dialog is skipped; any exception from dismiss, for example when its window is
        // gone, is logged and ignored.
        if(dialog != null)
        {
            try{
                dialog.dismiss();
            }catch(Exception e)
            {
                Log.e("VideoPlay","Exception : "+e);
            }
        }
    }

    /** PLAY_NEXT_FILE */
    private boolean PLAY_NEXT_FILE() {
        Log.i("VideoPlay", "PLAY_NEXT_FILE called");
        //Free mHDCPDialog, mDivXDialog resources if it exists.
        dismissDialog(mHDCPDialog);
        dismissDialog(mDivXDialog);

        boolean bRet = false;
        try {
            if(Drm.LGDRM){
                lgDRM_ReleaseConsumeInfo();
            }
            // With no cursor, or a list of one file, there is nothing to move to, and bRet stays
            // false.
            if(mMultiPlayCursor != null && mMultiPlayCursor.getCount() > 1)
            {
                if(m_AnimationDraw != null)
                {
                    Log.i("VideoPlay","m_AnimationDraw : stop");
                    m_AnimationDraw.stop();
                }
                m_imgvAudioSkin.setVisibility(View.GONE);
                try {
                    // Walk the list until a playable file is found or the current one comes round again
                    do{
                        // The cursor wraps at both ends: moving forward from the last of 3 rows
                        // goes to row 0, and moving back from row 0 goes to the last row.
                        if(mSeekTypeFF) {
                            if(mMultiPlayCursor.isLast()) {
                                mMultiPlayCursor.moveToFirst();
                            } else {
                                mMultiPlayCursor.moveToNext();
                            }
                        } else {
                            if(mMultiPlayCursor.isFirst()) {
                                mMultiPlayCursor.moveToLast();
                            } else {
                                mMultiPlayCursor.moveToPrevious();
                            }
                        }
                        // Column 0 holds the media store video id, and it is turned into an
                        // external content URI to compare with mUri.
                        int videoID = mMultiPlayCursor.getInt(0);
                        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoID);
                        Log.d("VideoPlay", "#### Next URI : " + uri);
                        // Coming back to the current file means every other file failed the DRM
                        // check, so the loop ends with false and the caller stops playback.
                        if(uri.equals(mUri)){
                            intent.setData(mUri);
                            setResult(RESULT_OK, intent);
                            bRet = false;
                            break;
                        }
                        mSelectedPath = mMultiPlayCursor.getString(mMultiPlayCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        // Files that fail CheckDrmPlay are skipped and the walk goes on in the
                        // same direction.
                        bRet = CheckDrmPlay(mSelectedPath);
                        if(bRet){
                            mUri = uri;
                            intent.setData(mUri);
                            setResult(RESULT_OK, intent);
                            // Mode 5 counts as a play state in PLAY_CTRL; the old player is
                            // released, and message 2 is posted after 200 ms to start the new
                            // file.
                            mPlayMode = 5;
                            mViewMode = 1;
                            lgeVideoPlayerMediaPlayerRelease();
                            videoPlayerSendMessage(2, 200L);
                            break;
                        }
                    }while(true);
                } catch (Exception e) {
                    Log.e("VideoPlay", "Exception: " + e);
                    bRet = false;
                }
            }
        } catch (Exception e) {
            Log.e("VideoPlay", "Exception : " + e);
            sErrorPopupMsg = getResources().getString(R.string.sp_unsupported_NORMAL);
            videoPlayerSendMessage(3, 0L);
        }
        Log.d("VideoPlay", "bRet["+bRet+"]");
        Log.i("VideoPlay", "PLAY_NEXT_FILE end");
        return bRet;
    }

    public void COMPLETE() {
        Log.i("VideoPlay", "COMPLETE called");
        updateSeekBar();
        // COMPLETE sets the shared repeat count to 2, so the next calcSeekTime returns 3000 ms
        // unless the count is changed first.
        mSeekRptCnt = 2;
        // A bookmark of 0 is stored, so a finished video is not resumed from its end.
        bookmark = 0;
        Log.d("VideoPlay", "COMPLETE bookmark["+bookmark+"]");
        updateBookmark(bookmark);
        bPlaycomplete = true;
        Log.d("VideoPlay", "Play Next Video File");
        // When no next file is started, the player is stopped and the activity closes.
        if (!PLAY_NEXT_FILE()) {
            MMStop();
            finishActivity();
        }
        Log.i("VideoPlay", "COMPLETE end");
    }

    private int calcSeekTime(int rptCnt) {
        Log.i("VideoPlay", "calcSeekTime called");
        int mSeekTime = 0;
        // The step comes from the shared mSeekRptCnt, not from rptCnt: counts 0 to 1 give 1 s, 2
        // to 3 give 3 s, 4 to 7 give 5 s, 8 to 11 give 10 s, and anything else, negatives
        // included, gives 15 s.
        switch(mSeekRptCnt)
        {
        case 0:
        case 1:
            mSeekTime = 1;
            break;
        case 2:
        case 3:
            mSeekTime = 3;
            break;
        case 4:
        case 5:
        case 6:
        case 7:
            mSeekTime = 5;
            break;
        case 8:
        case 9:
        case 10:
        case 11:
            mSeekTime = 10;
            break;
        default:
            mSeekTime = 15;
            break;
        }

        Log.d("VideoPlay", "mSeekTime[" + mSeekTime + " s]");
        Log.i("VideoPlay", "calcSeekTime end");

        // Converts seconds to milliseconds for seekTo, so a count of 9 returns 10000.
        return mSeekTime * 1000; // ms
    }

    public void MOVE_TO_FIRST(boolean bPause) {
        Log.i("VideoPlay", "MOVE_TO_FIRST called");
        Log.d("VideoPlay", "Need Stop[" + bPause + "] PlayMode["+mPlayMode + "mPlayMode");
        // bPause pauses and rewinds whatever the mode; without it the rewind happens only in play
        // modes 0 and 1, and other modes are left untouched.
        if (bPause) {
            MMPause();
            lgeVideoPlayerMediaPlayerSeekTo(0);
        } else {
            if (mPlayMode == 0 || mPlayMode == 1) {
                lgeVideoPlayerMediaPlayerSeekTo(0);
            }
        }
        Log.i("VideoPlay", "MOVE_TO_FIRST end");
    }

    public void REW(long cur_pos, int how_long) {
        Log.i("VideoPlay", "REW called");
        Log.d("VideoPlay", "howlong["+cur_pos + "] rptcnt["+how_long +"]");

        int mSeekTime = 0;
        int seek_pos = 0;

        // Nothing happens when how_long is 0 or less, or when the play mode is anything but 0 or
        // 1.
        if (how_long > 0 && (mPlayMode == 0 || mPlayMode == 1)) {
            int currentPos = lgeVideoPlayerMediaPlayerGetCurrentPosition();
            Log.d("VideoPlay", "CurrentPosition[" + currentPos + "] Duration[" + mDurationMilliSecs + "]");
            // With a playlist, rewinding within the first 3 s goes to the previous file
            int pos = 0;
            // With a playlist, the first 3000 ms of a file count as its start; with a single file,
            // only position 0 does.
            if(mMultiPlayCursor == null || mMultiPlayCursor.getCount() <= 1)
            {
                pos = 0;
            }
            else
            {
                pos = 3000;
            }
            // Example: at 7000 ms with the count at 2, the step is 3000 and the seek goes to 4000;
            // at 2000 ms the result of -1000 is clamped to 0.
            if (currentPos > pos) {
                mSeekTime = calcSeekTime(how_long);
                seek_pos = currentPos - mSeekTime;
                Log.d("VideoPlay", "REW Time[" + mSeekTime + "]");
                if (seek_pos < 0) {
                    seek_pos = 0;
                } else if (mDurationMilliSecs >= 0 && seek_pos > mDurationMilliSecs) {
                    seek_pos = mDurationMilliSecs;
                }
                Log.d("VideoPlay", "seekTo : " + seek_pos);
                lgeVideoPlayerMediaPlayerSeekTo(seek_pos);
            } else if(mMultiPlayCursor != null && mMultiPlayCursor.getCount() > 1){
                mSeekTypeFF = false;
                COMPLETE();
            }
        }
        Log.i("VideoPlay", "REW end");
    }
}
