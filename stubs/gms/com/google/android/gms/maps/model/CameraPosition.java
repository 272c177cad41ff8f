// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.maps.model;

/**
 * Where the camera looks: the point at the view centre and the zoom.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
