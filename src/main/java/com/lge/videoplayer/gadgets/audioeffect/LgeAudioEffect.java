/*
 * Turns a surround effect, made of a virtualizer and a preset reverb, on or off for one media
 * player's audio session, and keeps the user's choice in private preferences. Callers record the
 * choice through setAudioEffects or the On/Off methods, which act only when a wired or A2DP
 * headset is connected or the device has dual speakers. Headset, HDMI, player-state and no-content
 * events then reapply or suppress the stored choice. Every path ends in setPureSurroundEffect,
 * which builds both effects lazily on the session and releases them when disabled. Player status
 * arrives through the Observer callback and decides whether setMediaPlayer can read a session id.
 */
package com.lge.videoplayer.gadgets.audioeffect;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.view.View;

import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerConfig;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.observable.MPStatus;
import com.lge.videoplayer.util.observable.MediaPlayerStatusObservable;

import java.util.Observable;
import java.util.Observer;

public class LgeAudioEffect implements Observer {
    private static final String TAG = "LgeAudioEffect";
    private MediaPlayerEx mMediaPlayer = null;
    private Virtualizer mVirtualizer;
    private PresetReverb mPresetReverb;
    /**
     * Current on/off state as last loaded or applied; it can differ from the stored preference,
     * because HDMI and stop events clear it without writing preferences.
     */
    private boolean mAEOn = false;
    private LgeAudioEffectInterface mLgeAudioEffectInterface;
    private int mpStatus = MPStatus.MPSTATE_IDLE;
    /**
     * 0 means no session id has been read yet; setPureSurroundEffect fetches one on the next
     * enable.
     */
    private int mSessionId = 0;
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    public static final int AUDIO_EFFECTS_NORMAL = 0;
    public static final int AUDIO_EFFECTS_PURE_SURROUND = 1;
    public static final String KEY_PURE_SURROUND = "set_dolby_mode";

    public LgeAudioEffect(Context context) {
        VLog.d(TAG, "LgeAudioEffect create");
        mContext = context;
        // The context must also implement LgeAudioEffectInterface, or this cast throws
        // ClassCastException; the cast object is told the new state on headset attach and detach.
        mLgeAudioEffectInterface = (LgeAudioEffectInterface)mContext;
        // The preferences file shares its name with the boolean key stored in it.
        mSharedPreferences = context.getSharedPreferences(KEY_PURE_SURROUND, Context.MODE_PRIVATE);
    }

    public void setPureSurroundEffectOn() {
        // Without a wired or A2DP headset and without dual speakers, nothing is stored or applied
        // and mAEOn keeps its value; the Off method below follows the same rule.
        if (checkHeadSetStatus() || VideoPlayerSettings.IS_SUPPORT_DUAL_SPEAKER) {
            mAEOn = true;
            updateAEstatus();
            setPureSurroundEffect(mAEOn);
        }
    }

    public void setPureSurroundEffectOff() {
        if (checkHeadSetStatus() || VideoPlayerSettings.IS_SUPPORT_DUAL_SPEAKER) {
            mAEOn = false;
            updateAEstatus();
            setPureSurroundEffect(mAEOn);
        }
    }

    public void initAudioEffect(View v) {
        if (checkHeadSetStatus() || VideoPlayerSettings.IS_SUPPORT_DUAL_SPEAKER) {
            // Only loads mAEOn and does not apply the effect; on an unsupported output the result
            // is false whatever is stored.
            mAEOn = getAudioEffectStatus();
        } else {
            mAEOn = false;
        }
    }

    private void updateAEstatus() {
        // Stores the choice twice, as a boolean under KEY_PURE_SURROUND and as 1 or 0 under
        // set_audio_effects2; commit writes synchronously, so a read right after sees both.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_PURE_SURROUND, mAEOn);
        editor.putInt("set_audio_effects2", mAEOn ? AUDIO_EFFECTS_PURE_SURROUND : AUDIO_EFFECTS_NORMAL);
        editor.commit();
    }

