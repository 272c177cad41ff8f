// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * A plain view holding one {@link GoogleMap}. No tiles are drawn; each marker is a clickable
 * ImageView child (tag: the Marker, content description: its title), placed with a Web-Mercator
 * projection around the camera target: the world is 256 * 2^zoom pixels wide, and the camera
 * target is at the view centre. The marker's bottom centre sits on its point.
 * A tap (down/up within touch slop) reports the point under the finger to the map click
 * listener; a drag moves the camera target against the finger and calls the camera move
 * listener on each move.
 */
public class MapView extends FrameLayout {
    private static final double MAX_LATITUDE = 85.05112878;
    private static final int DEFAULT_MARKER_DP = 24;
    private static final double MAX_PIXEL = 1000000;

    private final GoogleMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * These do nothing here, whereas Play services' MapView needs them forwarded to work.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeMarkers();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only tap and one-finger drag are handled; no pinch zoom, fling or rotation as in Play
        // services.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float fromDownX = x - downX;
                    float fromDownY = y - downY;
                    dragging = fromDownX * fromDownX + fromDownY * fromDownY > touchSlop * touchSlop;
                }
                if (dragging) {
                    float dx = x - lastX;
                    float dy = y - lastY;
                    lastX = x;
                    lastY = y;
                    // The point that was at centre - delta comes to the centre.
                    map.setTarget(fromScreen(getWidth() / 2f - dx, getHeight() / 2f - dy));
                    if (map.cameraMoveListener != null) {
                        map.cameraMoveListener.onCameraMove();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging && map.mapClickListener != null) {
                    map.mapClickListener.onMapClick(fromScreen(x, y));
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    void addMarkerView(Marker marker, BitmapDescriptor icon) {
        ImageView markerView = new ImageView(getContext());
        if (icon != null && icon.getResourceId() != 0) {
            markerView.setImageResource(icon.getResourceId());
        } else {
            markerView.setImageDrawable(defaultMarkerDrawable(icon != null ? icon.getHue() : 0f));
        }
        markerView.setTag(marker);
        markerView.setContentDescription(marker.getTitle());
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.markerClickListener != null) {
                    // The returned flag is ignored; in Play services false centres the marker and
                    // shows its info window.
                    map.markerClickListener.onMarkerClick((Marker) v.getTag());
                }
            }
        });
        addView(markerView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeMarkers();
    }

    void removeMarkerViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getTag() instanceof Marker) {
                removeViewAt(i);
            }
        }
    }

    /** Lays each marker view out at its projected point, bottom centre on the point. */
    void placeMarkers() {
        CameraPosition camera = map.getCameraPosition();
        double scale = worldSize(camera.zoom);
        double centreX = getWidth() / 2.0;
        double centreY = getHeight() / 2.0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getTag() instanceof Marker)) {
                continue;
            }
            LatLng position = ((Marker) child.getTag()).getPosition();
            double x = centreX + (position.longitude - camera.target.longitude) / 360.0 * scale;
            double y = centreY + (mercatorY(position.latitude) - mercatorY(camera.target.latitude)) * scale;
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left = toPixel(x) - width / 2;
            int bottom = toPixel(y);
            child.layout(left, bottom - height, left + width, bottom);
        }
    }

    /** The point shown at a pixel of this view. */
    private LatLng fromScreen(float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        double scale = worldSize(camera.zoom);
        double longitude = camera.target.longitude + (x - getWidth() / 2.0) * 360.0 / scale;
        double worldY = mercatorY(camera.target.latitude) + (y - getHeight() / 2.0) / scale;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
        return new LatLng(latitude, longitude);
    }

    /** Rounds to a pixel, keeping far-away points far off screen instead of overflowing. */
    private static int toPixel(double value) {
        return (int) Math.round(Math.max(-MAX_PIXEL, Math.min(MAX_PIXEL, value)));
    }

    private static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    /** Web-Mercator y of a latitude, 0 at the top and 1 at the bottom of the world. */
    private static double mercatorY(double latitude) {
        double clamped = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(clamped));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private ShapeDrawable defaultMarkerDrawable(float hue) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        int size = Math.round(DEFAULT_MARKER_DP * getResources().getDisplayMetrics().density);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        return drawable;
    }
}
