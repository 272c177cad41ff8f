// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Builds {@link CameraUpdate}s.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Works without MapsInitializer; Play services throws until maps are initialized.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
