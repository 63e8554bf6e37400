/*
 * Tracks the phone's call state through a TelephonyManager listener that runs only between
 * listenCall() and listenNone(). Each state change is forwarded to the context, which must
 * implement PhoneStateChangeInterface. Two flags record the state: mCallState follows the current
 * call, and mQuickCoverCallState stays set after any call until resetQuickCoverCallState() is
 * called.
 */
package com.lge.videoplayer.player;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lge.videoplayer.util.VLog;

public class PhoneState {
    private static final String  TAG = "PhoneState";

    /**
     * Set by the first callback and never cleared, so only the first callback in this object's
     * life is held back from the context.
     */
    private boolean mIsInit;
    private Context mContext;
    private TelephonyManager mTelephonyMgr;

    public PhoneState(Context context) {
        mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        mContext = context;
    }

    public void listenCall() {
        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void listenNone() {
        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    private boolean mCallState;
    public boolean getCallState() {
        return mCallState;
    }

    /**
     * Sticky: set on ringing or off-hook, left unchanged by idle, and cleared only by
     * resetQuickCoverCallState().
     */
    private boolean mQuickCoverCallState;
    public boolean getQuickCoverCallState() {
        VLog.d(TAG, "getQuickCoverCallState : " + mQuickCoverCallState);
        return mQuickCoverCallState;
    }
    public void resetQuickCoverCallState() {
        mQuickCoverCallState = false;
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Registering a listener makes it report the current state at once, and skipping that
            // first report keeps it from being forwarded as if it were a change.
            if (mIsInit) {
                ((PhoneStateChangeInterface)mContext).onCallStateChanged(state);
            } else {
                VLog.d(TAG, "skip call onCallStateChanged(state) callback");
            }
            mIsInit = true;
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    VLog.d(TAG, "CALL_STATE_IDLE");
                    mCallState = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    VLog.d(TAG, "CALL_STATE_OFFHOOK");
                    mCallState = true;
                    mQuickCoverCallState = true;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    VLog.d(TAG, "CALL_STATE_RINGING");
                    mCallState = true;
                    mQuickCoverCallState = true;
                    break;
            }
        }
    };

    public interface PhoneStateChangeInterface {
        void onCallStateChanged(int state);
    }
}
