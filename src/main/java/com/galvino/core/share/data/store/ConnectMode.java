/*
 * Two connect modes; the server tab host sets its auto-mode row from these.
 */
package com.galvino.core.share.data.store;

public enum ConnectMode {
    Manual,
    Auto
}
