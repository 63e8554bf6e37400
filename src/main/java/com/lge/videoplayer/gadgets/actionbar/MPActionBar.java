/*
 * Wraps the hosting activity's action bar. It installs a custom title view, keeps the options Menu
 * handed in through setMenu, and applies visibility, title, icon and enabled changes to items
 * found in that menu. The rotate, smart share and pure surround helpers are created together at
 * construction and refreshed together each time the bar is shown. Platform menu visibility changes
 * go to the context if it implements OnMenuVisibilityCallback, and otherwise to a placeholder that
 * only logs. Smart share clicks go to the context if it implements ActionBarItemSelectedListener.
 * Item-level calls do nothing until setMenu has supplied a menu.
 */
package com.lge.videoplayer.gadgets.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.VLog;

public class MPActionBar {
    private static final String TAG = "MPactionBar";

    private Context mContext = null;
    private ActionBar mActionbar = null;
    private TextView mActionTitle = null;
    private MPRotate mMPRotate;
    private MPSmartShare mMPSmartShare;
    private MPPureSurround mMPPureSurround;
    private OnMenuVisibilityCallback mCallback = sMenuVisibilityDummyCallbacks;
    private Menu mMenu = null;
    public ActionBarItemSelectedListener mItemSelectedListener;

    /**
     * The context must be an Activity, because actionbarInit casts it to get the action bar. The
     * two optional interfaces are checked independently, so the context may implement either, both
     * or neither.
     */
    public MPActionBar(Context context) {

        mContext = context;

        // Runs before mCallback is replaced. The listener reads mCallback only when an event
        // arrives, so the later assignment still takes effect.
        actionbarInit();
        if (context instanceof OnMenuVisibilityCallback) {
            mCallback = (OnMenuVisibilityCallback) context;
        } else {
            VLog.w(TAG, "If you want to control actionBar menu, implement OnMenuVisibilityCallback.");
        }

        if (context instanceof ActionBarItemSelectedListener) {
            mItemSelectedListener = (ActionBarItemSelectedListener) context;
        }
    }

    private void actionbarInit() {
        mMPRotate = new MPRotate(mContext);
        mMPSmartShare = new MPSmartShare(mContext);
        mMPPureSurround = new MPPureSurround(mContext);

        mActionbar = ((Activity) mContext).getActionBar();

        mActionbar.setDisplayShowCustomEnabled(true);
        mActionbar.setDisplayShowTitleEnabled(false);
        // mActionListner is set by a field initializer, so it is already non-null when the
        // constructor body reaches this call.
        mActionbar.addOnMenuVisibilityListener(mActionListner);
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionbarView = mInflater.inflate(R.layout.custom_actionbar, null);
        mActionbar.setCustomView(actionbarView);
        mActionTitle = (TextView) actionbarView.findViewById(R.id.actiontitle);
        // The bar starts with an empty title and hidden; it appears only after
        // setActionBarVisibility(true).
        setActionBarTitle(null);
        setActionBarVisibility(false);
    }

    public void setActionBarVisibility(boolean show) {
        VLog.w(TAG, "setActionBarVisibility = " + show);
        if (mActionbar != null) {
            if (show) {
                // Icons are refreshed just before each show, so rotation and pure surround item
                // visibility match the current settings and menu.
                refreshActionIcon();
                mActionbar.show();
            } else {
                mActionbar.hide();
            }
        }
    }

    public void setMenuTitle(int title, int itemId) {
        // The mMenu check skips the lookup before setMenu has run. getMenuItem returns null for an
        // id not in the menu, and the item is looked up again to apply the change.
        if (mMenu != null && getMenuItem(itemId) != null) {
            getMenuItem(itemId).setTitle(title);
        }
    }

    public void onClickSmartShare() {
        VLog.i(TAG, "onClickSmartShare");
        if (mItemSelectedListener != null) {
            mItemSelectedListener.itemSelected(ActionBarItemSelectedListener.ITEM_SMARTSHARE);
        }
    }

