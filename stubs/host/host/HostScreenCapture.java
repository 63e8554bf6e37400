package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.view.SurfaceControl;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.window.ScreenCapture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * The phone's compositor, as far as an app captures its own window's layer: inside the bounds
 * asked for, the capture holds what the window's video surfaces show, each the frame its player
 * is at (the host's decoder picture for that time).
 */
@Implements(value = ScreenCapture.class, isInAndroidSdk = false)
public class HostScreenCapture {
    @Implementation
    protected static ScreenCapture.ScreenshotHardwareBuffer captureLayers(SurfaceControl layer, Rect crop, float scale) {
        for (int i = 0; i < Host.sStack.size(); i++) {
            Activity a = Host.sStack.get(i).get();
            View decor = a.getWindow().getDecorView();
            if (decor.getViewRootImpl() != null && decor.getViewRootImpl().getSurfaceControl() == layer) {
                Bitmap shot = Bitmap.createBitmap(Math.max(1, Math.round(crop.width() * scale)),
                        Math.max(1, Math.round(crop.height() * scale)), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(shot);
                canvas.scale(scale, scale);
                canvas.translate(-crop.left, -crop.top);
                draw(decor, canvas);
                return new ScreenCapture.ScreenshotHardwareBuffer(null, ColorSpace.get(ColorSpace.Named.SRGB), false, false) {
                    @Override
                    public Bitmap asBitmap() {
                        return shot;
                    }
                };
            }
        }
        return null;
    }

    /** Draws the frame each video surface under the view shows, where the surface is on screen. */
    private static void draw(View view, Canvas canvas) {
        if (view instanceof SurfaceView) {
            Bitmap frame = null;
            for (HostMediaPlayer player : new ArrayList<>(HostMediaPlayer.sSurfaces.values())) {
                if (Host.get(Host.get(player, "mPlayer"), "mSurfaceHolder") == ((SurfaceView) view).getHolder()) {
                    frame = player.picture();
                }
            }
            if (frame != null) {
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                canvas.drawBitmap(frame, null, new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()), null);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                draw(((ViewGroup) view).getChildAt(i), canvas);
            }
        }
    }
}
