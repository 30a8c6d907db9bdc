/*
 * Maps ConnectMode ordinals to switch case numbers: Auto to 1, Manual to 2, and any other constant
 * to 0. A constant missing at run time is skipped by catching NoSuchFieldError.
 */
package app.main;

import com.galvino.core.share.data.store.ConnectMode;

/** Ordinal lookup for switches over ConnectMode */
public abstract class ConnectModeSelectionMap {
    public static final int[] $SwitchMap$com$ash$core$share$data$store$ConnectMode;

    static {
        int[] is = new int[ConnectMode.values().length];
        try {
            is[ConnectMode.Auto.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ConnectMode.Manual.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ash$core$share$data$store$ConnectMode = is;
    }
}
