/*
 * Bundles the app context with the store that caches the app signature.
 */
package app.network

import android.content.Context
import com.galvino.core.share.data.store.SpecialStore

class SecurityContext(val app: Context, val specialStore: SpecialStore)
