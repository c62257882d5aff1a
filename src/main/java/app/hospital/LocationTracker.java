/*
 * Measures the straight-line distance between two coordinate pairs with android.location.Location;
 * its LocationListener callbacks do nothing.
 */
package app.hospital;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

public class LocationTracker implements LocationListener {
    private Context context;

    double latitude = 0.0;
    double longitude = 0.0;

    public LocationTracker(Context context) {
        this.context = context;
    }

    /**
     * Builds two throwaway Location objects and calls distanceTo, which returns metres as a float.
     * The int cast drops the fraction, so 149.9 m comes back as 149.
     */
    public int distanceBetween(double srcLat, double srcLng, double targetLat, double targetLng) {
        Location srcLocation = new Location("point A");
        srcLocation.setLatitude(srcLat);
        srcLocation.setLongitude(srcLng);

        Location targetLocation = new Location("point B");
        targetLocation.setLatitude(targetLat);
        targetLocation.setLongitude(targetLng);

        return (int) srcLocation.distanceTo(targetLocation);
    }

    @Override
    public void onLocationChanged(Location loc) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }
}
