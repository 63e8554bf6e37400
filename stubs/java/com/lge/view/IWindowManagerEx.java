package com.lge.view;

import android.graphics.Rect;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for the maker's window manager extension interface (AIDL style). asInterface gives
 * the interface only when the binder carries it in this process; otherwise there is no such
 * service and it gives null.
 */
public interface IWindowManagerEx extends IInterface {

    List<Bundle> getWindowInfoList(int displayId, boolean flag) throws RemoteException;

    int getMiniViewState() throws RemoteException;

    Rect getMiniViewPosition() throws RemoteException;

    boolean isDesktopModeEnabled() throws RemoteException;

    abstract class Stub extends Binder implements IWindowManagerEx {
        private static final String DESCRIPTOR = "com.lge.view.IWindowManagerEx";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWindowManagerEx asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWindowManagerEx ? (IWindowManagerEx) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
