// Stand-in for the SmartLocation library: asks Android's LocationManager for one GPS fix.
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class SmartLocation {
    /** The fix asked for and not received yet; stop() cancels it. */
    private static LocationListener pending;

    private final LocationManager locationManager;

    private SmartLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public SmartLocation location() {
        return this;
    }

    public SmartLocation activity() {
        // The library's activity() returns an activity recognition control, not this.
        return this;
    }

    public SmartLocation oneFix() {
        return this;
    }

    public void start(final OnLocationUpdatedListener listener) {
        stop();
        pending = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                pending = null;
                listener.onLocationUpdated(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) { }

            @Override
            public void onProviderEnabled(String provider) { }

            @Override
            public void onProviderDisabled(String provider) { }
        };
        // Always one GPS fix, oneFix() or not; the library defaults to fused location from Play
        // Services.
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, pending, Looper.getMainLooper());
    }

    public void stop() {
        if (pending != null) {
            locationManager.removeUpdates(pending);
            pending = null;
        }
    }
}
