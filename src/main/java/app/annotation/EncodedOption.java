package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Retained at runtime and available via reflection
@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedOption {
    // Whether the value is encoded; defaults to false
    boolean encoded() default false;
}
