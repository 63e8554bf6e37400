/*
 * Loads the video player's feature flags and audio tuning values once, in the static initializer
 * that runs when the class is first used. The values come from an XML file under /product/etc that
 * is named after the package. The initializer first resets the config fields to their defaults,
 * then walks the start tags with a pull parser and stores each recognized tag's data attribute as
 * a raw string. The public getters interpret those strings on every call and fall back to fixed
 * values when a setting is absent. The four audio tuning strings are exposed directly as public
 * static fields.
 */
package com.lge.videoplayer.util;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VideoPlayerConfig {
    public final static String LOG_TAG = "VideoPlayerConfig";
    // config file path
    public final static String VIDEO_CONFIG_FULLPATH = "/product/etc/%s.xml";
    final static String VIDEO_PACKAGE_NAME = "com.lge.videoplayer";
    /**
     * Logging switch for the loader; the static initializer recomputes it from logServiceEnable
     * before any loader logging happens.
     */
    static boolean log_on = true;
    //log enable/disable
    static int logServiceEnable = 1; // 1 is log enable

    // config variables
    private static String support_dual_speaker = null;
    private static String gesture_tracking_distance = null;
    private static String support_dsdp = "true";
    private static String support_entry_time_log = null;
    private static String speed_limit_needed = null;
    private static String speed_max = null;
    public static String sVirtualizer_strength_headset = "716"; // default value
    public static String sVirtualizer_strength_speaker = "800"; // default value
    public static String sPresetReverb_headset = "4"; // default value
    public static String sPresetReverb_speaker = "2"; // default value

    /**
     * Used only by isMaxSpeed. The match is case-sensitive, so a data value of "TRUE" counts as
     * not needed.
     */
    private static boolean isSpeedLimitNeeded() {
        return speed_limit_needed != null && "true".equals(speed_limit_needed);
    }

    public static boolean isSupport_Dual_Speaker() {
        return support_dual_speaker != null && "true".equals(support_dual_speaker);
    }

    /**
     * Example: with speed_limit_needed "true" and speed_max "1.5" this returns 1.5; if either is
     * missing it returns 2.0. A non-numeric speed_max makes Float.parseFloat throw
     * NumberFormatException out of this method.
     */
    public static float isMaxSpeed() {
        /* Default value Check */
        float frSpeedMax = 2.0f;
        if (isSpeedLimitNeeded() && speed_max != null) {
            frSpeedMax = Float.parseFloat(speed_max);
            VLog.e(LOG_TAG,"speed_max = " + speed_max);
        }
        return frSpeedMax;
    }

    /* The threshold of the gesture Tracking distance */
    public static float get_GestrueTrackingDistance() {
        // -1.0 is the result whenever the file supplied no gesture_tracking_distance tag; a
        // non-numeric value throws NumberFormatException.
        float frGesturedistanceMax = -1.0f;
        if (gesture_tracking_distance != null) {
            frGesturedistanceMax = Float.parseFloat(gesture_tracking_distance);
            Log.e(LOG_TAG,"gesture_tracking_distance = " + gesture_tracking_distance);
            Log.e(LOG_TAG,"f = " + frGesturedistanceMax);
        }
        return frGesturedistanceMax;
    }

    /**
     *@return whether DSDP is disabled in Video Player.
     */
    public static boolean isDsdpDisabled() {
        // Only the exact string "false" disables DSDP. Both the "true" default and a null left by
        // a tag without a data attribute count as enabled.
        return support_dsdp != null && "false".equals(support_dsdp);
    }

    /**
     * enable entry log by check the supported product
     */
    public static boolean isEnableEntryLog(){
        // Only presence matters: a support_entry_time_log tag with any data value, even "false",
        // turns the entry log on.
        if(support_entry_time_log!=null)
            return true;
        else
            return false;
    }

    static {
        // Static field initializers above run before this block in textual order, so
        // logServiceEnable already holds its declared value here.
        VideoPlayerConfig.log_on = true; //default value
        Log.i(LOG_TAG, "log_on 1 is log enable => log_on value : "
                + VideoPlayerConfig.logServiceEnable);
        VideoPlayerConfig.log_on = (VideoPlayerConfig.logServiceEnable == 1) ? true
                : false;

        // config file load
        FileInputStream fis = null;
        InputStreamReader isr = null;
        // config variables initialized
        long time = System.currentTimeMillis();
        if (VideoPlayerConfig.log_on) Log.i(LOG_TAG, "Loading Video Config...");
        // Re-assigns the declared defaults so that parsing starts from known values before any tag
        // overrides them.
        support_dual_speaker = null;
        gesture_tracking_distance = null;
        support_dsdp = "true";
        support_entry_time_log = null;
        speed_limit_needed = null;
        speed_max = null;
        sVirtualizer_strength_headset = "716";
        sVirtualizer_strength_speaker = "800";
        sPresetReverb_headset = "4";
        sPresetReverb_speaker = "2";

        try {
            // The package name is substituted into the path template's %s, giving the
            // package-named XML file under /product/etc.
            String filename = String.format(VIDEO_CONFIG_FULLPATH, VIDEO_PACKAGE_NAME);
            if (VideoPlayerConfig.log_on) Log.i(LOG_TAG, "Config filename = " + filename);

            fis = new FileInputStream(filename);
            isr = new InputStreamReader(fis);
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(isr);

            // read xml tags.
            int eventType = parser.getEventType();
            String tag = "";
            // Tags are honoured only after a video_configration start tag has been seen; tags
            // before it are skipped.
            boolean video_configration = false;

            // Only START_TAG events are inspected. Text, end tags and attributes of unrecognized
            // tags are passed over by parser.next().
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    // Once set, the flag is never cleared, so recognized tags after the closing
                    // video_configration tag are still applied. A log_level tag is matched but has
                    // no effect.
                    if (!video_configration
                            && "video_configration".equals(tag)) {
                        video_configration = true;
                    } else if (video_configration && "log_level".equals(tag)) {
                    } else if (video_configration
                            && "support_dual_speaker".equals(tag)) {
                        // getAttributeValue returns null when the tag has no data attribute, so a
                        // bare tag replaces any default with null.
                        support_dual_speaker = parser.getAttributeValue(null, "data");
                    } else if (video_configration
                            && "gesture_tracking_distance".equals(tag)) {
                        gesture_tracking_distance = parser.getAttributeValue(null, "data");
                    } else if (video_configration
                            && "support_dsdp".equals(tag)) {
                        support_dsdp = parser.getAttributeValue(null, "data");
                    } else if (video_configration
                            && "support_entry_time_log".equals(tag)) {
                        support_entry_time_log = parser.getAttributeValue(null, "data");
                    } else if (video_configration
                            && "speed_limit_needed".equals(tag)) {
                        speed_limit_needed = parser.getAttributeValue(null, "data");
                    } else if (video_configration
                            && "speed_max".equals(tag)) {
                        speed_max = parser.getAttributeValue(null, "data");
                    } else if (video_configration) {
                        if ("sVirtualizer_strength_headset".equals(tag))
                            sVirtualizer_strength_headset = parser.getAttributeValue(null, "data");
                        if ("sVirtualizer_strength_speaker".equals(tag))
                            sVirtualizer_strength_speaker = parser.getAttributeValue(null, "data");
                        if ("sPresetReverb_headset".equals(tag))
                            sPresetReverb_headset = parser.getAttributeValue(null, "data");
                        if ("sPresetReverb_speaker".equals(tag))
                            sPresetReverb_speaker = parser.getAttributeValue(null, "data");
                    }
                }
                eventType = parser.next();
            }

        } catch (FileNotFoundException e) {
            // A missing file keeps the defaults but sets these two fields to "false", which their
            // getters treat the same as null.
            Log.w(LOG_TAG, "video config file not found. Use default setting :: " + e.toString());
            support_dual_speaker = "false";
            speed_limit_needed = "false";
        } catch (Exception e) {
            // On any other failure, values parsed before the error stay set and the remaining
            // fields keep their defaults.
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try so that a failure closing one still lets the
            // other be closed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        // Logs how long loading took, measured from the start time taken before the defaults were
        // reset.
        if (VideoPlayerConfig.log_on) Log.i(LOG_TAG, "Ending Video Config..."
                + (System.currentTimeMillis() - time) + "msec");
    }
}
