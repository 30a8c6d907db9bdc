package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Retained at runtime and accessible via reflection
@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedRequired {
    // Whether the value is encoded; defaults to false
    boolean encoded() default false;

    // No default, so it must always be given
    String value();
}
