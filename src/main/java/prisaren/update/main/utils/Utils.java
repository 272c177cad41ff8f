/*
 * Static, stateless helpers: one asks whether a network is connected, one whether GPS or network
 * location is switched on, and one builds a Play services LocationRequest from four settings.
 */
package prisaren.update.main.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.location.LocationRequest;

/**
 * Connectivity, location settings and location request helpers.
 */
public class Utils {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough; a device with only network location switched on still counts
        // as enabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static LocationRequest buildLocationRequest(long interval, long fastestInterval, int priority, float smallestDisplacement) {
        return LocationRequest.create()
                .setInterval(interval)
                .setFastestInterval(fastestInterval)
                .setPriority(priority)
                .setSmallestDisplacement(smallestDisplacement);
    }
}
