/*
 * Client-side static helper for reaching AppHelperService. bindToService starts and binds the
 * service, keeping one ServiceBinder per Context. When the connection comes up, the ServiceBinder
 * stores the shared proxy in sService. The static DRM wrappers call through that proxy. When it is
 * null or a RemoteException occurs they return a fixed fallback, or do nothing for void calls.
 * Callers need to bind and wait for the connection before the wrappers return real results.
 */
package com.android.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;

public class AppHelperUtils {

    /**
     * A single proxy shared by all bound contexts. It is set by whichever connection reports
     * connected last.
     */
    protected static IAppHelperService sService = null;
    public static Context m_BindContext = null;

    private static HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<Context, ServiceBinder>();

    public static boolean bindToService(Context context, ServiceConnection callback) {
        Log.i("APPDRM", "bindToService " + callback);

        // The bind further down passes flags 0, without BIND_AUTO_CREATE, so this start is what
        // creates the service. A started service also keeps running after every client unbinds.
        context.startService(new Intent(context, AppHelperService.class));

        ServiceBinder sb = new ServiceBinder(callback);
        // Keyed by Context. Binding the same context twice replaces the earlier ServiceBinder,
        // which is unbound here.
        ServiceBinder old = sConnectionMap.put(context, sb);
        if (old != null) {
            context.unbindService(old);
        }

        // The most recent binder becomes the Context that the service's getBindContext hands to
        // the DRM manager.
        m_BindContext = context;

        return context.bindService((new Intent()).setClass(context, AppHelperService.class), sb,
                0);
    }

    public static void unbindFromService(Context context) {
        ServiceBinder sb = sConnectionMap.remove(context);
        if (sb == null) {
            Log.e("APPDRM", "[AppDrmUtils] Trying to unbind for unknown Context");
        } else {
            context.unbindService(sb);
            // The shared proxy and bind context are cleared only when the last context unbinds; a
            // remaining context replaces an unbound bind context.
            if (sConnectionMap.isEmpty()) {
                sService = null;
                m_BindContext = null;
            } else if (m_BindContext == context) {
                // HashMap iteration order is unspecified, so any remaining bound Context may
                // become the new bind context.
                m_BindContext = sConnectionMap.keySet().iterator().next();
            }
        }
    }

    /*****************************************
     *
     * DRM API
     *
     *****************************************/

    public static int IsDRM(String nFilenamem) {
        // Falls back to 0 when unbound or when the call fails. The check methods below fall back
        // to -1 instead.
        int bRet = 0;
        if (sService != null) {
            try {
                bRet = sService.IsDRM(nFilenamem);
            } catch (RemoteException ex) {
            }
        }
        return bRet;
    }

    public static int CheckDrmInfo(String nFilenamem) {
        if (sService != null) {
            try {
                return sService.CheckDrmInfo(nFilenamem);
            } catch (RemoteException ex) {
            }
        }
        // -1 is returned both when no proxy is connected and when the remote call throws, so
        // callers cannot tell the two apart.
        return -1;
    }

    public static int CheckDrmInfo_usingNTP(String filename, String pacakge, String componentName) {
        if (sService != null) {
            try {
                return sService.CheckDrmInfo_usingNTP(filename, pacakge, componentName);
            } catch (RemoteException ex) {
            }
        }
        return -1;
    }

    public static int ExpiredCheckDrmInfo(String filename) {
        if (sService != null) {
            try {
                return sService.ExpiredCheckDrmInfo(filename);
            } catch (RemoteException ex) {
            }
        }
        return -1;
    }

    public static int ExpiredCheckDrmInfoInPlay(String filename) {
        if (sService != null) {
            try {
                return sService.ExpiredCheckDrmInfoInPlay(filename);
            } catch (RemoteException ex) {
            }
        }
        return -1;
    }

    public static void CreateBrowserForDRM(String packageName, String componentName) {
        // Void wrappers such as this one silently skip the call when no proxy is connected.
        if (sService != null) {
            try {
                sService.CreateBrowserForDRM(packageName, componentName);
            } catch (RemoteException ex) {
            }
        }
    }

    public static boolean CreateDownloaderForDRM(String packageName, String componentName) {
        if (sService != null) {
            try {
                return sService.CreateDownloaderForDRM(packageName, componentName);
            } catch (RemoteException ex) {
            }
        }
        // false means not connected, a failed call, or a real false from the service.
        return false;
    }

    public static void EnableMetering() {
        if (sService != null) {
            try {
                sService.EnableMetering();
            } catch (RemoteException ex) {
            }
        }
    }
    public static boolean CreateConsumeInfo() {
        if (sService != null) {
            try {
                return sService.CreateConsumeInfo();
            } catch (RemoteException ex) {
            }
        }
        return false;
    }

    public static void DeleteConsumeInfo() {
        if (sService != null) {
            try {
                sService.DeleteConsumeInfo();
            } catch (RemoteException ex) {
            }
        }
    }

    public static void ResetConsumeInfo() {
        if (sService != null) {
            try {
                sService.ResetConsumeInfo();
            } catch (RemoteException ex) {
            }
        }
    }


    public static void CreateDecryptionInfo(String filename) {
        if (sService != null) {
            try {
                sService.CreateDecryptionInfo(filename);
            } catch (RemoteException ex) {
            }
        }
    }

    public static void DeleteDecryptionInfo() {
        if (sService != null) {
            try {
                sService.DeleteDecryptionInfo();
            } catch (RemoteException ex) {
            }
        }
    }

    public static boolean checkActionSupported(int action, String path) {
        if (sService != null) {
            try {
                return sService.checkActionSupported(action, path);
            } catch (RemoteException ex) {
            }
        }
        return false;
    }

    public static int obtainNewRight(String path, String pageName, String className) {
        // Like IsDRM, this one falls back to 0 rather than -1.
        int mRet = 0;
        if (sService != null) {
            try {
                mRet = sService.obtainNewRight(path, pageName, className);
            } catch (RemoteException ex) {
            }
        }
        return mRet;
    }

    /**
     * Wraps the caller's ServiceConnection so the shared proxy is updated before the caller is
     * notified.
     */
    private static class ServiceBinder implements ServiceConnection {
        ServiceConnection mCallback;
        ServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        public void onServiceConnected(ComponentName className, IBinder service) {
            // Set before forwarding, so the caller's onServiceConnected can already use the static
            // wrappers.
            sService = IAppHelperService.Stub.asInterface(service);
            Log.v("APPDRM", "[AppDrmUtils]onServiceConnected");
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }

            // Cleared after forwarding, so the callback still sees the old proxy. Any one
            // connection dropping clears the proxy for every bound context.
            sService = null;

        }
    }
}
