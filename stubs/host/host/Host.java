package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.os.Environment;
import android.hardware.display.DisplayManagerServiceEx;
import android.hardware.display.IDisplayManagerEx;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

/**
 * The host's part under Robolectric, shared by the start (Start) and the tests: it stands in for
 * the phone and its system around the app. It adds the maker's framework resources, hands out the
 * maker's audio and activity services, creates the surfaces a window would get, and acts as the
 * system's activity and service manager: an Intent the app sends to one of its own screens or
 * services starts that component, a finished screen returns its result to the one below.
 * Intents for other apps stay recorded for the caller to look at and answer.
 */
public final class Host {
    /** The screens that run, bottom first. */
    public static final List<ActivityController<? extends Activity>> sStack = new ArrayList<>();
    /** Request code of each screen started for a result (-1 otherwise), beside sStack. */
    private static final List<Integer> sRequestCodes = new ArrayList<>();
    /** Intents the app sent to other apps, in order. */
    public static final List<Intent> sOutside = new ArrayList<>();
    private static int sStartId;
    /** The screen on top is covered by another app's screen that it started for a result. */
    private static boolean sCovered;

    private Host() {
    }

    /** Sets up the device around the app; call first, in each test. */
    public static void boot() {
        Application app = RuntimeEnvironment.getApplication();
        sStack.clear();
        sRequestCodes.clear();
        sOutside.clear();
        sCovered = false;
        Media.install();
        MediaStoreProvider.install();
        Device.boot();
        // The display service answers the maker's extension too (brightness, HBM), fresh per boot.
        ShadowServiceManager.addBinderService(Context.DISPLAY_SERVICE, IDisplayManagerEx.class,
                new DisplayManagerServiceEx());
        SmartShare.boot();
        Phone.boot();
        HostGeocoder.reset();
        WindowService.install();
        String apk = testConfig().getProperty("lge_resource_apk");
        addAssetPath(app.getAssets(), apk);
        addAssetPath(Resources.getSystem().getAssets(), apk);
        // The phone's shared storage is mounted, with room to spare.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 16, 1 << 15, 1 << 15);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_SMS);
        // The maker's phone reports its maker so.
        ShadowBuild.setManufacturer("LGE");
    }

    /** Starts the screen that the Intent resolves to, as the launcher or another app would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        launch(intent, -1);
        system();
        return (T) top();
    }

    /** The screen on top. */
    public static Activity top() {
        return sStack.isEmpty() ? null : sStack.get(sStack.size() - 1).get();
    }

