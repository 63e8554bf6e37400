package android.media;

import android.content.Context;

/**
 * Stand-in for the maker's extended audio manager. Everything the app asks of it is the
 * platform AudioManager's own work, except the outputs music goes to now, which it answers from
 * the routes the audio manager holds: Bluetooth A2DP, else a wired headset, else the speaker.
 */
public class AudioManagerEx extends AudioManager {

    public AudioManagerEx(Context context) {
        super(context);
    }

    @Override
    public int getDevicesForStream(int streamType) {
        if (isBluetoothA2dpOn()) {
            return DEVICE_OUT_BLUETOOTH_A2DP;
        }
        return isWiredHeadsetOn() ? DEVICE_OUT_WIRED_HEADSET : DEVICE_OUT_SPEAKER;
    }
}
