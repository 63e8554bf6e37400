package com.lge.lgdrm;

import android.content.ComponentName;

/**
 * Stand-in for a session of the maker's DRM agent on one file. It answers from the right the
 * agent holds for the file: judgeRight gives 0 (valid) only for a held, unexpired, unused-up right
 * of the asked permission, and 1 (no valid right) otherwise.
 */
public class DrmContentSession {

    private static final int RIGHT_VALID = 0;
    private static final int RIGHT_INVALID = 1;
    private static final int ACTION_FORWARD = 1;

    private final String mKey;
    private final DrmContent mContent;
    private boolean mDecrypting;

    DrmContentSession(String key, DrmContent content) {
        mKey = key;
        mContent = content;
    }

    public DrmContent getSelectedContent(boolean current) {
        return mContent;
    }

    public DrmRight getSelectedRight(boolean current) {
        return DrmManager.rightFor(mKey);
    }

    public int judgeRight(int permission, boolean strict) {
        DrmRight right = DrmManager.rightFor(mKey);
        return right != null && right.grants(permission, System.currentTimeMillis())
                ? RIGHT_VALID : RIGHT_INVALID;
    }

    /** The agent keeps time by the system clock, so there is nothing to synchronise. */
    public int syncDrmTime(ComponentName component) {
        return 0;
    }

    /** No rights issuer is reachable from this agent: nothing is obtained (0). */
    public int obtainNewRight(int action, ComponentName component) {
        return 0;
    }

    /** The agent's clock, in seconds. */
    public long getDrmTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * A start time marks the start of a use, which uses the right once; a used time reports on a
     * use under way. Returns 0 (no further report needed, as no right here limits the time of
     * use) or -1 when the agent holds no valid right.
     */
    public int consumeRight(long startTime, long usedTime) {
        DrmRight right = DrmManager.rightFor(mKey);
        if (right == null) {
            return -1;
        }
        long now = System.currentTimeMillis();
        if (startTime != 0) {
            return right.consume(now) ? 0 : -1;
        }
        return right.isValid(now) ? 0 : -1;
    }

    /** false = decrypt the content for playback (only under a valid right), true = stop. */
    public void setDecryptionInfo(boolean done) {
        DrmRight right = DrmManager.rightFor(mKey);
        mDecrypting = !done && right != null && right.isValid(System.currentTimeMillis());
    }

    /** Forwarding (1) is allowed for separately delivered content only, whose rights stay here. */
    public boolean isActionSupported(int action) {
        return action == ACTION_FORWARD && mContent.getDrmType() == DrmManager.TYPE_DCF;
    }
}
