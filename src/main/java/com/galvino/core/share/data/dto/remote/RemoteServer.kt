/*
 * Describes one server's identity, location, address and port, plus premium and static-IP flags;
 * every field is nullable.
 */
package com.galvino.core.share.data.dto.remote

data class RemoteServer(
    val id: Int?,
    val ip: String?,
    val domain: String?,
    val country: String?,
    val countryCode: String?,
    val city: String?,
    var uri: String?,
    val address: String?,
    val port: Int?,
    val isPremium: Boolean?,
    val isStaticIp: Boolean?
)
