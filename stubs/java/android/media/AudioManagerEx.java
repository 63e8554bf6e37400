package android.media;

import android.content.Context;

/**
 * Stand-in for the maker's extended audio manager. Everything the app asks of it is the
 * platform AudioManager's own work; it adds no member of its own.
 */
public class AudioManagerEx extends AudioManager {

    public AudioManagerEx(Context context) {
        super(context);
    }
}
