package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

/**
 * What the phone has beside the app: NFC (HostNfcAdapter), and the maker's other apps, which
 * the host installs where a job needs them.
 */
public final class Phone {
    /** The maker's apps that the player hands work to. */
    public static final String GALLERY = "com.android.gallery3d";
    public static final String VR_PLAYER = "com.lge.vrplayer";
    public static final String VIDEO_STUDIO = "com.lge.videostudio";
    public static final String VR_WALLPAPER = "com.lge.video.vr.wallpaper";

    private Phone() {
    }

    static void boot() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /** Installs another app, so that the package manager knows it. */
    public static void install(String packageName) {
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = packageName;
        p.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }
}
