/*
 * Process-wide, lazily created singleton that relays a preference-change code to a single
 * listener; setting a listener replaces the previous one, and notifyChanged does nothing while
 * none is set.
 */
package com.lge.videoplayer.gadgets.subtitle;

public class PreferenceActivityModel {
    private static PreferenceActivityModel sInstance;

    private OnPreferenceChangedListener mListener;

    private PreferenceActivityModel() {
    }

    public static PreferenceActivityModel getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceActivityModel();
        }
        return sInstance;
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        mListener = listener;
    }

    public void notifyChanged(int preferItem) {
        if (mListener != null) {
            mListener.onChange(preferItem);
        }
    }

    public interface OnPreferenceChangedListener {
        void onChange(int preferItem);
    }
}
