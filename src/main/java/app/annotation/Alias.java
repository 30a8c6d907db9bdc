package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Retained at runtime and accessible reflectively
@Retention(RetentionPolicy.RUNTIME)
public @interface Alias {
    // Optional; defaults to an empty string
    String value() default "";
}
