package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// This annotation is preserved at runtime, enabling reflection-based queries
@Retention(RetentionPolicy.RUNTIME)
public @interface Flag {
    // No parameters needed for basic marker functionality
}
