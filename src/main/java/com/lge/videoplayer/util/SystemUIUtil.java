package com.lge.videoplayer.util;

import android.app.StatusBarManager;
import android.content.Context;
import android.view.View;

/**
 * Switches the system bars through the decor view's system UI flags and the status bar service.
 */
public class SystemUIUtil {
    private static final String TAG = "SystemUIUtil";

    /**
     * Hidden bars come back only for a moment when the user swipes from an edge.
     */
    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    private static final int SHOWN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
    private static final int NAVIGATION_ICON_FLAGS = View.STATUS_BAR_DISABLE_HOME
            | View.STATUS_BAR_DISABLE_BACK | View.STATUS_BAR_DISABLE_RECENT;

    /**
     * StatusBarManager.disable replaces the whole set, so the bits of both switches are kept here.
     */
    private static int sStatusBarDisableFlags = StatusBarManager.DISABLE_NONE;

    public static void setSystemUIShow(boolean show, View decorView) {
        setSystemUIShow(show, decorView, false);
    }

    /**
     * In multi-window mode the bars are never hidden.
     */
    public static void setSystemUIShow(boolean show, View decorView, boolean inMultiWindow) {
        VLog.d(TAG, "show : " + show + ", inMultiWindow : " + inMultiWindow);
        if (decorView == null) {
            return;
        }
        int vis = decorView.getSystemUiVisibility();
        if (show) {
            decorView.setSystemUiVisibility(vis & ~SHOWN_FLAGS);
        } else if (!inMultiWindow) {
            decorView.setSystemUiVisibility(vis | HIDE_FLAGS);
        }
    }

    /**
     * With false the content is laid out under the system bars, so showing or hiding them does
     * not move it.
     */
    public static void setSystemUILayoutEnable(boolean enable, View decorView) {
        if (decorView == null) {
            return;
        }
        int vis = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(enable ? vis & ~LAYOUT_FLAGS : vis | LAYOUT_FLAGS);
    }

    /**
     * Disables the home, back and recent buttons of the navigation bar, e.g. during touch lock.
     */
    public static void setNaviagtionIconEnable(boolean enable, View view) {
        if (view == null) {
            return;
        }
        int vis = view.getSystemUiVisibility();
        view.setSystemUiVisibility(enable ? vis & ~NAVIGATION_ICON_FLAGS : vis | NAVIGATION_ICON_FLAGS);
    }

    /**
     * With false the status bar cannot be pulled down.
     */
    public static void setStatusBarOperationEnable(boolean enable, StatusBarManager statusBar) {
        setStatusBarDisable(StatusBarManager.DISABLE_EXPAND, !enable, statusBar);
    }

    public static void setStatusbarSearchEnable(boolean enable, StatusBarManager statusBar) {
        setStatusBarDisable(StatusBarManager.DISABLE_SEARCH, !enable, statusBar);
    }

    private static void setStatusBarDisable(int flag, boolean disable, StatusBarManager statusBar) {
        if (statusBar == null) {
            VLog.w(TAG, "no status bar service");
            return;
        }
        if (disable) {
            sStatusBarDisableFlags |= flag;
        } else {
            sStatusBarDisableFlags &= ~flag;
        }
        statusBar.disable(sStatusBarDisableFlags);
    }

    public static void collapseStatusBar(Context context) {
        StatusBarManager statusBar = (StatusBarManager) context
                .getSystemService(Context.STATUS_BAR_SERVICE);
        if (statusBar != null) {
            statusBar.collapsePanels();
        }
    }
}
