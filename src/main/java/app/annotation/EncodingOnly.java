package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Retained at runtime and accessible via reflection
@Retention(RetentionPolicy.RUNTIME)
public @interface EncodingOnly {
    // Defaults to "binary"
    String encoding() default "binary";
}
