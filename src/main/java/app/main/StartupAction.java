/*
 * Coroutine body that calls showNotice on a MainFragment. Each launch gets a fresh instance from
 * create bound to the same fragment, and invoke runs it with Unit. The body returns Unit after its
 * single call.
 */
package app.main;

import concurrent.CoroutineScope;
import coroutines.Continuation;
import app.function.BinaryFunction;
import intrinsics.CoroutineSuspend;
import lang.UnitResult;
import results.ResultUtils;
import suspension.SuspendLambda;

/** Action that shows the notice */
public final class StartupAction extends SuspendLambda implements BinaryFunction {
    public final MainFragment owner;

    public StartupAction(MainFragment owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new StartupAction(owner, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((StartupAction) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(UnitResult.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSuspend.getCoroutineSuspended();
        // Rethrows when resumed with a failure, so the notice is not shown.
        ResultUtils.throwOnFailure(result);
        this.owner.showNotice();
        return UnitResult.UNIT;
    }
}
