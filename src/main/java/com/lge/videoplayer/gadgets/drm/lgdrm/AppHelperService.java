/*
 * Runs an Android service that is both started and bound, and exposes DRM checks and license
 * operations to clients through the IAppHelperService binder interface. Each binder call enters
 * AppHelperServiceStub, which reaches the service through a weak reference, and the service passes
 * it on to its single AppDrmMgr. Calls that need a Context take it from getBindContext, which
 * prefers the context last registered through AppHelperUtils. Results that AppDrmMgr reports
 * through its callback reach CallbackDrmProcessResult, which turns the judge code into a broadcast
 * carrying the comment type and next action as extras.
 */
package com.lge.videoplayer.gadgets.drm.lgdrm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lge.videoplayer.util.VLog;

import java.lang.ref.WeakReference;

public class AppHelperService extends Service {
    /**
     * Broadcast actions that notifyChange sends, one for each judge result code handled in
     * CallbackDrmProcessResult.onUpdate.
     */
    public static final String DRM_NOTIFY_FAILURE = "com.lge.drm.AppDrmMgr.failure";
    public static final String DRM_NOTIFY_VALID = "com.lge.drm.AppDrmMgr.valid";
    public static final String DRM_NOTIFY_TRUSTEDUAL = "com.lge.drm.AppDrmMgr.trustedual";
    public static final String DRM_NOTIFY_UNRELIABLEURL = "com.lge.drm.AppDrmMgr.unreliableurl";
    public static final String DRM_NOTIFY_ROAMINGURL = "com.lge.drm.AppDrmMgr.roamingurl";
    public static final String DRM_NOTIFY_INVALIDSIM = "com.lge.drm.AppDrmMgr.invalidsim";
    public static final String DRM_NOTIFY_METERCONSENT = "com.lge.drm.AppDrmMgr.meterconsent";
    public static final String DRM_NOTIFY_METERCONSENTORUSE = "com.lge.drm.AppDrmMgr.meterconsentoruse";
    public static final String DRM_NOTIFY_INVALID_USEUNLOCK = "com.lge.drm.AppDrmMgr.invaliduseunlock";
    public static final String DRM_NOTIFY_INVALID_NOUSEUNLOCK = "com.lge.drm.AppDrmMgr.invalidusenounlock";
    public static final String DRM_NOTIFY_CORRUPT = "com.lge.drm.AppDrmMgr.currupt";

    private static final String LOGTAG = "MUSIC";
    /**
     * Built during construction with this service's callback, so every judge result that AppDrmMgr
     * reports comes back to this instance and is broadcast from it.
     */
    private AppDrmMgr mAppDrmMgr = new AppDrmMgr(new CallbackDrmProcessResult());
    /**
     * Created once per service instance, so onBind hands the same stub to every client that binds.
     */
    private final IBinder mBinder = new AppHelperServiceStub(this);    
    
    @Override
    public void onCreate() {
        super.onCreate();
        VLog.v(LOGTAG, "[AppHelperService] onCreate");
    }

