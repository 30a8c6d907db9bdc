/*
 * Compares servers by the position of their country among favoriteKeywords. Countries that are not
 * listed all get rank ranks.size and compare equal, so a stable sort keeps their original order.
 */
package app.util

import com.galvino.core.share.data.dto.local.ProxyServer

/**
 * Orders servers of the preferred regions first, in the order the regions are listed; the other
 * servers follow in their original order. [kind] is the shrinker's case number of this
 * comparator; callers only use 1.
 */
class ComparatorBuilder(
    favoriteKeywords: Set<String>,
    private val kind: Int,
) : Comparator<ProxyServer> {
    /**
     * Set iteration order gives the rank: for {"DE", "US"}, DE maps to 0, US to 1, and any other
     * country to 2.
     */
    private val ranks = favoriteKeywords.withIndex().associate { it.value to it.index }

    override fun compare(a: ProxyServer, b: ProxyServer): Int {
        return (ranks[a.country] ?: ranks.size).compareTo(ranks[b.country] ?: ranks.size)
    }
}
