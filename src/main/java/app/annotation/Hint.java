package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Annotation available at runtime via reflection
@Retention(RetentionPolicy.RUNTIME)
public @interface Hint {
    // Optional; defaults to an empty string
    String value() default "";
}
