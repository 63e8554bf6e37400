package android.hardware.display;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the maker's display manager extension interface (AIDL style). asInterface gives
 * the interface only when the binder carries it in this process; otherwise there is no such
 * service and it gives null.
 */
public interface IDisplayManagerEx extends IInterface {

    boolean IsHBMState() throws RemoteException;

    int getDisplayCableStatus(boolean fromAdb) throws RemoteException;

    void setTemporaryBrightness(int value, int state) throws RemoteException;

    void setTemporaryBrightnessForCoverDisplay(int value) throws RemoteException;

    void registerHBMCallback(IHBMCallback callback) throws RemoteException;

    void unregisterHBMCallback(IHBMCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IDisplayManagerEx {
        private static final String DESCRIPTOR = "android.hardware.display.IDisplayManagerEx";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDisplayManagerEx asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDisplayManagerEx ? (IDisplayManagerEx) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
