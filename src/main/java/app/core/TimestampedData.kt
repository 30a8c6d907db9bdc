/*
 * Carries a test result across processes as a Parcelable, written and read field by field.
 */
package app.core

import android.os.Parcel
import android.os.Parcelable

/**
 * A result from the test service: [code] 0 is success with the measured [delay] in milliseconds;
 * any other code is a failure, with [message] when there is one.
 */
data class TimestampedData(val code: Int, val delay: Long = 0L, val message: String? = null) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the reads in createFromParcel: code, then delay, then
        // message.
        parcel.writeInt(code)
        parcel.writeLong(delay)
        parcel.writeString(message)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TimestampedData> {
        /**
         * Arguments are evaluated left to right, so the reads follow the write order; message may
         * come back null.
         */
        override fun createFromParcel(parcel: Parcel) =
            TimestampedData(parcel.readInt(), parcel.readLong(), parcel.readString())

        override fun newArray(size: Int): Array<TimestampedData?> = arrayOfNulls(size)
    }
}
