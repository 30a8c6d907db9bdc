package app.logging;

/**
 * Log level enumeration
 */
public enum LogLevel {
    /**
     * Ordered from most to least verbose; LevelNone comes last.
     */
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
