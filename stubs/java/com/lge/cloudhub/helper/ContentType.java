package com.lge.cloudhub.helper;

/**
 * Stand-in for the maker's cloud hub content types.
 */
public enum ContentType {
    VIDEO
}
