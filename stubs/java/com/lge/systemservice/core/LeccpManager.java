package com.lge.systemservice.core;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's SmartShare (LECCP) service and the renderers it reaches. It holds the
 * cards the host adds, takes play requests for them, changes each card's play action as a
 * renderer would (a playing card advances one second per second and stops at the end of the
 * media, whose length it reads from the media when the request does not give it), and reports
 * back to the registered listeners on the main looper.
 */
public class LeccpManager {

    /** Callbacks of the service; each does nothing unless overridden. */
    public abstract static class LeccpListener {
        public void onStatusChanged(LeccpInfo.Status status) {
        }

        public void onCardAdded(LeccpInfo.Card card) {
        }

        public void onCardUpdated(LeccpInfo.Card card) {
        }

        public void onCardRemoved(String cardId) {
        }

        public void onCardActionUpdated(String cardId, LeccpInfo.Action action) {
        }

        public void onResponseAction(String requestId, String cardId, boolean result, int reason) {
        }
    }

    private static final int ACTION_TYPE_PLAY = 0;

    private static final int STATE_STOPPED = 0;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;

    private static final int STOP_REASON_REQUEST = 0;
    private static final int STOP_REASON_END = 1;

    /** Response reasons: 0 = done; failures are negative. */
    private static final int REASON_OK = 0;
    private static final int REASON_FAILED = -1;
    private static final int REASON_NOT_SUPPORTED = -5;
    private static final int REASON_NO_DEVICE = -11;

    private static final int MAX_VOLUME = 100;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<LeccpListener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<String, LeccpInfo.Card> mCards = new LinkedHashMap<>();
    private boolean mDiscovering;
    private int mLastRequestId;
    private boolean mClockRunning;

    private final Runnable mClock = new Runnable() {
        @Override
        public void run() {
            advanceClock();
        }
    };

    LeccpManager(Context context) {
        mContext = context;
    }

