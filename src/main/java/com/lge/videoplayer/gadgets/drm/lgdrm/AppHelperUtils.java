package com.lge.videoplayer.gadgets.drm.lgdrm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lge.videoplayer.util.VLog;

import java.util.HashMap;

/**
 * Client-side static helper. It binds a context to AppHelperService and wraps each AIDL call so
 * callers never see RemoteException. With no connection or a failed call, each wrapper falls back
 * to false, -1 or no action.
 */
public class AppHelperUtils {
    /**
     * AppHelperService broadcasts its own DRM_NOTIFY_* names (com.lge.drm.AppDrmMgr.*), not these,
     * so receivers for its results must use that class's constants.
     */
    public static final String DRM_NOTIFY_FAILURE = "lge.android.helpers.appdrmhelperservice.failure";
    
    public static final String DRM_NOTIFY_VALID = "lge.android.helpers.appdrmhelperservice.valid";
    public static final String DRM_NOTIFY_TRUSTEDUAL = "lge.android.helpers.appdrmhelperservice.trustedual";
    public static final String DRM_NOTIFY_UNRELIABLEURL = "lge.android.helpers.appdrmhelperservice.unreliableurl";
    public static final String DRM_NOTIFY_ROAMINGURL = "lge.android.helpers.appdrmhelperservice.roamingurl";
    public static final String DRM_NOTIFY_INVALIDSIM = "lge.android.helpers.appdrmhelperservice.invalidsim";
    public static final String DRM_NOTIFY_METERCONSENT = "lge.android.helpers.appdrmhelperservice.meterconsent";
    public static final String DRM_NOTIFY_METERCONSENTORUSE = "lge.android.helpers.appdrmhelperservice.meterconsentoruse";
    public static final String DRM_NOTIFY_INVALID = "lge.android.helpers.appdrmhelperservice.invalid";

    /**
     * Set only in ServiceBinder.onServiceConnected. The connection arrives through a callback
     * after bindService returns, so every wrapper must handle null here.
     */
    protected static IAppHelperService sService = null;

    /**
     * One slot shared by all clients. Each bindToService overwrites it, and
     * AppHelperService.getBindContext reads it.
     */
    public static Context m_BindContext = null;

    /**
     * Keyed by context, so unbindFromService can find the ServiceConnection it must hand back to
     * unbindService.
     */
    private static HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<Context, ServiceBinder>();
    private static final String LOGTAG = "APPDRM";

    /**
     * This method connects Context and AppHelperService
     * 
     * @param context
     *            Context (Activity or Service)
     * @return bindService() return value
     */
    public static boolean bindToService(Context context) {
        m_BindContext = context;
        return bindToService(context, null);
    }

    /**
     * This method connects Context and AppHelperService
     * 
     * @param context
     *            Context (Activity or Service)
     * @param callback
     *            ServiceConnection Callback
     * @return bindService() return value
     */
    public static boolean bindToService(Context context, ServiceConnection callback) {
        // The service is started first because the bind below passes flags 0, without
        // BIND_AUTO_CREATE. A bind with flags 0 does not create the service, and a started service
        // stays alive between unbinds.
        context.startService(new Intent(context, AppHelperService.class));
        ServiceBinder sb = new ServiceBinder(callback);
        ServiceBinder old = sConnectionMap.put(context, sb);
        if (old != null) {
            context.unbindService(old);
        }
        m_BindContext = context;
        return context.bindService((new Intent()).setClass(context, AppHelperService.class), sb, 0);
    }

    /**
     * This method disconnects Context and AppHelperService
     * 
     * @param context
     *            Context (Activity or Service)
     */
    public static void unbindFromService(Context context) {
        // A context that was never bound, or was already unbound, is only logged. unbindService is
        // not called for it.
        ServiceBinder sb = sConnectionMap.remove(context);
        if (sb == null) {
            VLog.e(LOGTAG, "[AppDrmUtils] Trying to unbind for unknown Context");
            return;
        }
        context.unbindService(sb);
        // With several bound contexts, sService stays set until the last one unbinds, and
        // m_BindContext moves to a context that is still bound.
        if (sConnectionMap.isEmpty()) {
            sService = null;

            m_BindContext = null;
        } else if (m_BindContext == context) {
            m_BindContext = sConnectionMap.keySet().iterator().next();
        }
    }

