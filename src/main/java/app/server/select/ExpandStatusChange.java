/*
 * Immutable value carrying one expanded flag; two instances are equal exactly when their flags
 * match, and the hash code and string form come from that same flag.
 */
package app.server.select;

public final class ExpandStatusChange {

    public final boolean isExpanded;

    public ExpandStatusChange(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExpandStatusChange)) {
            return false;
        }
        return this.isExpanded == ((ExpandStatusChange) obj).isExpanded;
    }

    @Override
    public final int hashCode() {
        // Equal flags give equal hashes, so equals and hashCode stay consistent.
        return Boolean.hashCode(this.isExpanded);
    }

    @Override
    public final String toString() {
        return "ExpandStatusChange(isExpanded=" + this.isExpanded + ")";
    }
}
