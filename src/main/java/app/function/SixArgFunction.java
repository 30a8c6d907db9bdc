/*
 * Callable contract taking six untyped arguments and returning an untyped result.
 */
package app.function;

import lang.FunctionBase;

/** Function with 6 arguments */
public interface SixArgFunction extends FunctionBase {
    Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6);
}