    @Override
    public void onDestroy() {
        VLog.v(LOGTAG, "[AppHelperService] onDestroy");
        super.onDestroy();      
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {    
        VLog.v(LOGTAG, "[AppHelperService] onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Service-side entry points from here on hold no logic of their own; they forward to
     * mAppDrmMgr and add the context from getBindContext where AppDrmMgr needs one.
     */
    public boolean isDRM(String path) {
        return mAppDrmMgr.isDRM(path);
    }
    
    public boolean test() {
        VLog.v(LOGTAG, "[LgeMediaPlaybackService] test");
        return true;
    }
    
    /**
     * The context passed is resolved on each call, so a client that rebinds through AppHelperUtils
     * changes which context later checks use.
     */
    public int checkDrmInfo(String path) {
        return mAppDrmMgr.checkDrmInfo(path, getBindContext());
    }
    
    public int expiredCheckDrmInfo(String path) {
        return mAppDrmMgr.ExpiredCheckDrmInfo(path, getBindContext());
    }

    public void createBrowserForDRM(String URL, String strMimeType) {
        mAppDrmMgr.createBrowserForDRM(URL, strMimeType);
    }    
    
    public boolean createDownloaderForDRM(String URL, String strMimeType) {
        return mAppDrmMgr.createDownloaderForDRM(URL, strMimeType);
    }

    private final class CallbackDrmProcessResult implements AppDrmMgr.CallbackDrmProcessResult {
        @Override
        public void onUpdate(int JudgeResult, int ComentType, int NextAction) {
            VLog.v(LOGTAG, "[LgeMediaPlaybackService][CallbackDrmProcessResult] judgeResult = " + JudgeResult);

            // Maps the DRM judge result code to the broadcast action
            String action = null;
            // Example: a judge result of 2401 selects DRM_NOTIFY_VALID. No case exists for 2402,
            // so that code, like any other unmatched value, goes to the default branch and is only
            // logged.
            switch (JudgeResult) {
                case 2400:
                    action = DRM_NOTIFY_FAILURE;
                    break;

                case 2401:
                    action = DRM_NOTIFY_VALID;
                    break;

                case 2403:
                    action = DRM_NOTIFY_TRUSTEDUAL;
                    break;

                case 2404:
                    action = DRM_NOTIFY_UNRELIABLEURL;
                    break;

                case 2405:
                    action = DRM_NOTIFY_ROAMINGURL;
                    break;

                case 2406:
                    action = DRM_NOTIFY_INVALIDSIM;
                    break;

                case 2407:
                    action = DRM_NOTIFY_METERCONSENT;
                    break;

                case 2408:
                    action = DRM_NOTIFY_METERCONSENTORUSE;
                    break;

                case 2409:
                    action = DRM_NOTIFY_INVALID_USEUNLOCK;
                    break;

                case 2410:
                    action = DRM_NOTIFY_INVALID_NOUSEUNLOCK;
                    break;

                case 2411:
                    action = DRM_NOTIFY_CORRUPT;
                    break;

                default:
                    VLog.v(LOGTAG, "[LgeMediaPlaybackService][CallbackDrmProcessResult] onUpdate : JudgeResult Error");
                    break;
            }

            // Runs after the switch for every judge result, including the default branch, with the
            // comment type and next action passed through unchanged.
            notifyChange(action, ComentType, NextAction);
        }
    }

    public boolean CreateConsumeInfo() {
        return mAppDrmMgr.createConsumeInfo();
    }
    
    public void DeleteConsumeInfo() {
        mAppDrmMgr.deleteConsumeInfo();
    }
    
    public boolean CheckUsingConsume() {
        return mAppDrmMgr.CheckUsingConsume();
    }

    public void CreateDecryptionInfo(String path) {
        mAppDrmMgr.createDecryptionInfo(path, getBindContext());
    }

    public void DeleteDecryptionInfo() {
        mAppDrmMgr.deleteDecryptionInfo();
    }

    public void EnableMetering() {
        mAppDrmMgr.enableMetering();
    }

    public boolean checkActionSupported(int action, String path) {
        return mAppDrmMgr.checkActionSupported(action, path, getBindContext());
    }

    /**
     * Packs the two codes under the extra keys "comenttype" and "nextaction", which receivers of
     * these actions must read with the same names.
     */
    private void notifyChange(String what, int comentType, int nextAction) {
        VLog.v(LOGTAG, "[AppDrmMgr] notifyChange : " + what);

        Intent intent = new Intent(what);
        intent.putExtra("comenttype", comentType);
        intent.putExtra("nextaction", nextAction);
        sendBroadcast(intent);
    }

    /**
     * Declared static so the stub carries no implicit reference to the service; the weak reference
     * means a binder still held by clients does not by itself keep the service object reachable.
     */
    static class AppHelperServiceStub extends IAppHelperService.Stub {
        WeakReference<AppHelperService> mService;

        AppHelperServiceStub(AppHelperService service) {
            mService = new WeakReference<AppHelperService>(service);
        }

        @Override
        public boolean test() {
            VLog.v(LOGTAG, "[DrmHelperServiceStub] test");
            return true;
        }

        @Override
        public boolean IsDRM(String instr) {
            // Each stub method dereferences the weak reference at call time and delegates to the
            // matching service method of the same meaning.
            return mService.get().isDRM(instr);
        }

        @Override
        public int CheckDrmInfo(String instr) {
            return mService.get().checkDrmInfo(instr);
        }
        
        @Override
        public int ExpiredCheckDrmInfo(String instr) {
            return mService.get().expiredCheckDrmInfo(instr);
        }
        
        @Override
        public void CreateBrowserForDRM(String strUrl, String strMimeType) {
            mService.get().createBrowserForDRM(strUrl, strMimeType);
        }

        @Override
        public boolean CreateDownloaderForDRM(String strUrl, String strMimeType) {
            return mService.get().createDownloaderForDRM(strUrl, strMimeType);
        }
        
        @Override
        public boolean CreateConsumeInfo() {
            return mService.get().CreateConsumeInfo();
        }

        @Override
        public void DeleteConsumeInfo() {
            mService.get().DeleteConsumeInfo();
        }
        
        @Override
        public boolean CheckUsingConsume() {
            return mService.get().CheckUsingConsume();
        }

        @Override
        public void CreateDecryptionInfo(String path) {
            mService.get().CreateDecryptionInfo(path);
        }

        @Override
        public void DeleteDecryptionInfo() {
            mService.get().DeleteDecryptionInfo();
        }

        @Override
        public void EnableMetering() {
            mService.get().EnableMetering();
        }

        @Override
        public boolean checkActionSupported(int action, String instr) {
            return mService.get().checkActionSupported(action, instr);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // Service에서 Context를 얻기위한 함수
    // ////////////////////////////////////////////////////////////////////////////////////////
    protected Context getBindContext() {
        // AppHelperUtils.bindToService sets this field, and unbindFromService moves it to a
        // context that is still bound or clears it once the last one unbinds. When it is null, for
        // example when a client binds directly without the helper, the service itself serves as
        // the context.
        Context context = AppHelperUtils.m_BindContext;
        if (context != null) {
            return context;
        }
        return AppHelperService.this;
    }

}
