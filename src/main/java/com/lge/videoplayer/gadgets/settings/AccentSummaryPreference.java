/*
 * A plain preference whose only change from the platform default is that, each time its row view
 * is bound, the summary text is tinted with the accent color taken from the theme of the context
 * it was built with.
 */
package com.lge.videoplayer.gadgets.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lge.videoplayer.util.ThemeUtils;

public class AccentSummaryPreference extends Preference {

    /**
     * Kept from construction so the accent color is resolved against this context's theme at bind
     * time.
     */
    private Context mContext = null;

    public AccentSummaryPreference(Context context) {
        super(context);
        mContext = context;
    }

    public AccentSummaryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AccentSummaryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public AccentSummaryPreference(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Layouts without a summary view return null here, so the tint is skipped instead of
        // failing.
        TextView summary = (TextView)view.findViewById(android.R.id.summary);
        if (summary != null) {
            summary.setTextColor(ThemeUtils.getAccentColorFromTheme(mContext));
        }
    }
}
