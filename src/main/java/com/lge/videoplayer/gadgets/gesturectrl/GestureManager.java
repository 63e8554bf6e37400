/*
 * Picks which gesture controller owns a touch stream and forwards the stream to it. On each down
 * the controller is cleared and chosen again. A zoomed view selects zoom; otherwise
 * TouchBehaviorDeterminer classifies the event, and the other controllers are reset so their
 * behaviors are hidden. The chosen controller then gets every event until the up, and its result
 * bits are OR'ed with the type bits. Key events go to all pooled controllers, and the 360-sound
 * flag suppresses fine-tune and zoom.
 */
package com.lge.videoplayer.gadgets.gesturectrl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lge.videoplayer.gadgets.touchbehavior.TouchBehaviorDeterminer;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;

import java.util.ArrayList;

public final class GestureManager {

    public static interface GesturePopupInterface {
        public void calledHelpGuideFromGestureManager();
    }

    private static final String TAG = "GestureManager";
    private static final String TAG1 = "ContextTrace";
    /**
     * Controller for the current stream; it is null between streams and after an up.
     */
    private GestureCtrl gestureCtrl = null;
    /**
     * Controller chosen for the most recent stream, kept after the up so resetGestureCtrl can
     * still reach it.
     */
    private GestureCtrl lastGestureCtrl = null;
    private TouchBehaviorDeterminer tbDet;
    // 전체 컨트롤은 이 안에서만 참조
    private ArrayList<GestureCtrl> gestureCtrlPool;
    private Context context = null;

    private FineTuneGestureCtrl ftGCtrl = null;
    private BrightnessGestureCtrl brtGCtrl = null;
    private VolumeGestureCtrl volGCtrl = null;

    private ZoomGestureCtrl zoomGCtrl = null;
    public static boolean sIS_SHOWED_VZW_GESTURE_POPUP = false;
    /**
     * When true, fine-tune and zoom gestures resolve to GEST_TYPE_NONE.
     */
    private boolean mSoundControlState = false;

    public GestureManager(Context context) {
        this.context = context;
        gestureCtrlPool = new ArrayList<GestureCtrl>();
        // The controllers must exist here because the zoom controller's scale detector is handed
        // to the determiner next.
        initGestureCtrls();
        tbDet = new TouchBehaviorDeterminer(context);
        if (VideoPlayerSettings.IS_SUPPORT_ZOOM_GESTURE) {
            tbDet.setScaleDetector(zoomGCtrl.getScaleGestureDetector());
        }
    }

    public void set360Soundstate(boolean state) {
        mSoundControlState = state;
    }

    private void setGestureCtrl(GestureCtrl gestCtrl) {
        gestureCtrl = gestCtrl;
        if (gestCtrl != null) {
            gestureCtrl.setContext(context);
            VLog.d(TAG1, "gestureCtrl.setContext( " + context);

        }
    }

    // GestureCtrl을 결정하는 부분
    private int findIntendedGestureCtrl(MotionEvent event) {

        if (zoomGCtrl.isZoomed()) {
            VLog.d(TAG, "findIntendedGestureCtrl:" + "GEST_TYPE_ZOOM");
            return GestureType.GEST_TYPE_ZOOM;
        } else {
            VLog.d(TAG, "findIntendedGestureCtrl: other");
            return tbDet.setMotionEvent(event);
        }

    }

    private int gestType;

