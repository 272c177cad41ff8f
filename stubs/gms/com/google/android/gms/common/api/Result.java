// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.common.api;

/**
 * Result of an API call.
 */
public interface Result {
    Status getStatus();
}
