package com.lge.videoplayer.data;

import java.nio.ByteBuffer;

/**
 * The transformation matrix of an MP4 track header (ISO/IEC 14496-12, tkhd): nine big-endian
 * ints a, b, u, c, d, v, x, y, w. a, b, c, d, x and y are 16.16 fixed point, u, v and w 2.30.
 * Each constant turns the video by the angle in its name, as players read the matrix back.
 */
public final class Matrix {
    private static final int ONE_16_16 = 0x00010000;
    private static final int ONE_2_30 = 0x40000000;

    public static final Matrix ROTATE_0 = new Matrix(ONE_16_16, 0, 0, ONE_16_16);
    public static final Matrix ROTATE_90 = new Matrix(0, ONE_16_16, -ONE_16_16, 0);
    public static final Matrix ROTATE_180 = new Matrix(-ONE_16_16, 0, 0, -ONE_16_16);
    public static final Matrix ROTATE_270 = new Matrix(0, -ONE_16_16, ONE_16_16, 0);

    private final int mA;
    private final int mB;
    private final int mC;
    private final int mD;

    /**
     * A rotation: no translation (x, y 0), no perspective (u, v 0) and w 1.
     */
    private Matrix(int a, int b, int c, int d) {
        mA = a;
        mB = b;
        mC = c;
        mD = d;
    }

    /**
     * Writes the 36 bytes at the buffer's position, which moves past them.
     */
    public void getContent(ByteBuffer buffer) {
        buffer.putInt(mA);
        buffer.putInt(mB);
        buffer.putInt(0);
        buffer.putInt(mC);
        buffer.putInt(mD);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(ONE_2_30);
    }
}
