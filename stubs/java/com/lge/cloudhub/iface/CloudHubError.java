package com.lge.cloudhub.iface;

/**
 * Stand-in for the maker's cloud hub result codes.
 */
public enum CloudHubError {
    SUCCESS,
    FAILURE,
    NOT_SUPPORTED_CONTENT,
    NOT_SUPPORTED_FEATURE,
    NETWORK_FAILED,
    NETWORK_TIMEOUT
}
