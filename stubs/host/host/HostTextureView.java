package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.TextureView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;

/**
 * The host's texture views: Robolectric's, drawn in the window's software pass as a plain view
 * (no layer, so the views around it still show), whose picture is that of the player drawing
 * into its texture.
 */
@Implements(TextureView.class)
public class HostTextureView extends ShadowTextureView {
    @RealObject
    private TextureView mView;

    @Implementation
    protected int getLayerType() {
        return View.LAYER_TYPE_NONE;
    }

    @Implementation
    protected Bitmap getBitmap(Bitmap bitmap) {
        HostMediaPlayer player = HostMediaPlayer.sSurfaces.get(String.valueOf(mView.getSurfaceTexture()));
        Bitmap picture = player == null ? null : player.picture();
        if (bitmap != null && picture != null) {
            new Canvas(bitmap).drawBitmap(picture, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        }
        return bitmap;
    }
}
