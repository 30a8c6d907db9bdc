/*
 * Stateless singleton marking per-app proxying; it parcels as the single int 1, and its CREATOR
 * comes from ParcelCreator.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelCreator

object AppProxyMode : BaseParcelable() {


    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) { out.writeInt(1) }

    @JvmField
    val CREATOR: Parcelable.Creator<AppProxyMode> = ParcelCreator(2)


}
