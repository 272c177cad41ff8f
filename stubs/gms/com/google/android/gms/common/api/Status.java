// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.common.api;

/**
 * Status of an API call; code 0 means success.
 */
public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Only 0 counts as success; Play services also accepts negative codes.
     */
    public boolean isSuccess() {
        return statusCode == 0;
    }
}
