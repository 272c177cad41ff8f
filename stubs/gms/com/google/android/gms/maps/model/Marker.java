// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.maps.model;

/**
 * A marker added to a map. Equality is identity, so markers can be used as map keys.
 */
public class Marker {
    /**
     * Final here; Maps Marker has setPosition.
     */
    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
