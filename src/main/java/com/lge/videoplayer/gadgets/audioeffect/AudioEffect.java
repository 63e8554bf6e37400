/*
 * Defines integer code sets as constants in nested interfaces, one each for effect mode, audio
 * output path, playing media and an enable flag; every set also holds -1 under the same name
 * beside its own codes.
 */
package com.lge.videoplayer.gadgets.audioeffect;

public interface AudioEffect {

    public interface OAEPEffectMode {
        int OAEP_KEEP_CURRENT = -1;
        int NONE = 0;
        int DOLBY = 1;
        int PURE_SURROUND = 2;
        int ACCOUSTIC = 3;
        int BASSBOOST = 4;
        int CLASSICAL = 5;
        int CLEAR = 6;
        int COMFORT = 7;
        int DANCE = 8;
        int DEEP = 9;
        int ELECTRONIC = 10;
        int HIPHOP = 11;
        int JAZZ = 12;
        int LATIN = 13;
        int LIVE = 14;
        int PIANO = 15;
        int POP = 16;
        int PUREBYPASS = 17;
        int RNB = 18;
        int ROCK = 19;
        int TREBLE = 20;
        int XTRABASS = 21;
        int VOCAL = 22;
    }

    public interface OAEPAudioOutpath {
        int OAEP_KEEP_CURRENT = -1;
        /**
         * LgeAudioEffect's route detection returns only SPEAKER, HEADSET or BLUETOOTH from this
         * set, never NO_DEVICE.
         */
        int NO_DEVICE = 0;
        int SPEAKER = 1;
        int HEADSET = 2;
        int BLUETOOTH = 3;
    }

    public interface OAEPPlayingMedia {
        int OAEP_KEEP_CURRENT = -1;
        int NONE = 0;
        int MUSIC = 1;
        int VIDEO = 2;
    }

    public interface OAEPEnable {
        int OAEP_KEEP_CURRENT = -1;
        int ENABLE = 1;
    }
}
