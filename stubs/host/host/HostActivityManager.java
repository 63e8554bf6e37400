package host;

import android.app.Activity;
import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.List;

/**
 * The system's activity service: the running tasks are those the task service reports. Moving the
 * app's task to the front brings its top screen back (after Home, it is started and resumed again).
 */
@Implements(ActivityManager.class)
public class HostActivityManager extends ShadowActivityManager {
    @Implementation
    @Override
    protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        return HostActivityTaskManager.runningTasks();
    }

    @Implementation
    protected void moveTaskToFront(int taskId, int flags) {
        Activity top = Host.top();
        if (top != null && top.getTaskId() == taskId && !top.isResumed() && !top.isFinishing()) {
            Host.sStack.get(Host.sStack.size() - 1).restart().resume();
            Host.surfaces(top);
        }
    }
}
