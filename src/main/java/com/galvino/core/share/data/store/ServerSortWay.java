/*
 * Ways to sort servers: by deploy time, latency, or alphabetically.
 */
package com.galvino.core.share.data.store;

public enum ServerSortWay {
    ByDeployTime,
    ByLatency,
    ByAlphabetical
}
