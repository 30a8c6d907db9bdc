/*
 * Describes an update with a description, a force flag and a package name, all nullable.
 */
package com.galvino.core.share.data.dto.remote

data class Update(
    val desc: String?,
    val force: Boolean?,
    val packageName: String?,
)
