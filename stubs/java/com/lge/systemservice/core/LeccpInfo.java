package com.lge.systemservice.core;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's connectivity (LECCP) data types: renderer cards, their actions, the
 * media sent to them and the requests that drive them. Plain holders; LeccpManager fills them.
 */
public class LeccpInfo {

    /** Service status, passed to LeccpListener.onStatusChanged. */
    public static class Status {
    }

    /** A device found by the service. type: 2 = Miracast sink, 8 = media renderer, 10 = cast device. */
    public static class Card {
        public String id;
        public String name;
        public int type;
        public int connectionState;
        public int detailState;
        public int deviceType;
        public List<Action> actions = new ArrayList<>();

        public Card(String id, String name, int type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }
    }

    /** What a card is doing: type 0 = playing media (playAction), 2 = screen connection (connectAction). */
    public static class Action {
        public int type;
        public PlayAction playAction = new PlayAction();
        public ConnectAction connectAction = new ConnectAction();

        public Action(int type) {
            this.type = type;
        }

        /**
         * state: 0 = stopped, 1 = loading, 2 = playing, 3 = paused. stopReason (with state 0):
         * 0 = stopped on request, 1 = end of the media, 2 = cannot play, 3 = disconnected.
         * Positions are in seconds; currentPosition -1 = unknown.
         */
        public static class PlayAction {
            public int state;
            public int stopReason;
            public boolean isMute;
            public int volume;
            public int currentPosition;
            public int maxPosition;
            public MediaInfo mediaInfo;
        }

        /** state: 0 = disconnected, 2 = connected, 3 = paused. */
        public static class ConnectAction {
            public int state;
        }
    }

    /** The media a play request hands to a renderer. */
    public static class MediaInfo {
        private final String mId;
        final Uri mUri;
        String mTitle;
        String mArtist;
        String mMimeType;
        int mMediaType;
        long mDate;
        long mSize;
        int mWidth;
        int mHeight;
        int mDuration;

        public MediaInfo(String id, Uri uri) {
            mId = id;
            mUri = uri;
        }

        public String getId() {
            return mId;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setArtist(String artist) {
            mArtist = artist;
        }

        public void setMimeType(String mimeType) {
            mMimeType = mimeType;
        }

        public void setMediaType(int mediaType) {
            mMediaType = mediaType;
        }

        public void setDate(long date) {
            mDate = date;
        }

        public void setSize(long size) {
            mSize = size;
        }

        public void setWidth(int width) {
            mWidth = width;
        }

        public void setHeight(int height) {
            mHeight = height;
        }

        /** In seconds, the unit of the card's positions. */
        public void setDuration(int duration) {
            mDuration = duration;
        }
    }

    /** A request to a card, built through PlayRequest. */
    public static class ActionRequest {
        int mPlayActionType;
        int mPosition;
        final List<MediaInfo> mMediaInfos = new ArrayList<>();

        ActionRequest() {
        }

        /**
         * Play action types: 0 = play mediaInfo from position, 1 = stop, 2 = pause, 3 = resume,
         * 4 = seek to position, 5 = volume up, 6 = volume down, 7 = mute, 8 = unmute.
         */
        public static class PlayRequest {
            private final ActionRequest mRequest = new ActionRequest();

            public PlayRequest() {
            }

            public void setPlayActionType(int type) {
                mRequest.mPlayActionType = type;
            }

            public void setPosition(int position) {
                mRequest.mPosition = position;
            }

            public void addMediaInfo(MediaInfo info) {
                mRequest.mMediaInfos.add(info);
            }

            public ActionRequest getActionRequest() {
                return mRequest;
            }
        }
    }
}
