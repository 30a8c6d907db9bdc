/*
 * Stand-in for com.google.android.ump.UserMessagingPlatform of Google's User Messaging Platform (the
 * consent SDK), which isn't served here: the entry point to the app's consent information, one per
 * process, under which consent is not required (see ConsentInformation).
 */
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {
    /**
     * Ads are always allowed and no consent is ever requested, while the SDK's answer follows the
     * stored consent status.
     */
    private static final ConsentInformation CONSENT_INFORMATION = () -> true;

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }
}
