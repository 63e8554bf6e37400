package com.lge.lgdrm;

/**
 * Stand-in for the maker's DRM content manager. Preprocessing for distribution concerns OMA DRM
 * v2 files; the v1 files this agent handles need none.
 */
public class DrmContentManager {

    DrmContentManager() {
    }

    public int preprocessDistributeContent() {
        return 0;
    }
}
