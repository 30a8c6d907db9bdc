/*
 * Maps GroupSortWay ordinals to switch case numbers: ByServerCount 1, ByAlphabetical 2, any other
 * constant 0. Each assignment tolerates a constant that is missing at run time.
 */
package app.main;

import com.galvino.core.share.data.store.GroupSortWay;

/** Ordinal lookup for switches over GroupSortWay */
public abstract class GroupSortWaySwitchMap {
    public static final int[] $SwitchMap$com$ash$core$share$data$store$GroupSortWay;

    static {
        int[] is = new int[GroupSortWay.values().length];
        try {
            is[GroupSortWay.ByServerCount.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[GroupSortWay.ByAlphabetical.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ash$core$share$data$store$GroupSortWay = is;
    }
}
