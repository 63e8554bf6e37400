package com.lge.config;

import java.util.function.Supplier;

/**
 * Stand-in for the maker's feature configuration: the shape of the device's display. This
 * device has a plain rectangular display ("NORMAL"; a notched one would say "NOTCH").
 */
public class Features2 {

    private static final String DISPLAY_SHAPE = "NORMAL";

    public static Supplier<String> lge_display_shape() {
        return () -> DISPLAY_SHAPE;
    }
}
