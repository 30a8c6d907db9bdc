/*
 * Enumerates five routing modes, each carrying a single-digit string code.
 */
package com.galvino.core.v2ray.dto;


import kotlin.enums.EnumEntries;

public enum ERoutingMode {
    GLOBAL_PROXY("0"),
    BYPASS_LAN("1"),
    BYPASS_MAINLAND("2"),
    BYPASS_LAN_MAINLAND("3"),
    GLOBAL_DIRECT("4");

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    /**
     * String code from "0" to "4" in declaration order, so BYPASS_MAINLAND carries "2"; it is
     * stored apart from the ordinal.
     */
    private final String value;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getValue() {
        return this.value;
    }

    private ERoutingMode(String value) {
        this.value = value;
    }
}
