/*
 * Wraps the system AudioManager for the music stream: it reads and sets that stream's volume and
 * reports whether wired or Bluetooth output is in use. When the audio service cannot be obtained,
 * each method does nothing or returns 0 or false.
 */
package com.lge.videoplayer.gadgets.volumedialog;

import android.content.Context;
import android.media.AudioManager;

public class AudioVolumeCtrl {
    /**
     * Shared by all instances, and each constructor that obtains an AudioManager overwrites it
     * with the device's music-stream maximum, so it holds 15 only until then.
     */
    public static int MUSIC_MAX_VOL = 15;
    private Context context;
    private AudioManager mAudioManager;

    public AudioVolumeCtrl(Context context) {
        this.context = context;
        mAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            MUSIC_MAX_VOL = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Sets the music stream volume directly.
     */
    public void setVolume(int volume) {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 1040);
        }
    }

    public int getStreamMusicVolume() {
        if (mAudioManager != null) {
            return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // Falls back to 0 so callers can treat a missing audio service as silence.
        return 0;
    }

    public boolean isBlueToothConnected() {
        if (mAudioManager != null) {
            // Bluetooth A2DP output devices
            return (mAudioManager.getDevicesForStream(AudioManager.STREAM_MUSIC) & 0x380) != 0;
        } else {
            return false;
        }

    }

    public boolean isEarJackConnected() {
        if (mAudioManager != null) {
            return mAudioManager.isWiredHeadsetOn();
        } else {
            return false;
        }
    }
}
