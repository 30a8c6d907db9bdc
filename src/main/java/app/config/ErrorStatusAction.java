/*
 * Coroutine body that sets ConfigStatus.Error on a ServerConfigViewModel2's serverStatus. For each
 * launch, create builds a fresh copy bound to the same view model, and invoke runs that copy's
 * invokeSuspend with Unit. invokeSuspend rethrows a failed resume value before its single write,
 * so the status is set only when the resume value is not a failure.
 */
package app.config;

import com.galvino.core.share.data.extensions.ConfigStatus;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/** Action that posts the error status */
public final class ErrorStatusAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ServerConfigViewModel2 repository;

    public ErrorStatusAction(ServerConfigViewModel2 repository, Continuation completion) {
        // Arity 2 matches the Function2 shape: a scope plus the completion continuation.
        super(2, completion);
        this.repository = repository;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ErrorStatusAction(repository, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ErrorStatusAction) this.create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        repository.serverStatus.setValue(ConfigStatus.Error.INSTANCE);
        return Unit.INSTANCE;
    }
}
