/*
 * Ways to sort server groups: by server count or alphabetically.
 */
package com.galvino.core.share.data.store;

public enum GroupSortWay {
    ByServerCount,
    ByAlphabetical
}
