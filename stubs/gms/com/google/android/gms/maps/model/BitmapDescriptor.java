// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.maps.model;

/**
 * A marker image: a drawable resource, or (resource id 0) the default marker in a hue.
 */
public class BitmapDescriptor {
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** Drawable resource id, or 0 for the default marker. */
    public int getResourceId() {
        return resourceId;
    }

    /** Hue (0-360) of the default marker. */
    public float getHue() {
        return hue;
    }
}
