package host;

import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.LeccpInfo;
import com.lge.systemservice.core.LeccpManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The phone's SmartShare: its app (com.lge.smartsharepush, whose connect wizard picks a device)
 * and the devices its service (LeccpManager) knows. A renderer the host adds is a DLNA media
 * renderer card (type 8); it plays what the app sends it, as LeccpManager's stand-in does.
 */
public final class SmartShare {
    public static final String APP = "com.lge.smartsharepush";

    private SmartShare() {
    }

    /** A fresh phone: the SmartShare service knows no device and has no listener. */
    static void boot() {
        try {
            Field f = LGContext.class.getDeclaredField("sServices");
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).remove("leccp");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Installs the SmartShare app, so that the player offers play on another device. */
    public static void install() {
        Phone.install(APP);
    }

    /** The SmartShare service, as the app gets it. */
    public static LeccpManager service() {
        return (LeccpManager) new LGContext(RuntimeEnvironment.getApplication()).getLGSystemService("leccp");
    }

    /** A renderer shows up (SmartShare is on the phone); returns its card. */
    public static LeccpInfo.Card add(String id, String name) {
        install();
        LeccpInfo.Card card = new LeccpInfo.Card(id, name, 8);
        service().addCard(card);
        Host.system();
        return card;
    }

    /** The renderer goes away (switched off, out of the network). */
    public static void remove(String id) {
        service().removeCard(id);
        Host.system();
    }

    /** What the renderer plays: its play action, or null before the app sent it anything. */
    public static LeccpInfo.Action.PlayAction playing(String id) {
        LeccpInfo.Card card = service().getCard(id);
        for (LeccpInfo.Action a : card.actions) {
            if (a.type == 0) {
                return a.playAction;
            }
        }
        return null;
    }

    /** Prints what each renderer does, for the start. */
    static void show() {
        String[] states = {"stopped", "loading", "playing", "paused"};
        for (LeccpInfo.Card card : service().getCards()) {
            LeccpInfo.Action.PlayAction p = playing(card.id);
            String what = p == null || p.mediaInfo == null ? "idle" : states[p.state] + " "
                    + Host.get(p.mediaInfo, "mMimeType") + " at " + p.currentPosition + " of " + p.maxPosition
                    + " s, volume " + p.volume + (p.isMute ? ", muted" : "");
            System.out.println("renderer " + card.id + " (" + card.name + "): " + what);
        }
    }
}
