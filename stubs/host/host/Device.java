package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.os.UserManager;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.lge.display.DisplayManagerHelper;
import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.SmartCoverManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * What the phone itself does around the app, as Android would: the power key (the screen goes
 * off and the lock screen comes up, the screen on top is paused and stopped, then SCREEN_OFF is
 * sent), the screen coming on, the user unlocking, the smart cover or the folder closing and
 * opening, a user switch, a call, a headset unplugged, a headset's
 * media key, a tap on a
 * notification's button; and it tells the app's broadcasts from its own.
 */
public final class Device {
    /** The broadcasts the system sent (identity), told apart from the app's. */
    static final Set<Intent> sFromSystem = Collections.newSetFromMap(new IdentityHashMap<>());
    private static int sSeen;

    private Device() {
    }

    /** The power key: the screen goes off and locks. */
    public static void screenOff() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIsInteractive(false);
        keyguard(true);
        ActivityController<? extends Activity> top = top();
        if (top != null) {
            top.pause().stop();
        }
        Host.broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    }

    /** The screen comes on, still locked. */
    public static void screenOn() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIsInteractive(true);
        Host.broadcast(new Intent(Intent.ACTION_SCREEN_ON));
    }

    /** The user unlocks (the screen comes on first if it is off): the screen on top comes back, then USER_PRESENT is sent. */
    public static void unlock() {
        if (!RuntimeEnvironment.getApplication().getSystemService(PowerManager.class).isInteractive()) {
            screenOn();
        }
        keyguard(false);
        ActivityController<? extends Activity> top = top();
        if (top != null) {
            top.restart().resume();
            Host.surfaces(top.get());
        }
        Host.broadcast(new Intent(Intent.ACTION_USER_PRESENT));
    }

    /**
     * The smart cover closes (the cover service tells its callbacks, then the screen goes off and
     * locks) or opens (the screen comes on and unlocks, then the callbacks are told).
     */
    public static void cover(boolean closed) {
        SmartCoverManager cover = (SmartCoverManager) new LGContext(RuntimeEnvironment.getApplication())
                .getLGSystemService("smartcover");
        if (closed) {
            DisplayManagerHelper.setCoverState(1);
            cover.setCoverState(1);
            Host.system();
            screenOff();
        } else {
            unlock();
            DisplayManagerHelper.setCoverState(0);
            cover.setCoverState(0);
            Host.system();
        }
    }

    /** The flip phone's folder closes or opens: the cover service tells its folder callback. */
    public static void folder(boolean closed) {
        ((SmartCoverManager) new LGContext(RuntimeEnvironment.getApplication()).getLGSystemService("smartcover"))
                .setFolderState(closed ? 1 : 0);
        Host.system();
    }

    /**
     * Another user takes the phone: the app's screens go to the background (the one on top is
     * paused and stopped), then USER_BACKGROUND and USER_SWITCHED go out.
     */
    public static void switchUser() {
        ActivityController<? extends Activity> top = top();
        if (top != null) {
            top.pause().stop();
        }
        Host.broadcast(new Intent(Intent.ACTION_USER_BACKGROUND).putExtra(Intent.EXTRA_USER_HANDLE, 0));
        Host.broadcast(new Intent(Intent.ACTION_USER_SWITCHED).putExtra(Intent.EXTRA_USER_HANDLE, 10));
    }

    /**
     * The phone's call state changes (TelephonyManager.CALL_STATE_*): a ringing or answered call
     * takes the audio focus for a while, its end gives it back.
     */
    public static void call(int state) {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        boolean wasIdle = tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
        shadowOf(tm).setCallState(state);
        if (wasIdle != (state == TelephonyManager.CALL_STATE_IDLE)) {
            HostAudioManager.focus(wasIdle ? AudioManager.AUDIOFOCUS_LOSS_TRANSIENT : AudioManager.AUDIOFOCUS_GAIN);
        }
        Host.system();
    }

    /**
     * A wired headset is pulled out, or a Bluetooth one disconnects: the sound is about to move to
     * the speaker (AUDIO_BECOMING_NOISY), then the headset's state change goes out.
     */
    public static void unplug(boolean bluetooth) {
        AudioManager am = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        Host.broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        if (bluetooth) {
            am.setBluetoothA2dpOn(false);
            Host.broadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED)
                    .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        } else {
            am.setWiredHeadsetOn(false);
            Host.broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0).putExtra("name", "h2w"));
        }
    }

    /** A Bluetooth headset's media key, pressed and released: the system gives it to the media session. */
    public static void mediaKey(int code) {
        HostMediaSession.dispatch(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        HostMediaSession.dispatch(new KeyEvent(KeyEvent.ACTION_UP, code));
        Host.system();
    }

    /** The view with this id in the app's newest notification, as the status bar shows it. */
    public static View notificationView(String id) {
        Context app = RuntimeEnvironment.getApplication();
        StatusBarNotification[] all = app.getSystemService(NotificationManager.class).getActiveNotifications();
        if (all.length == 0) {
            throw new IllegalArgumentException("no notification");
        }
        Notification n = all[all.length - 1].getNotification();
        RemoteViews rv = n.contentView != null ? n.contentView : n.bigContentView;
        View v = rv.apply(app, new FrameLayout(app)).findViewById(
                app.getResources().getIdentifier(id, "id", app.getPackageName()));
        if (v == null) {
            throw new IllegalArgumentException("no view " + id + " in the notification");
        }
        return v;
    }

    /** The user taps the view with this id in the app's newest notification. */
    public static void tapNotification(String id) {
        notificationView(id).performClick();
        Host.system();
    }

    /** The broadcasts the app sent since the last call (not those the system sent). */
    public static List<Intent> broadcastsSent() {
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        List<Intent> sent = new ArrayList<>();
        for (Intent i : all.subList(Math.min(sSeen, all.size()), all.size())) {
            if (!sFromSystem.contains(i)) {
                sent.add(i);
            }
        }
        sSeen = all.size();
        return sent;
    }

    static void boot() {
        // The phone has more than one user.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UserManager.class)).setSupportsMultipleUsers(true);
        sSeen = 0;
        sFromSystem.clear();
    }

    private static void keyguard(boolean locked) {
        KeyguardManager km = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        shadowOf(km).setKeyguardLocked(locked);
        shadowOf(km).setInRestrictedInputMode(locked);
    }

    private static ActivityController<? extends Activity> top() {
        return Host.sStack.isEmpty() ? null : Host.sStack.get(Host.sStack.size() - 1);
    }
}
