package host;

import android.app.Activity;
import android.net.Uri;
import android.nfc.NfcAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The phone's NFC with Android Beam, which the maker's phone has: the adapter keeps the files
 * (URIs) or the callback each screen offers, and when another phone is held against this one
 * (touch()) the screen on top hands over what it offers, the callback asked first.
 */
@Implements(NfcAdapter.class)
public class HostNfcAdapter extends ShadowNfcAdapter {
    private static final Map<Activity, Uri[]> sUris = new WeakHashMap<>();
    private static final Map<Activity, NfcAdapter.CreateBeamUrisCallback> sCallbacks = new WeakHashMap<>();

    @Implementation
    protected void setBeamPushUris(Uri[] uris, Activity activity) {
        sUris.put(activity, uris);
    }

    @Implementation
    protected void setBeamPushUrisCallback(NfcAdapter.CreateBeamUrisCallback callback, Activity activity) {
        sCallbacks.put(activity, callback);
    }

    /** Another phone touches this one: what the screen on top beams to it, or null. */
    public static Uri[] touch() {
        Activity top = Host.top();
        NfcAdapter.CreateBeamUrisCallback callback = sCallbacks.get(top);
        return callback != null ? callback.createBeamUris(null) : sUris.get(top);
    }
}
