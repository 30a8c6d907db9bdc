/*
 * Maps ServerSortWay ordinals to switch case numbers: ByDeployTime 1, ByLatency 2, ByAlphabetical
 * 3, anything else 0. The numbering differs from SortWaySwitchMaps, so each table matches only the
 * switch it was built for.
 */
package app.main;

import com.galvino.core.share.data.store.ServerSortWay;

/** Ordinal lookup for switches over ServerSortWay */
public abstract class ServerSortWaySwitchMap {
    public static final int[] $SwitchMap$com$ash$core$share$data$store$ServerSortWay;

    static {
        int[] is = new int[ServerSortWay.values().length];
        try {
            is[ServerSortWay.ByDeployTime.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ServerSortWay.ByLatency.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[ServerSortWay.ByAlphabetical.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ash$core$share$data$store$ServerSortWay = is;
    }
}
