package host;

import android.graphics.Rect;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's surface views: Robolectric's, whose holder hands out a real Surface (an image
 * reader's) once the host has created it, as the window manager would, and reports the
 * view's size as the surface frame.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView mView;
    private final Holder mHolder = new Holder();

    /** The holder of a surface view, with its surface. */
    public class Holder extends FakeSurfaceHolder {
        Surface mSurface;
        /** Until the host creates the surface, the holder hands out an invalid one, as a window's does. */
        private final Surface mNotYet = new Surface();

        Holder() {
            mNotYet.release();
        }

        @Override
        public Surface getSurface() {
            return mSurface != null ? mSurface : mNotYet;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, mView.getWidth(), mView.getHeight());
        }

        /** Creates the surface and tells the callbacks, as the window manager does. */
        void create(int format, int width, int height) {
            if (mSurface == null) {
                mSurface = ImageReader.newInstance(Math.max(width, 1), Math.max(height, 1),
                        PixelFormat.RGBA_8888, 2).getSurface();
                for (SurfaceHolder.Callback cb : new java.util.ArrayList<>(getCallbacks())) {
                    cb.surfaceCreated(this);
                    cb.surfaceChanged(this, format, width, height);
                }
            }
        }

        /** Destroys the surface and tells the callbacks, as the window manager does when the window hides. */
        void destroy() {
            if (mSurface != null) {
                for (SurfaceHolder.Callback cb : new java.util.ArrayList<>(getCallbacks())) {
                    cb.surfaceDestroyed(this);
                }
                mSurface.release();
                mSurface = null;
            }
        }
    }

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return mHolder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return mHolder;
    }
}
