/*
 * Sends a two-finger horizontal pinch to the decor view: fingers() places pointers d/2 either side
 * of (x, y), and pinch() sends downs, ten interpolated moves 20 ms apart, then ups.
 */
package host;

import android.app.Activity;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

/** Touches with more than one finger, as the start's steps make them. */
final class Fingers {
    private Fingers() {
    }

    /** Two fingers about (x, y), from d1 apart to d2 apart (horizontally), in ten moves. */
    public static void pinch(Activity a, float x, float y, float d1, float d2) {
        View root = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 1, x, y, d1));
        root.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, x, y, d1));
        for (int i = 1; i <= 10; i++) {
            Host.run(20);
            root.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, 2, x, y, d1 + (d2 - d1) * i / 10));
        }
        root.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | (1 << 8), 2, x, y, d2));
        root.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_UP, 1, x, y, d2));
        Host.run(400);
    }

    private static MotionEvent fingers(long down, int action, int n, float x, float y, float d) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -d / 2 : d / 2);
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
