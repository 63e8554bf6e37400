package host;

import android.app.ActivityManagerEx;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManagerEx;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The host's contexts: as on the maker's phone, the audio service is the maker's AudioManagerEx
 * and the activity service its ActivityManagerEx (the app casts to both). One of each per context.
 * The telephony service is the application's, for every context.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class HostContextImpl extends ShadowContextImpl {
    @RealObject
    private Context mReal;
    private Object mAudio;
    private Object mActivity;

    @Implementation
    @Override
    protected Object getSystemService(String name) {
        if (Context.AUDIO_SERVICE.equals(name)) {
            if (mAudio == null) {
                mAudio = new AudioManagerEx(outer());
            }
            return mAudio;
        }
        if (Context.ACTIVITY_SERVICE.equals(name)) {
            if (mActivity == null) {
                mActivity = new ActivityManagerEx(outer(), new Handler(Looper.getMainLooper()));
            }
            return mActivity;
        }
        // The phone's call state is one for all: every context reports the application's.
        if (Context.TELEPHONY_SERVICE.equals(name) && RuntimeEnvironment.getApplication() != null
                && outer() != RuntimeEnvironment.getApplication()) {
            return RuntimeEnvironment.getApplication().getSystemService(name);
        }
        return super.getSystemService(name);
    }

    /** The Intents of startService calls (Robolectric lists bound services as started too). */
    static final Set<Intent> sStarted = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Android parcels the Intent at the call: what the caller changes afterwards does not reach the service. */
    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        Intent copy = new Intent(service);
        sStarted.add(copy);
        return super.startService(copy);
    }

    private Context outer() {
        try {
            Method m = mReal.getClass().getDeclaredMethod("getOuterContext");
            m.setAccessible(true);
            return (Context) m.invoke(mReal);
        } catch (ReflectiveOperationException e) {
            return mReal;
        }
    }
}
