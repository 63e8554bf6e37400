/*
 * Lets a collaborator reach the host Context and finish its activity.
 */
package com.lge.videoplayer.iface;

import android.content.Context;

public interface DsdpDlnaInterface {
    Context getContext();

    void finishActivity();
}
