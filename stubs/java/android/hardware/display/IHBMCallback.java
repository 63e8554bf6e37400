package android.hardware.display;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the maker's high-brightness-mode callback interface (AIDL style): told when the
 * display enters or leaves high brightness mode.
 */
public interface IHBMCallback extends IInterface {

    void onHBMChangedCallback(boolean on) throws RemoteException;

    abstract class Stub extends Binder implements IHBMCallback {
        private static final String DESCRIPTOR = "android.hardware.display.IHBMCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
