package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Annotation retained at runtime — allows reflective inspection
@Retention(RetentionPolicy.RUNTIME)
public @interface Names {
    // Array of strings; no default, so it must always be given
    String[] value();
}
