// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one {@link MapView}: keeps the markers and the camera (default target 0,0 at zoom 2)
 * and lets the view show them. Camera changes apply at once and do not call the camera move
 * listener; only drags on the view do.
 */
public class GoogleMap {

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;

    OnCameraMoveListener cameraMoveListener;
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("MarkerOptions needs a position");
        }
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        view.addMarkerView(marker, options.getIcon());
        return marker;
    }

    /**
     * Stored as given; Play services clamps latitude and keeps zoom within the map's range.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        view.placeMarkers();
    }

    /** Applies the update at once, then calls the callback's onFinish (if there is one). */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // durationMs is ignored; Play services animates and calls onFinish later.
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** Removes all markers. */
    public void clear() {
        markers.clear();
        view.removeMarkerViews();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Used by the view while it is dragged. */
    void setTarget(LatLng newTarget) {
        target = newTarget;
        view.placeMarkers();
    }
}