    public boolean checkHeadSetStatus() {
        boolean status = false;
        AudioManager audio = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audio.isBluetoothA2dpOn() || audio.isWiredHeadsetOn()) {
            status = true;
            VLog.d(TAG, "headset on");
        } else {
            VLog.d(TAG, "headset off");
        }
        return status;
    }

    public boolean getAudioEffectStatus() {
        if (mSharedPreferences != null) {
            // Before any write, the default comes from IS_SUPPORT_MULTICHANNEL_PURE_SURROUND, so
            // this and getAudioEffects, whose default is 0, can disagree until the first save.
            return mSharedPreferences.getBoolean(KEY_PURE_SURROUND, VideoPlayerSettings.IS_SUPPORT_MULTICHANNEL_PURE_SURROUND);
        }
        return false;
    }

    public void noAudioCotent(boolean isNoContent) {
        VLog.d(TAG, "noAudioCotent enable="+isNoContent);
        // Only true acts: it tears the effects down without touching mAEOn or preferences; false
        // leaves the current effect as it is.
        if(isNoContent) {
            setPureSurroundEffect(false);
        }
    }

    public void setMediaPlayer (MediaPlayerEx mp) {
        mMediaPlayer = mp;

        // The session is read only when the observed status is neither idle nor error; otherwise 0
        // is kept and the id is fetched lazily when the effect is next enabled.
        if (mMediaPlayer != null &&
                (mpStatus != MPStatus.MPSTATE_IDLE && mpStatus != MPStatus.MPSTATE_ERROR)) {
            mSessionId = mMediaPlayer.getAudioSessionId();
            VLog.d(TAG, "mSessionId = " + mSessionId);
        } else {
            mSessionId = 0;
        }
    }

    public void setHeadsetDetached() {
        VLog.d(TAG);
        mAEOn = getAudioEffectStatus();
        // On the phone speaker the stored choice survives only with dual speakers; the preference
        // is not rewritten, so attaching a headset again restores it.
        if (mAEOn && !VideoPlayerSettings.IS_SUPPORT_DUAL_SPEAKER) {
            mAEOn = false;
        }
        setPureSurroundEffect(mAEOn);
        mLgeAudioEffectInterface.updateAudioEffect(mAEOn);
    }

    public void setHeadsetAttached() {
        VLog.d(TAG, "HeadsetAttached");
        mAEOn = getAudioEffectStatus();
        setPureSurroundEffect(mAEOn);
        mLgeAudioEffectInterface.updateAudioEffect(mAEOn);
    }

    /**
     * HDMI always disables the effect; on disconnect the stored choice returns only if the output
     * allows it, and when it does not, mAEOn is left unchanged.
     */
    public void connectedHDMI(boolean hdmiConnected) {
        VLog.d(TAG, "HdmiConnected");
        if (hdmiConnected) {
            mAEOn = false;
            setPureSurroundEffect(mAEOn);
        } else {
            if ((checkHeadSetStatus() || VideoPlayerSettings.IS_SUPPORT_DUAL_SPEAKER)
                    && getAudioEffectStatus()) {
                mAEOn = true;
                setPureSurroundEffect(mAEOn);
            } else {
                setPureSurroundEffect(false);
            }
        }
    }

    public void setPureSurroundEffect(boolean enable) {
        VLog.d(TAG, "enable : " + enable);
        int audioPath = getAudioEffectPath();
        try {
            if (enable) {
                // Enabling needs a player; without one the call returns with nothing created.
                if (mMediaPlayer == null) {
                    return;
                }
                if (mSessionId == 0) {
                    mSessionId = mMediaPlayer.getAudioSessionId();
                }
                // Existing instances are reused as they are, so they stay bound to the session
                // they were created on until a disable releases them; both are created with
                // priority 0.
                if(mVirtualizer == null) {
                    mVirtualizer = new Virtualizer(0, mSessionId);
                }
                if(mPresetReverb == null) {
                    mPresetReverb = new PresetReverb(0, mSessionId);
                }
                mPresetReverb.setEnabled(true);

                // Config values are strings parsed with Short.parseShort, and a null or
                // non-numeric preset throws NumberFormatException, which the catch logs after the
                // reverb was already enabled. A missing strength only disables the virtualizer: on
                // the speaker route with no speaker strength, the reverb still gets
                // sPresetReverb_speaker.
                if (audioPath == AudioEffect.OAEPAudioOutpath.HEADSET) {
                    if (VideoPlayerConfig.sVirtualizer_strength_headset != null) {
                        mVirtualizer.setEnabled(true);
                        mVirtualizer.setStrength(Short.parseShort(VideoPlayerConfig.sVirtualizer_strength_headset));
                    } else {
                        mVirtualizer.setEnabled(false);
                    }
                    mPresetReverb.setPreset(Short.parseShort(VideoPlayerConfig.sPresetReverb_headset));
                } else if (audioPath == AudioEffect.OAEPAudioOutpath.SPEAKER) {
                    if (VideoPlayerConfig.sVirtualizer_strength_speaker != null ) {
                        mVirtualizer.setEnabled(true);
                        mVirtualizer.setStrength(Short.parseShort(VideoPlayerConfig.sVirtualizer_strength_speaker));
                    } else {
                        VLog.d(TAG, "Virtualizer disable" );
                        mVirtualizer.setEnabled(false);
                    }
                    mPresetReverb.setPreset(Short.parseShort(VideoPlayerConfig.sPresetReverb_speaker));
                } else if (audioPath == AudioEffect.OAEPAudioOutpath.BLUETOOTH) {
                    // A2DP uses the same strength and preset as a wired headset.
                    if (VideoPlayerConfig.sVirtualizer_strength_headset != null) {
                        mVirtualizer.setEnabled(true);
                        mVirtualizer.setStrength(Short.parseShort(VideoPlayerConfig.sVirtualizer_strength_headset));
                    } else {
                        mVirtualizer.setEnabled(false);
                    }
                    mPresetReverb.setPreset(Short.parseShort(VideoPlayerConfig.sPresetReverb_headset));
                }
            } else {
                // Strength and preset are zeroed before release, and the fields are nulled so the
                // next enable builds fresh instances on the current mSessionId.
                if(mVirtualizer != null) {
                    mVirtualizer.setStrength((short)0);
                    mVirtualizer.release();
                    mVirtualizer = null;
                }
                if(mPresetReverb != null) {
                    mPresetReverb.setPreset((short)0);
                    mPresetReverb.release();
                    mPresetReverb = null;
                }
            }
        } catch (Exception e) {
            // Any failure while creating or configuring the effects is only logged, and the steps
            // after it are skipped.
            VLog.e(TAG, e.getMessage());
        }
    }

    private int getAudioEffectPath() {
        AudioManager audio = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // A wired headset wins when both wired and A2DP report on; any other route, including
        // none, counts as speaker.
        if (audio.isWiredHeadsetOn()) {
            VLog.d(TAG, " ROUTE_HEADSET");
            return AudioEffect.OAEPAudioOutpath.HEADSET;
        } else if (audio.isBluetoothA2dpOn()) {
            VLog.d(TAG, "ROUTE_BLUETOOTH_A2DP");
            return AudioEffect.OAEPAudioOutpath.BLUETOOTH;
        } else {
            VLog.d(TAG, ": ROUTE_SPEAKER");
            return AudioEffect.OAEPAudioOutpath.SPEAKER;
        }
    }

    public interface LgeAudioEffectInterface {
        void updateAudioEffect(boolean enableAE);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof MediaPlayerStatusObservable) {
            // Kept so that setMediaPlayer can tell whether a session id is available.
            mpStatus = ((MediaPlayerStatusObservable)o).getStatus();
            VLog.d(TAG, "Status = " + mpStatus);
            // Started restores the stored choice if the output allows it. Stopped and end
            // force the effect off without changing what is stored.
            if (mpStatus == MPStatus.MPSTATE_STARTED) {
                mAEOn = getAudioEffectStatus()
                        && (checkHeadSetStatus() || VideoPlayerSettings.IS_SUPPORT_DUAL_SPEAKER);
                setPureSurroundEffect(mAEOn);
            } else if (mpStatus == MPStatus.MPSTATE_STOPPED
                    || mpStatus == MPStatus.MPSTATE_END) {
                mAEOn = false;
                setPureSurroundEffect(mAEOn);
            }
        }
    }

    public void setSmartShareState(boolean state) {
        // true disables the effect through noAudioCotent; false does nothing.
        noAudioCotent(state);
    }

    public int getAudioEffects() {
        // Reads the integer copy written by updateAEstatus, defaulting to AUDIO_EFFECTS_NORMAL.
        return mSharedPreferences.getInt("set_audio_effects2", AUDIO_EFFECTS_NORMAL);
    }

    public boolean setAudioEffects(int AudioEffects) {
        // Returns false only for unknown codes. For a known code the On/Off guard may skip the
        // change, but updateAEstatus still writes the current mAEOn, so the stored value can
        // differ from the one requested.
        switch (AudioEffects) {
        case AUDIO_EFFECTS_NORMAL:
            setPureSurroundEffectOff();
            break;
        case AUDIO_EFFECTS_PURE_SURROUND:
            setPureSurroundEffectOn();
            break;
        default:
            return false;
        }
        updateAEstatus();
        return true;
    }
}
