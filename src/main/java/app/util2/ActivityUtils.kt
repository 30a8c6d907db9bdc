/*
 * Holds small Android helpers: one reads a view's on-screen position as a Point, and the others
 * send broadcasts scoped to the app's package with an Int under "key" and a Serializable under
 * "content".
 */
package app.util2

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.view.View
import app.core.AppContextHolder
import java.io.Serializable

object ActivityUtils {
    const val ZERO = 0

    fun View.getLocationOnScreen (): Point {
        val intArray = intArrayOf(ZERO, ZERO)
        this.getLocationOnScreen(intArray)

        // The array is filled with x at index 0 and y at index 1.
        return Point(intArray[ZERO],intArray[ZERO + 1])
    }

    fun Context.sendBroadcastMessage(action: String?, key: Int, content: Serializable?) {
        try {
            val intent = Intent()
            intent.action = action
            // Setting the package limits delivery to receivers in that package.
            intent.setPackage(AppContextHolder.appPackage())
            intent.putExtra("key", key)
            intent.putExtra("content", content)
            sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendServiceBroadcast(key: Int, ctx: Context) {
        // Service broadcasts always carry an empty string as content.
        ctx.sendBroadcastMessage("com.galvino.core.v2ray.action.service", key, "")

    }

    fun sendActivityBroadcast(ctx: Context, key: Int, r: Serializable?) {
        ctx.sendBroadcastMessage("com.galvino.core.v2ray.action.activity", key, r)

    }
}
