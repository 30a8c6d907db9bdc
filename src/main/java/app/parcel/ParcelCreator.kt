/*
 * Rebuilds objects of many unrelated types from a Parcel, and the integer kind fixed at
 * construction chooses the type, so one Parcelable.Creator class can serve as the CREATOR for each
 * of them. createFromParcel reads fields in a fixed order for each kind, and that order has to
 * mirror the order the matching writer used; reading in any other order shifts every later value.
 * newArray uses the same kind-to-type mapping to make typed arrays. Any kind not listed, negative
 * ones included, falls through to the settings-state branch in both methods.
 */
package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.c_2
import androidx.fragment.app.d0_2
import androidx.fragment.app.k0_2
import androidx.fragment.app.o0_2
import androidx.versionedparcelable.ParcelImpl
import app.core.FlagState
import app.core.KeyedState
import app.main.SystemProxyMode
import app.main.WebProxyMode
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.material.datepicker.d_2
import com.google.android.material.datepicker.m_2
import item.ParcelableSource
import layout.PositionState
import layout.SavedLayoutState
import layout.SelectionState
import mapping.StringMapHolder
import messaging.BundleHolder
import record.TimestampedData
import result.ActivityResultHolder
import result.IntentSenderRequest
import saved.ParcelHolder
import settings.SettingsState
import state.ParcelState
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