    // GestureCtrl을 결정하는 부분
    private int determineGestureCtrl(MotionEvent event) {

        int gestType = findIntendedGestureCtrl(event);

        VLog.d(TAG, "gestureType: " + gestType);

        switch (gestType) {
            case GestureType.GEST_TYPE_BRIGHTNESS:
                // In desktop mode a brightness gesture is routed to the volume controller.
                volGCtrl.resetGestureCtrl();
                if (VideoUtil.isDesktopModeOn(context)) {
                    setGestureCtrl(volGCtrl);
                } else {
                    setGestureCtrl(brtGCtrl);
                }
                break;

            case GestureType.GEST_TYPE_FINETUNE:
                // Returning early leaves gestureCtrl unchanged, which is null on a fresh down.
                if (mSoundControlState) {
                    gestType = GestureType.GEST_TYPE_NONE;
                    return gestType;
                }
                brtGCtrl.resetGestureCtrl();
                volGCtrl.resetGestureCtrl();
                setGestureCtrl(ftGCtrl);
                break;
            case GestureType.GEST_TYPE_VOLUME:
                brtGCtrl.resetGestureCtrl();
                setGestureCtrl(volGCtrl);
                break;
            case GestureType.GEST_TYPE_ZOOM:
                if (mSoundControlState) {
                    gestType = GestureType.GEST_TYPE_NONE;
                    return gestType;
                }
                ftGCtrl.resetGestureCtrl();
                brtGCtrl.resetGestureCtrl();
                volGCtrl.resetGestureCtrl();
                setGestureCtrl(zoomGCtrl);
                break;
            case GestureType.GEST_TYPE_NONE:
                // Not determined..
                break;
        }
        VLog.d(TAG, "gestureType= " + gestType);
        return gestType;
    }

    // GestureCtrl클래스와 pool생성 함수
    private void initGestureCtrls() {

        // Assigning inside add keeps each named field and the pool pointing at the same instance;
        // the pool order is the key-event order.
        gestureCtrlPool.add(ftGCtrl = new FineTuneGestureCtrl(getContext()));
        gestureCtrlPool.add(brtGCtrl = new BrightnessGestureCtrl(getContext()));
        gestureCtrlPool.add(volGCtrl = new VolumeGestureCtrl(getContext()));
        gestureCtrlPool.add(zoomGCtrl = new ZoomGestureCtrl(getContext()));

    }

    /**
     * Only the zoom controller is forgotten after a reset, so a later reset still reaches the last
     * non-zoom controller.
     */
    public void resetGestureCtrl() {
        if (lastGestureCtrl != null) {
            lastGestureCtrl.resetGestureCtrl();
        }
        if (lastGestureCtrl == zoomGCtrl) {
            lastGestureCtrl = null;
        }
    }

    public void resetVolGestureCtrl() {
        if (volGCtrl != null) {
            volGCtrl.resetGestureCtrl();
        }

    }

    public void resetBrtGestureCtrl() {
        if (brtGCtrl != null) {
            brtGCtrl.resetGestureCtrl();
        }

    }

    // KeyEvent는 모든 컨트롤에 전달하고 반환 플래그를 합쳐서 반환
    public int setKeyEvent(KeyEvent event) {
        // OR-ing keeps any controller's flag even when the others return 0; for example, back
        // while zoomed yields GEST_ACT_ZOOM_RESTORED_TO_ORGNL.
        int rcode = GestureType.GEST_TYPE_NONE;
        for (GestureCtrl gstCtrl : gestureCtrlPool) {
            rcode = rcode | gstCtrl.setKeyEvent(event);
        }
        return rcode;
    }

