/*
 * Rebuilds parcelled objects of one of three types, chosen by the kind given at construction.
 * Kinds 2 and 3 yield the two proxy-mode singletons, and any other kind yields a TimestampedData
 * read from an int, a long and a string. Both methods cast to T unchecked, so a creator whose kind
 * does not match its T fails only where the result is used.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import app.main.SystemProxyMode
import app.main.AppProxyMode as WebProxyMode
import app.core.TimestampedData

// One creator shared by several parcelable types; kind selects which type is read.
// The app's kinds (2, 3, 23) of the shrinker-merged app/parcel/ParcelCreator.kt, which is not built.
@Suppress("UNCHECKED_CAST")
class ParcelCreator<T>(val kind: Int) : Parcelable.Creator<T> {
    /**
     * Each branch must read fields in exactly the order the matching writeToParcel wrote them; a
     * shifted read misaligns every later field.
     */
    override fun createFromParcel(source: Parcel): T = when (kind) {
        // These singletons carry no state, but the int written with them is still consumed so the
        // parcel position stays aligned.
        2 -> {
            source.readInt()
            WebProxyMode
        }
        3 -> {
            source.readInt()
            SystemProxyMode
        }
        else -> {
            // The fields are read in the order int, long, string. Kind 23 and any unknown kind
            // land here.
            TimestampedData(
                source.readInt(),
                source.readLong(),
                source.readString()
            )
        }
    } as T

    /**
     * The element type of each array must match the branch of createFromParcel with the same kind.
     */
    override fun newArray(size: Int): Array<T?> = (when (kind) {
        2 -> arrayOfNulls<WebProxyMode>(size)
        3 -> arrayOfNulls<SystemProxyMode>(size)
        else -> arrayOfNulls<TimestampedData>(size)
    }) as Array<T?>
}
