/*
 * Enumerates four plan values, P1 to P4, exposed as a Kotlin entries list built once.
 */
package com.galvino.core.share.data.extensions;


import kotlin.enums.EnumEntries;

public enum V5AdPlan {
    P1, P2, P3, P4;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
