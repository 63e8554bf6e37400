package android.hardware.display;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's display service, the side of it that answers IDisplayManagerEx (the
 * host hands it out as the "display" service): it keeps the temporary brightness the app sets
 * during a gesture with the gesture's phase, the cover display's temporary brightness, the high
 * brightness mode with the callbacks told of it, and the status of the display cable.
 */
public class DisplayManagerServiceEx extends IDisplayManagerEx.Stub {
    private final List<IHBMCallback> mCallbacks = new ArrayList<>();
    private boolean mHbm;
    private int mCableStatus;
    private int mTemporaryBrightness = -1;
    private int mTemporaryState;
    private int mCoverBrightness = -1;

    @Override
    public synchronized boolean IsHBMState() {
        return mHbm;
    }

    @Override
    public synchronized int getDisplayCableStatus(boolean fromAdb) {
        return mCableStatus;
    }

    @Override
    public synchronized void setTemporaryBrightness(int value, int state) {
        mTemporaryBrightness = value;
        mTemporaryState = state;
    }

    @Override
    public synchronized void setTemporaryBrightnessForCoverDisplay(int value) {
        mCoverBrightness = value;
    }

    @Override
    public synchronized void registerHBMCallback(IHBMCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public synchronized void unregisterHBMCallback(IHBMCallback callback) {
        mCallbacks.remove(callback);
    }

    /** Host side (the panel): enters or leaves high brightness mode and tells the callbacks. */
    public void setHBMState(boolean on) throws RemoteException {
        List<IHBMCallback> callbacks;
        synchronized (this) {
            mHbm = on;
            callbacks = new ArrayList<>(mCallbacks);
        }
        for (IHBMCallback c : callbacks) {
            c.onHBMChangedCallback(on);
        }
    }

    /** Host side: a cable (the dual screen cover) is plugged in with this status, 0 for none. */
    public synchronized void setDisplayCableStatus(int status) {
        mCableStatus = status;
    }

    /** The main display's temporary brightness (0..255), -1 while none was set. */
    public synchronized int getTemporaryBrightness() {
        return mTemporaryBrightness;
    }
}