    public void register(LeccpListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregister(LeccpListener listener) {
        mListeners.remove(listener);
    }

    public synchronized List<LeccpInfo.Card> getCards() {
        return new ArrayList<>(mCards.values());
    }

    public synchronized List<LeccpInfo.Card> getCards(int[] types) {
        List<LeccpInfo.Card> cards = new ArrayList<>();
        for (LeccpInfo.Card card : mCards.values()) {
            for (int type : types) {
                if (card.type == type) {
                    cards.add(card);
                    break;
                }
            }
        }
        return cards;
    }

    public synchronized LeccpInfo.Card getCard(String cardId) {
        return cardId == null ? null : mCards.get(cardId);
    }

    public synchronized void startActiveWifiDiscovery(int[] types) {
        mDiscovering = true;
    }

    public synchronized void stopActiveWifiDiscovery() {
        mDiscovering = false;
    }

    /** Host side: whether the app has active discovery running. */
    public synchronized boolean isDiscovering() {
        return mDiscovering;
    }

    /** Host side: a device appeared; listeners get onCardAdded. */
    public void addCard(final LeccpInfo.Card card) {
        synchronized (this) {
            mCards.put(card.id, card);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LeccpListener listener : mListeners) {
                    listener.onCardAdded(card);
                }
            }
        });
    }

    /** Host side: a device went away; listeners get onCardRemoved. */
    public void removeCard(final String cardId) {
        synchronized (this) {
            if (mCards.remove(cardId) == null) {
                return;
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LeccpListener listener : mListeners) {
                    listener.onCardRemoved(cardId);
                }
            }
        });
    }

    /**
     * Applies the request to the card's play action and returns the request id. The answer comes
     * through onResponseAction, followed on success by onCardActionUpdated with the new state.
     */
    public String requestAction(final String cardId, LeccpInfo.ActionRequest request) {
        final String requestId;
        final int reason;
        LeccpInfo.Action updated = null;
        synchronized (this) {
            requestId = String.valueOf(++mLastRequestId);
            LeccpInfo.Card card = cardId == null ? null : mCards.get(cardId);
            if (card == null) {
                reason = REASON_NO_DEVICE;
            } else {
                LeccpInfo.Action action = playActionOf(card);
                reason = apply(action.playAction, request);
                if (reason == REASON_OK) {
                    updated = snapshot(action);
                }
            }
            startClockIfPlaying();
        }
        final LeccpInfo.Action report = updated;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LeccpListener listener : mListeners) {
                    listener.onResponseAction(requestId, cardId, reason == REASON_OK, reason);
                }
                if (report != null) {
                    for (LeccpListener listener : mListeners) {
                        listener.onCardActionUpdated(cardId, report);
                    }
                }
            }
        });
        return requestId;
    }

    private int apply(LeccpInfo.Action.PlayAction play, LeccpInfo.ActionRequest request) {
        switch (request.mPlayActionType) {
            case 0: // play
                if (request.mMediaInfos.isEmpty()) {
                    return REASON_NOT_SUPPORTED;
                }
                LeccpInfo.MediaInfo media = request.mMediaInfos.get(0);
                String mime = media.mMimeType;
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    return REASON_NOT_SUPPORTED;
                }
                play.mediaInfo = media;
                play.maxPosition = media.mDuration > 0 ? media.mDuration : lengthOf(media.mUri);
                play.currentPosition = clamp(request.mPosition, play.maxPosition);
                play.stopReason = STOP_REASON_REQUEST;
                play.state = STATE_PLAYING;
                return REASON_OK;
            case 1: // stop
                play.state = STATE_STOPPED;
                play.stopReason = STOP_REASON_REQUEST;
                return REASON_OK;
            case 2: // pause
                if (play.state != STATE_PLAYING) {
                    return REASON_FAILED;
                }
                play.state = STATE_PAUSED;
                return REASON_OK;
            case 3: // resume
                if (play.state != STATE_PAUSED) {
                    return REASON_FAILED;
                }
                play.state = STATE_PLAYING;
                return REASON_OK;
            case 4: // seek
                if (play.state == STATE_STOPPED) {
                    return REASON_FAILED;
                }
                play.currentPosition = clamp(request.mPosition, play.maxPosition);
                return REASON_OK;
            case 5: // volume up
                play.volume = Math.min(MAX_VOLUME, play.volume + 1);
                return REASON_OK;
            case 6: // volume down
                play.volume = Math.max(0, play.volume - 1);
                return REASON_OK;
            case 7: // mute
                play.isMute = true;
                return REASON_OK;
            case 8: // unmute
                play.isMute = false;
                return REASON_OK;
            default:
                return REASON_NOT_SUPPORTED;
        }
    }

    /** The length of the media in seconds, as the renderer finds it on loading it; 0 if unknown. */
    private int lengthOf(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, uri);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Integer.parseInt(ms) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // nothing held
            }
        }
    }

    private static int clamp(int position, int max) {
        if (position < 0) {
            return 0;
        }
        return max > 0 && position > max ? max : position;
    }

    private static LeccpInfo.Action playActionOf(LeccpInfo.Card card) {
        for (LeccpInfo.Action action : card.actions) {
            if (action.type == ACTION_TYPE_PLAY) {
                return action;
            }
        }
        LeccpInfo.Action action = new LeccpInfo.Action(ACTION_TYPE_PLAY);
        card.actions.add(action);
        return action;
    }

    /** The report handed to listeners: a copy, so later changes do not show in earlier reports. */
    private static LeccpInfo.Action snapshot(LeccpInfo.Action action) {
        LeccpInfo.Action copy = new LeccpInfo.Action(action.type);
        LeccpInfo.Action.PlayAction from = action.playAction;
        copy.playAction.state = from.state;
        copy.playAction.stopReason = from.stopReason;
        copy.playAction.isMute = from.isMute;
        copy.playAction.volume = from.volume;
        copy.playAction.currentPosition = from.currentPosition;
        copy.playAction.maxPosition = from.maxPosition;
        copy.playAction.mediaInfo = from.mediaInfo;
        copy.connectAction.state = action.connectAction.state;
        return copy;
    }

    /** Media of known length advances while playing; holds the lock. */
    private void startClockIfPlaying() {
        if (mClockRunning) {
            return;
        }
        for (LeccpInfo.Card card : mCards.values()) {
            for (LeccpInfo.Action action : card.actions) {
                if (action.type == ACTION_TYPE_PLAY && action.playAction.state == STATE_PLAYING
                        && action.playAction.maxPosition > 0) {
                    mClockRunning = true;
                    mMainHandler.postDelayed(mClock, 1000);
                    return;
                }
            }
        }
    }

    private void advanceClock() {
        final List<String> ids = new ArrayList<>();
        final List<LeccpInfo.Action> reports = new ArrayList<>();
        synchronized (this) {
            mClockRunning = false;
            for (LeccpInfo.Card card : mCards.values()) {
                for (LeccpInfo.Action action : card.actions) {
                    LeccpInfo.Action.PlayAction play = action.playAction;
                    if (action.type != ACTION_TYPE_PLAY || play.state != STATE_PLAYING
                            || play.maxPosition <= 0) {
                        continue;
                    }
                    play.currentPosition = Math.min(play.currentPosition + 1, play.maxPosition);
                    if (play.currentPosition == play.maxPosition) {
                        play.state = STATE_STOPPED;
                        play.stopReason = STOP_REASON_END;
                    }
                    ids.add(card.id);
                    reports.add(snapshot(action));
                }
            }
            startClockIfPlaying();
        }
        for (int i = 0; i < ids.size(); i++) {
            for (LeccpListener listener : mListeners) {
                listener.onCardActionUpdated(ids.get(i), reports.get(i));
            }
        }
    }
}
