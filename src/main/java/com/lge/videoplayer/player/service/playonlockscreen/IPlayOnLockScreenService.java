package com.lge.videoplayer.player.service.playonlockscreen;

/**
 * Local binder of PlayOnLockScreenService. onStart and onStop start and end lock-screen playback;
 * isRunning reports the current state. Registered callbacks receive the commands.
 */
public interface IPlayOnLockScreenService {
    public void onStart();

    public void onStop();

    public boolean isRunning();

    public void registerCallback(ICallback cb);

    public void unregisterCallback(ICallback cb);
}
