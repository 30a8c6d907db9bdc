/*
 * Builds an iterator from a stored source by kind: 0 wraps this object in a SourceIterator, 1
 * returns the source as an Iterator, others call Iterable.iterator().
 */
package app.iter;

import M5.h;

import java.util.Iterator;

public final class IteratorSource implements h {
    // 0: iterate with SourceIterator, 1: source is an Iterator, otherwise source is an Iterable
    public final int kind;
    public final Object source;

    public IteratorSource(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new SourceIterator(this);
            case 1:
                // Each call returns the same Iterator object.
                return (Iterator) this.source;
            default:
                return ((Iterable) this.source).iterator();
        }
    }
}
