package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Retained at runtime so it can be inspected reflectively
@Retention(RetentionPolicy.RUNTIME)
public @interface Required {
    // No default, so it must always be given
    String value();
}
