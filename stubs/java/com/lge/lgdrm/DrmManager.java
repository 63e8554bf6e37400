package com.lge.lgdrm;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the maker's OMA DRM agent. A file is DRM when it is an OMA DRM v1 file: a DRM
 * message (.dm) or a DRM content format file (.dcf); any other file is plain (type 0). The agent
 * keeps a rights store, empty unless the host installs rights, and every session answers from it:
 * content it holds no valid right for is refused.
 */
public class DrmManager {

    /** OMA DRM v1 content format (separate delivery): new rights can be bought. */
    static final int TYPE_DCF = 768;
    /** OMA DRM v1 message (forward lock / combined delivery): no new rights can be had. */
    static final int TYPE_DM = 770;

    private static final Map<String, DrmRight> sRights = new HashMap<>();

    public static int isDRM(String path) {
        if (path == null) {
            return 0;
        }
        String name = path.toLowerCase(Locale.ROOT);
        if (name.endsWith(".dcf")) {
            return TYPE_DCF;
        }
        if (name.endsWith(".dm")) {
            return TYPE_DM;
        }
        return 0;
    }

    public static DrmContentSession createContentSession(String path, Context context)
            throws DrmException {
        int type = isDRM(path);
        if (type == 0) {
            throw new DrmException("not a DRM file: " + path);
        }
        return new DrmContentSession(key(path), DrmContent.read(path, type));
    }

    public static DrmContentManager createContentManager(String path) throws DrmException {
        if (isDRM(path) == 0) {
            throw new DrmException("not a DRM file: " + path);
        }
        return new DrmContentManager();
    }

    /** A right for the file reaches the agent (replacing the one it held); only the tests give one. */
    public static void installRight(String path, DrmRight right) {
        synchronized (sRights) {
            sRights.put(key(path), right);
        }
    }

    static DrmRight rightFor(String key) {
        synchronized (sRights) {
            return sRights.get(key);
        }
    }

    private static String key(String path) {
        return new File(path).getAbsolutePath();
    }
}
