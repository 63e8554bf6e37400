package com.lge.lgdrm;

import java.util.Map;

/**
 * Stand-in for the maker's DRM content metadata: the text headers of the DRM file. Key 3 is the
 * copyright holder, the file's Content-Vendor header.
 */
public class DrmContentMetaData {

    private final Map<String, String> mHeaders;

    DrmContentMetaData(Map<String, String> headers) {
        mHeaders = headers;
    }

    public String getData(int key) {
        return key == 3 ? mHeaders.get("content-vendor") : null;
    }
}
