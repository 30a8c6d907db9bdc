/*
 * Stateless singleton marking system-wide proxying and serving as ProxyModeFragment's default
 * mode; like AppProxyMode, it parcels as the int 1.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelCreator

object SystemProxyMode : BaseParcelable() {




    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) { out.writeInt(1) }

    @JvmField
    val CREATOR: Parcelable.Creator<SystemProxyMode> = ParcelCreator(3)


}
