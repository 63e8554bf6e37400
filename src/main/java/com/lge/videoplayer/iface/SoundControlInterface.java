/*
 * Callbacks that finish updating or hide the sound control UI.
 */
package com.lge.videoplayer.iface;

public interface SoundControlInterface {
    void completeUpdateSoundControlUI();
    void hideSoundControlUI();
}
