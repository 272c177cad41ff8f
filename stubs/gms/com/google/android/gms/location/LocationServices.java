// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Entry point of the location API.
 */
public final class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
