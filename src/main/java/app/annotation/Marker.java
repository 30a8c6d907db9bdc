package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Annotation available at runtime for reflection-based discovery or processing
@Retention(RetentionPolicy.RUNTIME)
public @interface Marker {
}