    public int setMotionEvent(MotionEvent event) {

        gestType = GestureType.GEST_TYPE_NONE;
        try {

            // A down always starts a new stream, even if the previous one never saw its up.
            if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
                gestureCtrl = null;
            }
            if (gestureCtrl == null) {
                gestType = determineGestureCtrl(event);
                lastGestureCtrl = gestureCtrl;
            }
            // Type bits appear only on the event where the controller is chosen; for example,
            // GEST_TYPE_VOLUME (1 << 19) with GEST_ACT_HIDECTRBAR (2) gives 0x80002. Later events
            // carry only the controller's bits. A null gestureCtrl throws here, and the catch
            // returns GEST_TYPE_NONE.
            gestType = gestType | gestureCtrl.setMotionEvent(event);
            return gestType;
        } catch (NullPointerException e) {
            return GestureType.GEST_TYPE_NONE;
        } finally {

            // The finally block runs after both return paths, so an up always clears gestureCtrl.
            // The help popup is requested only if this up yielded exactly GEST_ACT_HIDECTRBAR, the
            // operator flag and tips setting are on, the popup flag is false and the context
            // implements GesturePopupInterface.
            if (MotionEvent.ACTION_UP == event.getActionMasked()) {

                VLog.d("GTAG", "gesture type : " + gestType);
                VLog.d("GTAG", "gesture mActivity : " + context);
                VLog.d("GTAG", "gesture VideoPlayerSettings.isSupportHelpSettingsVideoTips(context) : "
                        + VideoPlayerSettings.isSupportHelpSettingsVideoTips(context));

                if (context != null && context instanceof GesturePopupInterface
                        && gestType == GestureType.GEST_ACT_HIDECTRBAR && VideoPlayerSettings.IS_OPERATOR_VERIZON
                        && !sIS_SHOWED_VZW_GESTURE_POPUP
                        && VideoPlayerSettings.isSupportHelpSettingsVideoTips(context)) {
                    ((GesturePopupInterface) context).calledHelpGuideFromGestureManager();

                }
                gestureCtrl = null;
            }

        }

    }

    /**
     * Variant that determines a controller whenever none is set and clears it on up.
     */
    public int setMotionEvent1(MotionEvent event) {
        if (gestureCtrl == null) {
            gestType = determineGestureCtrl(event);
            if (gestureCtrl != null) {
                gestType |= gestureCtrl.setMotionEvent(event);
            }
        } else {
            VLog.d(TAG, "gestureCtrl set!!" + gestureCtrl);
            gestType |= gestureCtrl.setMotionEvent(event);
            if (MotionEvent.ACTION_UP == event.getActionMasked()) {
                VLog.d(TAG, "gestureCtrl is null!!" + gestureCtrl);
                gestureCtrl = null;
            }

        }
        return gestType;
    }

    /**
     * Variant that determines a controller only on down and never clears it on up; with no
     * controller it returns just the determination result.
     */
    public int setMotionEvent2(MotionEvent event) {
        int rcode = GestureType.GEST_TYPE_NONE;

        if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
            gestureCtrl = null;
            rcode = determineGestureCtrl(event);
        }
        if (gestureCtrl != null) {
            rcode = rcode | gestureCtrl.setMotionEvent(event);
        }
        return rcode;

    }

    // Context 관련
    public void setContext(Context context) {
        this.context = context;
        VLog.d(TAG1, "setContext( " + this.context);
    }

    public Context getContext() {
        VLog.d(TAG1, "getContext( " + this.context);
        return context;
    }

    /**
     * Only zoom and fine-tune return a controller, and every other type yields null. A null field
     * first triggers initGestureCtrls.
     */
    public GestureCtrl getGestureCtrl(int type) {

        GestureCtrl tempGestCtrl = null;

        switch (type) {
            case GestureType.GEST_TYPE_BRIGHTNESS:
                break;

            case GestureType.GEST_TYPE_VOLUME:
            case GestureType.GEST_TYPE_VERTICAL:
                break;
            case GestureType.GEST_TYPE_ZOOM:
                VLog.d(TAG1, "getGestureCtrl:" + "GEST_TYPE_ZOOM ");
                tempGestCtrl = zoomGCtrl;
                if (tempGestCtrl == null) {
                    VLog.d(TAG1, "zoomGCtrl is null ");
                    initGestureCtrls();
                    tempGestCtrl = zoomGCtrl;
                }
                break;
            case GestureType.GEST_TYPE_FINETUNE:
                VLog.d(TAG1, "getGestureCtrl:" + "GEST_TYPE_FINETUNE ");
                tempGestCtrl = ftGCtrl;
                if (tempGestCtrl == null) {
                    VLog.d(TAG1, "ftGstCtrl is null ");
                    initGestureCtrls();
                    tempGestCtrl = ftGCtrl;
                }
                break;
            case GestureType.GEST_TYPE_HORIZONTAL:
                break;
            case GestureType.GEST_TYPE_NONE:
                // Not determined..
                break;
        }

        return tempGestCtrl;
    }

    public boolean getIsZoomed() {
        return zoomGCtrl.isZoomed();
    }

}
