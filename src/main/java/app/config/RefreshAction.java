/*
 * Coroutine body that calls refresh on an AppListViewModel. For each launch, create builds a new
 * instance bound to the same owner, and invoke runs its invokeSuspend with Unit. The body makes
 * its one call and returns Unit without suspending.
 */
package app.config;

import concurrent.CoroutineScope;
import coroutines.Continuation;
import app.function.BinaryFunction;
import intrinsics.CoroutineSuspend;
import lang.UnitResult;
import results.ResultUtils;
import suspension.SuspendLambda;

/** Action to refresh data */
public final class RefreshAction extends SuspendLambda implements BinaryFunction {
    public final AppListViewModel owner;

    public RefreshAction(AppListViewModel owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RefreshAction(owner, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((RefreshAction) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(UnitResult.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSuspend.getCoroutineSuspended();
        // Rethrows if resumed with a failure, which skips the refresh.
        ResultUtils.throwOnFailure(result);
        this.owner.refresh();
        return UnitResult.UNIT;
    }
}
