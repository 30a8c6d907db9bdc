/*
 * Callable contract taking one untyped argument and returning an untyped result.
 */
package app.function;

import lang.FunctionBase;

/** Function with 1 arguments */
public interface UnaryFunction extends FunctionBase {
    Object invoke(Object p1);
}
