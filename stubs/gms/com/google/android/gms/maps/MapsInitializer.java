// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Nothing needs initializing; always reports success (0).
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Always 0; Play services returns an error code when unavailable.
     */
    public static int initialize(Context context) {
        return 0;
    }
}
