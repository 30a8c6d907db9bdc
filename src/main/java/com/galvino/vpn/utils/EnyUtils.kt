/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding. The key is the 16-byte
 * MD5 of the key string, so any key string gives an AES-128 key. Ciphertext is carried as Base64
 * without line breaks, and Decrypt undoes Encrypt for the same key string.
 */
package com.galvino.vpn.utils

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** AES of the stored client configs (Base64 text, the key is the MD5 of the key string), and MD5. */
object EnyUtils {
    private fun cipher(mode: Int, key: String): Cipher = Cipher.getInstance("AES/ECB/PKCS5Padding").apply {
        init(mode, SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.toByteArray()), "AES"))
    }

    /** The plain text, or null when the data can't be decrypted with this key. */
    @JvmStatic
    fun Decrypt(data: String?, key: String): String? = try {
        // Bad Base64, a padding error from a wrong key, or null data all end in the catch and
        // return null.
        String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)))
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun Encrypt(data: String, key: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.toByteArray()), Base64.NO_WRAP)

    /** Lower-case hex MD5 of the text. */
    @JvmStatic
    fun getMd5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
