/*
 * Provides two singleton kind instances, primary and secondary, directly under HiltFactoryHelper.
 */
package descriptors;

import common.HiltFactoryHelper;

public final class FlagKind extends HiltFactoryHelper {
    public static final FlagKind primary = new FlagKind();
    public static final FlagKind secondary = new FlagKind();
}
