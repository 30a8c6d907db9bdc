/*
 * A start parameter rendered as text; for example, 2, "x", 0 gives case_2-id_x-error_0.
 */
package com.galvino.core.share.data.dto.remote

data class BotStartParameter(
   val case_: Int,
   val id: String,
   val error: Int
) {
   override fun toString(): String {
      return "case_${case_}-id_${id}-error_$error"
   }
}
