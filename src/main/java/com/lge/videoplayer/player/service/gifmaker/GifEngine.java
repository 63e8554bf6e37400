package com.lge.videoplayer.player.service.gifmaker;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.lge.videoplayer.util.VLog;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Encodes a segment of a video into an animated GIF on a worker thread. Frames are taken with
 * MediaMetadataRetriever and encoded with com.squareup.gifencoder. Progress (0..100) and the
 * result go to the IGifEncodingListener from the worker thread; onGifEncodingDone(true) means the
 * GIF could not be made, false that the file is written. A stopped or cancelled job reports
 * nothing and leaves no file behind.
 */
public class GifEngine {
    private static final String TAG = "GifEngine";

    /**
     * Each GIF frame is shown for 100 ms and covers 100 ms times the speed of the source, so the
     * GIF runs at the given play speed: at 0.5, 5000 ms of video give a 10-second GIF.
     */
    private static final int FRAME_DELAY_MS = 100;
    /**
     * Frames are scaled down so that the longer side is at most this many pixels.
     */
    private static final int MAX_FRAME_SIZE = 320;

    private final IGifEncodingListener mListener;
    private EncodingJob mJob;

    public GifEngine(IGifEncodingListener listener) {
        mListener = listener;
    }

    /**
     * A job still running is stopped first; only one GIF is made at a time.
     */
    public synchronized void makeGif(String srcPath, String dstPath, int startTimeMs, int endTimeMs,
                                     boolean isReverse, float playbackSpeed) {
        VLog.d(TAG, "makeGif " + srcPath + " -> " + dstPath + " [" + startTimeMs + ", " + endTimeMs
                + "] reverse=" + isReverse + " speed=" + playbackSpeed);
        EncodingJob previous = mJob;
        stopMakingGif();
        if (previous != null && previous != Thread.currentThread()) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        mJob = new EncodingJob(srcPath, dstPath, startTimeMs, endTimeMs, isReverse, playbackSpeed);
        mJob.start();
    }

    public synchronized void stopMakingGif() {
        if (mJob != null) {
            VLog.d(TAG, "stopMakingGif");
            mJob.mStopped = true;
            mJob = null;
        }
    }

    public void cancelMakingGif() {
        VLog.d(TAG, "cancelMakingGif");
        stopMakingGif();
    }

    private class EncodingJob extends Thread {
        private final String mSrcPath;
        private final String mDstPath;
        private final long[] mFrameTimesMs;
        volatile boolean mStopped;

        EncodingJob(String srcPath, String dstPath, int startTimeMs, int endTimeMs,
                    boolean isReverse, float playbackSpeed) {
            super("GifEngine");
            mSrcPath = srcPath;
            mDstPath = dstPath;

            float stepMs = FRAME_DELAY_MS * (playbackSpeed > 0 ? playbackSpeed : 1.0f);
            // At least one frame, even for an empty segment.
            int count = Math.max(1, (int) Math.ceil((endTimeMs - startTimeMs) / stepMs));
            mFrameTimesMs = new long[count];
            for (int i = 0; i < count; i++) {
                long timeMs = startTimeMs + (long) (i * stepMs);
                mFrameTimesMs[isReverse ? count - 1 - i : i] = timeMs;
            }
        }

        @Override
        public void run() {
            boolean isError = true;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            OutputStream out = null;
            try {
                retriever.setDataSource(mSrcPath);
                out = new BufferedOutputStream(new FileOutputStream(mDstPath));
                GifEncoder encoder = null;
                ImageOptions options = new ImageOptions().setDelay(FRAME_DELAY_MS, TimeUnit.MILLISECONDS);
                int width = 0;
                int height = 0;
                int lastProgress = -1;

                for (int i = 0; i < mFrameTimesMs.length && !mStopped; i++) {
                    Bitmap frame = retriever.getFrameAtTime(mFrameTimesMs[i] * 1000,
                            MediaMetadataRetriever.OPTION_CLOSEST);
                    // A time with no decodable frame is skipped.
                    if (frame != null) {
                        if (encoder == null) {
                            float scale = Math.min(1.0f, (float) MAX_FRAME_SIZE
                                    / Math.max(frame.getWidth(), frame.getHeight()));
                            width = Math.max(1, Math.round(frame.getWidth() * scale));
                            height = Math.max(1, Math.round(frame.getHeight() * scale));
                            encoder = new GifEncoder(out, width, height, 0);
                        }
                        Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
                        int[] pixels = new int[width * height];
                        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
                        if (scaled != frame) {
                            scaled.recycle();
                        }
                        frame.recycle();
                        encoder.addImage(pixels, width, options);
                    }

                    int progress = (i + 1) * 100 / mFrameTimesMs.length;
                    if (progress != lastProgress && !mStopped) {
                        lastProgress = progress;
                        mListener.onGifEncodingProgress(progress);
                    }
                }

                if (encoder != null && !mStopped) {
                    encoder.finishEncoding();
                    isError = false;
                } else if (encoder == null) {
                    VLog.e(TAG, "no frame in " + mSrcPath);
                }
            } catch (Exception e) {
                VLog.e(TAG, "encoding failed: " + e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    VLog.e(TAG, "close failed: " + e);
                    isError = true;
                }
                try {
                    retriever.release();
                } catch (Exception e) {
                    VLog.e(TAG, "release failed: " + e);
                }
            }

            if (isError || mStopped) {
                new File(mDstPath).delete();
            }
            if (!mStopped) {
                mListener.onGifEncodingDone(isError);
            }
        }
    }
}
