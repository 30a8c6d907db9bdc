package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Annotation is retained at runtime and can be queried via reflection
@Retention(RetentionPolicy.RUNTIME)
public @interface Note {
    // Optional; defaults to an empty string
    String value() default "";
}