    public void onClickRotate() {
        // click rotation button
        VLog.i(TAG, "onClickRotate");
        mMPRotate.changeRotate();
        // Reports the rotation action through MltUtil after the requested orientation has been
        // switched.
        MltUtil.sendIntent(mContext, "Video_Rotation");
    }

    public void setActionBarIconVisibility(boolean enabled, int itemId) {
        if (mMenu != null && getMenuItem(itemId) != null) {
            getMenuItem(itemId).setVisible(enabled);
        }
    }

    public void setActionBarIcon(int resId, int itemId) {
        if (mMenu != null && getMenuItem(itemId) != null) {
            getMenuItem(itemId).setIcon(resId);
        }
    }

    public void setActionBarIconEnable(int itemId, boolean enable) {
        if (mMenu != null && getMenuItem(itemId) != null) {
            getMenuItem(itemId).setEnabled(enable);
        }
    }

    public void setActionBarTitle(CharSequence title) {
        if (mActionTitle != null) {
            mActionTitle.setText(title);
        }
    }

    public int getActionBarHeight() {
        return mActionbar != null ? mActionbar.getHeight() : 0;
    }

    public ActionBar getActionBar() {
        return mActionbar;
    }

    /**
     * mMenu may still be null here. The rotate and pure surround helpers then skip their menu
     * items, and the smart share refresh does not use the menu.
     */
    public void refreshActionIcon() {
        mMPRotate.refreshRotationIcon(mMenu);
        mMPSmartShare.refreshSmartShareIcon();
        mMPPureSurround.refreshPureSurroundIcon(mMenu);
    }

    /**
     * Any exception from the lookup, including the one from a null mMenu, is logged and becomes a
     * null result, so callers only need a null check.
     */
    private MenuItem getMenuItem(int itemId) {
        MenuItem menuItem = null;
        try {
            menuItem = mMenu.findItem(itemId);
            VLog.i(TAG, "menuItem= " + menuItem);
        } catch (Exception e) {
            VLog.d(TAG, e.getLocalizedMessage());
        }
        return menuItem;
    }

    /**
     * Returns false when the item is missing or no menu has been set.
     */
    public boolean getVisible(int itemId) {
        return getMenuItem(itemId) == null ? false : getMenuItem(itemId).isVisible();
    }

    public MPRotate getMPRotate() {
        return mMPRotate;
    }

    public MPSmartShare getMPSmartShare() {
        return mMPSmartShare;
    }

    public MPPureSurround getMPPureSurround() {
        return mMPPureSurround;
    }

    public Menu getMenu() {
        return mMenu;
    }

    /**
     * Must be called with the options menu before any item-level setter or getVisible has an
     * effect.
     */
    public void setMenu(Menu menu) {
        mMenu = menu;
    }

    public static interface OnMenuVisibilityCallback {
        public void onMenuVisiblilityChanged(boolean isVisible);
    }

    /**
     * Registered on the action bar in actionbarInit; it relays each menu visibility change to
     * whatever mCallback holds at that moment.
     */
    private ActionBar.OnMenuVisibilityListener mActionListner = new ActionBar.OnMenuVisibilityListener() {

        @Override
        public void onMenuVisibilityChanged(boolean isVisible) {
            VLog.i(TAG, "actionBar menu isVisible = " + isVisible);
            mCallback.onMenuVisiblilityChanged(isVisible);
        }
    };

    /**
     * Shared default that keeps mCallback non-null when the context lacks the interface; it only
     * logs.
     */
    private static OnMenuVisibilityCallback sMenuVisibilityDummyCallbacks = new OnMenuVisibilityCallback() {

        @Override
        public void onMenuVisiblilityChanged(boolean isVisible) {
            VLog.i(TAG, "actionBar menu dummy collback.");
        }
    };

}
