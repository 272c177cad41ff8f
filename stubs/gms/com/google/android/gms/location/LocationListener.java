// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives location fixes from {@link FusedLocationProviderApi}.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
