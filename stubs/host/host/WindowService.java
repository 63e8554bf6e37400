package host;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.view.WindowManager;

import com.lge.view.IWindowManagerEx;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The maker's window service: one binder under the name "window" that answers both the
 * platform's window manager interface (Robolectric's) and the maker's extension, which lists the
 * app windows on a display. No mini view and no desktop mode are on.
 */
public class WindowService extends IWindowManagerEx.Stub {
    private final IBinder mPlatform;

    private WindowService(IBinder platform) {
        mPlatform = platform;
    }

    /** Puts the service under "window" (once: Robolectric keeps the binder between tests). */
    static void install() {
        Object service = ((Map<?, ?>) Host.get(new ShadowServiceManager(), "binderServices")).get("window");
        IBinder platform = android.os.ServiceManager.getService("window");
        if (!(platform instanceof WindowService)) {
            Host.set(service, "cachedBinder", new WindowService(platform));
        }
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        IInterface mine = super.queryLocalInterface(descriptor);
        return mine != null ? mine : mPlatform.queryLocalInterface(descriptor);
    }

    /** The app windows on the display: package, whether secured, whether visible, surface handle. */
    @Override
    public List<Bundle> getWindowInfoList(int displayId, boolean flag) {
        List<Bundle> list = new ArrayList<>();
        for (int i = Host.sStack.size() - 1; i >= 0; i--) {
            Activity a = Host.sStack.get(i).get();
            if (a.getDisplay() == null || a.getDisplay().getDisplayId() != displayId) {
                continue;
            }
            Bundle b = new Bundle();
            b.putString("PACKAGE", a.getPackageName());
            b.putBoolean("IS_SECURED", (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
            b.putBoolean("IS_VISIBLE", a == Host.top() && !a.isFinishing());
            b.putBinder("SURFACE_HANDLE", a.getWindow().getDecorView().getWindowToken());
            list.add(b);
        }
        return list;
    }

    @Override
    public int getMiniViewState() {
        return 0;
    }

    @Override
    public Rect getMiniViewPosition() {
        return new Rect();
    }

    @Override
    public boolean isDesktopModeEnabled() {
        return false;
    }
}
