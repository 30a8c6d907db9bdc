/*
 * Holds one shared integer constant, 1, named for the purchase case.
 */
package com.galvino.core.share.data.dto.remote;

public final class TgBotKt {
    public static final int BOT_CASE_PURCHASE = 1;
}
