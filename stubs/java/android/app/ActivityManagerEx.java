package android.app;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the maker's extended activity manager: the platform ActivityManager, so that a
 * host can hand one out as the activity service. It adds no member of its own.
 */
public class ActivityManagerEx extends ActivityManager {

    public ActivityManagerEx(Context context, Handler handler) {
        super(context, handler);
    }
}
