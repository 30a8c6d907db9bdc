/*
 * Case-insensitive name order: "apple" sorts before "Banana", and "Chrome" ties with "chrome" at
 * zero.
 */
package billing

import com.galvino.core.share.data.dto.local.ProxyApp

/** Orders the installed apps of the per-app proxy list by name, ignoring case. */
class SortComparator(private val kind: Int) : Comparator<ProxyApp> {
    override fun compare(a: ProxyApp, b: ProxyApp): Int = a.appName.compareTo(b.appName, ignoreCase = true)
}
