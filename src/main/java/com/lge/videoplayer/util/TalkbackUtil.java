package com.lge.videoplayer.util;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.lge.videoplayer.R;

/**
 * TalkBack helpers. "TalkBack on" means accessibility is enabled with touch exploration.
 */
public class TalkbackUtil {
    /**
     * The result of the last isTalkbackOn call, for code without a Context at hand.
     */
    public static boolean sIsTalkbackOn = false;

    public static boolean isTalkbackOn(Context context) {
        AccessibilityManager am = (AccessibilityManager) context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        sIsTalkbackOn = am != null && am.isEnabled() && am.isTouchExplorationEnabled();
        return sIsTalkbackOn;
    }

    /**
     * The spoken form of a time given in seconds, e.g. for a time label's content description.
     */
    public static String getAnnouncedTime(int seconds, Context context) {
        return VideoUtil.stringForTimeTalk(context, seconds * 1000);
    }

    /**
     * Called before the controller is toggled: a shown controller is about to hide, leaving the
     * clean view, and a hidden one is about to show.
     */
    public static void announceViewState(View view, boolean controllerShown, Context context) {
        if (view != null) {
            view.announceForAccessibility(context.getString(controllerShown
                    ? R.string.sp_talkback_cleanview : R.string.sp_talkback_controllerview));
        }
    }

    public static void announcePausedInfo(View view, int positionMs, Context context) {
        VideoUtil.positionSoundSupport(context, view,
                context.getString(R.string.sp_Paused_NORMAL), positionMs);
    }

    public static void announceSeekTime(View view, int positionMs, Context context) {
        VideoUtil.positionSoundSupport(context, view, null, positionMs);
    }
}
