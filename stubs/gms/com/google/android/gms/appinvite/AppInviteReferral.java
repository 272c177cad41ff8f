// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.appinvite;

import android.content.Intent;

/**
 * Reads the deep link of an invitation intent.
 */
public final class AppInviteReferral {

    private AppInviteReferral() {
    }

    /** The intent's data as a string, or null when there is none. */
    public static String getDeepLink(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return null;
        }
        return intent.getData().toString();
    }
}
