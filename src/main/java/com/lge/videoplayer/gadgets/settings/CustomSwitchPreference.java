/*
 * A switch preference whose bound switch widget is made non-clickable, so taps go to the
 * preference row and toggling runs through the row's own click handling; it also turns view
 * recycling back on whenever a layout resource is assigned.
 */
package com.lge.videoplayer.gadgets.settings;

import android.content.Context;
import android.content.res.Resources;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

public class CustomSwitchPreference extends SwitchPreference {

    private Context mContext = null;
    private Resources mResources = null;
    private View mView = null;
    private boolean mIsClick = false;

    private Switch mSwitchView;

    public CustomSwitchPreference(Context context) {
        super(context, null);
        mContext = context;
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        Switch switchView = (Switch) view.findViewById(android.R.id.switch_widget);
        if(switchView != null) {
            // Otherwise the switch would take the touch itself and the row's click path would be
            // bypassed.
            switchView.setClickable(false);
        }
    }

    @Override
    public void setLayoutResource(int layoutResId) {
        super.setLayoutResource(layoutResId);
        // In the framework Preference, assigning a different layout turns recycling off; calling
        // this after super turns it back on.
        setRecycleEnabled(true);
    }
}
