package com.lge.mrg.service.lib;

import android.os.Bundle;

/**
 * Stand-in for the maker's usage-log service constants: builds the basic entry of a user log.
 */
public class ActionManagerConstants {

    public static final String KEY_ACTION = "action";
    public static final String KEY_ID = "id";

    public static Bundle makeBasicUserLog(long action, long id) {
        Bundle log = new Bundle();
        log.putLong(KEY_ACTION, action);
        log.putLong(KEY_ID, id);
        return log;
    }
}
