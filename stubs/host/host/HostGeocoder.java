package host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's geocoding service, standing in for the network one: it knows the places the host
 * told it of (the start's --place, the tests) and answers a position with the places within
 * about a kilometre of it, nearest first.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    private static final List<Address> sPlaces = new ArrayList<>();

    /** Tells the service of a place: its position and its address line. */
    public static void addPlace(double latitude, double longitude, String addressLine) {
        Address a = new Address(Locale.getDefault());
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        a.setAddressLine(0, addressLine);
        sPlaces.add(a);
    }

    static void reset() {
        sPlaces.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> near = new ArrayList<>();
        for (Address a : sPlaces) {
            if (Math.abs(a.getLatitude() - latitude) < 0.01 && Math.abs(a.getLongitude() - longitude) < 0.01) {
                near.add(a);
            }
        }
        near.sort((a, b) -> Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
        return near.subList(0, Math.min(maxResults, near.size()));
    }

    private static double distance(Address a, double latitude, double longitude) {
        return Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude);
    }
}
