/*
 * Coroutine body that calls updateConnectionState on a MainFragment. create binds a new instance
 * to the same fragment for each launch, and invoke runs it with Unit. The body finishes in one
 * step and returns Unit.
 */
package app.main;

import concurrent.CoroutineScope;
import coroutines.Continuation;
import app.function.BinaryFunction;
import intrinsics.CoroutineSuspend;
import lang.UnitResult;
import results.ResultUtils;
import suspension.SuspendLambda;

/** Action that updates the connection state */
public final class ShutdownAction extends SuspendLambda implements BinaryFunction {
    public final MainFragment owner;

    public ShutdownAction(MainFragment owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ShutdownAction(owner, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ShutdownAction) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(UnitResult.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSuspend.getCoroutineSuspended();
        // A failed resume value is rethrown here, so the connection state is not updated in that
        // case.
        ResultUtils.throwOnFailure(result);
        this.owner.updateConnectionState();
        return UnitResult.UNIT;
    }
}
