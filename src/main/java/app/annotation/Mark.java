package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Runtime retention allows reflection-based inspection
@Retention(RetentionPolicy.RUNTIME)
public @interface Mark {
    // No attributes needed for simple presence marking
}
