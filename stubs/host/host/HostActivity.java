package host;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The back key as the system handles it: a fragment on the back stack is popped, otherwise the
 * screen finishes through its own finish() (Robolectric's Activity part skips a screen's
 * overriding finish(), where a screen may set its result). The current focus is the window's
 * focused view, as the D-pad moves it (Robolectric's answers only what a test set).
 */
@Implements(Activity.class)
public class HostActivity extends ShadowActivity {
    @RealObject
    private Activity mReal;

    @Implementation
    @Override
    protected void onBackPressed() {
        FragmentManager fm = mReal.getFragmentManager();
        if (!fm.isStateSaved() && fm.popBackStackImmediate()) {
            return;
        }
        mReal.finishAfterTransition();
    }

    @Implementation
    @Override
    protected View getCurrentFocus() {
        return mReal.getWindow() == null ? null : mReal.getWindow().getDecorView().findFocus();
    }
}
