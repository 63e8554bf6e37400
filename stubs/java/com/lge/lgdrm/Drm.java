package com.lge.lgdrm;

/**
 * Stand-in for the maker's DRM agent switch: this phone has the OMA DRM agent.
 */
public class Drm {

    public static boolean LGDRM = true;
}
