/*
 * Holds nine shared singleton instances of one container kind, as static final fields. The class
 * adds no fields or methods, so each constant is simply a distinct object.
 */
package descriptors;

public final class ContainerKind extends ContainerKindBase{
    public static final ContainerKind first = new ContainerKind();
    public static final ContainerKind second = new ContainerKind();
    public static final ContainerKind third = new ContainerKind();
    public static final ContainerKind fourth = new ContainerKind();
    public static final ContainerKind fifth = new ContainerKind();
    public static final ContainerKind sixth = new ContainerKind();
    public static final ContainerKind seventh = new ContainerKind();
    public static final ContainerKind eighth = new ContainerKind();
    public static final ContainerKind ninth = new ContainerKind();
}
