/*
 * Describes one proxy server with location, flags and an encrypted URI, and passes it between
 * Android components as a Parcelable. Equality ignores everything except remoteId and
 * encryptedUri. The plain URI is built on demand with a key from ConnectManager, and parcel reads
 * must follow the write order exactly.
 */
package com.galvino.core.share.data.dto.local

import android.os.Parcel
import android.os.Parcelable
import app.belnovia.ConnectManager
import libv2ray.Libv2ray

data class ProxyServer(
    val remoteId: Int,
    var encryptedUri: String,
    val ip: String,
    val address : String,
    val domain : String?,
    val port: Int,
    val country: String,
    val countryCode: String,
    val city: String,
    val iconUrl: String,
    val isSupportReverseProxy : Boolean , val skipRealTest: Boolean, val skipHttpTest: Boolean, val skipTcpTest: Boolean, val isPremium: Boolean, val isStaticIp: Boolean
) :
    Parcelable {

    /**
     * Replaces data class equality, so two servers with equal id and URI match even when ip, port
     * or flags differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProxyServer

        if (remoteId != other.remoteId) return false
        if (encryptedUri != other.encryptedUri) return false

        return true
    }

    /**
     * Matches equals; for example, remoteId 5 gives 155 + encryptedUri.hashCode(). Reassigning the
     * var encryptedUri changes this value.
     */
    override fun hashCode(): Int {
        var result = remoteId
        result = 31 * result + encryptedUri.hashCode()
        return result
    }


    /**
     * Nothing is cached, so the key is fetched and decryption runs on every call.
     */
    fun getDecryptedUri(vpnCore: ConnectManager): String {
        val key = vpnCore.deviceHelper.getProxyKey()
        return Libv2ray.decryptProxyUri(key, encryptedUri)
    }

    /**
     * Only domain may be null; each other string is asserted non-null, and any nonzero int means
     * true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt()!=0, parcel.readInt()!=0
    ) {
    }

    /**
     * A new field needs the same position here and in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(remoteId)
        parcel.writeString(encryptedUri)
        parcel.writeString(ip)
        parcel.writeString(address)
        parcel.writeString(domain)
        parcel.writeInt(port)
        parcel.writeString(country)
        parcel.writeString(countryCode)
        parcel.writeString(city)
        parcel.writeString(iconUrl)
        parcel.writeInt(if (isSupportReverseProxy) 1 else 0)
        parcel.writeInt(if (skipRealTest) 1 else 0)
        parcel.writeInt(if (skipHttpTest) 1 else 0)
        parcel.writeInt(if (skipTcpTest) 1 else 0)
        parcel.writeInt(if (isPremium) 1 else 0)
        parcel.writeInt(if (isStaticIp) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the CREATOR field to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<ProxyServer> {
        override fun createFromParcel(parcel: Parcel): ProxyServer {
            return ProxyServer(parcel)
        }

        override fun newArray(size: Int): Array<ProxyServer?> {
            return arrayOfNulls(size)
        }
    }
}
