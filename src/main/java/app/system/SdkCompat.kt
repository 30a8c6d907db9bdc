/*
 * Answers Android version questions, including preview builds whose codename runs ahead of
 * SDK_INT. On first access, devices at SDK 30 or above query Api30Access with four fixed values.
 */
package app.system

import android.os.Build
import java.util.Locale

object SdkCompat {
    @JvmField
    val zero: Int = 0

    init {
        val sdk = Build.VERSION.SDK_INT
        val extensions = Api30Access.instance
        if (sdk >= 30) {
            extensions.query(30)
        }
        if (sdk >= 30) {
            extensions.query(31)
        }
        if (sdk >= 30) {
            extensions.query(33)
        }
        if (sdk >= 30) {
            extensions.query(1000000)
        }
    }

    fun isCodenameAtLeast(
        target: String,
        codename: String
    ): Boolean {
        // Release builds report "REL", so they never count as a newer preview.
        if ("REL" == codename) {
            return false
        } else {
            val locale = Locale.ROOT
            // Locale.ROOT keeps case folding independent of device language; e.g. codename
            // "Tiramisu" against target "S" gives true.
            return codename.toUpperCase(locale)
                .compareTo(target.toUpperCase(locale)) >= 0
        }
    }

    fun isAndroidSOrLater(): Boolean {
        val i = Build.VERSION.SDK_INT
        if (i < 31) {
            // SDK 30 with a codename from "S" onward is treated as an S preview.
            if (i >= 30 && isCodenameAtLeast("S", Build.VERSION.CODENAME)) {
                return true
            } else {
                return false
            }
        } else {
            return true
        }
    }
}