    /** Lets the app run for the given time, acting as the system every 50 ms. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(Math.min(50, ms - t), java.util.concurrent.TimeUnit.MILLISECONDS);
            HostSystemClock.settle();
            system();
        }
        system();
    }

    /**
     * Acts as the system: starts the screens and services the app asked for, closes finished
     * screens (their result goes to the screen below), and creates new windows' surfaces.
     */
    public static void system() {
        Application app = RuntimeEnvironment.getApplication();
        for (int guard = 0; guard < 50; guard++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A dialog's window (a presentation on the second display) gets its surfaces too.
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    surfaces(d.getWindow().getDecorView());
                }
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                if (HostContextImpl.sStarted.remove(service)) {
                    startService(service);
                }
                continue;
            }
            ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
            if (next != null) {
                launch(next.intent, next.requestCode);
                continue;
            }
            if (!sStack.isEmpty() && top().isFinishing()) {
                close();
                continue;
            }
            if (closeBelow()) {
                continue;
            }
            break;
        }
    }

    private static void launch(Intent intent, int requestCode) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent resolved = new Intent(intent);
        if (intent.getComponent() == null) {
            ResolveInfo ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (ri == null || !ri.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                outside(intent, requestCode);
                return;
            }
            resolved.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        } else if (!intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            outside(intent, requestCode);
            return;
        }
        ActivityInfo info;
        try {
            info = pm.getActivityInfo(resolved.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            sOutside.add(intent);
            return;
        }
        Activity below = top();
        // A single-top or reordered screen already running gets the Intent as a new one.
        for (int i = sStack.size() - 1; i >= 0; i--) {
            Activity a = sStack.get(i).get();
            if (a.getComponentName().equals(resolved.getComponent()) && !a.isFinishing()
                    && (info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
                    || (intent.getFlags() & (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0)) {
                ActivityController<? extends Activity> c = sStack.remove(i);
                int code = sRequestCodes.remove(i);
                // On top but in the background (home): it comes to the front as well.
                boolean back = below != a || "STOPPED".equals(String.valueOf(get(c, "currentState")));
                if (below != a) {
                    pause(below);
                }
                sStack.add(c);
                sRequestCodes.add(code);
                c.newIntent(resolved);
                if (back) {
                    c.restart().resume();
                    focus(c);
                }
                return;
            }
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, resolved);
            if (below != null) {
                shadowOf(c.get()).setCallingActivity(below.getComponentName());
                pause(below);
            }
            sStack.add(c);
            sRequestCodes.add(requestCode);
            c.create();
            if (!c.get().isFinishing()) {
                c.start().postCreate(null).resume().visible();
                surfaces(c.get());
                focus(c);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another app's screen: kept for the caller; one started for a result covers the screen on top until it answers. */
    private static void outside(Intent intent, int requestCode) {
        sOutside.add(intent);
        if (requestCode >= 0 && !sCovered && top() != null) {
            pause(top());
            sCovered = true;
        }
    }

    private static void pause(Activity a) {
        if (a == null) {
            return;
        }
        for (ActivityController<? extends Activity> c : sStack) {
            // A screen that finishes as it starts the next is still paused before the next starts.
            if (c.get() == a && (!a.isFinishing() || a.isResumed())) {
                c.windowFocusChanged(false).pause().stop();
                surfaces(a.getWindow().getDecorView(), false);
            }
        }
    }

    /** Closes the finishing screen on top and hands its result to the screen below. */
    private static void close() {
        ActivityController<? extends Activity> c = sStack.remove(sStack.size() - 1);
        int code = sRequestCodes.remove(sRequestCodes.size() - 1);
        Activity done = c.get();
        if (!done.isDestroyed()) {
            // A screen that finished in onCreate was never started: Android only destroys it.
            String state = String.valueOf(get(c, "currentState"));
            if (!"CREATED".equals(state) && !"STOPPED".equals(state)) {
                c.pause().stop();
            }
            c.destroy();
        }
        if (!sStack.isEmpty()) {
            ActivityController<? extends Activity> below = sStack.get(sStack.size() - 1);
            if (code >= 0) {
                ShadowActivity sa = shadowOf(done);
                shadowOf(below.get()).receiveResult(new Intent().setComponent(done.getComponentName()),
                        sa.getResultCode(), sa.getResultIntent());
            }
            if (!below.get().isFinishing()) {
                below.restart().resume();
                surfaces(below.get());
                focus(below);
            }
        }
    }

    /** Closes a screen under the top that finished after starting the one above (no result is due to it). */
    private static boolean closeBelow() {
        for (int i = sStack.size() - 2; i >= 0; i--) {
            ActivityController<? extends Activity> c = sStack.get(i);
            if (c.get().isFinishing()) {
                sStack.remove(i);
                sRequestCodes.remove(i);
                String state = String.valueOf(get(c, "currentState"));
                if ("RESUMED".equals(state)) {
                    c.pause();
                }
                if (!"CREATED".equals(state) && !"STOPPED".equals(state) && !"DESTROYED".equals(state)) {
                    c.stop();
                }
                if (!c.get().isDestroyed()) {
                    c.destroy();
                }
                return true;
            }
        }
        return false;
    }

    /** Gives the shown window focus once its first frame is through, as the window manager does. */
    private static void focus(ActivityController<? extends Activity> c) {
        shadowOf(Looper.getMainLooper()).idle();
        if (!c.get().isFinishing()) {
            c.windowFocusChanged(true);
        }
    }

    /** Answers the screen on top for an Intent it sent to another app. */
    public static void answer(int requestCode, int resultCode, Intent data) {
        shadowOf(top()).receiveResult(sOutside.isEmpty() ? new Intent() : sOutside.get(sOutside.size() - 1),
                resultCode, data);
        if (sCovered && !top().isFinishing()) { // the other app's screen is gone: the app's comes back
            sStack.get(sStack.size() - 1).restart().resume().windowFocusChanged(true);
            surfaces(top());
        }
        sCovered = false;
        system();
    }

    /** Presses the back key on the screen on top. */
    public static void back() {
        top().onBackPressed();
        system();
    }

    /** Presses Home: the screen on top goes to the background. */
    public static void home() {
        pause(top());
        system();
    }

    /** Sends a broadcast as the system would, and lets the receivers run. */
    public static void broadcast(Intent intent) {
        Device.sFromSystem.add(intent);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        system();
    }

    /**
     * Starts a service of the app: one instance per component, shared with the clients that bind
     * it (Robolectric binds real services with robolectric.bindRealServices).
     */
    public static Service startService(Intent intent) {
        Object record = serviceRecord(intent);
        if (record == null) {
            sOutside.add(intent);
            return null;
        }
        Service s = (Service) get(record, "service");
        s.onStartCommand(intent, 0, ++sStartId);
        return s;
    }

    /** The running instance of a service of the app, created on first use. */
    public static Service service(Class<? extends Service> cls) {
        return (Service) get(serviceRecord(new Intent(RuntimeEnvironment.getApplication(), cls)), "service");
    }

    @SuppressWarnings("unchecked")
    private static Object serviceRecord(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
        if (ri == null || !ri.serviceInfo.packageName.equals(app.getPackageName())) {
            return null;
        }
        ComponentName cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        Object shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Object bound = get(shadow, "realBoundServices");
        Map<ComponentName, Object> records = (Map<ComponentName, Object>) get(bound, "records");
        Object record = records.get(cn);
        if (record == null) {
            try {
                Class<?> rc = Class.forName("org.robolectric.shadows.RealBoundServices$ServiceRecord");
                Constructor<?> ctor = rc.getDeclaredConstructor(ComponentName.class);
                ctor.setAccessible(true);
                record = ctor.newInstance(cn);
                Method create = rc.getDeclaredMethod("create");
                create.setAccessible(true);
                create.invoke(record);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            records.put(cn, record);
        }
        return record;
    }

    /** Creates the surface of every SurfaceView in the screen, as the window manager would. */
    public static void surfaces(Activity activity) {
        if (activity.getWindow() != null) {
            surfaces(activity.getWindow().getDecorView());
        }
    }

    /** Creates the surface of every SurfaceView and TextureView under the view. */
    public static void surfaces(View view) {
        surfaces(view, true);
    }

    /** Creates (or, for a window that hides, destroys) the surfaces under the view. */
    private static void surfaces(View view, boolean create) {
        if (create && view instanceof TextureView && !((TextureView) view).isAvailable()
                && ((TextureView) view).getSurfaceTextureListener() != null) {
            TextureView tv = (TextureView) view;
            SurfaceTexture st = new SurfaceTexture(false);
            tv.setSurfaceTexture(st);
            tv.getSurfaceTextureListener().onSurfaceTextureAvailable(st, tv.getWidth(), tv.getHeight());
        } else if (view instanceof SurfaceView) {
            HostSurfaceView.Holder holder = (HostSurfaceView.Holder) ((SurfaceView) view).getHolder();
            if (create) {
                holder.create(android.graphics.PixelFormat.RGBA_8888, Math.max(view.getWidth(), 1),
                        Math.max(view.getHeight(), 1));
            } else {
                holder.destroy();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                surfaces(g.getChildAt(i), create);
            }
        }
    }

    /** Plugs in a second (presentation) display, as a cable or a cast would; returns its id. */
    public static int addSecondDisplay() {
        // An HDMI display: Robolectric gives it the presentation flag, as Android does.
        int id = ShadowDisplayManager.addDisplay("w1920dp-h1080dp", android.view.Display.TYPE_EXTERNAL);
        system();
        return id;
    }

    /** Unplugs the display. */
    public static void removeDisplay(int id) {
        ShadowDisplayManager.removeDisplay(id);
        system();
    }

    /** The test configuration that the build writes (paths of the resource APKs). */
    static Properties testConfig() {
        Properties p = new Properties();
        try (java.io.InputStream in = Host.class.getClassLoader()
                .getResourceAsStream("com/android/tools/test_config.properties")) {
            p.load(in);
        } catch (java.io.IOException | NullPointerException e) {
            throw new IllegalStateException("no test_config.properties: run the build first", e);
        }
        return p;
    }

    private static void addAssetPath(AssetManager assets, String path) {
        try {
            Method m = AssetManager.class.getMethod("addAssetPath", String.class);
            m.invoke(assets, path);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object get(Object o, String field) {
        try {
            for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(field);
                    f.setAccessible(true);
                    return f.get(o);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException(field);
    }

    static void set(Object o, String field, Object value) {
        try {
            for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(field);
                    f.setAccessible(true);
                    f.set(o, value);
                    return;
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException(field);
    }
}
