package com.galvino.core.share.data.extensions;

import common.HiltFactoryHelper;

import kotlin.enums.EnumEntries;

/**
 * Declaration order fixes ordinals and the order of getEntries.
 */
public enum V5AdPlan {
    P1, P2, P3, P4;

    private static final EnumEntries $ENTRIES = HiltFactoryHelper.entriesOf(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
