package com.galvino.vpn

/** Intent extra keys shared by the older screens. */
object AppGlobal {
    /** The feedback thread id (an int extra). */
    const val INTENT_TID = "tid"

    /** The topic a new feedback thread is created with (a String extra). */
    const val INTENT_DESC = "desc"
}
