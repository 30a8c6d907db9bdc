/*
 * Callable contract taking two untyped arguments and returning an untyped result.
 */
package app.function;

import lang.FunctionBase;

/** Function with 2 arguments */
public interface BinaryFunction extends FunctionBase {
    Object invoke(Object p1, Object p2);
}
