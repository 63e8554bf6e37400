package com.lge.lgdrm;

/**
 * Stand-in for the maker's DRM agent error.
 */
public class DrmException extends Exception {

    public DrmException(String message) {
        super(message);
    }
}
