/*
 * Holds four singleton node kind instances; the class adds no state, so each is just a distinct
 * shared object.
 */
package descriptors;

public final class NodeKind extends NodeKindBase{
    public static final NodeKind first = new NodeKind();
    public static final NodeKind second = new NodeKind();
    public static final NodeKind third = new NodeKind();
    public static final NodeKind fourth = new NodeKind();
}
