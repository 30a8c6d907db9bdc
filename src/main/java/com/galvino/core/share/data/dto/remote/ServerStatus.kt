/*
 * Carries one server's traffic, connection and load readings and lets them cross Android component
 * boundaries as a Parcelable. writeToParcel and the private Parcel constructor must keep the same
 * field order. Each nullable number is preceded by an int flag, 0 for null and 1 for present,
 * while serverLoad relies on the string writer's own null handling. CREATOR rebuilds instances
 * through that constructor.
 */
package com.galvino.core.share.data.dto.remote

import android.os.Parcel
import android.os.Parcelable

data class ServerStatus(
    val rxSpeedByte: Long?,
    val txSpeedByte: Long?,
    val xrayConnections: Int?,
    val cpuLoad: Double?,
    val memoryLoad: Double?,
    val serverLoad: String?,
    val timestampMillis: Long?,
) : Parcelable {
    /**
     * Reads fields in declaration order. Each readInt flag decides whether a value follows, so a 0
     * skips the read and leaves the field null.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (rxSpeedByte == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(rxSpeedByte)
        }
        if (txSpeedByte == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(txSpeedByte)
        }
        if (xrayConnections == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(xrayConnections)
        }
        if (cpuLoad == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(cpuLoad)
        }
        if (memoryLoad == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(memoryLoad)
        }
        // There is no flag here because writeString records null itself, and readString returns it
        // as null.
        parcel.writeString(serverLoad)
        if (timestampMillis == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(timestampMillis)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * The Android Parcelable lookup needs CREATOR to be a static field.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ServerStatus> {
            override fun createFromParcel(parcel: Parcel): ServerStatus {
                return ServerStatus(parcel)
            }

            override fun newArray(size: Int): Array<ServerStatus?> {
                return arrayOfNulls(size)
            }
        }
    }
}
