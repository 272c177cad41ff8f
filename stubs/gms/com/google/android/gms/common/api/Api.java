// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.common.api;

/**
 * Marker for an API that can be added to a {@link GoogleApiClient}.
 */
public class Api {
}
