package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Annotation survives compilation and can be discovered via reflection
@Retention(RetentionPolicy.RUNTIME)
public @interface Encoding {
    // Defaults to "binary"
    String encoding() default "binary";

    // Optional; defaults to an empty string
    String value() default "";
}
