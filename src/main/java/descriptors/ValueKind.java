/*
 * Holds two singleton value kind instances, primary and secondary, with no state.
 */
package descriptors;

public final class ValueKind extends ValueKindBase{
    public static final ValueKind primary = new ValueKind();
    public static final ValueKind secondary = new ValueKind();
}
