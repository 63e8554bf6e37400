/*
 * Supplies the permission-request message shown to users. For Activity contexts it builds the text
 * from app string resources; other contexts get the base provider's message.
 */
package com.lge.videoplayer.util;

import android.app.Activity;
import android.content.Context;

import com.lge.app.permission.DefaultUiProvider;
import com.lge.videoplayer.R;

import java.util.Locale;

public class VideoUiProvider extends DefaultUiProvider {
    @Override
    public CharSequence getFullMessageForRequestingPermissions(Context context, String[] permissions) {
        if (context instanceof Activity) {
            String msg = "";
            Locale locale = Locale.getDefault();

            // The Korean resource is used as is. For other languages, the same resource acts as a
            // format template whose placeholder is filled with the sp_video_NORMAL string.
            if ("ko".equals(locale.getLanguage())) {
                msg = context.getResources().getString(R.string.needpermission_toplayvideos);
            } else {
                String normal = context.getResources()
                        .getString(R.string.sp_video_NORMAL);
                msg = String.format(
                        context.getResources()
                                .getString(R.string.needpermission_toplayvideos),
                        normal);
            }
            return msg;
        }
        return super.getFullMessageForRequestingPermissions(context, permissions);
    }
}
