/*
 * Coroutine body run when an import fails. After rethrowing a failed resume value, it hands Fail
 * and then None to the repository's importStatus.j. As in the other import actions, create builds
 * a new instance per launch bound to the same ImportRepository.
 */
package app.config;

import com.galvino.core.share.data.extensions.ImportConfigStatus;

import concurrent.CoroutineScope;
import coroutines.Continuation;
import app.function.BinaryFunction;
import intrinsics.CoroutineSuspend;
import lang.UnitResult;
import results.ResultUtils;
import suspension.SuspendLambda;

/** Action to record failure and reset status */
public final class ImportFailureAction extends SuspendLambda implements BinaryFunction {
    public final ImportRepository repository;

    public ImportFailureAction(ImportRepository repository, Continuation completion) {
        super(2, completion);
        this.repository = repository;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ImportFailureAction(repository, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ImportFailureAction) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(UnitResult.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSuspend.getCoroutineSuspended();
        ResultUtils.throwOnFailure(result);
        repository.importStatus.j(ImportConfigStatus.Fail.INSTANCE);
        // None follows Fail in the same step, so the status does not stay at Fail once this body
        // ends.
        repository.importStatus.j(ImportConfigStatus.None.INSTANCE);
        return UnitResult.UNIT;
    }
}
