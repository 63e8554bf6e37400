/*
 * Receives action bar item clicks by id; MPActionBar sends ITEM_SMARTSHARE for smart share.
 */
package com.lge.videoplayer.gadgets.actionbar;

public interface ActionBarItemSelectedListener {

    public static final int ITEM_SMARTSHARE = 1;

    public void itemSelected(int itemId);

}
