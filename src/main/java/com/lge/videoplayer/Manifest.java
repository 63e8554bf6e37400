package com.lge.videoplayer;

/** Wrapper class that exposes the Manifest attributes from the application's manifest as constants. */
public final class Manifest {
    /**
     * Name of the custom permission declared in this app's manifest.
     */
    public static final class permission {
        public static final String permission = "com.lge.videoplayer.permission";
    }
}
