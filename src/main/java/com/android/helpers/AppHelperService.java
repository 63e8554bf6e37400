/*
 * Serves DRM queries to bound clients. Each call through the binder stub reaches the service
 * method of the same name, which hands it to a single AppDrmMgr and passes a Context from
 * getBindContext where the manager takes one. AppDrmMgr reports judge results back through an
 * inner callback. The callback turns the numeric result into an action string and broadcasts it
 * with the comment and next-action types as extras. The lifecycle overrides only log and defer to
 * the base Service.
 */
package com.android.helpers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Provides "background" services.
 */
public class AppHelperService extends Service {

    private long mDrmConsumeTime = 0;

    /**
     * Built with the inner callback class, which is non-static, so results it receives can reach
     * notifyChange and sendBroadcast on this service instance.
     */
    private AppDrmMgr mAppDrmMgr = new AppDrmMgr(new CallbackDrmProcessResult());

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("AppHelperService", "[AppHelperService] onCreate");
    }

    @Override
    public void onDestroy() {
        Log.v("AppHelperService", "[AppHelperService] onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("AppHelperService", "[AppHelperService] onStartCommand");
        // Returns the base Service's default start mode, so a started instance follows the
        // framework's usual restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub instance, created once when the service is constructed.
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    // Broadcasts the DRM judge result together with its comment and next action types.
    private void notifyChange(String what, int comentType, int nextAction) {
        Log.v("AppHelperService", "[AppDrmMgr] notifyChange : " + what);

        // The judge type string is the broadcast action, so receivers filter on it. The extras
        // must be read back with these exact keys, "comenttype" and "nextaction".
        Intent i = new Intent(what);
        i.putExtra("comenttype", comentType);
        i.putExtra("nextaction", nextAction);

        sendBroadcast(i);
    }

    private final class CallbackDrmProcessResult implements AppDrmMgr.CallbackDrmProcessResult {
        @Override
        public void onUpdate(int nResult, int nComentType, int nNextAction) {
            Log.v("AppHelperService", "[LgeMediaPlaybackService][CallbackDrmProcessResult] judgeResult = " + nResult);

            String strJudgeType = null;

            // Maps the result code to an action name by exact match. For example, nResult 2401
            // gives "com.android.helpers.AppDrmMgr.valid" and 2411 gives the ".currupt" action.
            // Any code without a case, including 2402, goes to default.
            switch (nResult) {
                case 2400:
                    strJudgeType = "com.android.helpers.AppDrmMgr.failure";
                    break;
                case 2401:
                    strJudgeType = "com.android.helpers.AppDrmMgr.valid";
                    break;
                case 2403:
                    strJudgeType = "com.android.helpers.AppDrmMgr.trustedual";
                    break;
                case 2404:
                    strJudgeType = "com.android.helpers.AppDrmMgr.unreliableurl";
                    break;
                case 2405:
                    strJudgeType = "com.android.helpers.AppDrmMgr.roamingurl";
                    break;
                case 2406:
                    strJudgeType = "com.android.helpers.AppDrmMgr.invalidsim";
                    break;
                case 2407:
                    strJudgeType = "com.android.helpers.AppDrmMgr.meterconsent";
                    break;
                case 2408:
                    strJudgeType = "com.android.helpers.AppDrmMgr.meterconsentoruse";
                    break;
                case 2409:
                    strJudgeType = "com.android.helpers.AppDrmMgr.invaliduseunlock";
                    break;
                case 2410:
                    strJudgeType = "com.android.helpers.AppDrmMgr.invalidusenounlock";
                    break;
                case 2411:
                    strJudgeType = "com.android.helpers.AppDrmMgr.currupt";
                    break;
                default:
                    Log.v("AppHelperService", "[LgeMediaPlaybackService][CallbackDrmProcessResult] onUpdate : JudgeResult Error");
                    // A Java assert throws only when assertions are enabled for the runtime.
                    // Otherwise execution falls through with strJudgeType still null.
                    assert (false);
                    break;
            }

            // The comment and next-action types are passed through unchanged, whatever the result
            // code.
            notifyChange(strJudgeType, nComentType, nNextAction);
        }
    }

    /**
     * Static, so it holds no implicit outer reference. The service is reachable only through the
     * WeakReference, so the binder object alone does not keep the service alive.
     */
    static class AppHelperServiceStub extends IAppHelperService.Stub {

        WeakReference<com.android.helpers.AppHelperService> mService;

        AppHelperServiceStub(com.android.helpers.AppHelperService service) {
            mService = new WeakReference<com.android.helpers.AppHelperService>(service);
        }

        @Override
        public boolean test() {
            Log.v("AppHelperService", "[DrmHelperServiceStub] test");
            // Answers without touching the service, so a client can check that the binder
            // responds.
            return true;
        }

        @Override
        public int IsDRM(String filename) {
            // This method and the ones below resolve the weak reference on each call and forward
            // the arguments unchanged to the service's method of the same name.
            return mService.get().IsDRM(filename);
        }

        @Override
        public int CheckDrmInfo(String filename) {
            return mService.get().CheckDrmInfo(filename);
        }

        @Override
        public int CheckDrmInfo_usingNTP(String filename, String pacakge,
                String componentName) {
            return mService.get().CheckDrmInfo_usingNTP(filename, pacakge, componentName);
        }

        @Override
        public int ExpiredCheckDrmInfo(String filename) {
            return mService.get().ExpiredCheckDrmInfo(filename);
        }

        @Override
        public int ExpiredCheckDrmInfoInPlay(String filename) {
            return mService.get().ExpiredCheckDrmInfoInPlay(filename);
        }

        @Override
        public void CreateBrowserForDRM(String packageName, String componentName) {
            mService.get().CreateBrowserForDRM(packageName, componentName);
        }

        @Override
        public boolean CreateDownloaderForDRM(String packageName, String componentName) {
            return mService.get().CreateDownloaderForDRM(packageName, componentName);
        }

        @Override
        public void EnableMetering() {
            mService.get().EnableMetering();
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
        public void ResetConsumeInfo() {
            mService.get().ResetConsumeInfo();
        }

        @Override
        public boolean CheckUsingConsume() {
            return mService.get().CheckUsingConsume();
        }

        @Override
        public void CreateDecryptionInfo(String filename) {
            mService.get().CreateDecryptionInfo(filename);
        }

        @Override
        public void DeleteDecryptionInfo() {
            mService.get().DeleteDecryptionInfo();
        }

        @Override
        public boolean checkActionSupported(int actionType, String filename) {
            return mService.get().checkActionSupported(actionType, filename);
        }

        @Override
        public int obtainNewRight(String filename, String packageName, String componentName) {
            return mService.get().obtainNewRight(filename, packageName, componentName);
        }

    };

    public int IsDRM(final String filename) {
        return mAppDrmMgr.IsDRM(filename);
    }

    public int CheckDrmInfo(String nFilenamem) {
        // Passes the Context from getBindContext, so the manager works against the client's
        // binding Context when one is recorded.
        return mAppDrmMgr.CheckDrmInfo(nFilenamem, getBindContext());
    }

    public int CheckDrmInfo_usingNTP(String filename, String pacakge,
            String componentName) {
        return mAppDrmMgr.CheckDrmInfo_usingNTP(filename, pacakge, componentName,
                getBindContext());
    }

    public int ExpiredCheckDrmInfo(String filename) {
        return mAppDrmMgr.ExpiredCheckDrmInfo(filename, getBindContext());
    }

    public int ExpiredCheckDrmInfoInPlay(String filename) {
        return mAppDrmMgr.ExpiredCheckDrmInfoInPlay(filename, getBindContext());
    }

    public void CreateBrowserForDRM(String packageName, String componentName) {
        mAppDrmMgr.CreateBrowserForDRM(packageName, componentName);
    }

    public boolean CreateDownloaderForDRM(String packageName, String componentName) {
        return mAppDrmMgr.CreateDownloaderForDRM(packageName, componentName);
    }

    public void EnableMetering() {
        mAppDrmMgr.EnableMetering();
    }

    public boolean CreateConsumeInfo() {
        return mAppDrmMgr.CreateConsumeInfo();
    }

    public void DeleteConsumeInfo() {
        mAppDrmMgr.DeleteConsumeInfo();
    }

    public void ResetConsumeInfo() {
        // Forwards to the manager's Reset, not to a method named after ResetConsumeInfo.
        mAppDrmMgr.Reset();
    }

    public boolean CheckUsingConsume() {
        return mAppDrmMgr.CheckUsingConsume();
    }

    public void CreateDecryptionInfo(String filename) {
        mAppDrmMgr.CreateDecryptionInfo(filename, getBindContext());
    }

    public void DeleteDecryptionInfo() {
        mAppDrmMgr.DeleteDecryptionInfo();
    }

    public boolean checkActionSupported(int action, String path) {
        return mAppDrmMgr.checkActionSupported(action, path, getBindContext());
    }

    public int obtainNewRight(String path, String pageName, String className) {
        return mAppDrmMgr.obtainNewRight(path, getBindContext(), pageName, className);
    }

    /**
     * Field initializers run during construction, so the stub exists before any onBind call can
     * return it.
     */
    private final IBinder mBinder = new AppHelperServiceStub(this);

    protected Context getBindContext() {
        // Reads the static field that AppHelperUtils.bindToService sets to the most recently
        // binding Context. It falls back to the service itself when that field is null, for
        // example after the last client unbinds.
        Context context = AppHelperUtils.m_BindContext;
        if (context != null) {
            return context;
        }
        return this;
    }
}