// One creator shared by several parcelable types; kind selects which type is read.
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {
    /**
     * Each branch must consume exactly the bytes its type wrote; a branch that reads too few or
     * too many leaves the parcel position wrong for anything read after it.
     */
    override fun createFromParcel(source: Parcel): Any = when (kind) {
        0 -> {
            val holder = ParcelValueHolder(source)
            // readValue returns a boxed Int or null, so a null written by the other side comes
            // back as a null value rather than zero.
            holder.value = source.readValue(ParcelValueHolder::class.java.classLoader) as Int?
            holder
        }
        1 -> {
            ParcelImpl(source)
        }
        2 -> {
            // The int is read only to move past it; the branch returns the WebProxyMode singleton
            // whatever the value was.
            source.readInt()
            WebProxyMode
        }
        3 -> {
            // Same pattern as kind 2: the int is skipped and the SystemProxyMode singleton is
            // returned.
            source.readInt()
            SystemProxyMode
        }
        4 -> {
            val state = ParcelState()
            state.index = source.readInt()
            // The index comes first and then the nested parcelable, which may be null.
            state.item = source.readParcelable<ParcelableSource>(ParcelState::class.java.classLoader)
            state
        }
        5 -> {
            val holder = ParcelHolder(source)
            holder.value = source.readInt()
            holder
        }
        6 -> {
            // validateObjectHeader returns the end position of this safe-parcel object, and the
            // loop walks field headers until it reaches that end.
            val valObjectStart = SafeParcelReader.validateObjectHeader(source)
            var bundle: Bundle? = null
            while (source.dataPosition() < valObjectStart) {
                val valHeader = SafeParcelReader.readHeader(source)
                // Only field id 2 is kept, as the bundle; every other field is skipped by its
                // length, so extra fields do not break reading. If field 2 appears twice, the
                // later one wins.
                if (SafeParcelReader.getFieldId(valHeader) != 2) {
                    SafeParcelReader.skipUnknownField(source, valHeader)
                } else {
                    bundle = SafeParcelReader.createBundle(source, valHeader)
                }
            }
            // ensureAtEnd throws if the loop ran past the declared end, so a malformed header is
            // reported instead of misaligning later reads.
            SafeParcelReader.ensureAtEnd(source, valObjectStart)
            // A parcel without field 2 yields a holder with a null bundle.
            BundleHolder(bundle)
        }
        7 -> {
            androidx.fragment.app.b_2(source)
        }
        8 -> {
            c_2(source)
        }
        9 -> {
            val fragment = d0_2()
            fragment.i = source.readString()
            fragment.j = source.readInt()
            fragment
        }
        10 -> {
            val fragment = k0_2()
            // m, n and o get initial values first and are then replaced by the reads below, so
            // after this branch they hold the parcel's contents.
            fragment.m = null
            fragment.n = ArrayList()
            fragment.o = ArrayList()
            // The read order is two string lists, a typed array, an int, a string, another string
            // list and two typed lists, and the writer must use this exact sequence.
            fragment.i = source.createStringArrayList()
            fragment.j = source.createStringArrayList()
            fragment.k = source.createTypedArray(androidx.fragment.app.b_2.CREATOR)
            fragment.l = source.readInt()
            fragment.m = source.readString()
            fragment.n = source.createStringArrayList()
            fragment.o = source.createTypedArrayList(c_2.CREATOR)
            fragment.p = source.createTypedArrayList(d0_2.CREATOR)
            fragment
        }
        11 -> {
            o0_2(source)
        }
        12 -> {
            // Three m_2 values and then the validator are read in that order, but the constructor
            // takes first, second, validator, third, count, so the third value read is passed
            // fourth.
            val first = source.readParcelable<m_2>(m_2::class.java.classLoader)
            val second = source.readParcelable<m_2>(m_2::class.java.classLoader)
            val third = source.readParcelable<m_2>(m_2::class.java.classLoader)
            val validator = source.readParcelable<d_2>(d_2::class.java.classLoader)
            val count = source.readInt()
            com.google.android.material.datepicker.b_2(first, second, validator, third, count)
        }
        13 -> {
            com.google.android.material.datepicker.d_2(source.readLong())
        }
        14 -> {
            m_2.a(source.readInt(), source.readInt())
        }
        15 -> {
            ActivityResultHolder(source)
        }
        16 -> {
            // The IntentSender is asserted non-null, so a parcel carrying null there throws
            // NullPointerException; the Intent may be null, and the two ints follow it.
            IntentSenderRequest(
                source.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!,
                source.readParcelable<Intent>(Intent::class.java.classLoader),
                source.readInt(),
                source.readInt()
            )
        }
        17 -> {
            val key = source.readString()!!
            // The map is stored as a size followed by that many key-value string pairs; a negative
            // size makes the LinkedHashMap constructor throw IllegalArgumentException.
            val mapSize = source.readInt()
            val map = LinkedHashMap<String, String>(mapSize)
            // Keys keep read order, and a repeated key overwrites the earlier value, so the map
            // can end up smaller than mapSize: the pairs (a,1),(a,2) give one entry, a=2. A null
            // key or value throws at the !! assertion.
            for (i in 0 until mapSize) {
                val mapKey = source.readString()!!
                val mapValue = source.readString()!!
                map[mapKey] = mapValue
            }
            StringMapHolder(key, map)
        }
        18 -> {
            val state = KeyedState()
            state.key = source.readInt()
            state
        }
        19 -> {
            val state = FlagState(source)
            // Any nonzero byte means true; only 0 reads as false.
            state.flag = source.readByte() != 0.toByte()
            state
        }
        20 -> {
            val state = PositionState()
            state.position = source.readInt()
            state.offset = source.readInt()
            // Booleans here are ints compared with 1, so a stored 2 or -1 reads as false, not
            // true.
            state.fromEnd = source.readInt() == 1
            state
        }
        21 -> {
            val state = SelectionState()
            state.position = source.readInt()
            state.gapDirection = source.readInt()
            state.hasUnwantedGap = source.readInt() == 1
            val mapLen = source.readInt()
            // When mapLen is 0 or negative, gaps is left as SelectionState sets it. Otherwise
            // readIntArray reads its own length prefix and throws if it differs from mapLen, so
            // the writer stores the count and then the full array.
            if (mapLen > 0) {
                state.gaps = IntArray(mapLen)
                source.readIntArray(state.gaps)
            }
            state
        }
        22 -> {
            val state = SavedLayoutState()
            state.anchorPosition = source.readInt()
            state.visibleAnchorPosition = source.readInt()
            val len1 = source.readInt()
            // offsetsSize records the count that was read even when it is 0 or negative and no
            // array is read.
            state.offsetsSize = len1
            if (len1 > 0) {
                state.offsets = IntArray(len1)
                source.readIntArray(state.offsets)
            }
            val len2 = source.readInt()
            state.lookupSize = len2
            if (len2 > 0) {
                state.lookup = IntArray(len2)
                source.readIntArray(state.lookup)
            }
            // The three flags follow the same equals-1 rule and are read in the order
            // reverseLayout, anchorFromEnd, lastLayoutRtl.
            state.reverseLayout = source.readInt() == 1
            state.anchorFromEnd = source.readInt() == 1
            state.lastLayoutRtl = source.readInt() == 1
            // The list elements are unmarshalled with SelectionState's class loader.
            state.items = source.readArrayList(
                SelectionState::class.java.classLoader
            )
            state
        }
        23 -> {
            // Kotlin evaluates the arguments left to right, so the parcel must hold an int, a long
            // and a string in that order.
            TimestampedData(
                source.readInt(),
                source.readLong(),
                source.readString()
            )
        }
        else -> {
            // Defaults are set first, but each of these four is replaced below by a value read
            // from the parcel.
            val state = SettingsState(0).apply {
                alpha = 255
                number = -2
                maxCount = -2
                visible = true
            }
            state.resourceId = source.readInt()
            // readSerializable returns null for a value written as null, and the nullable casts
            // keep that null; a non-null object of another type throws ClassCastException.
            state.backgroundColor = source.readSerializable() as Int?
            state.textColor = source.readSerializable() as Int?
            state.alpha = source.readInt()
            state.number = source.readInt()
            state.maxCount = source.readInt()
            state.description = source.readString()
            state.pluralsResId = source.readInt()
            state.gravity = source.readSerializable() as Int?
            state.horizontalOffset = source.readSerializable() as Int?
            state.verticalOffset = source.readSerializable() as Int?
            state.horizontalTextOffset = source.readSerializable() as Int?
            state.verticalTextOffset = source.readSerializable() as Int?
            state.extraHorizontalOffset = source.readSerializable() as Int?
            state.extraVerticalOffset = source.readSerializable() as Int?
            state.visible = source.readSerializable() as Boolean?
            state.locale = source.readSerializable() as Locale?
            state
        }
    }

    /**
     * Arrays are created with the concrete element type for the kind and then cast, so storing an
     * object of another type in one later throws ArrayStoreException. This mapping must stay in
     * step with createFromParcel.
     */
    override fun newArray(size: Int): Array<Any?> = (when (kind) {
        0 -> arrayOfNulls<ParcelValueHolder>(size)
        1 -> arrayOfNulls<ParcelImpl>(size)
        2 -> arrayOfNulls<WebProxyMode>(size)
        3 -> arrayOfNulls<SystemProxyMode>(size)
        4 -> arrayOfNulls<ParcelState>(size)
        5 -> arrayOfNulls<ParcelHolder>(size)
        6 -> arrayOfNulls<BundleHolder>(size)
        7 -> arrayOfNulls<androidx.fragment.app.b_2>(size)
        8 -> arrayOfNulls<c_2>(size)
        9 -> arrayOfNulls<d0_2>(size)
        10 -> arrayOfNulls<k0_2>(size)
        11 -> arrayOfNulls<o0_2>(size)
        12 -> arrayOfNulls<com.google.android.material.datepicker.b_2>(size)
        13 -> arrayOfNulls<com.google.android.material.datepicker.d_2>(size)
        14 -> arrayOfNulls<m_2>(size)
        15 -> arrayOfNulls<ActivityResultHolder>(size)
        16 -> arrayOfNulls<IntentSenderRequest>(size)
        17 -> arrayOfNulls<StringMapHolder>(size)
        18 -> arrayOfNulls<KeyedState>(size)
        19 -> arrayOfNulls<FlagState>(size)
        20 -> arrayOfNulls<PositionState>(size)
        21 -> arrayOfNulls<SelectionState>(size)
        22 -> arrayOfNulls<SavedLayoutState>(size)
        23 -> arrayOfNulls<TimestampedData>(size)
        else -> arrayOfNulls<SettingsState>(size)
    }) as Array<Any?>
}
