/*
 * Declares a start and stop lifecycle with a running-state query.
 */
package com.lge.videoplayer.player.service.dsdp;

public interface IDsdpService {
    public void onStart();

    public void onStop();

    public boolean isRunning();
}
