package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Annotation included in class files and accessible reflectively
@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedHint {
    // Whether the value is encoded; defaults to false
    boolean encoded() default false;
}
