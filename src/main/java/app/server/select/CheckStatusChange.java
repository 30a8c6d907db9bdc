/*
 * Immutable value carrying one selected flag; two instances are equal exactly when their flags
 * match, and the hash code and string form come from that same flag.
 */
package app.server.select;

public final class CheckStatusChange {

    public final boolean isSelected;

    public CheckStatusChange(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CheckStatusChange)) {
            return false;
        }
        return this.isSelected == ((CheckStatusChange) obj).isSelected;
    }

    @Override
    public final int hashCode() {
        // Equal flags give equal hashes, so equals and hashCode stay consistent.
        return Boolean.hashCode(this.isSelected);
    }

    @Override
    public final String toString() {
        return "CheckStatusChange(isSelected=" + this.isSelected + ")";
    }
}
