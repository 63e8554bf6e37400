package host;

import android.app.Activity;
import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The host's activity manager: Robolectric's, which also moves a task to the front as the system
 * does. The app's screens run in one task (Host's stack): when one of them belongs to the task, the
 * task's top screen comes back to the front (after Home, it is started and resumed again).
 */
@Implements(ActivityManager.class)
public class HostActivityManager extends ShadowActivityManager {
    @Implementation
    protected void moveTaskToFront(int taskId, int flags) {
        Activity top = Host.top();
        if (top == null || top.isResumed() || top.isFinishing()) {
            return;
        }
        for (int i = 0; i < Host.sStack.size(); i++) {
            if (Host.sStack.get(i).get().getTaskId() == taskId) {
                Host.sStack.get(Host.sStack.size() - 1).restart().resume();
                Host.surfaces(top);
                return;
            }
        }
    }
}
