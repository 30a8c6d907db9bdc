/*
 * Lookup tables that turn ServerSortWay and GroupSortWay constants into case numbers for switch
 * statements, indexed by each constant's ordinal. A constant that is not listed maps to 0. Each
 * assignment sits in its own try, so a constant absent from the enum at run time raises
 * NoSuchFieldError, which is caught. That slot is then left at 0 instead of failing class
 * initialisation.
 */
package app.config;

import com.galvino.core.share.data.store.GroupSortWay;
import com.galvino.core.share.data.store.ServerSortWay;

/** Ordinal lookups for switches over ServerSortWay and GroupSortWay */
public abstract class SortWaySwitchMaps {
    public static final int[] $SwitchMap$com$ash$core$share$data$store$ServerSortWay;
    public static final int[] $SwitchMap$com$ash$core$share$data$store$GroupSortWay;

    static {
        int[] is = new int[ServerSortWay.values().length];
        try {
            is[ServerSortWay.ByAlphabetical.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ServerSortWay.ByLatency.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[ServerSortWay.ByDeployTime.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ash$core$share$data$store$ServerSortWay = is;
        int[] is1 = new int[GroupSortWay.values().length];
        try {
            is1[GroupSortWay.ByServerCount.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is1[GroupSortWay.ByAlphabetical.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ash$core$share$data$store$GroupSortWay = is1;
    }
}
