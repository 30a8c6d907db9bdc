/*
 * Converts a remote bandwidth payload into the local BandwidthInfo value, returning null rather
 * than a partly filled object.
 */
package com.galvino.core.share.data.dto.remote;

import com.galvino.core.share.data.dto.local.BandwidthInfo;

public final class HeartbeatKt {
    /**
     * Builds a result only when the receiver and all five of its fields are non-null. A null
     * receiver or any single missing field falls through to null, so a payload that lacks only the
     * reset time still yields no BandwidthInfo, and callers must handle null.
     */
    public static final BandwidthInfo convertToBandwidthInfo(RemoteBandwidthInfo $this$convertToBandwidthInfo) {
        if ($this$convertToBandwidthInfo != null) {
            if ($this$convertToBandwidthInfo.getMonthlyBandwidthUsedKilobytes() != null) {
                if ($this$convertToBandwidthInfo.getMonthlyBandwidthLeftKiloBytes() != null) {
                    if ($this$convertToBandwidthInfo.getBandwidthPoolLeftKillBytes() != null) {
                        if ($this$convertToBandwidthInfo.isBandwidthLimitReached() != null) {
                            if ($this$convertToBandwidthInfo.getTimeUntilResetSeconds() != null) {
                                // Arguments go in the order used, left, pool left, limit flag,
                                // seconds until reset; this must stay aligned with the
                                // BandwidthInfo constructor if that changes.
                                return new BandwidthInfo($this$convertToBandwidthInfo.getMonthlyBandwidthUsedKilobytes(), $this$convertToBandwidthInfo.getMonthlyBandwidthLeftKiloBytes(), $this$convertToBandwidthInfo.getBandwidthPoolLeftKillBytes(), $this$convertToBandwidthInfo.isBandwidthLimitReached(), $this$convertToBandwidthInfo.getTimeUntilResetSeconds());
                            }
                        }
                    }
                }
            }
        }

        return null;
    }
}
