// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Reads an invitation from the activity's launching intent: there is one when that intent
 * carries a deep link (intent data).
 */
public class AppInviteApi {
    private static final int NO_INVITATION = 16;

    AppInviteApi() {
    }

    /**
     * Ignores launchDeepLink, which in Play services launches the deep link.
     */
    public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity,
                                                                  boolean launchDeepLink) {
        Intent intent = activity.getIntent();
        AppInviteInvitationResult result;
        if (intent != null && intent.getData() != null) {
            result = new AppInviteInvitationResult(new Status(0), intent);
        } else {
            result = new AppInviteInvitationResult(new Status(NO_INVITATION), null);
        }
        return new PendingResult<AppInviteInvitationResult>(result);
    }
}