    /**
     * The codes sit in separate blocks: 21xx results, 22xx actions, 23xx comments.
     * AppHelperService's judge results use 24xx.
     */
    public static final int DRM_RESULT_UNKNOWN_ERROR = 2100;
    public static final int DRM_RESULT_UNKNOWN_MEDIA = 2101;
    public static final int DRM_RESULT_NOT_DRM_MEDIA = 2102;
    public static final int DRM_RESULT_DRM_MEDIA_CANBE_PLAYED = 2103;
    public static final int DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED = 2104;

    public static final int DRM_ACTION_NOTHING = 2200;
    public static final int DRM_ACTION_BROWSER = 2201;
    public static final int DRM_ACTION_DOWNLOADER = 2202;
    public static final int DRM_ACTION_METERING = 2203;

    public static final int DRM_COMMENT_NOTHING = 2300;
    public static final int DRM_COMMENT_LOCKEDWANTUNLOCK = 2301;
    public static final int DRM_COMMENT_LOCKEDNOTUSE = 2302;

    // /////
    // Method
    // /////

    /**
     * This method returns if the media file is drm or not supported drm
     * 
     * @return if the media file is drm, returns true
     */
    public static boolean isDRM(String path) {
        if (sService != null) {
            try {
                return sService.IsDRM(path);
            } catch (RemoteException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * This method returns the DRM check result of the media file
     * 
     * @return the result from the service, or -1 if the service is unavailable
     */
    public static int checkDrmInfo(String path) {
        // -1 means no connection or a failed remote call. It matches none of the DRM_RESULT_*
        // codes.
        if (sService != null) {
            try {
                return sService.CheckDrmInfo(path);
            } catch (RemoteException e) {
                return -1;
            }
        } else {
            return -1;
        }
    }
    
    public static int expiredCheckDrmInfo(String path) {
        if (sService != null) {
            try {
                return sService.ExpiredCheckDrmInfo(path);
            } catch (RemoteException e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * This method returns void
     * 
     * @return void
     */
    public static void createBrowserForDRM(String strUrl, String strMimeType) {
        // Fire-and-forget: with no connection or a RemoteException, the request is dropped without
        // notice.
        if (sService != null) {
            try {
                sService.CreateBrowserForDRM(strUrl, strMimeType);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * This method asks the service to create a downloader for the DRM content
     * 
     * @return the service's result, or false if the service is unavailable
     */
    public static boolean createDownloaderForDRM(String strUrl, String strMimeType) {
        if (sService != null) {
            try {
                return sService.CreateDownloaderForDRM(strUrl, strMimeType);
            } catch (RemoteException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static void EnableMetering() {
        if (sService != null) {
            try {
                sService.EnableMetering();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * This method returns if AppConsumeInfo is created or not
     * 
     * @return if AppConsumeInfo is created, returns true
     */
    public static boolean CreateConsumeInfo() {
        if (sService != null) {
            try {
                return sService.CreateConsumeInfo();
            } catch (RemoteException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * This method returns void
     * 
     * @return void
     */
    public static void DeleteConsumeInfo() {
        if (sService != null) {
            try {
                sService.DeleteConsumeInfo();
            } catch (RemoteException e) {
            }
        }
    }

    public static boolean CheckUsingConsume() {
        if (sService != null) {
            try {
                return sService.CheckUsingConsume();
            } catch (RemoteException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * This method returns void
     * 
     * @param path
     * @return void
     */
    public static void CreateDecryptionInfo(String path) {
        if (sService != null) {
            try {
                sService.CreateDecryptionInfo(path);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * This method returns void
     * 
     * @return void
     */
    public static void DeleteDecryptionInfo() {
        if (sService != null) {
            try {
                sService.DeleteDecryptionInfo();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * This method returns if the action is supported or not
     * 
     * @param action
     *            action ID
     * @return if the action is supported, returns true
     */
    public static boolean checkActionSupported(int action, String path) {
        if (sService != null) {
            try {
                return sService.checkActionSupported(action, path);
            } catch (RemoteException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    // /////
    // Class
    // /////
    private static class ServiceBinder implements ServiceConnection {
        ServiceConnection mCallback;

        ServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Set before the callback runs, so the callback can already use the wrappers.
            sService = IAppHelperService.Stub.asInterface(service);

            VLog.v(LOGTAG, "[AppDrmUtils]onServiceConnected");

            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The callback runs while sService is still set. It is cleared only afterwards.
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            sService = null;
        }
    }

}
