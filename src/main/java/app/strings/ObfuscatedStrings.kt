/*
 * Maps a numeric id to a string. Every lookup returns "h" followed by the id in hex, so equal ids
 * give equal strings and distinct ids give distinct ones. The table or key passed is ignored: all
 * the table fields hold the same value, and get, decrypt and preload only forward to decode.
 */
package app.strings

/**
 * The app's hidden strings: event names, keys and addresses that the code names by a number. The one
 * class behind every name the callers import it under (StringCipher, StringDecoder, EncodedStrings).
 *
 * This build decodes none of them: [decode] gives each id a stable token of its own, never the hidden
 * text, so a value written under an id is read back under the same id. The tables are what the callers
 * pass along with an id; the token depends on the id alone.
 */
object ObfuscatedStrings {
    @JvmField val table = "table"
    @JvmField val secondaryTable = table
    @JvmField val secondTable = table
    @JvmField val firstTable = table
    @JvmField val primaryTable = table
    @JvmField val mainTable = table
    @JvmField val commonTable = table
    @JvmField val analyticsTable = table
    @JvmField val appTable = table
    @JvmField val chunks = table
    @JvmField val parts = table
    @JvmField val keys = table
    @JvmField val key = table
    @JvmField val defaultKey = table
    @JvmField val OBF_KEY = table

    @JvmStatic
    fun decode(id: Long, table: String): String = "h" + java.lang.Long.toHexString(id)

    @JvmStatic
    fun get(id: Long, table: String): String = decode(id, table)

    @JvmStatic
    fun decrypt(id: Long, keys: String): String = decode(id, keys)

    /** Readies the string of [id] before its first use. */
    @JvmStatic
    fun preload(id: Long): String = decode(id, table)
}
