package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Retention policy for annotations — makes them visible at runtime via reflection
@Retention(RetentionPolicy.RUNTIME)
public @interface Caption {
    // Defaults to an empty string
    String value() default "";
}
