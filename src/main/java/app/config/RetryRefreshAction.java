/*
 * Coroutine body that calls refresh on an AppListViewModel. create binds a new instance to the
 * same owner for each launch, and invoke runs it with Unit as the resume value. The body performs
 * the single refresh and returns Unit, never suspending.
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
public final class RetryRefreshAction extends SuspendLambda implements BinaryFunction {
    public final AppListViewModel owner;

    public RetryRefreshAction(AppListViewModel owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RetryRefreshAction(owner, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((RetryRefreshAction) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(UnitResult.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSuspend.getCoroutineSuspended();
        // A failed resume value is rethrown, so refresh is not called in that case.
        ResultUtils.throwOnFailure(result);
        this.owner.refresh();
        return UnitResult.UNIT;
    }
}
