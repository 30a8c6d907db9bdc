/*
 * Stand-in for com.google.android.ump.ConsentInformation of Google's User Messaging Platform (the
 * consent SDK, com.google.android.ump:user-messaging-platform), which isn't served here. This build
 * has no consent form to show: consent is not required, so ads may be requested.
 */
package com.google.android.ump;

public interface ConsentInformation {
    /** Whether ads may be requested under the user's consent; always true here. */
    boolean canRequestAds();
}
