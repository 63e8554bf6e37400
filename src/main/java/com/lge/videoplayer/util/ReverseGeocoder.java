package com.lge.videoplayer.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

/**
 * Turns a latitude and longitude into a postal address with the system geocoder.
 */
public class ReverseGeocoder {
    private static final String TAG = "ReverseGeocoder";
    private final Geocoder mGeocoder;

    public ReverseGeocoder(Context context) {
        mGeocoder = new Geocoder(context);
    }

    /**
     * Returns null when the geocoder finds nothing or fails (no network, no backend).
     */
    public Address lookupAddress(double latitude, double longitude) {
        try {
            List<Address> addresses = mGeocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            VLog.e(TAG, "lookupAddress failed: " + e);
        }
        return null;
    }

    /**
     * All address lines joined with ", ".
     */
    public String getFullAddressLineString(Address address) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address.getAddressLine(i));
        }
        return sb.toString();
    }
}
