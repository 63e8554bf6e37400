package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.Presentation;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The program's start: takes the Intent on its command line (as `am start` does), lets the host
 * stand in for the phone, starts the screen the Intent resolves to, lets it run, carries out the
 * user's steps, then prints what the screen shows and writes a PNG of it. Run through ./start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private long mRun = 3000;
    private String mPng = "target/screen.png";
    private final List<String> mSteps = new ArrayList<>();
    private static Intent sIntent;
    private Media.Info mStream;
    private static int sDisplay;

    @Test
    public void start() throws Exception {
        String line = System.getProperty("start", "");
        List<String> args = new ArrayList<>(Arrays.asList(line.split("\u001f")));
        args.removeIf(String::isEmpty);
        Host.boot();
        Intent intent = parse(args);
        sIntent = intent;
        System.out.println("start: " + intent.toUri(0));
        Activity a = Host.start(intent);
        Host.run(mRun);
        for (String step : mSteps) {
            System.out.println("step: " + step);
            step(step.trim().split("\\s+"));
        }
        show();
        if (a != null && a.isFinishing()) {
            Intent r = shadowOf(a).getResultIntent();
            System.out.println("result: " + shadowOf(a).getResultCode() + (r == null ? "" : " " + r.getExtras()));
        }
        png(mPng);
    }

    /** Reads `am start`-style arguments, plus the host's own options. */
    private Intent parse(List<String> args) {
        Intent intent = new Intent();
        Context app = RuntimeEnvironment.getApplication();
        Uri data = null;
        String type = null;
        for (int i = 0; i < args.size(); i++) {
            String o = args.get(i);
            switch (o) {
                case "-n": {
                    String n = args.get(++i);
                    intent.setComponent(ComponentName.unflattenFromString(n));
                    break;
                }
                case "-a": intent.setAction(args.get(++i)); break;
                case "-d": data = Uri.parse(args.get(++i)); break;
                case "-t": type = args.get(++i); break;
                case "-c": intent.addCategory(args.get(++i)); break;
                case "-f": intent.addFlags(Integer.decode(args.get(++i))); break;
                // Only --es sets a string extra here; am start also takes -e for it, while this
                // parser throws on -e as an unknown option.
                case "--es": intent.putExtra(args.get(++i), args.get(++i)); break;
                case "--ei": intent.putExtra(args.get(++i), Integer.parseInt(args.get(++i))); break;
                case "--el": intent.putExtra(args.get(++i), Long.parseLong(args.get(++i))); break;
                case "--ef": intent.putExtra(args.get(++i), Float.parseFloat(args.get(++i))); break;
                case "--ez": intent.putExtra(args.get(++i), Boolean.parseBoolean(args.get(++i))); break;
                case "--eu": intent.putExtra(args.get(++i), Uri.parse(args.get(++i))); break;
                // Every comma splits the list here, for --esa and --esal alike, and a comma can't
                // be escaped; am start splits only on commas with no backslash before them, so
                // "a\,b" stays one element there but gives two here.
                case "--esa": intent.putExtra(args.get(++i), args.get(++i).split(",")); break;
                case "--esal": intent.putStringArrayListExtra(args.get(++i),
                        new ArrayList<>(Arrays.asList(args.get(++i).split(",")))); break;
                case "--eual": {
                    String k = args.get(++i);
                    ArrayList<Uri> l = new ArrayList<>();
                    for (String s : args.get(++i).split(",")) {
                        l.add(Uri.parse(s));
                    }
                    intent.putParcelableArrayListExtra(k, l);
                    break;
                }
                case "--store": {
                    try {
                        data = Storage.store(new File(args.get(++i)));
                    } catch (java.io.IOException e) {
                        throw new IllegalArgumentException(e);
                    }
                    break;
                }
                case "--run": mRun = Long.parseLong(args.get(++i)); break;
                case "--png": mPng = args.get(++i); break;
                case "--do": mSteps.add(args.get(++i)); break;
                case "--deny":
                    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case "--display": sDisplay = Host.addSecondDisplay(); break;
                case "--qualifiers": RuntimeEnvironment.setQualifiers(args.get(++i)); break;
                case "--setting": android.provider.Settings.System.putString(app.getContentResolver(),
                        args.get(++i), args.get(++i)); break;
                case "--prop": ShadowSystemProperties.override(args.get(++i), args.get(++i)); break;
                case "--scan":
                    System.out.println("scanned: " + MediaStoreProvider.add(new File(args.get(++i))));
                    break;
                case "--share":
                    System.out.println("shared: " + MediaStoreProvider.share(new File(args.get(++i))));
                    break;
                case "--part":
                    System.out.println("attached: " + MediaStoreProvider.addPart(new File(args.get(++i))));
                    break;
                case "--pref": {
                    String[] kv = args.get(++i).split("=", 2);
                    android.content.SharedPreferences.Editor e = app.getSharedPreferences(
                            app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
                    if (kv[1].equals("true") || kv[1].equals("false")) {
                        e.putBoolean(kv[0], Boolean.parseBoolean(kv[1]));
                    } else {
                        e.putInt(kv[0], Integer.parseInt(kv[1]));
                    }
                    e.commit();
                    break;
                }
                case "--app": Phone.install(args.get(++i)); break;
                case "--place": HostGeocoder.addPlace(Double.parseDouble(args.get(++i)),
                        Double.parseDouble(args.get(++i)), args.get(++i)); break;
                case "--log": org.robolectric.shadows.ShadowLog.stream = System.out; break;
                case "--stream": {
                    String uri = args.get(++i);
                    int ms = Integer.parseInt(args.get(++i));
                    Media.Info info = new Media.Info(ms, 1280, 720);
                    info.hasAudio = true;
                    Media.sStreams.put(uri, info);
                    mStream = info;
                    break;
                }
                case "--underrun":
                    mStream.underrunAt = Integer.parseInt(args.get(++i));
                    mStream.underrunMs = Integer.parseInt(args.get(++i));
                    break;
                case "--maker": ShadowBuild.setManufacturer(args.get(++i)); break;
                case "--card": SmartShare.add(args.get(++i), args.get(++i)); break;
                case "--cloud": {
                    String[] c = args.get(++i).split(":");
                    com.lge.cloudhub.helper.ProviderInfo.add(new com.lge.cloudhub.helper.ProviderInfo(3, "Cloud",
                            new com.lge.cloudhub.helper.ContentType[] {com.lge.cloudhub.helper.ContentType.VIDEO},
                            new com.lge.cloudhub.helper.Feature[] {com.lge.cloudhub.helper.Feature.FILE_SHARE}));
                    com.lge.cloudhub.helper.AccountInfo.add(new com.lge.cloudhub.helper.AccountInfo(Long.parseLong(c[0]), 3));
                    if (c.length > 1) {
                        com.lge.cloudhub.client.CloudHubClientFactory.setShareAnswer(
                                com.lge.cloudhub.iface.CloudHubError.valueOf(c[1]));
                    }
                    break;
                }
                default:
                    throw new IllegalArgumentException("unknown option " + o);
            }
        }
        if (data != null || type != null) {
            intent.setDataAndType(data, type);
        }
        if (data != null) {
            Media.register(data);
        }
        return intent;
    }

    /** One step of the user: what a finger, a key or the system does (the tests take these too). */
    public static void step(String... s) throws Exception {
        Activity a = Host.top();
        if (a == null && !s[0].equals("wait") && !s[0].equals("start")) {
            System.out.println("(the app is closed: step skipped)");
            return;
        }
        switch (s[0]) {
            case "wait":
                // The clock runs as a wall clock here, so that the app's own threads get their time too.
                for (long t = 0, ms = Long.parseLong(s[1]); t < ms; t += 50) {
                    Host.run(Math.min(50, ms - t));
                    Thread.sleep(Math.min(50, ms - t));
                }
                break;
            case "click": view(a, s[1]).performClick(); Host.run(100); break;
            case "longclick": view(a, s[1]).performLongClick(); Host.run(100); break;
            case "hold": {
                View v = view(a, s[1]);
                long t = Long.parseLong(s[2]);
                touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0);
                Host.run(t);
                touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, t);
                Host.run(100);
                break;
            }
            case "tap": tap(a, Float.parseFloat(s[1]), Float.parseFloat(s[2])); Host.run(400); break;
            case "doubletap":
                tap(a, Float.parseFloat(s[1]), Float.parseFloat(s[2]));
                Host.run(100);
                tap(a, Float.parseFloat(s[1]), Float.parseFloat(s[2]));
                Host.run(400);
                break;
            case "drag": drag(a, Float.parseFloat(s[1]), Float.parseFloat(s[2]),
                    Float.parseFloat(s[3]), Float.parseFloat(s[4])); break;
            case "pinch": Fingers.pinch(a, Float.parseFloat(s[1]), Float.parseFloat(s[2]),
                    Float.parseFloat(s[3]), Float.parseFloat(s[4])); break;
            case "setting": Settings.System.putInt(a.getContentResolver(), s[1], Integer.parseInt(s[2]));
                Host.run(100); break;
            case "headset": {
                boolean on = "1".equals(s[1]);
                a.getSystemService(android.media.AudioManager.class).setWiredHeadsetOn(on);
                Host.broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", on ? 1 : 0));
                Host.broadcast(new Intent("android.media.STREAM_DEVICES_CHANGED_ACTION")
                        .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", android.media.AudioManager.STREAM_MUSIC));
                Host.run(100);
                break;
            }
            case "key": {
                int code = KeyEvent.keyCodeFromString(s[1]);
                // Through the window's input stages, as the phone delivers keys (a key leaves touch mode).
                a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                Host.run(20);
                a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                Host.run(100);
                break;
            }
            case "menu": {
                int id = s[1].matches("-?\\d+") ? Integer.parseInt(s[1])
                        : a.getResources().getIdentifier(s[1], "id", a.getPackageName());
                shadowOf(a).clickMenuItem(id);
                Host.run(100);
                break;
            }
            case "pick": pick(String.join(" ", Arrays.copyOfRange(s, 1, s.length))); break;
            case "back": Host.back(); break;
            case "broadcast": Host.broadcast(broadcast(s)); break;
            case "start": Host.start(new Intent(sIntent)); Host.run(100); break;
            case "cover": Device.cover("closed".equals(s[1])); break;
            case "folder": Device.folder("closed".equals(s[1])); break;
            case "user": Device.switchUser(); break;
            case "unplug": Device.unplug("bluetooth".equals(s[1])); Host.run(100); break;
            case "media": Device.mediaKey(KeyEvent.keyCodeFromString(s[1])); Host.run(100); break;
            case "notification": Device.tapNotification(s[1]); Host.run(100); break;
            case "home": Host.home(); break;
            case "beam": // another phone is held against this one
                System.out.println("beamed: " + Arrays.toString(HostNfcAdapter.touch()));
                Host.run(100);
                break;
            case "answer":
                Host.answer(-1, "OK".equals(s[1]) ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        s.length > 2 ? broadcast(s).setAction(null) : null);
                break;
            case "card": SmartShare.add(s[1], s[2]); break;
            case "cardgone": SmartShare.remove(s[1]); break;
            case "display":
                if (s.length > 1 && s[1].equals("off")) {
                    Host.removeDisplay(sDisplay);
                } else {
                    sDisplay = Host.addSecondDisplay();
                }
                Host.run(100);
                break;
            case "screen":
                if ("off".equals(s[1])) {
                    Device.screenOff();
                } else {
                    Device.screenOn();
                }
                break;
            case "unlock": Device.unlock(); break;
            case "call": Device.call(Arrays.asList("idle", "ringing", "offhook").indexOf(s[1])); break;
            case "show": show(); break;
            case "png": png(s[1]); break;
            default:
                throw new IllegalArgumentException("unknown step " + s[0]);
        }
    }

    /** broadcast action [data-uri] [key=value]...: an int, true/false or a string extra. */
    private static Intent broadcast(String[] s) {
        Intent intent = new Intent(s[1]);
        for (int i = 2; i < s.length; i++) {
            int eq = s[i].indexOf('=');
            if (eq < 0) {
                intent.setData(Uri.parse(s[i]));
                continue;
            }
            String k = s[i].substring(0, eq);
            String v = s[i].substring(eq + 1);
            if (v.matches("-?\\d+")) {
                intent.putExtra(k, Integer.parseInt(v));
            } else if (v.equals("true") || v.equals("false")) {
                intent.putExtra(k, Boolean.parseBoolean(v));
            } else {
                intent.putExtra(k, v);
            }
        }
        return intent;
    }

    private static View view(Activity a, String name) {
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        View v = a.getWindow().getDecorView().findViewById(id);
        Dialog d = ShadowDialog.getLatestDialog();
        if (v == null && d != null && d.isShowing()) {
            v = d.getWindow().getDecorView().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + name + " on the screen");
        }
        return v;
    }

    /** Taps the row showing the text in the open dialog's list, or else in the screen's list. */
    public static void pick(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d != null && d.isShowing() ? d.getWindow().getDecorView()
                : Host.top().getWindow().getDecorView();
        ListView list = find(root, ListView.class);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (list.getAdapter().isEnabled(i) && shows(row, text)) {
                list.setSelection(i);
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                Host.run(400);
                return;
            }
        }
        throw new IllegalArgumentException("no row " + text + " on the screen");
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.isShown()) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y, long after) {
        long down = SystemClock.uptimeMillis() - after;
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void tap(Activity a, float x, float y) {
        View root = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        Host.run(50);
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void drag(Activity a, float x1, float y1, float x2, float y2) {
        View root = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            Host.run(20);
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
        Host.run(400);
    }

    /** Prints what the screen shows: the screen, its texts and visible controls, the player and the system. */
    static void show() {
        Activity a = Host.top();
        System.out.println("== screen: " + (a == null ? "(none: the app closed)" : a.getClass().getName()
                + (a.isFinishing() ? " (finishing)" : "")
                + (a.getRequestedOrientation() >= 0 ? " (asks for orientation " + a.getRequestedOrientation() + ")" : "")));
        if (a != null) {
            if (a.getActionBar() != null && a.getActionBar().isShowing()) {
                System.out.println("action bar: " + a.getActionBar().getTitle());
            }
            print(a.getWindow().getDecorView(), "");
            View focus = a.getCurrentFocus();
            if (focus != null && focus.getId() > 0) {
                System.out.println("focus: " + a.getResources().getResourceEntryName(focus.getId()));
            }
            android.view.Menu menu = shadowOf(a).getOptionsMenu();
            if (menu != null) {
                StringBuilder items = new StringBuilder();
                for (int i = 0; i < menu.size(); i++) {
                    if (menu.getItem(i).isVisible()) {
                        items.append(items.length() == 0 ? "" : ", ").append(menu.getItem(i).getTitle());
                    }
                }
                System.out.println("menu: " + items);
            }
            android.media.AudioManager am = a.getSystemService(android.media.AudioManager.class);
            System.out.println("device: volume " + am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC)
                    + "/" + am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC) + ", brightness "
                    + Settings.System.getInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
            player(field(a, "mMediaPlayer"), "");
            View pic = a.findViewById(a.getResources().getIdentifier("surface_view", "id", a.getPackageName()));
            if (pic != null) {
                System.out.println("picture: " + pic.getWidth() + "x" + pic.getHeight() + " at "
                        + (int) pic.getX() + "," + (int) pic.getY());
            }
        }
        // The second display's windows (presentations).
        for (Dialog p : new java.util.LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (p instanceof Presentation && p.isShowing()) {
                System.out.println("second display: " + p.getClass().getSimpleName());
                print(p.getWindow().getDecorView(), "  ");
                player(field(p, "mMediaPlayer"), "  ");
            }
        }
        SmartShare.show();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && !(d instanceof Presentation)) {
            System.out.println("dialog:");
            print(d.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            Notification no = n.getNotification();
            System.out.println("notification: " + no.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + no.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + (no.contentIntent == null ? "" : " (tap: " + shadowOf(no.contentIntent).getSavedIntent().toUri(0) + ")"));
        }
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://media/external/images/media"), new String[] {"_data"}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                System.out.println("picture in the media store: " + c.getString(0)
                        + " (" + new File(c.getString(0)).length() + " bytes)");
            }
        }
        for (Intent i : Host.sOutside) {
            System.out.println("sent to another app: " + i.toUri(0));
        }
        if (HostMediaSession.describe() != null) {
            System.out.println("media session: " + HostMediaSession.describe());
        }
        for (Intent i : Device.broadcastsSent()) {
            System.out.println("broadcast sent: " + i.toUri(0));
        }
    }

    private static void player(Object player, String indent) {
        if (player instanceof android.media.MediaPlayer) {
            android.media.MediaPlayer mp = (android.media.MediaPlayer) player;
            try {
                System.out.println(indent + "player: " + (mp.isPlaying() ? "playing" : "not playing")
                        + " at " + mp.getCurrentPosition() + " of " + mp.getDuration() + " ms");
            } catch (IllegalStateException | NullPointerException e) {
                System.out.println(indent + "player: " + shadowOf(mp).getState());
            }
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "#" + Integer.toHexString(v.getId());
            }
        }
        String what = null;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            what = "\"" + ((TextView) v).getText() + "\"";
        }
        if (v instanceof Checkable) {
            what = (what == null ? "" : what + " ") + (((Checkable) v).isChecked() ? "[on]" : "[off]");
        }
        if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
            ProgressBar p = (ProgressBar) v;
            what = p.getProgress() + "/" + p.getMax() + (p.getSecondaryProgress() > 0
                    ? " (loaded " + p.getSecondaryProgress() + ")" : "");
        }
        if ((v instanceof ImageView || what == null && v instanceof TextView && v.getContentDescription() != null)
                && v.isClickable()) {
            what = "(button" + (v.getContentDescription() != null ? " " + v.getContentDescription() : "") + ")";
        }
        if (what != null && !v.isEnabled()) {
            what += " [disabled]";
        }
        if (what != null) {
            System.out.println(indent + (id.isEmpty() ? v.getClass().getSimpleName() : id) + ": " + what);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent);
            }
        }
    }

    private static Object field(Object o, String name) {
        try {
            return Host.get(o, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Draws the screen into a PNG. */
    static void png(String path) throws Exception {
        Activity a = Host.top();
        if (a == null) {
            return;
        }
        View root = a.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + f.getAbsolutePath());
    }
}
