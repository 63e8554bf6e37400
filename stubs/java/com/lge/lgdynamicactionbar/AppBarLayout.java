package com.lge.lgdynamicactionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the maker's dynamic app bar: a vertical bar whose first child is the title, above
 * the children laid out in it.
 */
public class AppBarLayout extends LinearLayout {

    private final TextView mTitle;

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_Large);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAppBarTitle(String title) {
        mTitle.setText(title);
    }
}
