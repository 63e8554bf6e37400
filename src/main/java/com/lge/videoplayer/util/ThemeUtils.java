package com.lge.videoplayer.util;

import android.content.Context;
import android.util.TypedValue;

import com.lge.videoplayer.R;

public class ThemeUtils {
    /**
     * The theme's colorAccent, or color_accent_ui when the theme gives no plain color for it.
     */
    public static int getAccentColorFromTheme(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return context.getColor(R.color.color_accent_ui);
    }
}
