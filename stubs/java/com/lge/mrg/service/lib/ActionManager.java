package com.lge.mrg.service.lib;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's usage-log service: keeps the appended user log entries in memory.
 */
public class ActionManager {

    private static final List<Bundle> sUserLog = new ArrayList<>();

    public static void appendUserLog(Context context, Bundle log) {
        synchronized (sUserLog) {
            sUserLog.add(new Bundle(log));
        }
    }

    /** Host side: the entries logged so far, oldest first. */
    public static List<Bundle> getUserLog() {
        synchronized (sUserLog) {
            return new ArrayList<>(sUserLog);
        }
    }
}
