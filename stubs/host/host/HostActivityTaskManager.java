package host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.content.ComponentName;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityTaskManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The system's task service: reports the app's one task, on the default display, with the screen
 * on top of the host's stack as its top activity (getAllRootTaskInfos, getTasks). Other calls
 * go to Robolectric's.
 */
@Implements(ActivityTaskManager.class)
public class HostActivityTaskManager extends ShadowActivityTaskManager {
    @Implementation
    protected static IActivityTaskManager getService() {
        IActivityTaskManager robolectric = ShadowActivityTaskManager.getService();
        return (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(),
                new Class<?>[] {IActivityTaskManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAllRootTaskInfos": return rootTasks();
                        case "getTasks": return runningTasks();
                        default: return method.invoke(robolectric, args);
                    }
                });
    }

    /** The running task, top first (one task: the app's, else the home screen's). */
    static List<ActivityManager.RunningTaskInfo> runningTasks() {
        Activity top = Host.top();
        ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
        if (top == null) {
            // None of the app's screens runs: the home screen's task is on top.
            t.topActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
            t.baseActivity = t.topActivity;
            return new ArrayList<>(Collections.singletonList(t));
        }
        fill(t, top);
        return new ArrayList<>(Collections.singletonList(t));
    }

    private static List<ActivityTaskManager.RootTaskInfo> rootTasks() {
        Activity top = Host.top();
        if (top == null) {
            return new ArrayList<>();
        }
        ActivityTaskManager.RootTaskInfo t = new ActivityTaskManager.RootTaskInfo();
        fill(t, top);
        t.childTaskIds = new int[] {top.getTaskId()};
        t.childTaskNames = new String[] {t.topActivity.flattenToString()};
        t.bounds = new Rect();
        t.childTaskBounds = new Rect[] {t.bounds};
        t.childTaskUserIds = new int[] {0};
        t.visible = true;
        return new ArrayList<>(Collections.singletonList(t));
    }

    private static void fill(android.app.TaskInfo t, Activity top) {
        ComponentName bottom = Host.sStack.get(0).get().getComponentName();
        t.taskId = top.getTaskId();
        t.topActivity = top.getComponentName();
        t.baseActivity = bottom;
        t.numActivities = Host.sStack.size();
        t.isRunning = true;
        t.displayId = top.getDisplay() != null ? top.getDisplay().getDisplayId() : 0;
    }
}
