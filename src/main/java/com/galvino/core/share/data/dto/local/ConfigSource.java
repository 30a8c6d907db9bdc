/*
 * Lists the six places a configuration can come from, with a Kotlin entries list built once from
 * values() for iteration.
 */
package com.galvino.core.share.data.dto.local;


import kotlin.enums.EnumEntries;

public enum ConfigSource {
    Server, Fcs, Cache, Preset, Fallback, Import;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
