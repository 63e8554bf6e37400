package com.lge.cloudhub.helper;

/**
 * Stand-in for the maker's cloud hub provider features.
 */
public enum Feature {
    UPLOAD,
    FILE_SHARE
}
