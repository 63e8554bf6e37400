/*
 * Maps a capture orientation in degrees to a video rotation. The static block fills one fixed
 * lookup table per camera type once, when the class loads. getVideoRotation picks the table by
 * camera type and looks the degrees up in it.
 */
package com.lge.videoplayer.data;

import java.util.HashMap;

public class LivePhotoHashMap {
    private static final int DEGREES_0 = 0;
    private static final int DEGREES_90 = 90;
    private static final int DEGREES_180 = 180;
    private static final int DEGREES_270 = 270;

    private static final int REAR = 0;
    private static final int FRONT = 1;
    private static final int FRONT_FLIP = 2;

    private static HashMap<Integer, Integer> real = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> front = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> frontFlip = new HashMap<Integer, Integer>();

    static {
        // Rear table: each angle maps to the angle 90 degrees lower, with 0 wrapping to 270.
        real.put(DEGREES_90, DEGREES_0);
        real.put(DEGREES_180, DEGREES_90);
        real.put(DEGREES_270, DEGREES_180);
        real.put(DEGREES_0, DEGREES_270);

        //reversed Degree
        front.put(DEGREES_270, DEGREES_0);
        front.put(DEGREES_180, DEGREES_90);
        front.put(DEGREES_90, DEGREES_180);
        front.put(DEGREES_0, DEGREES_270);

        // Same keys as the front table, but the results for 180 and 0 are swapped: here they give
        // 270 and 90.
        frontFlip.put(DEGREES_270, DEGREES_0);
        frontFlip.put(DEGREES_180, DEGREES_270);
        frontFlip.put(DEGREES_90, DEGREES_180);
        frontFlip.put(DEGREES_0, DEGREES_90);
    }

    /**
     * Returns -1 for a camera type other than 0, 1 or 2. degrees must be 0, 90, 180 or 270, since
     * those are the only keys in each table. For example, rear 90 gives 0, front 90 gives 180 and
     * front flip 180 gives 270.
     */
    public static int getVideoRotation(int cameraType, int degrees) {
        int result = -1;
        switch (cameraType) {
            case REAR:
                result = real.get(degrees);
                break;
            case FRONT:
                result = front.get(degrees);
                break;
            case FRONT_FLIP:
                result = frontFlip.get(degrees);
                break;
            default:
                break;
        }
        return result;
    }
}
