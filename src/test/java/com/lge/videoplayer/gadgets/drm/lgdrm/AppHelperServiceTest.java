/*
 * Binds to the DRM helper service from the test application, keeps the AIDL proxy it gets back and
 * checks its answers for a plain clip and for a DRM-wrapped copy of it. setUp runs Host.boot
 * first, then the bind, then Host.run(100), which gives the connection callback time to fill
 * mService before a test uses it.
 */
package com.lge.videoplayer.gadgets.drm.lgdrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The DRM helper service that other apps bind to answers through the DRM agent. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperServiceTest {
    /**
     * Set only in onServiceConnected; if the bind has not completed within the run, it is still
     * null when the test calls it.
     */
    private IAppHelperService mService;

    @Before
    public void setUp() {
        Host.boot();
        Context client = RuntimeEnvironment.getApplication();
        client.bindService(new Intent().setComponent(new ComponentName(client, AppHelperService.class)),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        mService = IAppHelperService.Stub.asInterface(service);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        Host.run(100);
    }

    @Test
    public void aClientGetsTheAgentsAnswers() throws Exception {
        String plain = new File("examples/clip.mp4").getAbsolutePath();
        String drm = Dcf.of(new File(plain)).getAbsolutePath();
        assertFalse(mService.IsDRM(plain));
        assertTrue(mService.IsDRM(drm));
        // The plain clip is reported as not DRM media at all, while the wrapped copy counts as DRM
        // media that cannot be played, since no rights are held for it.
        assertEquals(AppDrmMgr.DRM_RESULT_NOT_DRM_MEDIA, mService.CheckDrmInfo(plain));
        assertEquals(AppDrmMgr.DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED, mService.CheckDrmInfo(drm));
        // No consumption info is created for the caller, and accordingly none is reported as in
        // use.
        assertFalse(mService.CreateConsumeInfo());
        assertFalse(mService.CheckUsingConsume());
    }
}
