package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Annotation is available during runtime reflection
@Retention(RetentionPolicy.RUNTIME)
public @interface Stamp {
    // Empty body - simply marks presence of annotation
}
