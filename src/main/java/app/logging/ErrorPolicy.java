package app.logging;

/**
 * Error handling policy
 */
public enum ErrorPolicy {
    /**
     * Two policies: drop the failing item, or recover from it.
     */
    OnErrorDiscard,
    OnErrorRecover
}
