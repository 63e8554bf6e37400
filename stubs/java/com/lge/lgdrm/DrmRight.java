package com.lge.lgdrm;

/**
 * Stand-in for a right held by the maker's DRM agent: what it permits (1 = play), how many uses
 * are left (-1 = no count limit) and when it ends (milliseconds since the epoch, 0 = never).
 */
public class DrmRight {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final int mPermission;
    private int mCount;
    private final long mEndMillis;

    public DrmRight(int permission, int count, long endMillis) {
        mPermission = permission;
        mCount = count;
        mEndMillis = endMillis;
    }

    synchronized boolean isValid(long nowMillis) {
        return mCount != 0 && (mEndMillis == 0 || nowMillis < mEndMillis);
    }

    boolean grants(int permission, long nowMillis) {
        return permission == mPermission && isValid(nowMillis);
    }

    /** Uses the right once; false when it is no longer valid. */
    synchronized boolean consume(long nowMillis) {
        if (!isValid(nowMillis)) {
            return false;
        }
        if (mCount > 0) {
            mCount--;
        }
        return true;
    }

    /** No right of this agent is metered, so there is no metering to enable (0). */
    public int enableMetering() {
        return 0;
    }

    /** Constraint 1 = count: "count;<uses left>;", or null without a count limit. */
    public synchronized String getConstraint(int constraint) {
        if (constraint == 1 && mCount >= 0) {
            return "count;" + mCount + ";";
        }
        return null;
    }

    /** 1 = days left before the right ends, 2 = uses left; null where the right has no such limit. */
    public synchronized String getSummaryInfo(int info) {
        if (info == 1 && mEndMillis != 0) {
            long left = Math.max(0, mEndMillis - System.currentTimeMillis());
            return String.valueOf((left + DAY_MILLIS - 1) / DAY_MILLIS);
        }
        if (info == 2 && mCount >= 0) {
            return String.valueOf(mCount);
        }
        return null;
    }

    public synchronized boolean isUnlimited() {
        return mCount < 0 && mEndMillis == 0;
    }
}
