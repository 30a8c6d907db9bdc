package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Retained at runtime and can be discovered via reflection
@Retention(RetentionPolicy.RUNTIME)
public @interface Group {
    // Optional; defaults to an empty string
    String value() default "";
}
