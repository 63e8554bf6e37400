package com.lge.display;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's display helper for the cover display. The cover display state
 * (0 = not in cover mode, 3 = cover display on) and the cover state (0 = open) are the device's,
 * shared by every helper in the process; callbacks are told when the host changes the cover
 * display state.
 */
public class DisplayManagerHelper {

    public interface CoverDisplayCallback {
        void onCoverDisplayEnabledChangedCallback(int state);
    }

    private static final List<CoverDisplayCallback> sCallbacks = new CopyOnWriteArrayList<>();
    private static volatile int sCoverDisplayState = 0;
    private static volatile int sCoverState = 0;

    public DisplayManagerHelper(Context context) {
    }

    public int getCoverDisplayState() {
        return sCoverDisplayState;
    }

    public int getCoverState() {
        return sCoverState;
    }

    public void registerCoverDisplayEnabledCallback(CoverDisplayCallback callback) {
        if (callback != null && !sCallbacks.contains(callback)) {
            sCallbacks.add(callback);
        }
    }

    public void unregisterCoverDisplayEnabledCallback(CoverDisplayCallback callback) {
        sCallbacks.remove(callback);
    }

    /** Host side: the cover display changed state; registered callbacks are told. */
    public static void setCoverDisplayState(int state) {
        sCoverDisplayState = state;
        for (CoverDisplayCallback callback : sCallbacks) {
            callback.onCoverDisplayEnabledChangedCallback(state);
        }
    }

    /** Host side: the cover was opened (0) or closed. */
    public static void setCoverState(int state) {
        sCoverState = state;
    }
}
