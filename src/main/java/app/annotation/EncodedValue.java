package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Retained at runtime and accessible reflectively
@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedValue {
    // Whether the value is encoded; defaults to false
    boolean encoded() default false;

    // No default, so it must always be given
    String value();
}
