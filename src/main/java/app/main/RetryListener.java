/*
 * Empty interface that declares nothing; it serves only as a type.
 */
package app.main;

public interface RetryListener {
}
