/*
 * Callable contract taking three untyped arguments and returning an untyped result.
 */
package app.function;

import lang.FunctionBase;

/** Function with 3 arguments */
public interface TernaryFunction extends FunctionBase {
    Object invoke(Object p1, Object p2, Object p3);
}
