package com.lge.videoplayer.player.service.playonlockscreen;

/**
 * Commands from PlayOnLockScreenService to the player: 1 = pause for a call (to be resumed), 2 =
 * toggle play/pause, 3 = resume a pause made by 1, 4 = bookmark the position, 5 = pause.
 */
public interface ICallback {
    public void notifyCommand(int value);
}
