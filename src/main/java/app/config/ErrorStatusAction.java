package app.config;

import com.galvino.core.share.data.extensions.ConfigStatus;

import concurrent.CoroutineScope;
import coroutines.Continuation;
import app.function.BinaryFunction;
import intrinsics.CoroutineSuspend;
import lang.UnitResult;
import results.ResultUtils;
import suspension.SuspendLambda;

/** Action that posts the error status */
public final class ErrorStatusAction extends SuspendLambda implements BinaryFunction {
    public final RemoteConfigViewModel repository;

    public ErrorStatusAction(RemoteConfigViewModel repository, Continuation completion) {
        super(2, completion);
        this.repository = repository;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ErrorStatusAction(repository, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ErrorStatusAction) this.create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(UnitResult.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSuspend.getCoroutineSuspended();
        // A failed result throws here, so Error is not posted.
        ResultUtils.throwOnFailure(result);
        // j is assumed to be the live data setter or poster.
        repository.serverStatus.j(ConfigStatus.Error.INSTANCE);
        return UnitResult.UNIT;
    }
}
